/*
 * Lets a logged-in user change their password. The confirm button's listener checks the three
 * fields, shows a progress dialog, then encrypts and signs the old and new passwords through
 * RSAUtils and passes them to PassWordManager with the saved username. The reply comes back
 * through response(), which parses the JSON and posts MSG_SUCCESS or MSG_FAIL to m_handler, where
 * the toasts and navigation happen. On success the saved UserEntity is replaced with an empty one
 * and LoginActivity opens. The click path, a six-second timer and the reply path all share the one
 * progress dialog.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.manager.PassWordManager;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.Encrypt;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.RSAUtils;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own RequestListener, so PassWordManager delivers the server reply straight to
 * response().
 */
public class ChangePswActivity extends BaseActivity implements RequestListener {

	private PassWordManager manager;
	private TextView tv_ok;
	private static final String TAG = "ChangePswFragment";
	private LinearLayout layout_back;
	private EditText old_pwdTxt, new_pwdTxt1, new_pwdTxt2; // 旧密码、新密码
	private InputMethodManager inputMethodManager;
	private Dialog baseProgress;
	private static final int MSG_SUCCESS = 1; // 请求成功
	private static final int MSG_FAIL = 2; // 请求失败

	@Override
	protected int getResID() {
		return R.layout.fragment_change_psw;
	}

	@Override
	protected void intLayout() {
		tv_ok = (TextView) findViewById(R.id.btn_ok);
		inputMethodManager = (InputMethodManager) getSystemService(ChangePswActivity.this.INPUT_METHOD_SERVICE);
		old_pwdTxt = (EditText) findViewById(R.id.old_pwdTxt);
		new_pwdTxt1 = (EditText) findViewById(R.id.new_pwdTxt1);
		new_pwdTxt2 = (EditText) findViewById(R.id.new_pwdTxt2);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
	}

