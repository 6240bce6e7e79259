/*
 * Runs the recharge screen for the card in Consts.cardNum. On load it fetches the minimum and
 * maximum recharge limits and shows them as the input hint. On OK it checks the typed amount
 * locally, then runs a request that checks card status and that balance plus amount stays within
 * the maximum, and fetches a transaction serial that starts the UnionPay plugin. A "success"
 * plugin result with a verified signature triggers a result check, which opens
 * RechargeResultActivity. Work passed to RequestThreadUtil reports back to RechargeHandler through
 * the MSG_ codes, and the serial, time, signature and amount fields carry state between these
 * steps.
 */
package com.obvalia.plugin.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.CheckResult;
import com.obvalia.plugin.trans.GetMinMaxVal;
import com.obvalia.plugin.trans.GetSN;
import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.utils.Amount;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;
import com.obvalia.plugin.utils.MyDate;
import com.obvalia.plugin.utils.RSAUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RechargeActivity extends ZytBaseActivity {

	/**
	 * Each request callback sends one of these codes per run, and RechargeHandler picks the UI
	 * response from it.
	 */
	private final int MSG_GET_LIMIT_SUCCESS = 301;
	private final int MSG_GET_REQUEST_FAIL = 302;
	private final int MSG_GET_REQUEST_SUCCESS = 303;
	private final int MSG_CHECK_RESULT_SUCCESS = 304;
	private final int MSG_CHECK_RESULT_FAIL = 305;

	/**
	 * Set from the plugin's result_data in onActivityResult and passed on to CheckResult.
	 */
	private String dataOrg;
	private String sign;
	/**
	 * Filled from the GetSN response; sn is the serial given to the payment plugin and shown on
	 * the result screen as the transaction number.
	 */
	private String sn;
	private String tranTime;
	private String originalMerSeq;
	/**
	 * The amount entered in onRechargeEvent, with any trailing dot removed; it is sent to GetSN
	 * and CheckResult and passed to the result screen.
	 */
	private String amount;
	private TextView cardNumTv;
	private EditText edAmount;
	private Button btOne;
	private Button btTwo;
	private Button btThree;
	private Button btFour;
	private Button btnOk;
	/**
	 * Assigned in initWigetsData before the first request, because every callback and showProgress
	 * call uses it.
	 */
	private Handler mHandler = null;

	@Override
	/**
	 * 初始化控件
	 */
	protected void initWidgets() {

		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		back = (View) findViewById(getIdByNameFromId("back"));
		btOne = (Button) findViewById(getIdByNameFromId("button_one"));
		btTwo = (Button) findViewById(getIdByNameFromId("button_two"));
		btThree = (Button) findViewById(getIdByNameFromId("button_three"));
		btFour = (Button) findViewById(getIdByNameFromId("button_four"));
		btnOk = (Button) findViewById(getIdByNameFromId("ok"));
		edAmount = (EditText) findViewById(getIdByNameFromId("recharge_amount"));
		cardNumTv = (TextView) findViewById(getIdByNameFromId("card_num_1"));
	}

	@Override
	/**
	 * 初始化对应布局文件
	 */
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "zyt_recharge_layout");
	}

	@Override
	/**
	 * 初始化监听器对象
	 */
	protected void initWidgetsEvent() {
		back.setOnClickListener(myOnClickListener);
		btOne.setOnClickListener(myOnClickListener);
		btTwo.setOnClickListener(myOnClickListener);
		btThree.setOnClickListener(myOnClickListener);
		btFour.setOnClickListener(myOnClickListener);
		btnOk.setOnClickListener(myOnClickListener);
	}

	@Override
	/**
	 * 设置数据
	 */
	protected void initWigetsData() {
		textview_title.setText("充值");

		cardNumTv.setText(Consts.cardNum);

		Bundle bData = this.getIntent().getExtras();
		mHandler = new RechargeHandler();
		// Must run after mHandler is assigned, since the limit request posts its result to it.
		requestACQLimit();
	};

	/**
	 * Filled by requestACQLimit; if maxVal is still null when the limit check runs,
	 * Integer.parseInt throws and the request reports failure with the exception message.
	 */
	String minVal = null;
	String maxVal = null;

	private void requestACQLimit() {
		showProgress(mHandler);
		// Posts MSG_GET_LIMIT_SUCCESS after storing both limits; any exception posts
		// MSG_GET_REQUEST_FAIL with no message text.
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					Map<String, String> map = GetMinMaxVal
							.getRechargeVal(Consts.acqBin);

					minVal = map.get("minLimit");
					maxVal = map.get("maxLimit");

					msg.what = MSG_GET_LIMIT_SUCCESS;
				} catch (Exception e) {
					msg.what = MSG_GET_REQUEST_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 第一步：查询卡信息和请求PaySerial
	 */
	private void requestCardInfo_PaySerial() {
		showProgress(mHandler);
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			@Override
			public void getOnRequest() {
				Message msg = new Message();

				try {
					Map<String, String> map = Inter2001.Interface2001(
							Consts.acqBin, Consts.cardNum);
					// "000000" marks success; any other code shows the server's errMsg in the
					// toast.
					if (map.get("errCode").equals(
							"000000")) {
						String errMsg = Inter2001.isCardStatusValid(map
								.get("status"));
						// A non-null message means the card status is not accepted, so the flow
						// stops before a payment serial is requested.
						if (errMsg != null) {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = errMsg;
							mHandler.sendMessage(msg);
							return;
						}

						// 充值最大计算 start
						String balance = Amount.getAmount(map
								.get("Balance"));
						// Balance and input are both converted to cents so they can be compared
						// with maxVal, which is read as an integer count of cents; e.g. 12.34 yuan
						// becomes 1234, rounded to the nearest cent.
						int value = Math.round(Float.parseFloat(balance) * 100);
						// This local amount hides the field; the field is still passed to GetSN
						// below through RechargeActivity.this.amount.
						String amount = edAmount.getText().toString().trim();
						int inputV = Math.round(Float.parseFloat(amount) * 100);
						// Example: a balance of 950.00 gives 95000 and an input of 100 gives
						// 10000, so the sum is 105000; if that exceeds maxVal, the recharge is
						// refused.
						if (value + inputV > Integer.parseInt(maxVal)) {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = "充值后的金额不能大于"
									+ Amount.getAmount(maxVal) + "元";
							mHandler.sendMessage(msg);
							return;
						}
						// 充值最大计算 end

						map = GetSN.getSnTrans(Consts.acqBin, Consts.cardNum,
								RechargeActivity.this.amount);
						if (map.get("errCode").equals(
								"000000")) {
							sn = map.get("sn"); // 交易流水号
							tranTime = map.get("tranTime"); // 交易日期
							originalMerSeq = map.get("merchantSeq"); // 商户流水号

							// The handler only starts the plugin if sn is non-empty.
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
					// Any parse or network exception ends the flow, and its message becomes the
					// toast text.
					msg.obj = e.getMessage();
				}

				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Confirms the payment using the amount, the merchant serial from GetSN and the plugin's
	 * signed data; success opens the result screen, and failure asks the user to check the
	 * transaction records.
	 */
	protected void checkResult() {
		showProgress(mHandler);
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					Map<String, String> map = CheckResult.checkResultTrans(
							Consts.acqBin, Consts.cardNum, amount,
							originalMerSeq, dataOrg, sign);

					// This response is judged by retCode, not errCode.
					if (map != null
							&& map.get("retCode").equals(
									"000000")) {
						msg.what = MSG_CHECK_RESULT_SUCCESS;
						msg.obj = map.get("errMsg");
					} else {
						msg.obj = map.get("errMsg");
						msg.what = MSG_CHECK_RESULT_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = MSG_CHECK_RESULT_FAIL;
				}

				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 充值事件
	 */
	private void onRechargeEvent() {

		// 验证金额START
		amount = edAmount.getText().toString();
		// Empty input only prompts for an amount; every rejection shows the same toast and returns
		// before any request.
		if (amount != null && amount.length() != 0) {
			if ("00".equals(0)
					&& Integer.valueOf(amount) < 100) {
				Toast.makeText(this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (amount.contains(".")) {
				// Counts the digits after the dot. For "12.345" that is 6 - 3 = 3, which is over
				// 2, so the input is rejected.
				if ((amount.length() - (amount.indexOf(".") + 1)) > 2) {
					Toast.makeText(this, "错误的充值金额,请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 金额中至少要有一位非零数字
				boolean flag = false;
				// Stops at the first character that is neither '0' nor '.', so "00.10" passes on
				// '1' while "0.00" leaves flag false.
				for (int i = 0; i < amount.length(); i++) {
					if (String.valueOf(amount.charAt(i)).equals("0")
							|| String.valueOf(amount.charAt(i)).equals(".")) {
						flag = false;
					} else {
						flag = true;
						break;
					}
				}
				if(!flag){
					Toast.makeText(this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				
				// A trailing dot is dropped, so "5." is sent on as "5".
				if(String.valueOf(amount.charAt(amount.length()-1)).equals(".")){
					amount = amount.substring(0, amount.length() - 1);

				}
				
			} else {
				// Integer.valueOf throws on input that is not a whole number or does not fit an
				// int; such input is rejected as an invalid amount.
				try {
					// "0" or "000" is rejected here, and text such as "1a" is rejected by the
					// catch below.
					if (Integer.valueOf(amount) == 0) {
						Toast.makeText(this, "错误的充值金额,请重新输入",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (NumberFormatException e) {
					Toast.makeText(this, "错误的充值金额,请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// Only input that passed these checks reaches the card check and serial request.
			requestCardInfo_PaySerial();
		} else {
			Toast.makeText(this, "\t请输入金额", Toast.LENGTH_SHORT).show();
		}
		// 验证金额END
	}

	/**
	 * The returned code is only logged; the payment outcome comes back through onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		ISOUtil.log("@@@@ unionpay ret =" + ret);
	}

	// 界面负责触发事件的监听器
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/***
			 * 返回
			 */
			if (v.getId() == getIdByNameFromId("back")) {
				finish();
			}
			/**
			 * 按钮1
			 * */
			else if (v.getId() == getIdByNameFromId("button_one")) {
				// Each preset button writes its amount into the field and highlights itself while
				// setting the other three to white; the field can still be edited afterwards.
				edAmount.setText("100");
				btOne.setBackgroundColor(Color.parseColor("#5ca3da"));
				btTwo.setBackgroundColor(Color.WHITE);
				btThree.setBackgroundColor(Color.WHITE);
				btFour.setBackgroundColor(Color.WHITE);
			}
			/**
			 * 按钮2
			 * */
			else if (v.getId() == getIdByNameFromId("button_two")) {
				edAmount.setText("200");
				btOne.setBackgroundColor(Color.WHITE);
				btTwo.setBackgroundColor(Color.parseColor("#5ca3da"));
				btThree.setBackgroundColor(Color.WHITE);
				btFour.setBackgroundColor(Color.WHITE);
			}
			/**
			 * 按钮3
			 * */
			else if (v.getId() == getIdByNameFromId("button_three")) {
				edAmount.setText("500");
				btOne.setBackgroundColor(Color.WHITE);
				btTwo.setBackgroundColor(Color.WHITE);
				btThree.setBackgroundColor(Color.parseColor("#5ca3da"));
				btFour.setBackgroundColor(Color.WHITE);
			}
			/**
			 * 按钮4
			 * */
			else if (v.getId() == getIdByNameFromId("button_four")) {
				edAmount.setText("1000");
				btOne.setBackgroundColor(Color.WHITE);
				btTwo.setBackgroundColor(Color.WHITE);
				btThree.setBackgroundColor(Color.WHITE);
				btFour.setBackgroundColor(Color.parseColor("#5ca3da"));
			}
			/**
			 * 完成
			 * */
			else if (v.getId() == getIdByNameFromId("ok")) {
				onRechargeEvent();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RechargeResultActivity returns RECHARGE_SUCCESS when its OK button is pressed, which
		// closes this screen as well.
		if (resultCode == Consts.RECHARGE_SUCCESS) {
			finish();
			return;
		}

		if (data != null) {
			// Intent data here comes from the payment plugin; only "success" with result_data goes
			// on to verification.
			String str = data.getExtras().getString("pay_result");
			Intent intent = new Intent();

			if (str.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					String result = data.getExtras().getString("result_data");
					JSONObject resultJson;
					try {
						// The JSON must hold "sign" and "data"; a JSONException ends handling
						// without any message to the user.
						resultJson = new JSONObject(result);
						sign = resultJson.getString("sign");
						dataOrg = resultJson.getString("data");

						ISOUtil.log("@@@@@@ sign =" + sign + "dataOrg = "
								+ dataOrg);
						// checkResult runs only when RSAUtil.verify returns true; otherwise
						// nothing further happens.
						boolean ret = RSAUtil.verify(dataOrg, sign, "00");
						if (ret) {
							checkResult();
						}

					} catch (JSONException e) { 
						
					}
				}

			} else if (str.equalsIgnoreCase("fail")) {
			} else if (str.equalsIgnoreCase("cancel")) {
			}
		}
	}

	/**
	 * Created in initWigetsData, so it handles messages on the looper of the thread that created
	 * it; each case that ends a request dismisses the progress shown when the request started.
	 */
	private class RechargeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_LIMIT_SUCCESS:
				/***
				 * 更新交易额
				 */
				dismissProgress();
				// Both limits are passed through Amount.getAmount before they are shown, the same
				// conversion used for maxVal in the limit-exceeded message.
				edAmount.setHint("请输入" + Amount.getAmount(minVal) + "~"
						+ Amount.getAmount(maxVal) + "元整数金额");

				break;

			case MSG_GET_REQUEST_FAIL:
				dismissProgress();
				Toast.makeText(RechargeActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case MSG_GET_REQUEST_SUCCESS:
				dismissProgress();

				// Without a serial the plugin is not started, and the progress indicator is
				// already dismissed.
				if (sn == null || sn.length() == 0)
					return;

				doStartUnionPayPlugin(RechargeActivity.this, sn, "00");
				break;

			case MSG_CHECK_RESULT_SUCCESS:
				dismissProgress();

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("amount", amount);
				// tranTime is converted from the yyyyMMddHHmmss pattern to yyyy-MM-dd HH:mm:ss for
				// display.
				b.putString(
						"tran_time",
						MyDate.StringPattern(tranTime, "yyyyMMddHHmmss",
								"yyyy-MM-dd HH:mm:ss"));
				b.putString("tran_num", sn);

				i.setClass(RechargeActivity.this, RechargeResultActivity.class);
				i.putExtras(b);
				// Started for a result so that its RECHARGE_SUCCESS reply reaches
				// onActivityResult.
				startActivityForResult(i, 1001);
				break;

			case MSG_CHECK_RESULT_FAIL:
				// The payment may already have gone through, so the user is told to check the
				// records rather than retry.
				Toast.makeText(RechargeActivity.this, "请查询交易记录，确认充值是否到账",
						Toast.LENGTH_SHORT).show();
				dismissProgress();
				break;
			}
		}
	}

}
