/*
 * Holds a sleep switch setting: an on flag kept as an int, and start and end times each split into
 * minute and second fields; all start at 0 and have plain accessors.
 */
package cn.com.cylalix.commlib.entity;

public class SleepSwitchEntity {
	/**
	 * Stored as an int rather than a boolean; no value here is given a special meaning.
	 */
	private int switch_on = 0;
	/**
	 * Nothing checks ranges or that the start comes before the end.
	 */
	private int stime_minute = 0;
	private int stime_second = 0;
	private int etime_minute = 0;
	private int etime_second = 0;

	public int getEtime_minute() {
		return etime_minute;
	}

	public int getEtime_second() {
		return etime_second;
	}

	public int getStime_minute() {
		return stime_minute;
	}

	public int getStime_second() {
		return stime_second;
	}

	public int getSwitch_on() {
		return switch_on;
	}

	/**
	 * Setters store any int, negatives included.
	 */
	public void setEtime_minute(int etime_minute) {
		this.etime_minute = etime_minute;
	}

	public void setEtime_second(int etime_second) {
		this.etime_second = etime_second;
	}

	public void setStime_minute(int stime_minute) {
		this.stime_minute = stime_minute;
	}

	public void setStime_second(int stime_second) {
		this.stime_second = stime_second;
	}

	public void setSwitch_on(int switch_on) {
		this.switch_on = switch_on;
	}

}
