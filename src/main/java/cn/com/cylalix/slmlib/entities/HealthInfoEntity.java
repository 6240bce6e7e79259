/*
 * Mutable holder for one day's health figures: date is the only string and stays null until set,
 * while the thirteen int counters all start at 0. The class fixes no units and no relation between
 * fields, so totals and their parts are kept exactly as given.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 一天的健康数据.
 */
public class HealthInfoEntity {
	private String date = null;
	private int cal = 0;
	private int step = 0;
	private int distance = 0;
	private int sleepTime = 0;
	/**
	 * walkTime, jogTime and runTime are stored apart from walk, jog and run; nothing here checks
	 * that either group adds up to another field.
	 */
	private int walkTime = 0;
	private int jogTime = 0;
	private int runTime = 0;
	private int resetTime = 0;
	private int walk = 0;
	private int jog = 0;
	private int run = 0;
	/**
	 * index and total are independent ints; nothing keeps index below total.
	 */
	private int index = 0;
	private int total = 0;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCal() {
		return cal;
	}

	public void setCal(int cal) {
		this.cal = cal;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public int getWalkTime() {
		return walkTime;
	}

	public void setWalkTime(int walkTime) {
		this.walkTime = walkTime;
	}

	public int getJogTime() {
		return jogTime;
	}

	public void setJogTime(int jogTime) {
		this.jogTime = jogTime;
	}

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public int getResetTime() {
		return resetTime;
	}

	public void setResetTime(int resetTime) {
		this.resetTime = resetTime;
	}

	public int getWalk() {
		return walk;
	}

	public void setWalk(int walk) {
		this.walk = walk;
	}

	public int getJog() {
		return jog;
	}

	public void setJog(int jog) {
		this.jog = jog;
	}

	public int getRun() {
		return run;
	}

	public void setRun(int run) {
		this.run = run;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
