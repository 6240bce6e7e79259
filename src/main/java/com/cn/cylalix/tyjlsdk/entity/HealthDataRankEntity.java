/*
 * Data holder for one user's row in a ranking: name, nickname, picture and crown icon, step,
 * calorie and distance figures, rank and praise counts, and two praise flags held as strings. The
 * only logic is in setIsPraised, which copies its argument into isTmpPraised too, so the two flags
 * start out equal and isTmpPraised can then be changed on its own through its setter.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class HealthDataRankEntity {

	private String crownIcon;
	
	private String isTmpPraised;
	
	private String userName;
	
	public String getCrownIcon() {
		return crownIcon;
	}

	public void setCrownIcon(String crownIcon) {
		this.crownIcon = crownIcon;
	}

	public String getIsTmpPraised() {
		return isTmpPraised;
	}

	public void setIsTmpPraised(String isTmpPraised) {
		this.isTmpPraised = isTmpPraised;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public double getCalorieNumber() {
		return calorieNumber;
	}

	public void setCalorieNumber(double calorieNumber) {
		this.calorieNumber = calorieNumber;
	}

	public double getKmNumber() {
		return kmNumber;
	}

	public void setKmNumber(double kmNumber) {
		this.kmNumber = kmNumber;
	}

	public int getRankNumber() {
		return rankNumber;
	}

	public void setRankNumber(int rankNumber) {
		this.rankNumber = rankNumber;
	}

	public int getPraisedNum() {
		return praisedNum;
	}

	public void setPraisedNum(int praisedNum) {
		this.praisedNum = praisedNum;
	}

	public String getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(String isPraised) {
		this.isPraised = isPraised;
		// Because of this copy, a value given to setIsTmpPraised before this call is overwritten,
		// while one given after it is kept.
		this.setIsTmpPraised(isPraised);
	}

	/**
	 * Fields declared below the accessors are still visible to them, because the order of
	 * declarations in a class does not limit method access.
	 */
	private String nickName;
	
	private String picture;
	
	private int stepNumber;
	
	private double calorieNumber;
	
	private double kmNumber;
	
	private int rankNumber;
	
	private int praisedNum;
	
	private String isPraised;
	
}
