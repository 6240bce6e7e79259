/*
 * Registers a new account from a phone number, a password and an SMS verification code. The shared
 * click listener checks the input, encrypts and signs the password, and passes the request to
 * jlSdkUserManager. Its replies come back as Messages on baseHandler and are handled in
 * handleEventMsg. setListener creates the manager, so it must run before any click can reach the
 * listener. mUserName holds the submitted number until a reply arrives: a success reply saves it
 * to preferences and a failure reply clears it.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.Encrypt;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.RSAUtils;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.fenleren.utilities.view.TimerView;
import com.cn.cylalix.tyjlsdk.entity.response.RegistResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

/**
 * 用户注册
 */
public class RegistActivity extends BaseActivity {
	private final int ERROR_CODE1 = 1001;
	private Button mBtnOK = null;
	private EditText mPhoneNum = null;
	private EditText mVerifyCode = null;
	private EditText mPassword = null;
	private TimerView mGetverify = null;
	private TextView mBack = null;
	private TextView mShowFile = null;
	/** 服务器交互管理工具 */
	private JlSdkUserManager jlSdkUserManager;
	/** 积分对话框 */
	private Dialog integralDialog;
	/** 记录注册手机号码 */
	private String mUserName = "";
	/**
	 * One listener serves the back, code, OK and agreement views and dispatches on the view id;
	 * the phone text is read for every click, even for views that never use it.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			String phoneTxt = mPhoneNum.getText().toString().trim();
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.verify_code_btn:
				if (checkPhone(phoneTxt)) {
					getVerifyCode(mPhoneNum.getText().toString().trim());
				}
				break;
			// Checks run in a fixed order (phone, password, code, then network), and the first one
			// that fails shows a toast and returns, so each click shows at most one message; for
			// example, password "abc" with an empty code reports only the password length.
			case R.id.btn_ok:
				/* 检查手机号 */
				if (!checkPhone(phoneTxt)) {
					return;
				}
				String verify_code_txt = mVerifyCode.getText().toString()
						.trim();
				String pwdtxtbefore = mPassword.getText().toString().trim();
				// 检查密码长度
				if (pwdtxtbefore.equals("")) {
					showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				} else if (pwdtxtbefore.length() < 6 || pwdtxtbefore.length() > 20) {
					showToast("\u5bc6\u7801\u957f\u5ea6\u4e3a6\u523020\u4f4d");
					return;
				}
				if (verify_code_txt.equals("")) {
					showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
					return;
				} else if (verify_code_txt.length() != 6) {
					showToast("\u9a8c\u8bc1\u7801\u957f\u5ea6\u4e3a6\u4f4d");
					return;
				}
				if (NetworkUtil.checkNet(RegistActivity.this)) {
					// 加密后的密码
					String encryptStr = "";
					// 签名
					String sign = "";
					// If encryption or signing throws, the trace is printed and encryptStr and
					// sign stay empty, yet the request below is still sent with data built from
					// those empty values.
					try {
						// A literal "1`" prefix is added before encryption; the same backtick
						// joins the ciphertext and the signature at the next step.
						String pwdtxt = "1`" + pwdtxtbefore;
						byte[] encryptByts = RSAUtils
								.encryptByPrivateKey(pwdtxt.getBytes(),
										Encrypt.getPrivateKey());
						encryptStr = RSAUtils
								.encryptBase64(encryptByts);
						// The signature covers the raw encrypted bytes, not their Base64 text.
						sign = RSAUtils.sign(encryptByts,
								Encrypt.getPrivateKey());
					} catch (Exception e) {
						e.printStackTrace();
					}

					String data = encryptStr + "`" + sign;
					// 替换字符串中的特殊字符
					data = ConvertUtil.replaceSpecialtyStr(data,
							"", "");
					showProgress("", "\u6b63\u5728\u6ce8\u518c...");
					// The number is stored just before the request so that the success branch of
					// handleEventMsg can save it as the username.
					mUserName = phoneTxt;
					jlSdkUserManager.regist(phoneTxt, data, verify_code_txt);
				} else {
					showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b");
				}
				break;
			case R.id.tv_show_file:
				Intent intent = new Intent(RegistActivity.this,
						ShualemeAgreementActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected int getResID() {
		return R.layout.activity_regist;
	}

	@Override
	protected void intLayout() {
		mBack = (TextView) findViewById(R.id.tv_back);
		mPhoneNum = (EditText) findViewById(R.id.ed_phonenum);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mVerifyCode = (EditText) findViewById(R.id.ed_verifycode);
		mPassword = (EditText) findViewById(R.id.ed_password);
		mGetverify = (TimerView) findViewById(R.id.verify_code_btn);
		mShowFile = (TextView) findViewById(R.id.tv_show_file);
	}

	/**
	 * 处理消息队列
	 * 
	 * @param msg
	 *            Message
	 */
	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		// The username is saved before the response is cast and its points are read, so it is
		// stored whether or not the points dialog follows.
		case 19:// 注册响应
			dismissProgress();
			// 注册成功后保存用户名
			if (!Utils.isNull(mUserName)) {
				SharePreferencesUtil.setValue("username", mUserName);
			}
			RegistResponse registResponse = (RegistResponse) msg.obj;
			// With points above zero the activity closes only when the dialog button is pressed;
			// with zero or fewer it shows a toast and closes at once.
			if (registResponse.getPoint() > 0) {
				// 有赠送积分弹框
				int score = registResponse.getPoint();
				integralDialog = DialogUtils.showIntegralDialog(
						RegistActivity.this, 1,
						"\u606d\u559c\uff01\u5b8c\u6210\u6ce8\u518c\u5e76\u83b7\u5f97\u5956\u52b1", score, "\u6210\u529f\u5b8c\u6210\u6ce8\u518c\uff0c\u6210\u4e3a\u6b63\u5f0f\u7528\u6237\u5373\u53ef\u83b7\u5f97"
								+ score + "\u79ef\u5206\uff0c\u79ef\u5206\u82e5\u672a\u53ca\u65f6\u83b7\u53d6\uff0c\u8bf7\u7a0d\u540e\u67e5\u9605\u4e2a\u4eba\u79ef\u5206\u8d26\u6237\u5230\u8d26\u60c5\u51b5\uff01",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 退出对话框
								if (integralDialog != null && integralDialog.isShowing()) {
									integralDialog.dismiss();
									integralDialog = null;
								}
								// 关闭注册界面
								RegistActivity.this.finish();
							}
						});
				integralDialog.show();
				
			} else {// 无赠送积分
				showToast("\u6ce8\u518c\u6210\u529f\uff01");
				RegistActivity.this.finish();
			}
			break;
		case 20:// 注册异常
			dismissProgress();
			showToast("\u6ce8\u518c\u5931\u8d25\uff01" + (String) msg.obj);
			mUserName = "";
			break;
		// The TimerView countdown starts only after the server confirms the code was sent, not
		// when the button is tapped.
		case 4112:// 获取验证码成功
			dismissProgress();
			showToast("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f");
			mGetverify.startCountingDown();
			break;
		case 4113:// 获取验证码失败
			dismissProgress();
			showToast((String) msg.obj);
			break;
		}

	}

	@Override
	protected void setListener() {
		// Binding the manager to baseHandler is what routes every server reply into
		// handleEventMsg.
		jlSdkUserManager = new JlSdkUserManager(this, baseHandler);
		mGetverify.setOnClickListener(onClickListener);
		mBtnOK.setOnClickListener(onClickListener);
		mShowFile.setOnClickListener(onClickListener);
		mBack.setOnClickListener(onClickListener);
	}

	/**
	 * Returns true only for a non-null, 11-character number that also passes checkPhoneNumber;
	 * both failure paths show the same toast, so a 10-digit entry and an 11-digit invalid one look
	 * alike to the user.
	 */
	private boolean checkPhone(String phoneTxt) {
		boolean rst = false;
		if (!Utils.isNull(phoneTxt) && phoneTxt.length() == 11) {
			if (!checkPhoneNumber(phoneTxt)) {
				showToast("\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7");
				return false;
			}
			rst = true;
		} else {
			showToast("\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7");
			return false;
		}
		return rst;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 获取验证码
	 *
	 * @param phone 手机号
	 */
	private void getVerifyCode(String phone) {
		jlSdkUserManager.getVerifyCode(phone, "register");
	}
}
