/*
 * Holds one activity record as a plain mutable bean: a step count, calorie and distance figures, a
 * sleep value, create and upload time strings, and a device code. Nothing is computed here; each
 * setter stores its argument as given.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class AnalysisEntity {

	private int stepNumber;
	private double calorieNumber;
	private double kmNumber;
	private String createTime;
	private String uploadTime;
	private String deviceCode;
	private double sleepNumber;
	
	/**
	 * The accessor names differ from the fields they wrap, so bean-style property names are step,
	 * cal, dis and creatTime rather than the field names.
	 */
	public int getStep() {
		return stepNumber;
	}
	public void setStep(int step) {
		this.stepNumber = step;
	}
	public double getCal() {
		return calorieNumber;
	}
	public void setCal(double cal) {
		this.calorieNumber = cal;
	}
	public double getDis() {
		return kmNumber;
	}
	public void setDis(double dis) {
		this.kmNumber = dis;
	}
	
	public double getSleepNumber() {
		return sleepNumber;
	}

	public void setSleepNumber(double sleepNumber) {
		this.sleepNumber = sleepNumber;
	}

	public String getCreatTime() {
		return createTime;
	}
	public void setCreatTime(String creatTime) {
		this.createTime = creatTime;
	}
	
	public String getUploadTime() {
		return uploadTime;
	}
	
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
     public void setDeviceCode(String deviceCode){
    	 this.deviceCode = deviceCode;
     }
     
     public String getDeviceCode(){
    	 return  deviceCode;
     }
	
}
