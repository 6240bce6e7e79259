/*
 * Builds a signed request for the app list (code 1306) and sends it through DidiPayManager with
 * the caller's listener. The constructor copies the stored IMEI into static CommandUtil.IMEI,
 * which becomes the device ID.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.httpparser.request.AppRequset;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

/**
 * APP 管理
 * 
 * 
 */
public class AppManager {
	/**
	 * 网络请求
	 * @param context
	 */
	public AppManager(Context context) {
		String imei = SharePreferencesUtil.getValue("IMEI");
		CommandUtil.IMEI = imei;
	}
	
	/**
	 * 获取APP列表
	 * @param listener
	 * @param username
	 * @param cid
	 * @param token
	 */
	public void getAppDate(RequestListener listener, final String username, final String cid,
			final String token) {
		final AppRequset appRequset = new AppRequset();
		appRequset.setAppId(CommandUtil.appId);
		appRequset.setCode(String.valueOf(1306));
		appRequset.setDeviceId(CommandUtil.IMEI);
		appRequset.setMsgId(CommandUtil.random());
		appRequset.setUserName(username);
		appRequset.setCid(cid);
		appRequset.setToken(token);
		String arr = CommandUtil.getSortList(appRequset);
		String sMD5 = CommandUtil.getSortWorkStr(arr);
		appRequset.setSign(sMD5);
		// No thread is started here, so the request runs on the caller's thread.
		DidiPayManager manager = new DidiPayManager();
		manager.SelectApp(appRequset, listener);
	}
}
