/*
 * Shows a screen for changing a payment password: it checks the three password fields and, when
 * the two new entries match, sends a change request on a background thread. initWigetsData reads
 * six values from the launching Intent and closes the screen if any is empty. The confirm click
 * reads an encrypted value from each field, all using one timestamp. changePwd shows progress and
 * starts the request. The worker stores the response in retMap and posts a message, and
 * RequestHandler acts on it on the main thread.
 */
package com.obvalia.plugin.changepwd;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.ChangePwd;
import com.obvalia.plugin.utils.ISOUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressLint("HandlerLeak")
public class ZytChangePwdActivity extends ZytBaseActivity {

	/**
	 * Created when the field is initialised, so it is bound to the looper of the thread that
	 * builds the Activity. The worker thread posts its result here.
	 */
	private Handler mHandler = new RequestHandler();

	/**
	 * RequestHandler acts on a message only while this is false.
	 */
	private boolean mIsActivityFinish = false;

	private final int MSG_CHANGE_PWD_SUCCESS = 302;

	private final int MSG_CHANGE_PWD_FAIL = 303;

	private final int MSG_AGENT_LOGIN_SUCCESS = 304;

	/**
	 * Written by the request thread before it posts its message, and read by RequestHandler after
	 * that message arrives.
	 */
	private Map<String, String> retMap;

	private String receiveAction = "com.melvitix.powerenter.action.Send_msg";

	private MyReceiver receiver;

	private Button btnOk;

	/**
	 * Filled by getValue during the confirm click. Only originalPwdEnc and newPwdEnc are passed to
	 * the request.
	 */
	private String originalPwdEnc;

	private String newPwdEnc;

	private String newPwdCofirmEnc;

	private PEEditText originalPassword;

	private PEEditText newPassword;

	private PEEditText newPasswordConfirm;

	/**
	 * This and the next five fields come from the Intent extras. initWigetsData requires each of
	 * them to be non-empty.
	 */
	private String acqBInStr;

	private String dateStr;

	private String timeStr;

	private String merchantSeq;

	private String signRst;

