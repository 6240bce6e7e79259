/*
 * Holds one sport record: a date, index and total, overall step, calorie and distance counts, the
 * same three counts split into walking and running, and a raw sport byte array.
 */
package cn.com.cylalix.commlib.entity;

public class SportEntity {
	private String date = null;
	/**
	 * index and total are set independently; nothing keeps index below total.
	 */
	private int total = 0;
	private int index = 0;
	/**
	 * The overall counts are set on their own; nothing here adds the walk and run counts into
	 * them, so the two can disagree.
	 */
	private int step = 0;
	private int cal = 0;
	private int dis = 0;
	/**
	 * Walk and run fields start at 0, so an unset split reads as zero, not as missing.
	 */
	private int walk_step = 0;
	private int walk_cal = 0;
	private int walk_dis = 0;
	private int run_step = 0;
	private int run_cal = 0;
	private int run_dis = 0;
	/**
	 * Null until set; the getter and setter pass the same array reference through without copying.
	 */
	private byte[] sport = null;

	public int getCal() {
		return cal;
	}

	public String getDate() {
		return date;
	}

	public int getDis() {
		return dis;
	}

	public int getIndex() {
		return index;
	}

	public int getRun_cal() {
		return run_cal;
	}

	public int getRun_dis() {
		return run_dis;
	}

	public int getRun_step() {
		return run_step;
	}

	public byte[] getSport() {
		return sport;
	}

	public int getStep() {
		return step;
	}

	public int getTotal() {
		return total;
	}

	public int getWalk_cal() {
		return walk_cal;
	}

	public int getWalk_dis() {
		return walk_dis;
	}

	public int getWalk_step() {
		return walk_step;
	}

	/**
	 * Setters accept any int, including negatives, with no checks.
	 */
	public void setCal(int cal) {
		this.cal = cal;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRun_cal(int run_cal) {
		this.run_cal = run_cal;
	}

	public void setRun_dis(int run_dis) {
		this.run_dis = run_dis;
	}

	public void setRun_step(int run_step) {
		this.run_step = run_step;
	}

	public void setSport(byte[] sport) {
		this.sport = sport;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setWalk_cal(int walk_cal) {
		this.walk_cal = walk_cal;
	}

	public void setWalk_dis(int walk_dis) {
		this.walk_dis = walk_dis;
	}

	public void setWalk_step(int walk_step) {
		this.walk_step = walk_step;
	}

}
