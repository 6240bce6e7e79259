/*
 * Mutable holder for one alarm; fields start at 0 or false and are stored unchecked.
 * A1601.setAlarm takes the same five values as separate ints and sends each as one byte, so only
 * their low 8 bits fit that frame.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 闹钟：序号、开关、时、分及星期掩码.
 */
public class AlarmEntity {
	private int index = 0;
	private boolean status = false;
	private int hour = 0;
	private int minute = 0;
	private int week = 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
