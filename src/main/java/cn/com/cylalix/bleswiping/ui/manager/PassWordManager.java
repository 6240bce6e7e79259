/*
 * Sends a signed password-change request, operation code 1206, carrying the old and new passwords,
 * to DidiPayManager on a background thread and reports through the listener. The constructor loads
 * the saved IMEI into the static CommandUtil.IMEI, which becomes the request's deviceId, so it
 * must run before changePassword.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import com.cn.cylalix.tyjlsdk.entity.request.ChangePswRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

public class PassWordManager {

	private final static String TAG = "PassWordManager";
	/**
	 * Holds only the most recently started worker; each new call replaces the reference without
	 * stopping or joining an earlier thread.
	 */
	private Thread m_thread = null;
	public PassWordManager(Context context) {
		CommandUtil.IMEI = SharePreferencesUtil.getValue("IMEI");
	}

	/**
	 * 修改密码
	 * @param username 用户名
	 * @param oldpsw 旧密码
	 * @param newpsw 新密码
	 */
	public void changePassword(final RequestListener listener, String username, String oldpsw, String newpsw){
		
		final ChangePswRequest request = new ChangePswRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1206));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(username);
		request.setPassword(oldpsw);
		request.setNePassword(newpsw);
		
		// The sign covers the fields set above, so any new field must be set before this line.
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable(){
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.changePassword(request, listener);
			}
		});
		m_thread.start();
	}

}
