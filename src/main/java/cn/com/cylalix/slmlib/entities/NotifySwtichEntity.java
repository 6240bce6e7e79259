/*
 * Six independent on/off flags for band alerts and feedback, all false until set. Each setter
 * changes only its own flag, so a caller sending a full configuration must set every flag it wants
 * on, since any left unset reads as off.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 提醒开关：来电、短信、通知、连接、抬腕、按键震动.
 */
public class NotifySwtichEntity {
	private boolean callOn = false;
	private boolean smsOn = false;
	private boolean notifyOn = false;
	private boolean connOn = false;
	private boolean wristOn = false;
	private boolean keyMotor = false;

	public boolean isCallOn() {
		return callOn;
	}

	public void setCallOn(boolean callOn) {
		this.callOn = callOn;
	}

	public boolean isSmsOn() {
		return smsOn;
	}

	public void setSmsOn(boolean smsOn) {
		this.smsOn = smsOn;
	}

	public boolean isNotifyOn() {
		return notifyOn;
	}

	public void setNotifyOn(boolean notifyOn) {
		this.notifyOn = notifyOn;
	}

	public boolean isConnOn() {
		return connOn;
	}

	public void setConnOn(boolean connOn) {
		this.connOn = connOn;
	}

	public boolean isWristOn() {
		return wristOn;
	}

	public void setWristOn(boolean wristOn) {
		this.wristOn = wristOn;
	}

	public boolean isKeyMotor() {
		return keyMotor;
	}

	public void setKeyMotor(boolean keyMotor) {
		this.keyMotor = keyMotor;
	}
}
