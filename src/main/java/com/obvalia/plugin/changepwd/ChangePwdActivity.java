/*
 * Runs a change-password screen with three PEEditText fields for the current, new and confirmed
 * password, each limited to six characters. Tapping confirm validates the fields in order, reads
 * their values with a shared timestamp and compares the new and confirm hashes. changePwd then
 * shows progress and calls ChangePwd.changePwdTrans on a worker thread with Consts.acqBin and
 * Consts.cardNum. The response map is stored in retMap, and the outcome is posted to
 * RequestHandler, which hides progress, shows errMsg and, on success, returns result 1001 and
 * finishes. A broadcast receiver registered in initWidgets is unregistered in onDestroy, together
 * with releasing the three fields.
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
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;

import java.util.Date;
import java.util.Map;

public class ChangePwdActivity extends ZytBaseActivity{
	
	/**
	 * Written on the worker thread before the result message is sent, then read by the handler, so
	 * the handler sees the response from the same request.
	 */
	private Map<String, String> retMap;
	private Handler mHandler = new RequestHandler();
	private boolean mIsActivityFinish = false;
	
	/**
	 * Codes passed between myChangePwd and RequestHandler.
	 */
	private final int MSG_CHANGE_PWD_SUCCESS = 302;
	private final int MSG_CHANGE_PWD_FAIL = 303;
    private final int MSG_AGENT_LOGIN_SUCCESS = 304;
    
	private Button btnOk; 
	private PEEditText originalPassword,newPassword,newPasswordConfirm;
	private String originalPwdEnc, newPwdEnc, newPwdCofirmEnc;
    
	@SuppressLint("HandlerLeak")
	private class RequestHandler extends Handler {
		/**
		 * Messages are ignored whenever mIsActivityFinish is true.
		 */
		public void handleMessage(Message msg) {
			if (!mIsActivityFinish) {
				switch (msg.what) {
				case MSG_AGENT_LOGIN_SUCCESS:
					dismissProgress();
				    break;
				case MSG_CHANGE_PWD_SUCCESS:
					dismissProgress();
					// Success shows the server's errMsg text as the confirmation message.
					Toast.makeText(ChangePwdActivity.this,
							(CharSequence) retMap.get("errMsg"),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// Returns result code 1001 with an empty Intent to the activity that started
					// this screen.
					setResult(1001,intent);
					finish();
					break;
				case MSG_CHANGE_PWD_FAIL:
					dismissProgress();
					// retMap can be null here if changePwdTrans returned null, so the Toast is
					// skipped in that case.
					if (retMap != null) {
						Toast.makeText(ChangePwdActivity.this,
								(CharSequence) retMap.get("errMsg"),
								Toast.LENGTH_LONG).show();
					}
					break;
				case 1015:
					finish();
					break;
				}
			}
		}
	}

	/**
	 * Progress is shown before the request, and each result code the request posts (302 or 303)
	 * dismisses it in the handler.
	 */
	private void changePwd() {
		showProgress(mHandler);
		myChangePwd(this,mHandler);
	}
    
	private void myChangePwd(final Context context,final Handler handler){
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					ChangePwd myChangePwd = new ChangePwd();
					// Only the current and new password values are sent; the confirmation value is
					// used only for the hash comparison in onClick.
					retMap = myChangePwd.changePwdTrans(Consts.acqBin, Consts.cardNum, originalPwdEnc, newPwdEnc);
					// Success requires a non-null map with retCode "000000"; a null map, any other
					// code or an exception (including a missing retCode) all post
					// MSG_CHANGE_PWD_FAIL.
					if (retMap != null
							&& retMap.get("retCode").equals("000000")) {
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
	
	/**
	 * Receives broadcasts matching receiveAction and reads their PEKbdInfo extra.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String receiveString = extras.getString("PEKbdInfo");
		}
	}
	
	private MyReceiver receiver;
	/**
	 * Action matched by the IntentFilter registered in initWidgets.
	 */
	private String receiveAction = "com.melvitix.powerenter.action.Send_msg";
	
	@Override
	public void onDestroy()
	{
		// Pairs with the registerReceiver call in initWidgets; each PEEditText is released before
		// super.onDestroy.
		unregisterReceiver(receiver);
		originalPassword.onDestroy();
		newPassword.onDestroy();
		newPasswordConfirm.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2004 keeps this screen open; 1000 and every other code finish it and
		// end the process with System.exit(0).
		switch(resultCode) {
		case 1000:
			finish();
			System.exit(0);
			break;
		case 2004:
			break;
		default:
			finish();
			System.exit(0);
			break;
		}
	}

	@Override
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "zyt_change_pwd_layout");
	}

	@Override
	protected void initWidgets() {
		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		back = findViewById(getIdByNameFromId("back"));
		
		btnOk = (Button) findViewById(getIdByNameFromId("confirm"));
		originalPassword = (PEEditText)findViewById(getIdByNameFromId("password_edit"));
		
		newPassword = (PEEditText)findViewById(getIdByNameFromId("new_password"));
		
		newPasswordConfirm = (PEEditText) findViewById(getIdByNameFromId("new_password_confirm"));
		
		btnOk.setOnClickListener(myOnClickListener);
		back.setOnClickListener(myOnClickListener);
		
		// One attribute set is reused for all three fields: every property is reassigned before
		// each initialize call, and only the name differs.
		PEEditTextAttrSet attr = new PEEditTextAttrSet(); 
    	    	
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
    	
    	// Registered here and unregistered in onDestroy, so the receiver lives as long as the
    	// screen.
    	receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiveAction);
		registerReceiver(receiver, filter);
		
		// Starts all three fields empty.
		originalPassword.clear();
		newPassword.clear();
		newPasswordConfirm.clear();
    	
	}

	@Override
	protected void initWidgetsEvent() {
		
	}

	@Override
	protected void initWigetsData() {
		textview_title.setText("修改密码");
	}
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == getIdByNameFromId("back")) {
				ChangePwdActivity.this.finish();
            } else if (v.getId() == getIdByNameFromId("confirm")) {
            	// One millisecond timestamp is shared by all three getValue calls in this tap.
            	Date date = new Date();
    	    	Long msec = date.getTime();
    	    	String timeStamp = Long.toString(msec.longValue());
                // 对原密码输入框加密
                int v_check = originalPassword
                        .validity_check();
                // Fields are checked in order (current, new, confirm); the first failing check
                // shows its Toast and returns, so no request starts.
                if( v_check == 0 )
                {
                    ISOUtil.log("@@@@@ timeStamp = " + timeStamp );
                    originalPwdEnc = originalPassword.getValue(timeStamp);
                }else if( v_check == -1 ){
                    Toast.makeText(ChangePwdActivity.this, "原密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if( v_check == -2 ){
                    Toast.makeText(ChangePwdActivity.this, "原密码长度小于最小长度", Toast.LENGTH_SHORT).show();
                    return;
                }else if( v_check == -3 ){
                    Toast.makeText(ChangePwdActivity.this, "原密码内容不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                //对新密码加密
                int check_new_pwd = newPassword
                        .validity_check();
                if( check_new_pwd == 0 )
                {
                    newPwdEnc = newPassword.getValue(timeStamp);
                }else if( check_new_pwd == -1 ){
                    Toast.makeText(ChangePwdActivity.this, "支付密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if( check_new_pwd == -2 ){
                    Toast.makeText(ChangePwdActivity.this, "支付密码长度小于最小长度", Toast.LENGTH_SHORT).show();
                    return;
                }else if( check_new_pwd == -3 ){
                    Toast.makeText(ChangePwdActivity.this, "支付密码内容不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                
              //对确认密码加密
                int checkNewPwdConfirm = newPasswordConfirm
                        .validity_check();
                if( checkNewPwdConfirm == 0 )
                {
                    newPwdCofirmEnc = newPasswordConfirm.getValue(timeStamp);
                }else if( checkNewPwdConfirm == -1 ){
                    Toast.makeText(ChangePwdActivity.this, "确认支付密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if( checkNewPwdConfirm == -2 ){
                    Toast.makeText(ChangePwdActivity.this, "确认支付密码长度小于最小长度", Toast.LENGTH_SHORT).show();
                    return;
                }else if( checkNewPwdConfirm == -3 ){
                    Toast.makeText(ChangePwdActivity.this, "确认支付密码内容不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The new and confirm entries are compared through getHash; changePwd runs only
                // when the two hashes are equal.
                String hash1 = newPassword.getHash();
                String hash3 = newPasswordConfirm.getHash();
                if( !hash1.equals(hash3) ){
                    Toast.makeText(ChangePwdActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
                }else{
					changePwd();
					}

                }
 		}
	};
}