	private String cardNum;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == getIdByNameFromId("back")) {
				ZytChangePwdActivity.this.finish();
			} else if (v.getId() == getIdByNameFromId("confirm")) {
				// Millisecond timestamp as a decimal string. The same string goes to all three
				// getValue calls in one click.
				Date date = new Date();
				Long msec = date.getTime();
				String timeStamp = Long.toString(msec);
				// The codes follow the toasts: 0 means valid, -1 empty, -2 shorter than the
				// minimum length, -3 invalid content. An unlisted value shows no toast and lets
				// the click go on.
				int v_check = originalPassword.validity_check();

				if (v_check == 0) {
					ISOUtil.log("@@@@@ timeStamp = " + timeStamp);
					originalPwdEnc = originalPassword.getValue(timeStamp);
				} else {
					if (v_check == -1) {
						Toast.makeText(ZytChangePwdActivity.this, "原密码为空", Toast.LENGTH_SHORT).show();
						return;
					} else if (v_check == -2) {
						Toast.makeText(ZytChangePwdActivity.this, "原密码长度小于最小长度", Toast.LENGTH_SHORT).show();
						return;
					} else if (v_check == -3) {
						Toast.makeText(ZytChangePwdActivity.this, "原密码内容不合法", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				int check_new_pwd = newPassword.validity_check();
				if (check_new_pwd == 0) {

					newPwdEnc = newPassword.getValue(timeStamp);
				} else {
					if (check_new_pwd == -1) {
						Toast.makeText(ZytChangePwdActivity.this, "支付密码为空", Toast.LENGTH_SHORT).show();
						return;
					} else if (check_new_pwd == -2) {
						Toast.makeText(ZytChangePwdActivity.this, "支付密码长度小于最小长度", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (check_new_pwd == -3) {
						Toast.makeText(ZytChangePwdActivity.this, "支付密码内容不合法", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				int checkNewPwdConfirm = newPasswordConfirm.validity_check();
				if (checkNewPwdConfirm == 0) {
					newPwdCofirmEnc = newPasswordConfirm.getValue(timeStamp);
				} else {
					if (checkNewPwdConfirm == -1) {
						Toast.makeText(ZytChangePwdActivity.this, "确认支付密码为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (checkNewPwdConfirm == -2) {
						Toast.makeText(ZytChangePwdActivity.this, "确认支付密码长度小于最小长度", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (checkNewPwdConfirm == -3) {
						Toast.makeText(ZytChangePwdActivity.this, "确认支付密码内容不合法", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				// A match is decided by comparing the hash of each new-password field. The
				// original password is not compared with them.
				String hash = newPassword.getHash();
				String hash1 = newPasswordConfirm.getHash();
				if (!hash.equals(hash1)) {
					// A duration of 1 equals Toast.LENGTH_LONG.
					Toast.makeText(ZytChangePwdActivity.this, "两次密码不一致", 1).show();
				} else {
					changePwd();
				}

			}

		}
	};


	protected void changePwd() {
		showProgress(mHandler);
		myChangePwd(ZytChangePwdActivity.this, mHandler);
	}

	/**
	 * Builds a ChangePwd transaction from the intent extras and the encrypted values. Success
	 * means retCode is "000000". A null map, any other code or any exception all give
	 * MSG_CHANGE_PWD_FAIL. A map with no retCode also fails, because the null-pointer exception is
	 * caught.
	 */
	public void myChangePwd(final Context context, final Handler handler) {
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					ChangePwd myChangePwd = new ChangePwd();
					retMap = myChangePwd.changePwdTrans(acqBInStr, cardNum, originalPwdEnc, newPwdEnc, dateStr, timeStr,
							merchantSeq, signRst);
					if (retMap != null && retMap.get("retCode").equals("000000")) {
						msg.what = MSG_CHANGE_PWD_SUCCESS;
					} else {
						msg.what = MSG_CHANGE_PWD_FAIL;
					}
				} catch (Exception e) {
					msg.what = MSG_CHANGE_PWD_FAIL;
				}
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Undoes the registration done in initWidgetsEvent and releases the secure fields before
		// the base class tears down.
		unregisterReceiver(receiver);
		originalPassword.onDestroy();
		newPassword.onDestroy();
		newPasswordConfirm.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. 2004 leaves the screen open. 1000 and any other code finish
		// it and end the process.
		switch (resultCode) {
			case 1000:
				ZytChangePwdActivity.this.finish();
				System.exit(0);
				break;
			case 2004:

				break;
			default:
				ZytChangePwdActivity.this.finish();
				System.exit(0);
				break;
		}
	}

	@Override
	protected int onCreatLayoutResId() {
		// The layout id is looked up by name at run time instead of through a generated constant.
		return getIdByName("layout", "zyt_sdk_change_pwd_layout");
	}

	@Override
	protected void initWidgets() {

		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		btnOk = (Button) findViewById(getIdByNameFromId("confirm"));
		back = findViewById(getIdByNameFromId("back"));
		originalPassword = (PEEditText) findViewById(getIdByNameFromId("password_edit"));
		newPassword = (PEEditText) findViewById(getIdByNameFromId("new_password"));
		newPasswordConfirm = (PEEditText) findViewById(getIdByNameFromId("new_password_confirm"));

	}

	@Override
	protected void initWidgetsEvent() {
		back.setOnClickListener(myOnClickListener);
		btnOk.setOnClickListener(myOnClickListener);

		// 控制安全键盘
		PEEditTextAttrSet attr = new PEEditTextAttrSet();

		// One attribute object is set up again before each initialize call. Every field gets a
		// numeric keyboard with exactly six characters (min and max both 6), and the keyboard
		// closes at the sixth.
		attr.name = "password1";
		attr.clearWhenOpenKbd = true;
		attr.softkbdType = 1;
		attr.softkbdMode = 0;
		attr.kbdRandom = false;
		attr.kbdVibrator = true;
		attr.whenMaxCloseKbd = true;
		attr.minLength = 6;
		attr.maxLength = 6;
		originalPassword.initialize(attr);
		attr.name = "password2";
		attr.clearWhenOpenKbd = true;
		attr.softkbdType = 1;
		attr.softkbdMode = 0;
		attr.kbdRandom = false;
		attr.kbdVibrator = true;
		attr.whenMaxCloseKbd = true;
		attr.minLength = 6;
		attr.maxLength = 6;
		newPassword.initialize(attr);
		attr.name = "password3";
		attr.clearWhenOpenKbd = true;
		attr.softkbdType = 1;
		attr.softkbdMode = 0;
		attr.kbdRandom = false;
		attr.kbdVibrator = true;
		attr.whenMaxCloseKbd = true;
		attr.minLength = 6;
		attr.maxLength = 6;
		newPasswordConfirm.initialize(attr);
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiveAction);
		registerReceiver(receiver, filter);

		// Starts all three fields empty, so a first click on confirm fails with the -1 message.
		originalPassword.clear();
		newPassword.clear();
		newPasswordConfirm.clear();

	}

	@Override
	protected void initWigetsData() {
		// The checks run in order and the first empty value wins. For example, extras with acqBin
		// and date but no time give the time-missing toast and finish. With no extras at all,
		// every field is null and the acqBin message appears.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			acqBInStr = bundle.getString("acqBin");
			dateStr = bundle.getString("date");
			timeStr = bundle.getString("time");
			merchantSeq = bundle.getString("acqBinSeq");
			signRst = bundle.getString("signRst");
			cardNum = bundle.getString("cardNum");
		}
		if (StringUtils.isEmpty(acqBInStr)) {
			Toast.makeText(this, "acqBin缺失,请重试", Toast.LENGTH_SHORT).show();
			ZytChangePwdActivity.this.finish();

		} else if (StringUtils.isEmpty(dateStr)) {
			Toast.makeText(this, "机构交易日期缺失,请重试", Toast.LENGTH_SHORT).show();
			ZytChangePwdActivity.this.finish();

		} else if (StringUtils.isEmpty(timeStr)) {
			Toast.makeText(this, "机构交易时间缺失,请重试", Toast.LENGTH_SHORT).show();
			ZytChangePwdActivity.this.finish();

		} else if (StringUtils.isEmpty(merchantSeq)) {
			Toast.makeText(this, "平台流水号缺失,请重试", Toast.LENGTH_SHORT).show();
			ZytChangePwdActivity.this.finish();

		} else if (StringUtils.isEmpty(signRst)) {
			Toast.makeText(this, "机构加密值缺失,请重试", Toast.LENGTH_SHORT).show();
			ZytChangePwdActivity.this.finish();

		} else if (StringUtils.isEmpty(cardNum)) {
			Toast.makeText(this, "cardNum缺失,请重试", Toast.LENGTH_SHORT).show();
			ZytChangePwdActivity.this.finish();

		} else {
			textview_title.setText("修改密码");

		}

	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes the broadcast extras and reads the PEKbdInfo string from them.
			final Bundle bundle = intent.getExtras();
			String jsonStr = bundle.getString("PEKbdInfo");

		}
	}

	private class RequestHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Each case that dismisses the progress dialog balances the showProgress call in
			// changePwd.
			if (!mIsActivityFinish) {
				switch (msg.what) {

					case MSG_CHANGE_PWD_SUCCESS:
						dismissProgress();
						// The server's errMsg text is shown on success too. Result code 1001 is
						// returned to the caller before the screen closes.
						Toast.makeText(ZytChangePwdActivity.this, retMap.get("errMsg"), 1).show();
						Intent intent = new Intent();
						setResult(1001, intent);
						ZytChangePwdActivity.this.finish();
						break;
					case MSG_CHANGE_PWD_FAIL:
						dismissProgress();
						// the request may have failed before any response map was set
						Toast.makeText(ZytChangePwdActivity.this, retMap != null ? retMap.get("errMsg") : null, 1).show();
						break;
					// Closes the screen without dismissing progress or setting a result.
					case 1015:
						ZytChangePwdActivity.this.finish();
						break;
					case MSG_AGENT_LOGIN_SUCCESS:
						dismissProgress();

						break;
				}
			}
		}
	}

}
