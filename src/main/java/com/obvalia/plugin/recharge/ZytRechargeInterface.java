/*
 * Runs one stored-value card recharge as a chain of background requests and main-thread handler
 * steps: the extras are checked, the recharge limits are fetched, then the card's status and
 * balance are checked and a transaction serial is obtained. That serial is handed to the UnionPay
 * plugin, and the plugin's outcome is then confirmed with a server-side result query. Each request
 * runs through RequestThreadUtil and writes shared fields (minVal, maxVal, sn, tranTime,
 * originalMerSeq) before posting a message, so RechargeHandler reads them only after the worker is
 * done. The final outcome goes back to the caller through the static mOnPayInterface as a JSON
 * string.
 */
package com.obvalia.plugin.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.common.CommonUtils;
import com.obvalia.plugin.trans.CheckResult;
import com.obvalia.plugin.trans.GetMinMaxVal;
import com.obvalia.plugin.trans.GetSN;
import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.utils.Amount;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;
import com.obvalia.plugin.utils.MyDate;
import com.obvalia.plugin.utils.RSAUtil;
import com.obvalia.plugin.widget.ProgressDialogEx;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ZytRechargeInterface extends Activity {

	private ProgressDialogEx mProgressDlg;

	public static final int MSG_GET_LIMIT_SUCCESS = 301;
	public static final int MSG_GET_REQUEST_FAIL = 302;
	public static final int MSG_GET_REQUEST_SUCCESS = 303;
	public static final int MSG_CHECK_RESULT_SUCCESS = 304;
	public static final int MSG_CHECK_RESULT_FAIL = 305;
	public static final int MSG_CHECK_RESULT_ONSUCCESS = 306;

	/**
	 * Created with the activity, so its messages are handled on the main thread where dialogs and
	 * toasts can be touched.
	 */
	private Handler mHandler = new RechargeHandler();
	private String sn = "";
	private String tranTime = "";
	// 当前交易的流水号
	private String originalMerSeq;
	// 合作机构号
	private String acqBInStr = "";
	// 合作机构交易日期
	private String dateStr = "";
	// 合作机构交易时间
	private String timeStr = "";
	// 合作机构交易流水号
	private String acqBinSeq = "";
	// 合作机构签名值
	private String signRst = "";
	private String cardNo = "";
	private String amount = "";

	// 上层的回调接口
	public static OnPayInterface mOnPayInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Any required value that is missing or empty shows a toast and closes the activity before
		// any network request is made.
		if (bundle != null) {
			if (bundle.containsKey("acqBin")) {
				acqBInStr = bundle.getString("acqBin");
			}

			if (bundle.containsKey("date")) {
				dateStr = bundle.getString("date");
			}

			if (bundle.containsKey("time")) {
				timeStr = bundle.getString("time");
			}

			if (bundle.containsKey("acqBinSeq")) {
				acqBinSeq = bundle.getString("acqBinSeq");
			}

			if (bundle.containsKey("signRst")) {
				signRst = bundle.getString("signRst");
			}

			if (bundle.containsKey("cardNum")) {
				cardNo = bundle.getString("cardNum");
			}

			if (bundle.containsKey("amount")) {
				amount = bundle.getString("amount");
			}

			if (StringUtils.isEmpty(acqBInStr)) {
				Toast.makeText(this, "合作机构号不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (StringUtils.isEmpty(dateStr)) {
				Toast.makeText(this, "合作机构交易日期不能为空!", Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}
			if (StringUtils.isEmpty(timeStr)) {
				Toast.makeText(this, "合作机构交易时间不能为空!", Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}
			if (StringUtils.isEmpty(acqBinSeq)) {
				Toast.makeText(this, "合作机构流水号不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (StringUtils.isEmpty(signRst)) {
				Toast.makeText(this, "合作机构签名值不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (StringUtils.isEmpty(cardNo)) {
				Toast.makeText(this, "需要充值的卡号不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (StringUtils.isEmpty(amount)) {
				Toast.makeText(this, "需要充值的金额不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Reached only when every required extra is non-empty; without extras at all, nothing
			// is started.
			doGetSn();
		}
	}

	/**
	 * 开始获取sn
	 */
	public void doGetSn() {
		if (amount == null || amount.length() == 0) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cardNo == null || cardNo.length() == 0) {
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Card numbers shorter than 16 characters stop here with a toast, and the activity stays
		// open.
		if (cardNo.length() < 16) {
			Toast.makeText(this, "卡号位数错误", Toast.LENGTH_SHORT).show();
		} else {
			requestACQLimit();
			showProgress();
		}
	}

	/**
	 * 开始支付 调用银联支付插件
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn,
			String serverMode) {

		// The transaction number passed to the plugin is the serial from GetSN, and mode "00" is
		// the same value later given to RSAUtil.verify; the payment outcome comes back through
		// onActivityResult.
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, serverMode);
		ISOUtil.log("@@@@ unionpay ret =" + ret);
	}

	// 充值限额
	String minVal = null;
	/**
	 * Filled by requestACQLimit on a worker thread; maxVal must be set before
	 * requestCardInfo_PaySerial parses it.
	 */
	String maxVal = null;
	
	/**
	 * 获取充值限额
	 */
	private void requestACQLimit() {
		showProgress();
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {

				Message msg = new Message();
				try {
					Map<String, String> map = GetMinMaxVal
							.getRechargeVal(acqBInStr);
					 minVal = map.get("minLimit");
					 maxVal = map.get("maxLimit");
					msg.what = MSG_GET_LIMIT_SUCCESS;
				} catch (Exception e) {
					msg.what = MSG_GET_REQUEST_FAIL;
				}
				// On success the handler goes on to the card check; on failure msg.obj stays null,
				// so the toast has no text.
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取充值交易流水号
	 */
	private void requestCardInfo_PaySerial() {
		showProgress();
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {

				Message msg = new Message();
				try {
					Map<String, String> map = Inter2001.Interface2001(acqBInStr,
							cardNo);
					// "000000" is the success code; any other code ends the flow with the server's
					// errMsg.
					if (map.get("errCode").equals("000000")) {

						String status = Inter2001.isCardStatusValid(map
								.get("status"));

						// A non-null status is the reason the card cannot be recharged, shown to
						// the user as is.
						if (status != null) {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = status;
							mHandler.sendMessage(msg);
							return;
						}
						//判断卡余额不能大于最大值
						String balance = Amount.getAmount(map.get("Balance"));
						// Both amounts are turned into cents: a balance of 12.34 gives 1234 and an
						// amount of "50" gives 5000, so with maxVal "100000" the sum 6234 passes,
						// while 95001 or more would fail with "1000元".
						int value = Math.round(Float.parseFloat(balance) * 100);
						int inputV = Math.round(Float.parseFloat(amount) * 100);
						if(value + inputV > Integer.parseInt(maxVal)){
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = "充值后的金额不能大于"+Integer.parseInt(maxVal)/100+"元";
							mHandler.sendMessage(msg);
							return;
						}
						
						// The serial request runs only after the card and limit checks pass, and
						// its sn, tranTime and merchantSeq are kept for payment, display and
						// result checking.
						map = GetSN.getSnTrans(acqBInStr, cardNo, amount);
						if (map.get("errCode").equals("000000")) {
							sn = map.get("sn");
							tranTime = map.get("tranTime");
							originalMerSeq = map.get("merchantSeq");
							msg.what = MSG_GET_REQUEST_SUCCESS;

						} else {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = map.get("errMsg");
						}
					} else {

						msg.what = MSG_GET_REQUEST_FAIL;
						msg.obj = map.get("errMsg");

					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MSG_GET_REQUEST_FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);

			}
		});

	}

	@SuppressLint("HandlerLeak")
	private class RechargeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_RESULT_SUCCESS:// 支付成功
				dismissProgress();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("amount", amount);
				// The server time in yyyyMMddHHmmss form is reformatted for display only; sn stays
				// the displayed transaction number.
				b.putString("tran_time", MyDate.StringPattern(tranTime,
						"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
				b.putString("tran_num", sn);
				i.setClass(ZytRechargeInterface.this,
						RechargeResultActivity.class);
				i.putExtras(b);
				// The result screen's return is caught under request code 1001 in
				// onActivityResult, which reports success and closes.
				startActivityForResult(i, 1001);
				break;
			case MSG_GET_LIMIT_SUCCESS:
				// 获取充值限制成功，根据这个限制出发2001
				dismissProgress();
				// The card check runs only after the limits arrive, because it compares against
				// maxVal.
				requestCardInfo_PaySerial();
				break;
			case MSG_GET_REQUEST_FAIL: // 请求失败
				dismissProgress();
				Toast.makeText(ZytRechargeInterface.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MSG_GET_REQUEST_SUCCESS: // 获取sn成功
				dismissProgress();
				// An empty serial leaves the activity open without starting the plugin.
				if (sn != null && sn.length() != 0) {
					dismissProgress();
					doStartUnionPayPlugin(ZytRechargeInterface.this, sn, "00");
				}

				break;

			case MSG_CHECK_RESULT_FAIL:// 查询结果失败
				dismissProgress();
				Toast.makeText(ZytRechargeInterface.this, "请查询交易记录，确认充值是否到账",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			case MSG_CHECK_RESULT_ONSUCCESS:// 查询结果成功
				if(mOnPayInterface != null){
					mOnPayInterface.getPayInterfaceResult("{\"errCode\":\"0\",\"errMsg\":\"交易成功\"}");
				}
				dismissProgress();
				finish();
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * 设置回调接口
	 */
	public static void getOnPayInterface(OnPayInterface onPayInterface) {
		mOnPayInterface = onPayInterface;
	}

	/**
	 * 银联支付回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the result screen started from the handler; 10 carries the UnionPay plugin
		// outcome.
		if(requestCode == 1001){// 用户点击了确定按钮
			if (mOnPayInterface != null) {
				mOnPayInterface.getPayInterfaceResult("{\"errCode\":\"0\",\"errMsg\":\"交易成功\"}");
			}
			finish();
		}else if (requestCode == 10) {
			if (data == null || data.getExtras() == null) {
				return;
			}
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				// 支付成功后，extra中如果存在result_data，取出校验
				if (data.hasExtra("result_data")) {
					result = data.getExtras().getString("result_data");
					try {
						JSONObject resultJson = new JSONObject(result);
						// Overwriting signRst and dateStr means checkResult sends the plugin's
						// signature and signed data instead of the values from the launch extras.
						signRst = resultJson.getString("sign");
						dateStr = resultJson.getString("data");
						ISOUtil.log("@@@@@@ sign =" + signRst + "dataOrg = "
								+ dateStr);
						// 验签结果不影响后续的交易结果查询
						boolean ret = RSAUtil.verify(dateStr, signRst, "00");
						if (ret) {
							msg = "支付成功！";
							// Both a passing and a failing signature check go on to the server
							// query, which decides the final result.
							checkResult();
						} else {
							msg = "支付成功，验签失败";
							checkResult();
						}
					} catch (JSONException e) {
						msg = "支付成功！";
						checkResult();
					}
				} else {
					// 未收到签名信息，直接查询交易结果
					msg = "支付成功！";
					checkResult();
				}
			} else if (result.equalsIgnoreCase("fail")) {
				if (mOnPayInterface != null) {
					mOnPayInterface.getPayInterfaceResult("{\"errCode\":\"1\",\"errMsg\":\"支付失败\"}");
				}
				msg = "支付失败！";
				finish();
			} else if (result.equalsIgnoreCase("cancel")) {
				if (mOnPayInterface != null) {
					mOnPayInterface.getPayInterfaceResult("{\"errCode\":\"1\",\"errMsg\":\"用户取消了支付\"}");
				}
				msg = "用户取消了支付";
				finish();
			}
			// The message is only logged; the user sees the outcome through the later toast or
			// result callback.
			Log.i("msg", msg);
		}

	}

	/*
	 * 检查交易结果是否成功
	 */
	protected void checkResult() {
		showProgress();

		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {

				Message msg = new Message();
				try {
					Map<String, String> map = CheckResult.checkResultTrans(
							acqBInStr,
							cardNo, amount, originalMerSeq, dateStr, signRst);
					// Only retCode "000000" counts as confirmed; anything else asks the user to
					// check the transaction record.
					if (map != null && map.get("retCode").equals("000000")) {
						msg.what = MSG_CHECK_RESULT_ONSUCCESS;
						msg.obj = map.get("errMsg");
					} else {
						msg.obj = map.get("errMsg");
						msg.what = MSG_CHECK_RESULT_FAIL;
					}
				} catch (Exception e) {
					msg.obj = e.getMessage();
					msg.what = MSG_CHECK_RESULT_FAIL;
				}
				mHandler.sendMessage(msg);

			}
		});

	}

	// 回调接口，向上层返回支付结果
	public interface OnPayInterface {

		public void getPayInterfaceResult(String result);
	}

	/**
	 * 关闭进度条
	 */
	protected void dismissProgress() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			try {
				mProgressDlg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clearing the reference makes the next showProgress build a new dialog.
		mProgressDlg = null;
	}

	/**
	 * 显示进度条
	 */
	protected void showProgress() {
		if (mProgressDlg == null) {
			

			// The dialog is created once per show cycle and given mHandler; calling showProgress
			// again while it is visible does nothing.
			mProgressDlg = CommonUtils.progressDlgCreate(ZytRechargeInterface.this, Consts.processString, mHandler);
		}
		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}
}
