/*
 * Drives one order through a server-side payment exchange: it creates the order, requests payment
 * parameters, launches the matching payment channel, then queries the final result. Each server
 * call goes through WXPayManager, and its reply comes back to response, keyed by a request code
 * (2001, 2004 or 2002), which may chain straight into the next call. The reply's type picks the
 * channel: a WeChat request, an Alipay PayTask on a worker thread, or the UnionPay plugin.
 * Outcomes go to the IPayListener. The constructor registers a receiver, so each instance needs
 * one destroy call.
 */
package cn.com.cylalix.bleswiping.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.payment.alibaba.PayResult;
import cn.com.cylalix.bleswiping.payment.weixin.WXPayManager;
import cn.com.cylalix.bleswiping.ui.entity.OrderEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager implements RequestListener {
	
	public static String TAG = "PayManager";

	private Context context;
	private OrderEntity orderEntity;
	private IPayListener listener;
	private WXPayManager wxPayManager;
	private String userName;
	private String token;
	
	/**
	 * Registers the WeChat receiver at once and reads the stored user, whose name and token are
	 * sent with every later server call.
	 */
	public PayManager(Context context,OrderEntity orderEntity,IPayListener listener){
		this.context = context;
		this.orderEntity = orderEntity;
		this.listener = listener;
		wxPayManager = new WXPayManager();
		registerBroadcast();
		
		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(context);
		UserEntity mUserEntity = (UserEntity) mgSharePre.getSharePreferences(UserEntity.class);
		userName = mUserEntity.getUserName();
		token = mUserEntity.getToken();
		
	}

	/**
	 * Undoes the registration made in the constructor, so call it once per instance.
	 */
	public void destroy(){
		unregisterBroadcast();
	}
	
	/**
	 * 1 runs the whole chain from order creation; 2 starts at the pay request and needs orderCode
	 * already set; 3 only queries the result; any other value does nothing.
	 */
	public void enterPay(int command){
		switch(command){
		case 1:
			createOrder();
			break;
		case 2:
			applyPay();
			break;
		case 3:
			getPayResult();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建订单
	 */
	private void createOrder(){
		// The server's reply arrives in response under code 2001.
		wxPayManager.getOrderCode(String.valueOf(orderEntity.getType()), orderEntity.getTransAmt(), orderEntity.getCardNo(), orderEntity.getComCode(), orderEntity.getOrderName(),
				userName, token, orderEntity.getPreDiscAmount(),orderEntity.getMerType(),this);
	}
	
	/**
	 * 申请支付
	 */
	private void applyPay(){
		// Reply arrives under code 2004 and carries the channel type and its parameter string.
		wxPayManager.sendWXPayInfo(userName, token, orderEntity.getOrderCode(), orderEntity.getPayType(),this);
	}
	
	/**
	 * 获取支付结果
	 */
	private void getPayResult(){
		// Reply arrives under code 2002 with the order's final fields.
		wxPayManager.getPayResult(userName, token, orderEntity.getOrderCode(),this);
	}
	
	/**
	 * A null entity means no server reply and becomes a failure toast plus MSG_OFFLINE. Replies
	 * whose deviceId differs from CommandUtil.IMEI are dropped with no callback.
	 */
	@Override
	public void response( int code , String entity) {
		if(entity == null){
			Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
			String message = "连接服务器失败";
			msg.obj = message;
			msg.sendToTarget();
		}else{
			JSONObject jsonObject;
			LogUtil.e(TAG, entity);
			switch (code) {
			case 2001://创建订单
				try {
					jsonObject = new JSONObject(entity);
					if(CommandUtil.IMEI.equals(jsonObject.getString("deviceId"))){
						if("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))){
							orderEntity.setOrderCode(jsonObject.getString("orderCode"));
							// Chains straight into the pay request using the code the server just
							// assigned.
							applyPay();
						}
						else{
							Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
							String message = "服务器操作异常";
							msg.obj = message;
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
					String message = "服务器操作异常";
					msg.obj = message;
					msg.sendToTarget();
				}
				break;
			case 2002://获取支付结果
				try {
					JSONObject resultJson = new JSONObject(entity);
					if(CommandUtil.IMEI.equals(resultJson.getString("deviceId"))){
						if("SUCCESS".equalsIgnoreCase(resultJson.getString("returnCode"))){
							// Copies the server's view of the order onto the shared orderEntity
							// before reporting it.
							orderEntity.setOrderCode(resultJson.getString("orderCode"));
							orderEntity.setCreateTime(resultJson.getString("createTime"));
							orderEntity.setType(Integer.parseInt(resultJson.getString("type")));
							orderEntity.setTransAmt(resultJson.getDouble("transAmt"));
							orderEntity.setCardNo(resultJson.getString("cardNo"));
							orderEntity.setOrderName(resultJson.getString("orderName"));
							orderEntity.setQcTime(resultJson.getString("qcTime"));
							orderEntity.setState(resultJson.getString("state"));
							orderEntity.setComCode(resultJson.getString("comCode"));
							// State "2" is reported as 2 (MSG_SUCCESS's value); "0" and any other
							// state are reported as 1 (MSG_Fail's value). For example, state "1"
							// gives PayResponse(1, order).
							if(orderEntity.getState().equals("0")){
								listener.PayResponse(1, orderEntity);
							}else if(orderEntity.getState().equals("2")){
								listener.PayResponse(2, orderEntity);
							}else{
								listener.PayResponse(1, orderEntity);
							}
						}
						else{
							Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
							String message = "服务器操作异常";
							msg.obj = message;
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
					String message = "服务器操作异常";
					msg.obj = message;
					msg.sendToTarget();
				}
				break;
			case 2004:
				try {
					jsonObject = new JSONObject(entity);
					if(CommandUtil.IMEI.equals(jsonObject.getString("deviceId"))){
						if("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))){
							String type = jsonObject.getString("type");
							// Kept in a field because the Alipay thread reads it later. Type "1"
							// is WeChat, "3" Alipay and "4" UnionPay; other types do nothing.
							packetData = jsonObject.getString("packageData");
							if(type.equals("1")){
								/*------微信支付------*/
								api = WXAPIFactory.createWXAPI(context, null);
								req = new PayReq();
								sendPayReq(packetData);
							}else if(type.equals("3")){
								/*--------支付宝支付-------*/
								handler.sendEmptyMessage(MSG_START_PAY);
							}else if(type.equals("4")){
								/*--------中国银联------------*/
								handler.obtainMessage(MSG_START_PAY_YL, packetData).sendToTarget();;
							}
						}else{
							Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
							String message = "服务器操作异常";
							msg.obj = message;
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					Message msg = m_Handler.obtainMessage(MSG_GET_FAIL);
					String message = "服务器操作异常";
					msg.obj = message;
					msg.sendToTarget();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 从支付参数串中依次解析出微信支付请求的各字段
	 * @param data
	 */
	private void genPayReq(String data) {
		// Reads seven "key=value" pairs joined by "&", by position only: appId, nonceStr,
		// packageValue, partnerId, prepayId, timeStamp, then sign to the end of the string. Keys
		// are never checked. Example: "a=1&b=2&c=3&d=4&e=5&f=6&g=7" gives appId "1" and sign "7".
		// With fewer "&" separators, indexOf returns -1 and substring throws.
		int search1 = data.indexOf("=") + 1;
		int search2 = data.indexOf("&");
		req.appId = data.substring(search1, search2);// String
														// appId
		search1 = data.indexOf("=", search2) + 1;
		search2 = data.indexOf("&", search1);
		req.nonceStr = data.substring(search1, search2);// String nonceStr
		search1 = data.indexOf("=", search2) + 1;
		search2 = data.indexOf("&", search1);
		req.packageValue = data.substring(search1, search2);// String packageValue
		search1 = data.indexOf("=", search2) + 1;
		search2 = data.indexOf("&", search1);
		req.partnerId = data.substring(search1, search2);// String partnerId
		search1 = data.indexOf("=", search2) + 1;
		search2 = data.indexOf("&", search1);
		req.prepayId = data.substring(search1, search2);// String prepayId
		search1 = data.indexOf("=", search2) + 1;
		search2 = data.indexOf("&", search1);
		req.timeStamp = data.substring(search1, search2);// String timeStamp
		search1 = data.indexOf("=", search2) + 1;
		req.sign = data.substring(search1);// String sign
	}
	
	
	/**
	 * 支付
	 */
	private void sendPayReq(String data) {
		// The appId is registered only after parsing, because it comes from the data. A false
		// sendReq reports MSG_OFFLINE with no order. The final result comes later through the
		// WXPay broadcast.
		if (api.isWXAppInstalled()) {
			genPayReq(data);
			api.registerApp(req.appId);
			boolean isok=api.sendReq(req);
			if (!isok) {
				listener.PayResponse(IPayListener.MSG_OFFLINE, null);
			}
		} else {
			handler.sendEmptyMessage(MSG_NO_WX);
		}
	}
	
	/**
	 * m_Handler handles SDK_PAY_FLAG and MSG_GET_FAIL; handler handles MSG_START_PAY, MSG_NO_WX
	 * and MSG_START_PAY_YL.
	 */
	private static final int MSG_START_PAY_YL = 6;

	private static final int SDK_PAY_FLAG = 1;
	
	private static final int SDK_CHECK_FLAG = 2;

	private static final int MSG_GET_FAIL = 3;

	private static final int MSG_START_PAY = 4;

	private static final int MSG_NO_WX = 5;

	/**
	 * Payment parameter string from the latest 2004 reply.
	 */
	private String packetData = null;

	private IWXAPI api;

	/**
	 * Set only when the UnionPay plugin is missing; both click listeners check it.
	 */
	private Dialog installDailog;

	private PayReq req;

	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so PayManager must be
	 * built on a thread that has one.
	 */
	private Handler m_Handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// The Alipay status only picks the toast: "9000" success, "8000" pending, anything
			// else failure. The reported outcome still comes from a server query when the network
			// is up; otherwise MSG_OFFLINE is reported.
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(resultStatus, "8000")){
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}

				if(NetworkUtil.checkNet(context)){
					getPayResult();
				}else{
					Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
					listener.PayResponse(IPayListener.MSG_OFFLINE, null);
				}
				
				break;
			}
			case MSG_GET_FAIL:
				// With no context, no toast is shown and the listener is not told.
				if(context != null){
					Toast.makeText(context, "服务器连接异常", Toast.LENGTH_SHORT).show();
					listener.PayResponse(IPayListener.MSG_OFFLINE, null);
				}
				break;
			default:
				break;
		}
		}
		
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_PAY:
				// PayTask.pay blocks, so it runs on a new thread and posts its result back to
				// m_Handler as SDK_PAY_FLAG. The context must be an Activity.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask((Activity) context);
						String result = alipay.pay(packetData, true);
						LogUtil.e(TAG, result);
						
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						m_Handler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
				break;
			case MSG_NO_WX:
				Toast.makeText(context, "未安装微信，请安装微信后再试一次", Toast.LENGTH_LONG).show();
				listener.PayResponse(IPayListener.MSG_NOT_SUPPORT, null);
				break;
			case MSG_START_PAY_YL:
        		// msg.obj carries packetData, which is passed as UnionPay's transaction number.
        		if(UPPayAssistEx.checkInstalled(context)){
        			String tn = (String)msg.obj;
        			String mode="00";
        			UPPayAssistEx.startPay((Activity) context, null, null, tn, mode);
        		}else{
    				// Either button finishes the host Activity, so the pay screen closes whether
    				// or not the plugin is installed.
    				installDailog = DialogUtils.getNoticeDialog(context,"需要安装银联支付控件，是否安装？","确定","取消",onclickListener1,onclickListener2);
    				installDailog.show();
        		}
        		break;

			default:
					break;
			}
		}
	};
	
	/**
	 * Acts only while the dialog exists: it starts the plugin install, dismisses the dialog and
	 * finishes the Activity.
	 */
	View.OnClickListener onclickListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(installDailog != null){
				UPPayAssistEx.installUPPayPlugin(context);
				installDailog.dismiss();
				((Activity) context).finish();
			}
			
		}
	};

	/**
	 * Finishes the Activity even when no dialog was created.
	 */
	View.OnClickListener onclickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(installDailog != null){
				installDailog.dismiss();
			}
			((Activity) context).finish();
		}
	};
	
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver WXPay = new BroadcastReceiver() {

		// Any broadcast matching the action triggers a server query, and the intent's contents are
		// ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			getPayResult();
		}

	};
	
	/**
	 * 注册广播以接收微信支付结果
	 */
	private void registerBroadcast(){
		//注册广播：微信支付结束后查询支付结果
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action string the WeChat result sender broadcasts, or no result query
		// follows a WeChat payment.
		intentFilter.addAction("com.cylalix.pay.ACTION_WX_PAY_END");
		context.registerReceiver(WXPay, intentFilter);
	}
	
	/**
	 * 注销广播
	 */
	private void unregisterBroadcast(){
		// Throws if called again after the receiver is already unregistered.
		context.unregisterReceiver(WXPay);
	}
}
