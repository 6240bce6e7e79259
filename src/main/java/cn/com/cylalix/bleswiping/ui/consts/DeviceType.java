/*
 * Tells which device model is in use by comparing the model string of a BleProfileEntity's device
 * with the names A1501, A1601 and A1602. Each model has two checks: one reads the profile held by
 * AppConst.getBleProfile, the other tests a profile passed in, and both give false instead of
 * throwing when the profile or its device is null. isHRSupported is built on the A1602 check.
 */
package cn.com.cylalix.bleswiping.ui.consts;

import cn.com.cylalix.commlib.entity.BleProfileEntity;

public class DeviceType {

	public final static String A1501 = "A1501";

	public final static String A1601 = "A1601";

	public final static String A1602 = "A1602";

	/*--------------------------------------------------*/
	/** 蓝仟 **/
	/*--------------------------------------------------*/
	// 蓝仟-NFC
	public final static int DEVICE_NFC = 1;
	// 蓝仟-蓝牙
	public final static int DEVICE_BLUETOOTH = 2;
	// 系统时间
	public static long SYSTEM_TIME = 0;

	public static boolean isA1601() {
		if(null != AppConst.getBleProfile() && null != AppConst.getBleProfile().getDevice()) {
			// Calling equals on the constant makes a null model give false rather than a
			// NullPointerException.
			return A1601.equals(AppConst.getBleProfile().getDevice().getModel());
		}
		return false;
	}

	public static boolean isA1501() {
		if(null != AppConst.getBleProfile() && null != AppConst.getBleProfile().getDevice()) {
			return A1501.equals(AppConst.getBleProfile().getDevice().getModel());
		}
		return false;
	}

	public static boolean isA1602() {
		if(null != AppConst.getBleProfile() && null != AppConst.getBleProfile().getDevice()) {
			return A1602.equals(AppConst.getBleProfile().getDevice().getModel());
		}
		return false;
	}

	public static boolean isA1601(BleProfileEntity bleProfile) {
		if(null != bleProfile && null != bleProfile.getDevice()) {
			return A1601.equals(bleProfile.getDevice().getModel());
		}
		return false;
	}

	public static boolean isA1501(BleProfileEntity bleProfile) {
		if(null != bleProfile && null != bleProfile.getDevice()) {
			return A1501.equals(bleProfile.getDevice().getModel());
		}
		return false;
	}

	public static boolean isA1602(BleProfileEntity bleProfile) {
		if(null != bleProfile && null != bleProfile.getDevice()) {
			return A1602.equals(bleProfile.getDevice().getModel());
		}
		return false;
	}

	/* checks whether the device supports the heart rate service */
	public static boolean isHRSupported(BleProfileEntity bleProfile) {
		// True only for A1602 profiles; any other model, or a null profile or device, gives false.
		return DeviceType.isA1602(bleProfile);
	}
}
