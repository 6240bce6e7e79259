/*
 * Serializable device profile holding a DeviceEntity, a name, an address, a signal strength and an
 * OTA address that is derived from the address; ota_addr has no setter and is written only by
 * setAddr.
 */
package cn.com.cylalix.commlib.entity;

import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.io.Serializable;
import java.util.Locale;

public class BleProfileEntity  implements Serializable{
	/**
	 * Serializing this profile also serializes this DeviceEntity, so DeviceEntity must stay
	 * Serializable.
	 */
	private DeviceEntity device = null;
	private String name = null;
	private String addr = null;
	/**
	 * Stays null until setAddr receives a non-null address.
	 */
	private String ota_addr = null;
	private int rssi = 0;

	public String getAddr() {
		return addr;
	}

	public DeviceEntity getDevice() {
		return device;
	}

	public String getName() {
		return name;
	}

	public String getOta_addr() {
		return ota_addr;
	}

	public int getRssi() {
		return rssi;
	}

	public void setAddr(String addr) {
		this.addr = addr;
		// A null address clears addr but leaves any earlier ota_addr in place.
		if (addr != null) {
			// Reads the last two characters as hex: an address ending in "0F" gives 15, then 16
			// after the increment; non-hex characters throw NumberFormatException, and an address
			// shorter than two characters throws from substring.
			int last_value = Integer.parseInt(addr.substring(addr.length() - 2, addr.length()), 16);
			last_value++;
			// Keeps all but the last two characters and appends the upper-cased hex of the raised
			// value as ConvertUtil renders it; upper-casing uses the device's default locale.
			ota_addr = addr.substring(0, addr.length() - 2) + ConvertUtil.bytesToHex(ConvertUtil.intToBytes(last_value)).toUpperCase(Locale.getDefault());
		}
	}

	public void setDevice(DeviceEntity device) {
		this.device = device;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
