/*
 * Holds one uploaded activity record: creation time, step count, distance, calories and sleep.
 * Unlike the other request types here it does not extend BasicRequest.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

/**
 * Description: 上传实体
 *
 */

public class UploadItemRequest {
	
	private String createTime;//创建时间(必填)
	/**
	 * stepNumber is a primitive int, so it reads 0 rather than null when never set and a missing
	 * step count looks the same as zero steps.
	 */
	private int stepNumber;//步数(必填)
	/**
	 * 公里数
	 */
	private Double kmNumber;
	/**
	 * 热量
	 */
	private Double calorieNumber;
	/**
	 * Like kmNumber and calorieNumber, sleepNumber is a boxed Double and reads null when never
	 * set.
	 */
	private Double sleepNumber;

	public Double getCalorieNumber() {
		return calorieNumber;
	}

	public void setCalorieNumber(Double calorieNumber) {
		this.calorieNumber = calorieNumber;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public Double getKmNumber() {
		return kmNumber;
	}

	public void setKmNumber(Double kmNumber) {
		this.kmNumber = kmNumber;
	}

	public Double getSleepNumber() {
		return sleepNumber;
	}

	public void setSleepNumber(Double sleepNumber) {
		this.sleepNumber = sleepNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
