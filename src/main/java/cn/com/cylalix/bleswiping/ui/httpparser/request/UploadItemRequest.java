/*
 * Plain data holder for one activity record with a creation time string, calorie, distance and
 * sleep values, and a step count.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

public class UploadItemRequest {
	private String createTime;
	private Double calorieNumber;
	private Double kmNumber;
	private Double sleepNumber;
	/**
	 * As a primitive int, stepNumber reads 0 when never set, while the Double fields stay null.
	 */
	private int stepNumber;
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public Double getCalorieNumber() {
		return calorieNumber;
	}
	public void setCalorieNumber(Double calorieNumber) {
		this.calorieNumber = calorieNumber;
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
	public int getStepNumber() {
		return stepNumber;
	}
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}
	
	
}
