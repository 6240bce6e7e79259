/*
 * Holds the options of one scan request; all start unset (null MAC, type 0, threshold 0) and the
 * setters store values without checking them.
 */
package cn.com.cylalix.blescan.entity;

/**
 * 扫描参数：目标MAC(定向扫描)、扫描类型(1 快速首个, 3 列表, 4 定向)及信号强度门限(负dBm).
 */
public class BleScanEntity {
	private String mac = null;
	private int type = 0;
	private int rssi = 0;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
