/*
 * Mutable holder for device settings; hex_ver stays null until set, both switches default to 0,
 * and no setter checks its value.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 设备配置：固件hex版本、抬腕亮屏及震动开关.
 */
public class DeviceConfigEntity {
	private String hex_ver = null;
	private int liftwrist = 0;
	private int vibrate = 0;

	public String getHex_ver() {
		return hex_ver;
	}

	public void setHex_ver(String hex_ver) {
		this.hex_ver = hex_ver;
	}

	public int getLiftwrist() {
		return liftwrist;
	}

	public void setLiftwrist(int liftwrist) {
		this.liftwrist = liftwrist;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
}
