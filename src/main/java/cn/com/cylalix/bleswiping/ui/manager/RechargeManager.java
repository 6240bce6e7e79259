/*
 * Builds signed request objects for fetching keys, querying order lists and the three recharge
 * steps, then sends each one from a new background thread through a fresh DidiPayManager.
 * DidiPayManager reports back to the caller's RequestListener. Every builder fills the device id
 * from CommandUtil.IMEI, which the constructor loads from preferences, plus a random message id
 * and a fixed type or code, and computes the sign last. The two key requests keep their thread in
 * m_thread. getMainKey and getWorkKey interrupt that thread and copy keys from a JSON reply string
 * into AppConst fields.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.httpparser.request.MainKeyRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.OrderListRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.RechargeRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.WorkKeyRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeManager {
	private static final String TAG = "RechargeManger";
	private static final String SUCCESS = "SUCCESS";
	/**
	 * Holds the thread of the latest requestMainKey or requestWorkKey call. Each call overwrites
	 * it, so either get method interrupts whichever of the two started last.
	 */
	private Thread m_thread = null;

	public RechargeManager(Context context) {
		// Loads the shared static IMEI that every request builder here reads as its imei or device
		// id, so each builder depends on this constructor having run first.
		CommandUtil.IMEI = SharePreferencesUtil.getValue("IMEI");
	}

	public void requestMainKey(final RequestListener listener) {
		final MainKeyRequest request = new MainKeyRequest();
		request.setImei(CommandUtil.IMEI);
		request.setMsg_id(CommandUtil.random());
		request.setType(String.valueOf(10010));
		// The sign is computed from the request as filled so far, so it has to follow every
		// setter; a field set after it would not be covered. Key requests use getSortKeyStr, while
		// the order and recharge requests use getSortWorkStr.
		String sMD5 = CommandUtil.getSortKeyStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		// The network call runs off the calling thread, so the outcome reaches the caller only
		// through listener, never as a return value.
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.mainKey(request, listener);
			}
		});
		m_thread.start();
	}

	public void getMainKey(String entity) {
		// Stops the outstanding key-request thread before handling its reply. Interrupt only sets
		// a flag, so it has an effect only if that thread checks it or blocks.
		if (m_thread != null) {
			m_thread.interrupt();
		}
		try {
			JSONObject jsonObject = new JSONObject(entity);
			// Both codes must read SUCCESS, ignoring case. For example, return_code "success" with
			// result_code "SUCCESS" sets MAIN_KEY, while any other value leaves the old key in
			// place.
			if (SUCCESS.equalsIgnoreCase(jsonObject.getString("return_code"))
					&& SUCCESS.equalsIgnoreCase(jsonObject
							.getString("result_code"))) {
				AppConst.MAIN_KEY = jsonObject.getString("main_key");
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field is only logged and leaves AppConst unchanged. A
			// missing main_key after both codes matched also ends up here.
			LogUtil.e(TAG, e.getMessage());
		}
	}

	public void requestWorkKey(final RequestListener listener) {
		final WorkKeyRequest request = new WorkKeyRequest();
		request.setImei(CommandUtil.IMEI);
		request.setMsg_id(CommandUtil.random());
		request.setType(String.valueOf(10020));
		String sMD5 = CommandUtil.getSortKeyStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.workKey(request, listener);
			}
		});
		m_thread.start();
	}

	public void getWorkKey(String entity) {
		if (m_thread != null) {
			m_thread.interrupt();
		}
		try {
			JSONObject jsonObject = new JSONObject(entity);
			if (SUCCESS.equalsIgnoreCase(jsonObject.getString("return_code"))
					&& SUCCESS.equalsIgnoreCase(jsonObject
							.getString("result_code"))) {
				// The two keys are written one after the other, so if pin_key is absent, WORK_KEY
				// has already been updated when the exception is caught.
				AppConst.WORK_KEY = jsonObject.getString("key");
				AppConst.PIN_KEY = jsonObject.getString("pin_key");
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}

	// 查询订单列表
	public void queryOrderList(String userName, String Token, int pageNum,
			int pageSize, String state, final RequestListener listener) {
		final OrderListRequest request = new OrderListRequest();
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(2003));
		request.setUserName(userName);
		request.setToken(Token);
		request.setPageNo(pageNum);
		request.setPageSize(pageSize);
		request.setState(state);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryOrderList(request, listener);
			}
		}).start();
	}

	/**
	 * Same as the other overload, except that comCode is also set before signing, so it is covered
	 * by the sign.
	 */
	public void queryOrderList(String userName, String Token, int pageNum,
			int pageSize, String state, String comCode,
			final RequestListener listener) {
		final OrderListRequest request = new OrderListRequest();
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(2003));
		request.setUserName(userName);
		request.setToken(Token);
		request.setPageNo(pageNum);
		request.setPageSize(pageSize);
		request.setState(state);
		request.setComCode(comCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryOrderList(request, listener);
			}
		}).start();
	}

	// 前半段充值
	public void preRecharge(final RequestListener listener, String comCode,
			String userName, String transAmt, String token, String TagsFile,
			String gpo, String orderCode) {
		final RechargeRequest request = new RechargeRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(3003));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setComCode(comCode);
		request.setUserName(userName);
		request.setTransAmt(transAmt);
		request.setToken(token);
		// Optional fields are set only when they are non-null and non-empty; otherwise the request
		// keeps its default. An empty TagsFile, gpo or orderCode is therefore treated like an
		// absent one.
		if (TagsFile != null && !TagsFile.equalsIgnoreCase("")) {
			request.setTagsFile(TagsFile);
		}
		if (gpo != null && !gpo.equalsIgnoreCase("")) {
			request.setGpo(gpo);
		}
		if (orderCode != null && !orderCode.equalsIgnoreCase("")) {
			request.setOrderCode(orderCode);
		}

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.prerecharge(request, listener);
			}
		}).start();
	}

	public void Recharge(final RequestListener listener, String orderCode,
			String cardNo, String cardInfo, String cardAppInfo, String csn,
			String apduResult, String userName, String token, String apdurecord, String reserve1, String reserve2, String reserve3) {
		final RechargeRequest request = new RechargeRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(3004));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setOrderCode(orderCode);
		request.setCardNo(cardNo);
		if (cardInfo != null && !cardInfo.equals("")) {
			request.setCardInfo(cardInfo);
		}
		request.setCardAppInfo(cardAppInfo);
		request.setCsn(csn);
		request.setApduResult(apduResult);
		request.setUserName(userName);
		request.setToken(token);
		if (reserve1 != null && !reserve1.equals("")) {
			request.setReserve1(reserve1);
		}
		if (reserve2 != null && !reserve2.equals("")) {
			request.setReserve2(reserve2);
		}
		if (reserve3 != null && !reserve3.equals("")) {
			request.setReserve3(reserve3);
		}
		// apdurecord goes into the request's trade data field, not a field of its own name.
		if (apdurecord != null && !apdurecord.equals("")) {
			request.setTradeData(apdurecord);
		}

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.recharge(request, listener);
			}
		}).start();
	}

	// 后半段充值
	public void rechargeConfirm(final RequestListener listener,
			String orderCode, String apduResult, String userName, String token) {
		final RechargeRequest request = new RechargeRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(3005));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setOrderCode(orderCode);
		request.setApduResult(apduResult);
		request.setUserName(userName);
		request.setToken(token);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.rechargeConfirm(request, listener);
			}
		}).start();
	}
}
