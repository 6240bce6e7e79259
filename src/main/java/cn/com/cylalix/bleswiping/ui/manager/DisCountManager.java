/*
 * Builds a signed coupon request (code 2008) from type, number, user name and token, then sends it
 * on a new thread through DidiPayManager.getDisCount. The constructor first copies the stored IMEI
 * into static CommandUtil.IMEI, which becomes the request's device ID.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.httpparser.request.DisCountRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

/**
 * 优惠卷管理
 */

public class DisCountManager {

	public DisCountManager(Context context) {
		String imei = SharePreferencesUtil.getValue("IMEI");
		CommandUtil.IMEI = imei;
	}

	/**
	 * 获取优惠卷
	 * @param listener
	 * @param type
	 * @param number
	 * @param userName
	 * @param token
	 */
	public void getDisCount(final RequestListener listener, final String type, final String number, final String userName,
			final String token) {
		final DisCountRequest disCountRequest = new DisCountRequest();
		disCountRequest.setAppId(CommandUtil.appId);
		disCountRequest.setType(type);
		disCountRequest.setNumber(number);
		disCountRequest.setUserName(userName);
		disCountRequest.setToken(token);
		disCountRequest.setCode(String.valueOf(2008));
		disCountRequest.setDeviceId(CommandUtil.IMEI);
		disCountRequest.setMsgId(CommandUtil.random());
		String arr = CommandUtil.getSortList(disCountRequest);
		String sMD5 = CommandUtil.getSortWorkStr(arr);
		disCountRequest.setSign(sMD5);
		// An anonymous Thread subclass runs the call, so getDisCount returns before any reply
		// reaches the listener.
		new Thread(){
			public void run() {
				super.run();
				DidiPayManager manager = new DidiPayManager();
				manager.getDisCount(disCountRequest, listener);
			};;
		}.start();
	}
}
