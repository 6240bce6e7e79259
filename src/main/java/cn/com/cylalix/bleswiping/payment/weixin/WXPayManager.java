/*
 * Builds signed WeChat Pay service requests and sends each one to DidiPayManager on a new
 * background thread. Every public method follows the same order: fill the common header fields
 * from CommandUtil (app ID, device IMEI, random message ID) plus an operation code, then set the
 * call's own fields, then compute the sign from the sorted field list and store it. Last, it
 * starts a thread that hands the request and listener to the matching DidiPayManager call. Results
 * reach the caller only through the RequestListener.
 */
package cn.com.cylalix.bleswiping.payment.weixin;

import cn.com.cylalix.bleswiping.payment.weixin.http.request.CreateWXOrderRequest;
import cn.com.cylalix.bleswiping.payment.weixin.http.request.WXPayInfoRequest;
import cn.com.cylalix.bleswiping.payment.weixin.http.request.WXPayRefundRequest;
import cn.com.cylalix.bleswiping.payment.weixin.http.request.WXPayResultRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.manager.DidiPayManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXPayManager {
	private static final String TAG = "WXPayManager";
	private IWXAPI api;
	/**
	 * Holds the most recently started request thread; each call replaces it without waiting for or
	 * stopping the previous one.
	 */
	private Thread m_thread = null;

	/**
	 * 
	 * @param userName
	 * @param token
	 * @param orderCode
	 * @param type
	 *            1：刷卡 2：二维码
	 * @param listener
	 */
	public void sendWXPayInfo(String userName, String token, String orderCode,
			String type, RequestListener listener) {
		final WXPayInfoRequest request = new WXPayInfoRequest();
		request.setAppId(CommandUtil.appId);
		// The code value selects the operation: 2004 here, while order creation, result query,
		// refund and cancel use 2001, 2002, 2005 and 2007.
		request.setCode(String.valueOf(2004));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());

		request.setUserName(userName);
		request.setToken(token);
		request.setOrderCode(orderCode);
		request.setType(type);

		// The sign must be computed after every other field is set, because it is derived from the
		// request's sorted field list; a field set afterwards would not be covered by the sign.
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);

		// The network call runs off the calling thread, so this method returns at once; the
		// request is final so the anonymous Runnable can capture it.
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getPayInfo(request, listener);
			}
		});
		m_thread.start();
	}

	/**
	 * 创建微信二维码订单
	 * 
	 * @param type
	 * @param transAmt
	 * @param cardNo
	 * @param comCode
	 * @param orderName
	 * @param username
	 * @param token
	 * @param preDiscAmount
	 * @param merType
	 * @param listener
	 */
	public void getOrderCode(String type, Double transAmt, String cardNo,
			String comCode, String orderName, String username, String token,
			double preDiscAmount, String merType, RequestListener listener) {
		final CreateWXOrderRequest request = new CreateWXOrderRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(2001));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		// A zero discount is treated as no discount and leaves the field unset; for example 0.0
		// skips it while 5.0 sends it.
		if (preDiscAmount != 0) {
			request.setPreDiscAmount(preDiscAmount);
		}
		// A null or empty merType leaves the field unset on the request.
		if (merType != null && !merType.equalsIgnoreCase("")) {
			request.setMerType(merType);
		}
		request.setCardNo(cardNo);
		request.setComCode(comCode);
		request.setType(type);
		request.setTransAmt(transAmt);
		request.setOrderName(orderName);
		request.setUserName(username);
		request.setToken(token);

		// Signed only after the optional discount and merType fields are decided, so the sign
		// reflects exactly the fields that were set.
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);

		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getCreateOrder(request, listener);
			}
		});
		m_thread.start();
	}

	/**
	 * 查询订单
	 * 
	 * @param userName
	 * @param token
	 * @param orderCode
	 * @param listener
	 */
	public void getPayResult(String userName, String token, String orderCode,
			RequestListener listener) {
		final WXPayResultRequest request = new WXPayResultRequest();
		request.setAppId(CommandUtil.appId);
		// Code 2002 marks a result query for the given orderCode.
		request.setCode(String.valueOf(2002));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setOrderCode(orderCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);

		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getPayResult(request, listener);
			}
		});
		m_thread.start();
	}

	/**
	 * 退款
	 * 
	 * @param userName
	 * @param token
	 * @param orderCode
	 *            订单编号
	 * @param refundAmt
	 *            退款金额
	 * @param listener
	 */
	public void applyrefund(String userName, String token, String orderCode,
			Double refundAmt, RequestListener listener) {
		final WXPayRefundRequest request = new WXPayRefundRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(2005));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setOrderCode(orderCode);
		// The refund amount is passed through as given, with no check against the original order
		// amount.
		request.setRefundAmt(refundAmt);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);

		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.applyrefund(request, listener);
			}
		});
		m_thread.start();
	}

	/**
	 * 撤销
	 * 
	 * @param userName
	 * @param token
	 * @param orderCode
	 * @param listener
	 */
	public void cancleOrder(String userName, String token, String orderCode,
			RequestListener listener) {
		// Cancelling reuses the result-query request type and differs from getPayResult only by
		// code 2007 and the DidiPayManager method that is called.
		final WXPayResultRequest request = new WXPayResultRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(2007));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setOrderCode(orderCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);

		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.cancleOrder(request, listener);
			}
		});
		m_thread.start();
	}
}
