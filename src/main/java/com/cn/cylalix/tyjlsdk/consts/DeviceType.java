package com.cn.cylalix.tyjlsdk.consts;

/**
 * 设备类型--区分设备读取方式
 * 
 * 1、NFC：以NFC方式通讯读取设备信息
 * 
 * 2、DEVICE_BLUETOOTH：以硬件蓝牙模块读取设备信息
 * 
 *
 */
public class DeviceType {

	//NFC类型
	public static final int DEVICE_NFC=1;
	
	//蓝牙类型
	public static final int DEVICE_BLUETOOTH=2;
	
}
