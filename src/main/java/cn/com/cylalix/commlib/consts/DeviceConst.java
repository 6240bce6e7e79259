/*
 * Holds model-name strings, connection-type codes and mutable global state for the current device
 * profile, connection parameter and connection type; every field is public, static and non-final,
 * so any code can change it.
 */
package cn.com.cylalix.commlib.consts;

import cn.com.cylalix.commlib.entity.BleProfileEntity;

public class DeviceConst {
	
	public static String A1501 = "A1501";
	public static String A1601 = "A1601";
	public static String A1602 = "A1602";
	public static String B1602 = "B1601";

	/**
	 * Codes 1 to 3 that CONNTYPE is meant to hold.
	 */
	public static int CONN_TYPE_NORMAL = 1;
	public static int CONN_TYPE_OTA = 2;
	public static int CONN_TYPE_UPGARDE = 3;

	/**
	 * Null until assigned elsewhere.
	 */
	public static BleProfileEntity BLE_PROFILE = null;
	/**
	 * Starts at -1 before any connection parameter is stored.
	 */
	public static int CONNPARAM = -1;
	public static int CONNTYPE = CONN_TYPE_NORMAL;

}
