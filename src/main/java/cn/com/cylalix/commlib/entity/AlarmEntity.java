/*
 * Plain data holder for one alarm: slot index, mode, hour, minute, rate and repeat, all ints with
 * plain getters and setters.
 */
package cn.com.cylalix.commlib.entity;

public class AlarmEntity {
	/**
	 * No field has an initialiser, so each reads as 0 until it is set.
	 */
	private int index;
	private int mode;
	private int hour;
	private int minute;
	private int rate;
	private int repeat;

	public int getHour() {
		return hour;
	}

	public int getIndex() {
		return index;
	}

	public int getMinute() {
		return minute;
	}

	public int getMode() {
		return mode;
	}

	public int getRate() {
		return rate;
	}

	public int getRepeat() {
		return repeat;
	}

	/**
	 * Stores the value as given; hour and minute are not limited to clock ranges.
	 */
	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

}
