/*
 * Holds one history point: an upload time string and a day average that reads 0 when never set.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class HeartRateHistoryEntity {

	private String dataUploadTime;
	
	private int dayAverage;

	public String getDataUploadTime() {
		return dataUploadTime;
	}

	public void setDataUploadTime(String dataUploadTime) {
		this.dataUploadTime = dataUploadTime;
	}

	public int getDayAverage() {
		return dayAverage;
	}

	public void setDayAverage(int dayAverage) {
		this.dayAverage = dayAverage;
	}
	
	
}
