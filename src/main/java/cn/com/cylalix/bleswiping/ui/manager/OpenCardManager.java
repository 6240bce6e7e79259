/*
 * Builds signed city-card requests and hands each one to a DidiPayManager call on a new background
 * thread, with the result delivered through the caller's RequestListener. Each public method fills
 * an OpenCardEntity with the shared app id, the device id held in the static CommandUtil.IMEI, a
 * fresh message id and an operation code, then signs the request from its sorted field list. The
 * constructor must run first, because it loads the stored IMEI into that static field. Each method
 * returns as soon as its thread starts and does not wait for a reply.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.entity.OpenCardEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

/**
 * 开卡相关功能
 * 
 */
public class OpenCardManager {
	private final static String TAG = "OpenCardManager";

	public OpenCardManager(Context context) {
		// The context is not used; the constructor only copies the saved "IMEI" value into
		// CommandUtil.IMEI, a static field shared with other managers, and every request's
		// deviceId is read from it.
		CommandUtil.IMEI = SharePreferencesUtil.getValue("IMEI");
	}

	/**
	 * 开通城市卡服务
	 * 
	 */

	public void OpenCardService(final RequestListener listener,
			String comCode, String seid, String userName, String token) {
		final OpenCardEntity request = new OpenCardEntity();
		request.setAppId(CommandUtil.appId);
		request.setComCode(comCode);
		request.setSeid(seid);
		request.setUserName(userName);
		request.setToken(token);
		// Operation code 3016 selects opening the service; the other methods send 3009 (apply for
		// a number), 3010 (open) and 3015 (confirm).
		request.setCode(String.valueOf(3016));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		// The signature is computed from the request as it stands here, so every field must be set
		// before this line; a field set after it would not be covered by the sign.
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		// The request and listener are captured as finals by the worker thread, and the caller
		// returns at once without a result.
		new Thread() {
			public void run() {
				super.run();
				DidiPayManager manager = new DidiPayManager();
				manager.OpenCardService(request, listener);
			}
		}.start();
	}

	/**
	 * 申请卡号
	 * 
	 */

	public void ApplyCardNum(final RequestListener listener,
			String comCode, String userName, String token,
			String seid, String mobile, String ats, String regtype,
			String regNbr, String custName, String cardFile) {
		final OpenCardEntity request = new OpenCardEntity();
		request.setAppId(CommandUtil.appId);
		request.setComCode(comCode);
		request.setUserName(userName);
		request.setToken(token);
		request.setSeid(seid);
		request.setMobile(mobile);
		request.setAts(ats);
		request.setRegtype(regtype);
		request.setRegNbr(regNbr);
		request.setCustName(custName);
		// The card file is optional: when it is null or empty the field is left unset.
		if (cardFile != null && !cardFile.equalsIgnoreCase("")) {
			request.setCardFile(cardFile);
		}
		request.setCode(String.valueOf(3009));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		new Thread() {
			public void run() {
				super.run();
				DidiPayManager manager = new DidiPayManager();
				manager.applyCardNum(request, listener);
			}
		}.start();
	}

	/**
	 * 开卡
	 * 
	 */
	public void OpenCard(final RequestListener listener,
			String comCode, String userName, String token, String seid,
			String aid, String ats, String cardRand, String mobile,
			String step, String rApdu, String orderCode) {
		final OpenCardEntity request = new OpenCardEntity();
		request.setAppId(CommandUtil.appId);
		request.setComCode(comCode);
		request.setUserName(userName);
		request.setToken(token);
		request.setSeid(seid);
		request.setAid(aid);
		request.setAts(ats);
		// The card random value is optional and is skipped when null or empty. rApdu below has no
		// null check, so it must be non-null, with an empty string meaning omit.
		if (cardRand != null && !cardRand.equals("")) {
			request.setCardRand(cardRand);
		}
		request.setMobile(mobile);
		request.setStep(step);
		if (!rApdu.equalsIgnoreCase("")) {
			request.setRapdu(rApdu);
		}
		request.setOrderCode(orderCode);

		request.setCode(String.valueOf(3010));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		new Thread() {
			public void run() {
				super.run();
				DidiPayManager manager = new DidiPayManager();
				manager.openCard(request, listener);
			}
		}.start();
	}

	/**
	 * 开卡确认
	 * 
	 */

	public void OpenCardConfirm(final RequestListener listener,
			String comCode, String userName, String token, String seid,
			String mobile, String rApdu, String orderCode, String step) {
		final OpenCardEntity request = new OpenCardEntity();
		request.setAppId(CommandUtil.appId);
		request.setComCode(comCode);
		request.setUserName(userName);
		request.setToken(token);
		request.setSeid(seid);
		request.setMobile(mobile);
		// rApdu and step must both be non-null; an empty string leaves that field unset.
		if (!rApdu.equalsIgnoreCase("")) {
			request.setRapdu(rApdu);
		}
		if (!step.equalsIgnoreCase("")) {
			request.setStep(step);
		}
		request.setOrderCode(orderCode);

		request.setCode(String.valueOf(3015));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		new Thread() {
			public void run() {
				super.run();
				DidiPayManager manager = new DidiPayManager();
				manager.openCardConfirm(request, listener);
			}
		}.start();
	}

	/**
	 * This overload matches the one above with the same code 3015, except that it never sets a
	 * step.
	 */
	public void OpenCardConfirm(final RequestListener listener,
			String comCode, String userName, String token, String seid,
			String mobile, String rApdu, String orderCode) {
		final OpenCardEntity request = new OpenCardEntity();
		request.setAppId(CommandUtil.appId);
		request.setComCode(comCode);
		request.setUserName(userName);
		request.setToken(token);
		request.setSeid(seid);
		request.setMobile(mobile);
		if (!rApdu.equalsIgnoreCase("")) {
			request.setRapdu(rApdu);
		}
		request.setOrderCode(orderCode);

		request.setCode(String.valueOf(3015));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		new Thread() {
			public void run() {
				super.run();
				DidiPayManager manager = new DidiPayManager();
				manager.openCardConfirm(request, listener);
			}
		}.start();
	}
}
