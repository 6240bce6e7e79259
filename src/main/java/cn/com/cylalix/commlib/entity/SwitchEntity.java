/*
 * Holds six on/off settings as ints (call, SMS, notify, connection, wrist and key motor), each
 * starting at 0 with a plain getter and setter.
 */
package cn.com.cylalix.commlib.entity;

public class SwitchEntity {
	/**
	 * Values are stored as given; the class does not limit them to 0 and 1.
	 */
	private int callOn = 0;
	private int smsOn = 0;
	private int notifyOn = 0;
	private int connOn = 0;
	private int wristOn = 0;
	private int keyMotor = 0;

	public int getCallOn() {
		return callOn;
	}

	public int getConnOn() {
		return connOn;
	}

	public int getKeyMotor() {
		return keyMotor;
	}

	public int getNotifyOn() {
		return notifyOn;
	}

	public int getSmsOn() {
		return smsOn;
	}

	public int getWristOn() {
		return wristOn;
	}

	/**
	 * Setters overwrite without checks, so any int passes through.
	 */
	public void setCallOn(int callOn) {
		this.callOn = callOn;
	}

	public void setConnOn(int connOn) {
		this.connOn = connOn;
	}

	public void setKeyMotor(int keyMotor) {
		this.keyMotor = keyMotor;
	}

	public void setNotifyOn(int notifyOn) {
		this.notifyOn = notifyOn;
	}

	public void setSmsOn(int smsOn) {
		this.smsOn = smsOn;
	}

	public void setWristOn(int wristOn) {
		this.wristOn = wristOn;
	}

}