	@Override
	protected void setListener() {
		tv_ok.setOnClickListener(mlistener);
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is shown. For example, old "abc123" and new
	 * "abc123" with a matching confirmation pass every check until the last one, which reports
	 * that the two passwords are the same. Checks see trimmed text. Only the new password goes
	 * through checkCode; the old one is checked only for length.
	 */
	private View.OnClickListener mlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String password = old_pwdTxt.getText().toString().trim();
			String new_password = new_pwdTxt1.getText().toString().trim();
			String new_password2 = new_pwdTxt2.getText().toString().trim();

			if (password.equals("") || new_password.equals("")) {
				Toast.makeText(ChangePswActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (password.length() < 6 || new_password.length() < 6) {
				Toast.makeText(ChangePswActivity.this, "密码不能少于6位",
						Toast.LENGTH_SHORT).show();
			} else if (password.length() > 20 || new_password.length() > 20) {
				Toast.makeText(ChangePswActivity.this, "密码不能超过20位",
						Toast.LENGTH_SHORT).show();
			} else if (checkCode(new_password) == false) {
				Toast.makeText(ChangePswActivity.this, "密码包含非法字符",
						Toast.LENGTH_SHORT).show();
			} else if (!new_password2.equals(new_password)) {
				Toast.makeText(ChangePswActivity.this, "请确认两次输入的新密码相同",
						Toast.LENGTH_SHORT).show();
			} else if (password.equals(new_password)) {
				Toast.makeText(ChangePswActivity.this, "新密码不能和原密码相同",
						Toast.LENGTH_SHORT).show();
			} else {
				
				// The dialog closes after 6000 ms whether or not a reply has arrived. disDialog
				// checks isShowing, so a later dismiss from response() does nothing.
				showDialog();
				//六秒后关闭对话框
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						disDialog();
					}
				}, 6000);
				
				// Each password gets the "1`" prefix and is encrypted with the private key. The
				// signature is computed over the encrypted bytes, not the plain text.
				String new_E = ("1`" + new_password);
				String new_F = "";
				String new_Sign = "";
				// If encryption or signing throws, the trace is printed and the empty defaults
				// remain, so the joined string becomes just "`".
				try {
					byte[] new_encE = RSAUtils.encryptByPrivateKey(
							new_E.getBytes(), Encrypt.getPrivateKey());
					new_F = RSAUtils.encryptBase64(new_encE);
					new_Sign = RSAUtils.sign(new_encE, Encrypt.getPrivateKey());
				} catch (Exception e) {
					e.printStackTrace();
				}

				String E = ("1`" + password);
				String F = "";
				String Sign = "";
				try {
					byte[] encE = RSAUtils.encryptByPrivateKey(E.getBytes(),
							Encrypt.getPrivateKey());
					F = RSAUtils.encryptBase64(encE);
					Sign = RSAUtils.sign(encE, Encrypt.getPrivateKey());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 最终密文
				String final_en = (F + "`" + Sign);
				// The Base64 ciphertext and its signature are joined with a backtick, the same way
				// for both passwords.
				String new_final_en = (new_F + "`" + new_Sign);
				String data = ConvertUtil.replaceSpecialtyStr(final_en, "",
						"");
				String new_data = ConvertUtil.replaceSpecialtyStr(new_final_en,
						"", "");
				String username = SharedPreferencesTools.getPreferenceValue(
						ChangePswActivity.this, "username");
				// With no saved username, no request is sent. The dialog stays until the
				// six-second timer closes it.
				if ("".equals(username)) {
					Toast.makeText(ChangePswActivity.this, "请登录之后查看详信息",
							Toast.LENGTH_LONG).show();
				} else {
					manager = new PassWordManager(ChangePswActivity.this);
					manager.changePassword(ChangePswActivity.this, username,
							data, new_data);
				}
			}
		}
	};

	/**
	 * Accepts only ASCII letters and digits, and at least one character. "abc123" matches;
	 * "abc_123" and "密码" do not.
	 */
	public boolean checkCode(String inputName) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher m = p.matcher(inputName);
		return m.matches();

	}

	/**
	 * The dialog is dismissed first. A null entity always posts a failure. Only code 1206 is
	 * parsed, so any other code with a body sends no message and shows no toast.
	 */
	@Override
	public void response(int code, String entity) {
		disDialog();
		if (entity == null) {
			Message msg = m_handler.obtainMessage(MSG_FAIL);
			msg.obj = "服务器返回失败！";
			msg.sendToTarget();
		} else
			switch (code) {
			case 1206:
				try {
					JSONObject jsonObject = new JSONObject(entity);
					LogUtil.e(TAG,
							"code:" + jsonObject.getString("returnCode"));
					// The comparison ignores case, so "success" also counts. A missing returnCode
					// or returnDes key throws JSONException, which is reported as a generic server
					// failure.
					if ("SUCCESS".equalsIgnoreCase(jsonObject
							.getString("returnCode"))) {
						LogUtil.e(TAG,
								"code:" + jsonObject.getString("returnDes"));
						m_handler.sendEmptyMessage(MSG_SUCCESS);
					} else {
						String sReturnMsg = jsonObject.getString("returnDes");
						LogUtil.e(TAG, "error:" + sReturnMsg);
						Message msg = m_handler.obtainMessage(MSG_FAIL);
						msg.obj = sReturnMsg;
						msg.sendToTarget();

					}
				} catch (JSONException e) {
					Message msg = m_handler.obtainMessage(MSG_FAIL);
					msg.obj = "服务器返回失败！";
					msg.sendToTarget();
				}
				break;
			}
	}

	/**
	 * The shared end point for both outcomes. MSG_FAIL expects msg.obj to hold the text to show.
	 */
	private Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: // 请求成功
				LogUtil.e(TAG, "success");
				disDialog();
				Toast.makeText(ChangePswActivity.this, "修改密码成功，请重新登录",
						Toast.LENGTH_LONG).show();
				SharePreferencesUtil util = new SharePreferencesUtil(
						ChangePswActivity.this);
				// Overwrites the stored user with an empty UserEntity, so the next screen needs a
				// fresh login with the new password.
				util.setSharePreferences(new UserEntity(), "UserEntity");
				ChangePswActivity.this.startActivity(new Intent(
						ChangePswActivity.this, LoginActivity.class));
				ChangePswActivity.this.finish();
				break;
			case MSG_FAIL: // 请求失败
				LogUtil.e(TAG, "fail");
				disDialog();
				Toast.makeText(ChangePswActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * The dialog is created on first use and reused afterwards, so repeated clicks never stack
	 * dialogs.
	 */
	public void showDialog() {
		if (baseProgress == null) {
			baseProgress = DialogUtils.showAnimationDialog(this,
					R.string.changepsw);
		}

		if (!baseProgress.isShowing()) {
			baseProgress.show();
		}
	}

	public void disDialog() {
		if (baseProgress != null && baseProgress.isShowing()) {
			baseProgress.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(old_pwdTxt.getWindowToken(), 0);  
	    imm.hideSoftInputFromWindow(new_pwdTxt1.getWindowToken(), 0);  
	}

	@Override
	public void onDestroy() {
		// Drops queued MSG_SUCCESS or MSG_FAIL messages so handleMessage cannot show toasts or
		// start LoginActivity after the activity is destroyed.
		m_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
