/*
 * Holds one heart-rate reading, with its date, weekday and hour kept as separate strings and the
 * beat value as an int.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class HeartRateListEntity {

	private String rateDate;

	private String rateWeek;

	private String rateHour;

	/**
	 * rateBeatData defaults to 0 when unset, the same as a zero reading.
	 */
	private int rateBeatData;

	public String getRateDate() {
		return rateDate;
	}

	public void setRateDate(String rateDate) {
		this.rateDate = rateDate;
	}

	public String getRateWeek() {
		return rateWeek;
	}

	public void setRateWeek(String rateWeek) {
		this.rateWeek = rateWeek;
	}

	public String getRateHour() {
		return rateHour;
	}

	public void setRateHour(String rateHour) {
		this.rateHour = rateHour;
	}

	public int getRateBeatData() {
		return rateBeatData;
	}

	public void setRateBeatData(int rateBeatData) {
		this.rateBeatData = rateBeatData;
	}
	

}
