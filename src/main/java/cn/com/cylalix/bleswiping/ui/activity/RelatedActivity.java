/*
 * Links an account from a third-party login, whose credentials arrive as intent extras, to a phone
 * number checked by an SMS code. Tapping the code button opens a confirm dialog, then requests the
 * code and starts a thread that lowers clickTime once a second and posts message 4130 so
 * timeMinutes redraws the button. The login button sends fastlogin; its success reply stores a
 * UserEntity in preferences, then starts a user-info query and an upload of the WeChat token. The
 * info reply merges the profile into that stored entity, then shows a points dialog or opens the
 * main screen. clickTime and isRun are shared between the timer thread and the UI thread.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.FastLoginResponse;
import com.cn.cylalix.tyjlsdk.entity.response.RegistResponse;
import com.cn.cylalix.tyjlsdk.entity.response.UserInfoResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 使用第三方登录，本地未关联手机号，跳转本界面进行关联和注册
 */
public class RelatedActivity extends BaseActivity {

	private TextView verify_code_btn;// 验证码
	private EditText phone_input, verify_code_input;// 手机号，验证码
	private LinearLayout layout_back;// 返回键
	private Button Btn_login;// 登录

	/**
	 * Seconds left on the code button; it is set back to 60 before each countdown and lowered by
	 * the timer thread.
	 */
	private int clickTime = 60;// 验证码时间
	private Thread time_thread;// 计时器
	/**
	 * Keeps the timer loop running; stopVerifyThread clears it, and the loop ends after its
	 * current one-second sleep.
	 */
	private boolean isRun;

	/** 服务器交互管理工具 */
	private JlSdkUserManager jlSdkUserManager;
	/** 设备工具类,用于同步第三方应用认证信息 */
	private JlSdkDeviceManager jlSdkDeviceManager;
	/** 传递的参数 */
	private String nickName, picture, gender, type, openId, openid, accesstoken,
			accessToken;
	/** 积分 */
	private Integer point;
	private Dialog integralDialog;
	
	/**
	 * The phone is validated before the switch on view id, so both buttons show the phone toast
	 * for a bad number; the back view has its own listener and skips this check.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			String phoneTxt = phone_input.getText().toString().trim();
			String verify_code_txt = verify_code_input.getText().toString()
					.trim();

			if (phoneTxt.equals("") || phoneTxt.length() != 11) {
				showToast("\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7");
			} else if (!checkPhoneNumber(phoneTxt)) {// 手机号验证
				showToast("\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7");
			} else {
				switch (v.getId()) {

				case R.id.verify_code_btn:// 获取验证码
					if (NetworkUtil.checkNet(RelatedActivity.this)) {
						// 确认手机号后发送验证码
						DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:// "好"按钮发送验证码并开始计时
									getVerifyCode(phone_input.getText()
											.toString().trim());
									// The code request is sent and the count reset to 60 before a
									// new timer thread starts, so the countdown does not wait for
									// the server's reply.
									clickTime = 60;
									initVerifyCode();
									break;
								case Dialog.BUTTON_NEGATIVE:// "取消"按钮取消对话框
									break;
								default:
									break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(
								RelatedActivity.this, 5);
						builder.setTitle("\u786e\u8ba4\u624b\u673a\u53f7\u7801");
						builder.setMessage("\u6211\u4eec\u5c06\u53d1\u9001\u9a8c\u8bc1\u7801\u5230\u8fd9\u4e2a\u624b\u673a\u53f7" + phoneTxt);
						builder.setPositiveButton("\u597d", dialogOnclicListener);
						builder.setNegativeButton("\u53d6\u6d88", dialogOnclicListener);
						builder.create().show();
					} else {
						showToast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
					}
					break;
				case R.id.Btn_login:// 登录
					if (verify_code_txt.equals("")) {
						showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
					} else if (verify_code_txt.length() != 6) {
						showToast("\u9a8c\u8bc1\u7801\u957f\u5ea6\u4e3a6\u4f4d");
					} else {
						// showProgress runs after login returns because login only queues the
						// request; if login throws, the trace is printed and the progress dialog
						// still appears.
						if (NetworkUtil.checkNet(RelatedActivity.this)) {
							try {
								login(phoneTxt, verify_code_txt);
							} catch (Exception e) {
								e.printStackTrace();
							}
							showProgress("", "\u6b63\u5728\u6ce8\u518c...");
						} else {
							showToast("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * 判断时间控件
	 */
	private void timeMinutes() {

		// The button becomes clickable again once the count reaches 0 or the thread is stopped;
		// otherwise it shows the remaining seconds, such as 59 plus a fixed suffix, and stays
		// disabled.
		if (clickTime == 0 || !isRun) {
			verify_code_btn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			verify_code_btn.setTextColor(getResources()
					.getColor(R.color.white));
			verify_code_btn.setClickable(true);
			verify_code_btn
					.setBackgroundResource(R.drawable.get_verify_code_orange);

		} else {
			verify_code_btn.setClickable(false);
			verify_code_btn.setText(clickTime + "\u79d2");
			verify_code_btn.setTextColor(getResources()
					.getColor(R.color.gray_zwx));
			verify_code_btn
					.setBackgroundResource(R.drawable.get_verify_code_gray);
		}

	}
	
