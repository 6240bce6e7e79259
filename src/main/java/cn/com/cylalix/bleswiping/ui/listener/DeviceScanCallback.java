/*
 * Callback through which a scan hands back the BLE devices it found, as a list of profiles.
 */
package cn.com.cylalix.bleswiping.ui.listener;

import cn.com.cylalix.bleswiping.ui.profile.BleProfile;

import java.util.List;

public interface DeviceScanCallback {
	/**
	 * 反馈BLE设备
	 * 
	 * @param devices
	 */
	void deviceResult(List<BleProfile> devices);
}
