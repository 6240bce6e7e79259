/*
 * Lets the user change the account password. The click listener checks the new password and its
 * confirmation, encrypts the old and new values with DesTools, and hands an UpdateUserRequest to
 * UserManager on a new thread. The reply comes back through response, which parses the JSON and
 * posts a success or failure message to m_handler. On success the screen closes.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.httpparser.request.UpdateUserRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.manager.UserManager;
import cn.com.cylalix.bleswiping.utils.DesTools;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements RequestListener{

	private static final String TAG = "UpdatePwdActivity";
	private static final int MSG_UPDATE_SUCCESS = 1;
	private static final int MSG_UPDATE_FAIL = 2;

	private EditText pwd_before, pwd_new, pwd_new2;
	private Button update_btn;
	private UserManager manager;
	
	private ImageView iv_icon_menu;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the thread that constructs the
	 * activity; response posts here so toasts and finish run on that thread, whichever thread
	 * calls response.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SUCCESS:
				dismissProgress();
				Toast.makeText(UpdatePwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MSG_UPDATE_FAIL:
				dismissProgress();
				Toast.makeText(UpdatePwdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected int getResID() {
		return R.layout.update_pwd;
	}

	@Override
	protected void intLayout() {
		pwd_before = (EditText)findViewById(R.id.pwd_before);
		pwd_new = (EditText) findViewById(R.id.pwd_new);
		pwd_new2 = (EditText) findViewById(R.id.pwd_new2);
		update_btn = (Button) findViewById(R.id.update_btn);
		iv_icon_menu = (ImageView)findViewById(R.id.iv_icon_menu);
	}

	@Override
	protected void setListener() {
		// The manager is created here, so updatePwd can only run after setListener; the button
		// that triggers it is wired up on the next line.
		manager = new UserManager(getApplicationContext());
		update_btn.setOnClickListener(onClickListener);
		iv_icon_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private String pwdNew = "";

	/**
	 * 按钮监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String pwd_before_txt = pwd_before.getText().toString().trim();
			String pwd_new_txt = pwd_new.getText().toString().trim();
			String pwd_new2_txt = pwd_new2.getText().toString().trim();
			// Inputs are trimmed first, so a field holding only spaces counts as empty. The length
			// check is inclusive: 5 characters fails, while 6 and 20 pass.
			if (pwd_new_txt.equals("")) {
				Toast.makeText(UpdatePwdActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
			} else if (pwd_new_txt.length() < 6 || pwd_new_txt.length() > 20) {
				Toast.makeText(UpdatePwdActivity.this, "密码长度为6到20位字母或者数字", Toast.LENGTH_LONG).show();
			} else if (!pwd_new2_txt.equals(pwd_new_txt)) {
				Toast.makeText(UpdatePwdActivity.this, "请输入正确的确认密码", Toast.LENGTH_LONG).show();
			} else {	
				pwdNew = pwd_new_txt;
				// Both passwords are encrypted with the same key, which DesTools.decrypt produces
				// from the two AppConst values.
				pwd_new_txt = DesTools.encrypt(DesTools.decrypt(AppConst.MAIN_KEY, AppConst.PIN_KEY), pwd_new_txt);
				pwd_before_txt = DesTools.encrypt(DesTools.decrypt(AppConst.MAIN_KEY, AppConst.PIN_KEY), pwd_before_txt);
				UpdateUserRequest request = new UpdateUserRequest();
				request.setPassword(pwd_before_txt);
				request.setNew_password(pwd_new_txt);
				updatePwd(UpdatePwdActivity.this,request);
			}
		}
	};
	
	/**
	 * 修改用户信息
	 */
	private void updatePwd(final RequestListener listener, final UpdateUserRequest request) {
		
		// The request runs on a new thread; its result arrives later through response on the
		// listener passed in, which is this activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				manager.updateUserinfo(listener, request);
			}
		}).start();
	}

	@Override
	public void response(int code, String entity) {
		if(entity == null){
			Message msg = m_handler.obtainMessage(MSG_UPDATE_FAIL);
			msg.obj = "服务器返回失败！";
			msg.sendToTarget();
		}else
		{
			// Only code 30050 is handled; any other code with a non-null entity posts no message.
			switch (code) {
			case 30050:
				try {
					JSONObject jsonObject = new JSONObject(entity);
					// Success needs both return_code and then result_code to equal SUCCESS,
					// ignoring case. A failure at the first level shows return_msg, and a failure
					// at the second shows err_code_des.
					if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("return_code"))) 
					{
						if("SUCCESS".equalsIgnoreCase(jsonObject.getString("result_code")))
						{
							Message msg = m_handler.obtainMessage(MSG_UPDATE_SUCCESS);
							msg.sendToTarget();
						}else
						{
							String error = jsonObject.getString("err_code_des");
							LogUtil.e(TAG, "error:" + error);
							Message msg = m_handler.obtainMessage(MSG_UPDATE_FAIL);
							msg.obj = error;
							msg.sendToTarget();
						}
					}else
					{
						String error = jsonObject.getString("return_msg");
						LogUtil.e(TAG, "error:" + error);
						Message msg = m_handler.obtainMessage(MSG_UPDATE_FAIL);
						msg.obj = error;
						msg.sendToTarget();
					}
				}catch (JSONException e) {
					Message msg = m_handler.obtainMessage(MSG_UPDATE_FAIL);
					msg.obj = "服务器返回失败！";
					msg.sendToTarget();
				}
				break;
			}
		}
	}

}
