/*
 * Shared static flags for Bluetooth power, binding, GATT connection, network and sync progress.
 * isStateOK needs all four link flags, isBleStateOK ignores the network flag, and isSynchronizing
 * is true while health data or Cid is being read.
 */
package cn.com.cylalix.bleswiping.ui.services;

public class StateNotifier {
	public static boolean isBleOn;
	public static boolean isGattConnected = false;
	public static boolean isBound = false;
	public static boolean isNetOn = false;
	public static boolean isReadingCid = false;
	public static boolean isReadingHealthData = false;
	// 正在获取健康数据超时状态，单独记录
	public static boolean isReadingTimeout = false;

	public static boolean isStateOK() {
		return isBleOn && isBound && isGattConnected && isNetOn;
	}
	
	// 仅判断蓝牙相关状态，不含网络状态
	public static boolean isBleStateOK() {
		return isBleOn && isBound && isGattConnected;
	}

	public static boolean isReadingHealth() {
		return isReadingHealthData;
	}

	public static boolean isSynchronizing() {
		return isReadingHealthData || isReadingCid;
	}

}