	/**
	 * 带积分注册成功
	 * @param score 获得积分
	 */
	private void registWithIntegral(int score) {
		// The dialog button opens the main screen with fragment "0" but does not finish this
		// activity.
		integralDialog = DialogUtils.showIntegralDialog(
				RelatedActivity.this, 1,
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
						// 跳转主界面
						Intent intent = new Intent(RelatedActivity.this,
								SLMMainActivity.class);
						intent.putExtra("fragment", "0");
						startActivity(intent);
					}
				});
		integralDialog.show();
		
	}
	
	@Override
	protected int getResID() {
		return R.layout.activity_related;
	}

	@Override
	protected void intLayout() {
		// Extras are read before the views are bound; any extra that was not passed is left null.
		Intent intent = getIntent();// 获取传递的参数
		type = intent.getStringExtra("type");
		openid = intent.getStringExtra("openid"); // qq登录返回的openid
		openId = intent.getStringExtra("openId"); // 微信登录返回的openId
		accesstoken = intent.getStringExtra("accesstoken"); // qq登录返回的accesstoken
		accessToken = intent.getStringExtra("accessToken"); // 微信登录返回的accessToken
		nickName = intent.getStringExtra("nickName"); // 昵称
		picture = intent.getStringExtra("picture"); // 头像路径
		gender = intent.getStringExtra("gender"); // 性别

		verify_code_btn = (TextView) findViewById(R.id.verify_code_btn);
		// 获取验证码
		phone_input = (EditText) findViewById(R.id.phone_input);// 电话文本框
		verify_code_input = (EditText) findViewById(R.id.verify_code_input);// 验证文本框
		Btn_login = (Button) findViewById(R.id.Btn_login);// 登录按钮
		layout_back = (LinearLayout) findViewById(R.id.layout_back);// 返回按钮
	}

	@Override
	protected void setListener() {
		jlSdkUserManager = new JlSdkUserManager(this, baseHandler);
		jlSdkDeviceManager = new JlSdkDeviceManager(this, baseHandler);
		verify_code_btn.setOnClickListener(onClickListener);// 获取验证码
		Btn_login.setOnClickListener(onClickListener);// 登录响应
		layout_back.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone 手机号
	 */
	private void getVerifyCode(String phone) {
		jlSdkUserManager.getVerifyCode(phone, "5");
	}

	/**
	 * 登录
	 * 
	 * @param phoneTxt
	 *            手机号
	 * @param verify_code_txt
	 *            验证码
	 */
	private void login(String phoneTxt, String verify_code_txt) {
		jlSdkUserManager.fastlogin(type, openid, accesstoken, nickName,
				picture, gender, phoneTxt, verify_code_txt);
	}

	/**
	 * 查询用户信息
	 * @param username 用户名
	 * @param token token
	 */
	private void queryUserInfo(String username, String token) {
		jlSdkUserManager.queryUserInfo(username, token);
	}
	
	/**
	 * 初始化验证码
	 */
	public void initVerifyCode() {
		// Each call starts a new thread that sets isRun, then sleeps, decrements and posts 4130 in
		// a loop; starting from 60 it posts 60 messages, and the last one, with clickTime 0,
		// re-enables the button.
		time_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isRun = true;
				while (clickTime > 0 && isRun) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					clickTime--;
					baseHandler.sendEmptyMessage(4130);
				}
			}
		});
		time_thread.start();

	}

	// 停止计时
	private void stopVerifyThread() {
		isRun = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The key event is still passed to super after finish is called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case 19:
			// This branch shows the points dialog or a toast, but never navigates on zero points.
			RegistResponse response = (RegistResponse) msg.obj;
			int regist_score = response.getPoint();
			if (regist_score > 0) {
				registWithIntegral(regist_score);
			} else {
				showToast("\u767b\u5f55\u6210\u529f\uff01");
			}
			break;
		case 20:
			showToast("\u767b\u5f55\u5931\u8d25\uff01" + (String) msg.obj);
			break;
		case 4112:
			// The success toast appears only when the response's device id equals
			// CommandUtil.IMEI; otherwise the reply is silently ignored.
			BaseBizBean verifyResponse = (BaseBizBean) msg.obj;
			if (CommandUtil.IMEI.equals(verifyResponse.getDeviceId())) {
				showToast("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f\uff01");
			}
			break;
		case 4113:
			showToast((String) msg.obj);
			// A failed code request ends the countdown, so timeMinutes returns the button to its
			// clickable state on the next tick.
			stopVerifyThread();
			break;
		case 4130://  时间控件
			timeMinutes();
			break;
		case 4449:
			dismissProgress();
			// The point value is kept for parseQueryUser, and the entity is saved before
			// queryUserInfo and uploadAccesstoken, because both later read the stored copy from
			// preferences.
			FastLoginResponse r = (FastLoginResponse) msg.obj;
			point = r.getPoint();
			UserEntity mUserEntity = new UserEntity();
			mUserEntity.setUserName(r.getUserName());
			mUserEntity.setToken(r.getToken());
			mUserEntity.setCreateTime(r.getCreateTime());
			// 存储用户名
			SharePreferencesUtil.setValue("username", r.getUserName());
			// 同时存储用户实体信息
			SharePreferencesUtil.setObject(mUserEntity);
			// 查询用户信息
			queryUserInfo(mUserEntity.getUserName(), mUserEntity.getToken());
			CrashReport.setUserId(mUserEntity.getUserName());
			// 上传微信openId和accessToken
			uploadAccesstoken();
			break;
		case 4450:
			dismissProgress();
			showToast("\u767b\u5f55\u5931\u8d25\uff01" + (String) msg.obj);
			break;
		case 4401:
			parseQueryUser((UserInfoResponse) msg.obj);	
			break;
		case 4402:
			showToast("\u67e5\u8be2\u7528\u6237\u4fe1\u606f\u5931\u8d25");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传微信openId和accessToken
	 */
	private void uploadAccesstoken() {
		// 微信登录
		if (!Utils.isNull(openId) && !Utils.isNull(accessToken)) {
			// This runs only when both WeChat extras are non-empty, and it reads the entity saved
			// by the login-success branch.
			UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
			jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), 
					userEntity.getToken(), null, "2", null, "0", accessToken, openId);
		}
	}
	
	/**
	 * 登录成功跳转主界面
	 */
	private void goToMainActivity() {
		Intent intent = new Intent(RelatedActivity.this, SLMMainActivity.class);
		intent.putExtra("fragment", "0");
		startActivity(intent);
	}
	
	/**
	 * 解析查询到的用户信息
	 * @param bean 用户信息响应体
	 */
	private void parseQueryUser(UserInfoResponse bean) {
		// The username, token and create time are captured before Gson rebuilds the entity from
		// bean.toString(), then written back afterwards, so the profile fields replace everything
		// except those three.
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
		String username = mUserEntity.getUserName();
		String token = mUserEntity.getToken();
		String createTime = mUserEntity.getCreateTime();
		
		if (mUserEntity != null && mUserEntity.getUserName() != null) {
			Gson gson = new Gson();
			mUserEntity = gson.fromJson(bean.toString(), UserEntity.class);
		}	
		
		mUserEntity.setUserName(username);
		mUserEntity.setToken(token);
		mUserEntity.setCreateTime(createTime);
		SharePreferencesUtil.setObject(mUserEntity);
		
		// 登录响应中获得的积分数量大于0时弹出积分对话框
		if (point != null) {
			if (point > 0) {//带积分登录
				registWithIntegral(point);
			} else {
				goToMainActivity();
			}
		} else {
			goToMainActivity();
		}	
	}
}
