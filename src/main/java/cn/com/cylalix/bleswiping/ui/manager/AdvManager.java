/*
 * Builds signed requests for two server calls, fetching ads with code 1504 and sending an ad claim
 * with code 1310, and runs each on a new background thread through DidiPayManager. Results reach
 * the caller's RequestListener. The constructor copies the stored IMEI into the static
 * CommandUtil.IMEI, which both requests use as their device ID, so it must run before either call.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.httpparser.request.ActivityRequset;
import cn.com.cylalix.bleswiping.ui.httpparser.request.AdvRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

/**
 * 广告管理
 * 
 * 
 */
public class AdvManager {
	private static final String TAG = "AdvManager";
	/** 新建线程 */
	private Thread m_thread = null;

	/**
	 * This overwrites the shared static CommandUtil.IMEI for every request built afterwards in any
	 * manager.
	 */
	public AdvManager(Context context) {
		String imei = SharePreferencesUtil.getValue("IMEI");
		CommandUtil.IMEI = imei;
	}

	/**
	 * 获取广告信息
	 * 
	 * @param listener
	 * @param advCode 
	 * @param userName
	 */
	public void getAdsDate(final RequestListener listener, final String advCode,final String userName) {
		final AdvRequest advRequest = new AdvRequest();
		advRequest.setAdvCode(advCode);
		advRequest.setUserName(userName);
		advRequest.setAppId(CommandUtil.appId);
		// Code 1504 is the same one DidiPayManager.getAdvData sends to RestManager.
		advRequest.setCode(String.valueOf(1504));
		advRequest.setDeviceId(CommandUtil.IMEI);
		advRequest.setMsgId(CommandUtil.random());
		// The sign is computed from the fields already set, so it must be the last field set
		// before sending.
		String arr = CommandUtil.getSortList(advRequest);
		String sMD5 = CommandUtil.getSortWorkStr(arr);
		advRequest.setSign(sMD5);
		// Each call starts a fresh thread and returns at once; m_thread only holds the most
		// recently started one.
		m_thread = new Thread(new Runnable() {
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getAdvData(advRequest, listener);
			}
		});
		m_thread.start();
	}
	
	/**
	 * 发送广告的领取标识
	 * @param listener
	 * @param username
	 * @param deviceCode
	 * @param cardid    卡号
	 * @param token
	 */
	public void sendAds(final RequestListener listener, final String username, final String deviceCode, final String cardid, final String token) {
		final ActivityRequset activityRequset = new ActivityRequset();
		activityRequset.setUserName(username);
		activityRequset.setToken(token);
		activityRequset.setAppId(CommandUtil.appId);
		// Code 1310 matches the one DidiPayManager.snedAdv uses.
		activityRequset.setCode(String.valueOf(1310));
		activityRequset.setDeviceId(CommandUtil.IMEI);
		activityRequset.setMsgId(CommandUtil.random());
		activityRequset.setDeviceCode(deviceCode);
		String arr = CommandUtil.getSortList(activityRequset);
		String sMD5 = CommandUtil.getSortWorkStr(arr);
		activityRequset.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.snedAdv(activityRequset, listener);
			}
		});
		m_thread.start();
	}
}
