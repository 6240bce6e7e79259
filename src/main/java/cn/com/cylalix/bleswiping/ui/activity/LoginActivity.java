/*
 * Signs a user in either with a phone number and password or through WeChat (via UMShareAPI) or QQ
 * (via the Tencent SDK), then loads the user's profile and opens SLMMainActivity. Password login
 * validates the fields, RSA-encrypts and signs the password, and hands the result to
 * jlSdkUserManager. The third-party paths first collect a profile into mEntity and then call
 * fastlogin. Both SDK managers are built with baseHandler, and their numeric result codes are
 * dispatched in handleEventMsg. A successful login queries user info, merges it into the
 * UserEntity stored through SharePreferencesUtil, and then moves on; an unbound third-party
 * account is sent to RelatedActivity instead.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.Encrypt;
import cn.com.cylalix.bleswiping.utils.RSAUtils;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.editView.ClearEditText;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.FastEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.FastLoginResponse;
import com.cn.cylalix.tyjlsdk.entity.response.LoginResponse;
import com.cn.cylalix.tyjlsdk.entity.response.UserInfoResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Used both as the log tag and as the name of the background HandlerThread.
	 */
	private static final String TAG = "LoginActivity";
	private ClearEditText pwdTxt;
	private ClearEditText usernameTxt;
	private String mUsername;
	private Button mLogin = null;// 登录按钮
	private Button mRegist = null;
	private TextView wechat_login, qq_login, weibo_login;

	private TextView forget_pwd_btn;// 忘记密码
	/**
	 * Local message code that the WeChat cancel callbacks post to baseHandler; handleEventMsg
	 * treats it alongside the SDK result codes.
	 */
	private static final int MSG_LOGIN_CANCLE = 4;

	/**
	 * WeChat openid from the first OAuth callback; the nested profile callback reads it to fill
	 * mEntity and call fastlogin.
	 */
	private String openid = "";
	private String pwdtxtbefore;
	private UserInfo mUserInfo;
	/**
	 * Profile from the latest third-party login, read when code 4451 arrives; while it is null,
	 * RelatedActivity is started without any extras.
	 */
	private FastEntity mEntity;
	/**
	 * Bound to mHandlerThread's looper; in this class its queue is only cleared in onDestroy.
	 */
	private Handler mHandler;
	private HandlerThread mHandlerThread;
	/**
	 * openId, accesstoken and isLaunchFromQQ come from the launching intent and are distinct from
	 * the lowercase openid field; they are forwarded to RelatedActivity and to syncThirdApp.
	 */
	private String openId = "";
	private String accesstoken = "";
	private boolean isLaunchFromQQ = false;
	private Dialog mDialog;

	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
				case R.id.forget_pwd_btn:
					startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
					break;
				case R.id.vg_login:
					// Checks run in a fixed order (empty phone, phone format, empty password,
					// password length), and the first failure shows a toast and returns before any
					// request is made.
					String nameTxt = usernameTxt.getText().toString().trim();
					pwdtxtbefore = pwdTxt.getText().toString().trim();

					if (Utils.isNull(nameTxt)) {
						showToast("请输入手机号");
						return;
					}
					if (!checkPhoneNumber(nameTxt)) {
						showToast("请输入合法的手机号");
						return;

					}
					if (Utils.isNull(pwdtxtbefore)) {
						showToast("请输入密码");
						return;
					}
					// Length is counted after trimming, so "  12345 " has 5 characters and is
					// rejected.
					if (pwdtxtbefore.length() < 6) {
						showToast("密码不能少于6位");
						return;
					}
					try {
						// The prefixed password is encrypted with the private key and
						// Base64-encoded, the ciphertext bytes are signed, and the two parts are
						// joined with a backquote before replaceSpecialtyStr runs.
						String pwd = "1`" + pwdtxtbefore;
						byte[] signByte = RSAUtils.encryptByPrivateKey(pwd.getBytes(), Encrypt.getPrivateKey());
						String signPwd = RSAUtils.encryptBase64(signByte);
						String signResult = RSAUtils.sign(signByte, Encrypt.getPrivateKey());
						String Resultlast = signPwd + "`" + signResult;
						String Resultash = ConvertUtil.replaceSpecialtyStr(Resultlast, "", "");

						// The progress dialog stays up until a failure code reaches
						// handleEventMsg, the flow reaches the main screen, or onResume runs.
						showProgress("", "正在登录...");

						login(nameTxt, Resultash);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case R.id.user_regist:
					startActivity(new Intent(LoginActivity.this, RegistActivity.class));
					break;
				case R.id.qq_login:

					if (Utils.isInstallQQ(LoginActivity.this)) {
						login();
					} else {
						showToast("未安装QQ客户端，或者QQ版本过低!");
					}

					break;
				case R.id.weixin_login:

					if (Utils.isInstallWX(LoginActivity.this)) {
						fast_login();
					} else {
						showToast("未安装微信客户端，或者微信版本过低!");
					}
					break;
				default:
					break;
			}
		}
	};

	private Tencent mTencent;
	private UMShareAPI mShareAPI;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		openId = intent.getStringExtra("openid");
		accesstoken = intent.getStringExtra("accesstoken");
		isLaunchFromQQ = intent.getBooleanExtra("isLaunchFromQQ", false);
		// A relaunch with isLaunchFromQQ set shows the QQ notice dialog again.
		isShowQQNotice();
	}

	@Override
	protected int getResID() {

		return R.layout.activity_login;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void intLayout() {
		mLogin = (Button) findViewById(R.id.vg_login);
		mRegist = (Button) findViewById(R.id.user_regist);
		forget_pwd_btn = (TextView) findViewById(R.id.forget_pwd_btn);
		usernameTxt = (ClearEditText) findViewById(R.id.usernameTxt);
		wechat_login = (TextView) findViewById(R.id.weixin_login);
		qq_login = (TextView) findViewById(R.id.qq_login);
		weibo_login = (TextView) findViewById(R.id.weibo_login);

		pwdTxt = (ClearEditText) findViewById(R.id.pwdTxt);
		// start() must come before getLooper(), which returns null for a thread that is not alive.
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		jlSdkDeviceManager = new JlSdkDeviceManager(this, baseHandler);
		addPlatform();

		// The button starts disabled, and only the password TextWatcher in setListener enables it.
		mLogin.setBackgroundResource(R.drawable.btn_shape_enable);
		mLogin.setEnabled(false);

		openId = getIntent().getStringExtra("openid");
		accesstoken = getIntent().getStringExtra("accesstoken");
		isLaunchFromQQ = getIntent().getBooleanExtra("isLaunchFromQQ", false);
		isShowQQNotice();
		// The Tencent instance is used by the QQ login flow, by both IUiListeners, and by the code
		// 4451 branch for the access token.
		mTencent = Tencent.createInstance(AppConst.APP_ID, this.getApplicationContext());

	}

	private void isShowQQNotice() {
		if (isLaunchFromQQ) {
			// The click handler dismisses through the mDialog field, so the field must hold this
			// dialog before show().
			mDialog = DialogUtils.getQQNoLoginDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setCancelable(true);
			mDialog.show();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The username saved by the login callbacks is restored here, and the password is cleared,
		// which makes the TextWatcher disable the login button again.
		dismissProgress();
		mUsername = SharePreferencesUtil.getValue("username");
		if (!Utils.isNull(mUsername)) {
			usernameTxt.setText(mUsername);
		}

		pwdTxt.setText("");
	}

	@Override
	protected void setListener() {
		// Both SDK managers post their results to baseHandler, so their codes arrive in
		// handleEventMsg.
		jlSdkUserManager = new JlSdkUserManager(this, baseHandler);
		forget_pwd_btn.setOnClickListener(onClickListener);
		mLogin.setOnClickListener(onClickListener);
		mRegist.setOnClickListener(onClickListener);
		wechat_login.setOnClickListener(onClickListener);
		qq_login.setOnClickListener(onClickListener);
		weibo_login.setOnClickListener(onClickListener);
		pwdTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the password being non-empty controls the button; the phone number is
				// checked on click.
				if (s.length() > 0) {
					mLogin.setBackgroundResource(R.drawable.button_selector);
					mLogin.setEnabled(true);
				} else {
					mLogin.setBackgroundResource(R.drawable.btn_shape_enable);
					mLogin.setEnabled(false);
				}
			}
		});
	}

	private JlSdkUserManager jlSdkUserManager;
	private JlSdkDeviceManager jlSdkDeviceManager;

	@SuppressWarnings("deprecation")
	private void login(String username, String password) {
		jlSdkUserManager.login(username, password);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean goon = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the main screen was started before, it is brought forward with CLEAR_TOP before
			// this activity finishes; returning true consumes the back key.
			if (AppConst.IS_MAINACTIVITY_START){
				Intent intent = new Intent();
				intent.setClass(this, SLMMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			goon = false;
		}
		if (goon)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {

			// 4386 has no break, so it falls through to 4450; msg.obj is shown as the error text
			// when it is a non-empty String.
			case 4386://登录失败

			case 4450://快速登录失败
				dismissProgress();
				if (msg.obj != null && !Utils.isNull((String) msg.obj)) {
					showToast((String) msg.obj);
				} else {
					showToast("登录失败");
				}
				break;
			case MSG_LOGIN_CANCLE:
				dismissProgress();
				showToast("取消登录");
				break;

			case 4387://登录成功
				// This starts the chain loginQueryUSerInfo, then a user-info query, then 4401,
				// then parseQueryUser, then 4385.
				loginQueryUSerInfo((LoginResponse) msg.obj);
				break;
			case 4401://查询用户信息成功
				parseQueryUser((UserInfoResponse) msg.obj);
				break;
			case 4402://查询用户信息失败
				dismissProgress();
				showToast("查询用户信息失败");
				break;
			case 4448://开始登录
				showProgress("", "正在登录...");
				break;
			case 4449://快速登录成功
				dismissProgress();
				fastQueryUSerInfo((FastLoginResponse) msg.obj);
				break;
			case 4385://用户信息已保存，进入主页
				dismissProgress();
				// The launch-intent credentials are synced only after the stored UserEntity has
				// been written.
				uploadAccesstoken();
				Intent intent = new Intent(this, SLMMainActivity.class);
				intent.putExtra("fragment", "0");
				startActivity(intent);
				finish();
				break;
			case 4451://快速登录无绑定，需要跳转到绑定页面

				dismissProgress();
				// Two credential pairs are sent: "openid"/"accesstoken" from mEntity and mTencent,
				// and "openId"/"accessToken" from the launching intent.
				Intent relatedIntent = new Intent(this, RelatedActivity.class);
				if (mEntity != null) {
					relatedIntent.putExtra("type", mEntity.getType());
					relatedIntent.putExtra("openid", mEntity.getOpenid());
					relatedIntent.putExtra("accesstoken", mTencent.getAccessToken());
					relatedIntent.putExtra("nickName", mEntity.getNickName());
					relatedIntent.putExtra("picture", mEntity.getPicture());
					relatedIntent.putExtra("gender", mEntity.getGender());
					relatedIntent.putExtra("openId", openId);
					relatedIntent.putExtra("accessToken", accesstoken);
				}
				startActivity(relatedIntent);
				dismissProgress();
				break;

			default:
				break;
		}
	}

	private void uploadAccesstoken() {
		// Runs only when both launch-intent values are present, and uses the user name and token
		// that the login callbacks stored.
		if (!Utils.isNull(openId) && !Utils.isNull(accesstoken)) {
			UserEntity userEntity = SharePreferencesUtil.getObject(UserEntity.class);
			jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), null, "2", null, "0", accesstoken, openId);
		}
	}

	/**
	 * 解析查询用户
	 * @param bean
	 */
	private void parseQueryUser(UserInfoResponse bean) {
		// Reads the UserEntity saved by loginQueryUSerInfo or fastQueryUSerInfo and keeps its user
		// name, token and creation time.
		UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
		String username = mUserEntity.getUserName();
		String token = mUserEntity.getToken();
		String createTime = mUserEntity.getCreateTime();
		if (mUserEntity != null && mUserEntity.getUserName() != null) {
			// The Gson round trip expects bean.toString() to produce JSON with UserEntity field
			// names.
			mUserEntity = new Gson().fromJson(bean.toString(), UserEntity.class);
		}
		// The saved credentials are copied back, so the replacement from the response cannot drop
		// them.
		mUserEntity.setUserName(username);
		mUserEntity.setToken(token);
		mUserEntity.setCreateTime(createTime);
		SharePreferencesUtil.setObject(mUserEntity);
		// Code 4385 makes handleEventMsg open the main screen.
		baseHandler.sendEmptyMessage(4385);
	}

	/**
	 * 第三方登录后查询用户名
	 * @param bean
	 */
	public void fastQueryUSerInfo(FastLoginResponse bean) {
		// Stores the user name under "username" for onResume and as the UserEntity that
		// parseQueryUser reads, and also sets the user name as the Bugly crash-report user id.
		UserEntity mUserEntity = new UserEntity();
		mUserEntity.setUserName(bean.getUserName());
		mUserEntity.setToken(bean.getToken());
		mUserEntity.setCreateTime(bean.getCreateTime());
		queryUserInfo(mUserEntity.getUserName(), mUserEntity.getToken());
		SharePreferencesUtil.setValue("username", bean.getUserName());
		SharePreferencesUtil.setObject(mUserEntity);
		CrashReport.setUserId(mUserEntity.getUserName());
	}

	/**
	 * 登录后查询用户名
	 * @param bean
	 */
	public void loginQueryUSerInfo(LoginResponse bean) {
		// Follows the same steps as fastQueryUSerInfo, but does not set a crash-report user id.
		UserEntity mUserEntity = new UserEntity();
		mUserEntity.setUserName(bean.getUserName());
		mUserEntity.setToken(bean.getToken());
		mUserEntity.setCreateTime(bean.getCreateTime());
		queryUserInfo(mUserEntity.getUserName(), mUserEntity.getToken());
		SharePreferencesUtil.setValue("username", bean.getUserName());
		SharePreferencesUtil.setObject(mUserEntity);
	}

	private void queryUserInfo(String username, String token) {
		jlSdkUserManager.queryUserInfo(username, token);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Result code 11 is set while the activity is being destroyed.
		setResult(11);
		// Clearing both queues keeps pending messages from reaching an activity that has already
		// finished.
		mHandler.removeCallbacksAndMessages(null);
		baseHandler.removeCallbacksAndMessages(null);
		dismissProgress();
		cancelToast();
	}


	/**
	 * 微信登录
	 */
	public void fast_login() {
		// WeChat login has two stages: OAuth supplies the openid, then getPlatformInfo supplies
		// the name, avatar and gender; type "1" marks WeChat, while QQ uses "2".
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				showProgress("", getString(R.string.loading_notice));
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "login--" + data.keySet().toString());
				openid = data.get("openid");
				// The profile request is made only for a non-empty openid.
				if (!Utils.isNull(openid)) {
					mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> userInfo) {
							dismissProgress();
							cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "userinfo--" + userInfo.toString());
							String screen_name = userInfo.get("name");
							String profile_image_url = userInfo.get("iconurl");
							String gender = userInfo.get("gender");
							mEntity = new FastEntity();
							mEntity.setType("1");
							mEntity.setOpenid(openid);
							mEntity.setNickName(screen_name);
							mEntity.setPicture(profile_image_url);
							mEntity.setGender(gender);
							// The WeChat fastlogin passes no access token; the QQ path passes
							// mTencent's token.
							jlSdkUserManager.fastlogin("1", openid, null, screen_name, profile_image_url, gender, null, null);
						}

						@Override
						public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
							dismissProgress();
							String err = "微信平台登录失败：" + throwable.getMessage();
							// Errors go through code 4450 so that handleEventMsg shows the message
							// and dismisses progress.
							baseHandler.obtainMessage(4450, err).sendToTarget();
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media, int action) {
							baseHandler.sendEmptyMessage(MSG_LOGIN_CANCLE);
						}
					});
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
				dismissProgress();
				String err = "微信平台登录失败：" + throwable.getMessage();
				baseHandler.obtainMessage(4450, err).sendToTarget();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				baseHandler.sendEmptyMessage(MSG_LOGIN_CANCLE);
			}
		});
	}

	/**
	 * QQ登录
	 */
	private void login() {
		// An existing session is logged out first so the user goes through a fresh QQ
		// authorization.
		if (mTencent.isSessionValid()) {
			mTencent.logout(this);
		}
		showProgress("", getString(R.string.loading_notice));
		// The result arrives in loginListener, including when it is routed through
		// onActivityResult with request code 11101.
		mTencent.login(this, "all", loginListener);
	}

	/**
	 * This is the second QQ stage: it builds mEntity with type "2" and calls fastlogin with
	 * mTencent's openid and access token.
	 */
	private IUiListener getUserInfoListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			dismissProgress();
			JSONObject jsonObject = (JSONObject) response;
			LogUtil.e(TAG, jsonObject.toString());
			try {
				String screen_name = jsonObject.getString("nickname");
				String profile_image_url = jsonObject.getString("figureurl_qq_2");
				String gender = jsonObject.getString("gender");
				mEntity = new FastEntity();
				mEntity.setType("2");
				mEntity.setOpenid(mTencent.getOpenId());

				mEntity.setNickName(screen_name);
				mEntity.setPicture(profile_image_url);
				mEntity.setGender(gender);
				jlSdkUserManager.fastlogin("2", mTencent.getOpenId(), mTencent.getAccessToken(), screen_name, profile_image_url, gender, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			dismissProgress();
			showToast("QQ登录失败");
			LogUtil.e(TAG, uiError.toString());
		}

		@Override
		public void onCancel() {
			dismissProgress();
			showToast("取消登录");
		}

	};

	/**
	 * This is the first QQ stage: token and expiry are applied to mTencent only when both are
	 * non-empty, while the openid is saved either way, and then the profile request starts.
	 */
	private IUiListener loginListener = new IUiListener() {

		@Override
		public void onComplete(Object o) {
			try {
				JSONObject jsonObject = (JSONObject) o;
				String token = jsonObject.getString("access_token");
				String expires = jsonObject.getString("expires_in");
				String openId = jsonObject.getString("openid");
				if (!Utils.isNull(token) && !Utils.isNull(expires)) {
					LogUtil.i(TAG, expires);
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
					userEntity.setQqToken(token);
				}
				userEntity.setQqOpenid(openId);
				SharePreferencesUtil.setObject(userEntity);
				// getQQToken reflects the token and openid set just above, so it must be built
				// after them.
				mUserInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
				mUserInfo.getUserInfo(getUserInfoListener);

			} catch (Exception e) {
			}
		}

		@Override
		public void onError(UiError uiError) {
			dismissProgress();
			showToast("QQ登录失败");
			LogUtil.e(TAG, uiError.toString());
		}

		@Override
		public void onCancel() {
			dismissProgress();
			showToast("取消登录");
		}
	};

	/**
	 * 授权回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101: QQ登录请求码
		if (requestCode == 11101) {
			// QQ results go straight to loginListener, and every other request code goes to
			// UMShareAPI for the WeChat callbacks.
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		} else {
			mShareAPI.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取友盟分享实例
	 */
	private void addPlatform() {

		// Called from intLayout; fast_login and onActivityResult depend on mShareAPI being set
		// here.
		mShareAPI = UMShareAPI.get(this);
	}
}
