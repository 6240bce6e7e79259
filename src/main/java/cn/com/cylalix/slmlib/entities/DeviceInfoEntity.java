/*
 * Mutable holder for a device status reading; version and time stay null until set, battery
 * defaults to 0, and nothing limits its range.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 设备信息：电量、版本、设备时间.
 */
public class DeviceInfoEntity {
	private int battery = 0;
	private String version = null;
	private String time = null;

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
