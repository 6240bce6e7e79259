/*
 * Builds signed device requests for binding (code 1301) and querying (code 1312) and hands them to
 * DidiPayManager, which forwards the same codes to RestManager. The constructor copies the stored
 * IMEI into the static CommandUtil.IMEI, which both requests read as their device ID. Neither
 * method starts a thread, so both run on the caller's thread.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.httpparser.request.DeviceRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

/**
 * DeviceModel 管理 网络请求
 * 
 * 
 */

public class DeviceManager {

	private static final String TAG = "DeviceManager";
	
	public DeviceManager(Context context) {
		String imei = SharePreferencesUtil.getValue("IMEI");
		CommandUtil.IMEI = imei;
	}

	/**
	 * 绑定设备
	 * @param listener
	 * @param username
	 * @param token
	 * @param deviceMac
	 * @param isEncryp
	 * @param cid
	 */
	public void DeviceBand(RequestListener listener,final String username, final String token,
			final String deviceMac, final String isEncryp,final String cid) {
		final DeviceRequest deviceRequest = new DeviceRequest();
		deviceRequest.setAppId(CommandUtil.appId);
		deviceRequest.setCode(String.valueOf(1301));
		deviceRequest.setDeviceId(CommandUtil.IMEI);
		deviceRequest.setMsgId(CommandUtil.random());
		deviceRequest.setDeviceMac(deviceMac);
		deviceRequest.setUserName(username);
		deviceRequest.setToken(token);
		deviceRequest.setIsEncryp(isEncryp);
		// The device code is set only for a non-null, non-empty cid, so an empty cid leaves the
		// field unset and outside the sign.
		if (cid != null && !cid.equalsIgnoreCase("")) {
			deviceRequest.setDeviceCode(cid);
		}
		// Signing happens after every field is set, because the sign covers the sorted field list.
		String arr = CommandUtil.getSortList(deviceRequest);
		String sMD5 = CommandUtil.getSortWorkStr(arr);
		deviceRequest.setSign(sMD5);
		
		DidiPayManager manager = new DidiPayManager();
		manager.deviceBand(deviceRequest, listener);
	}

	
	/**
	 * 查询设备
	 * @param listener
	 * @param username
	 * @param token
	 * @param type
	 */
	public void QueryDevice(RequestListener listener,final String username, final String token,
			final String type) {
		final DeviceRequest deviceRequest = new DeviceRequest();
		deviceRequest.setAppId(CommandUtil.appId);
		// Code 1312 matches DidiPayManager.queryDevice.
		deviceRequest.setCode(String.valueOf(1312));
		deviceRequest.setDeviceId(CommandUtil.IMEI);
		deviceRequest.setMsgId(CommandUtil.random());
		deviceRequest.setType(type);
		deviceRequest.setUserName(username);
		deviceRequest.setToken(token);
		String arr = CommandUtil.getSortList(deviceRequest);
		String sMD5 = CommandUtil.getSortWorkStr(arr);
		deviceRequest.setSign(sMD5);
		
		DidiPayManager manager = new DidiPayManager();
		manager.queryDevice(deviceRequest, listener);
	}
}
