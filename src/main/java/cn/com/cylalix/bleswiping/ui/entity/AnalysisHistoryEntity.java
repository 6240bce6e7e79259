/*
 * Carries week and month activity totals side by side, with no link between the two periods; each
 * setter stores its argument unchanged.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class AnalysisHistoryEntity {
	private int weekStep;
	/**
	 * Distance and calorie are kept as String while steps are int, so any number formatting or
	 * unit must be applied before these are set.
	 */
	private String weekDistance;
	private String weekCalorie;
	private int monthStep;
	private String monthDistance;
	private String monthCalorie;
	public int getWeekStep() {
		return weekStep;
	}
	public void setWeekStep(int weekStep) {
		this.weekStep = weekStep;
	}
	public String getWeekDistance() {
		return weekDistance;
	}
	public void setWeekDistance(String weekDistance) {
		this.weekDistance = weekDistance;
	}
	public String getWeekCalorie() {
		return weekCalorie;
	}
	public void setWeekCalorie(String weekCalorie) {
		this.weekCalorie = weekCalorie;
	}
	public int getMonthStep() {
		return monthStep;
	}
	public void setMonthStep(int monthStep) {
		this.monthStep = monthStep;
	}
	public String getMonthDistance() {
		return monthDistance;
	}
	public void setMonthDistance(String monthDistance) {
		this.monthDistance = monthDistance;
	}
	public String getMonthCalorie() {
		return monthCalorie;
	}
	public void setMonthCalorie(String monthCalorie) {
		this.monthCalorie = monthCalorie;
	}
	


}
