/*
 * Plain data holder for one set of activity figures tied to a device code: steps as an int,
 * calories, distance and sleep as doubles, and creation and upload times kept as strings in any
 * format, since nothing here checks it.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class AnalysisEntity {

	private String deviceCode;
	
	private double calorieNumber;
	
	/**
	 * An unset int reads 0 and an unset double reads 0.0, so a figure that was never set looks the
	 * same as a measured zero.
	 */
	private int stepNumber;
	
	private double kmNumber;
	
	private double sleepNumber;
	
	/**
	 * Times are plain strings, so sorting or comparing them works only as well as the format the
	 * setter was given.
	 */
	private String createTime;
	
	private String uploadTime;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public double getCalorieNumber() {
		return calorieNumber;
	}

	public void setCalorieNumber(double calorieNumber) {
		this.calorieNumber = calorieNumber;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public double getKmNumber() {
		return kmNumber;
	}

	public void setKmNumber(double kmNumber) {
		this.kmNumber = kmNumber;
	}

	public double getSleepNumber() {
		return sleepNumber;
	}

	public void setSleepNumber(double sleepNumber) {
		this.sleepNumber = sleepNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	
	
}
