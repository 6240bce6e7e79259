/*
 * Runs a card-password reset screen: the caller's intent supplies the request parameters, and the
 * user enters a card number, picks a certificate type and types a six-digit new password twice. On
 * submit the two passwords are checked and encoded, then getCarInfo starts a background query for
 * the card's type and status. Its result is posted to SocketResetPwdHandler on the main thread,
 * which checks the certificate number when needed and starts setNewPwd, a second background
 * request that sends the reset. carNum, newPwd, CertificatesNum and CertificatesNumType are
 * written on the main thread before each request starts and are read by the request threads.
 * Outcomes are shown with toasts.
 */
package com.obvalia.plugin.changepwd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.trans.ReSetPwdInfo;
import com.obvalia.plugin.utils.IDCard;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 密码重置
 */
public class ZytReSetPwdActivity extends ZytBaseActivity {

	private EditText Zyt_Reset_Pwd_CarNum_Input;
	private EditText Zyt_Reset_Pwd_CertificatesNum_Input;
	private PEEditText Zyt_Reset_Pwd_NewPwd_Input;
	private PEEditText Zyt_Reset_Pwd_RepeatNewPwd_Input;
	private Spinner Zyt_Reset_Pwd_CertificatesTypeSelector;
	private Button Zyt_Reset_Pwd_Submit;
	
	/**
	 * Filled from a string-array resource only after all intent values are present; the spinner
	 * listener indexes it by the selected position.
	 */
	private String[] CertificatesStr = new String[] {};
	
	/**
	 * Taken from the intent extras in initWigetsData and passed unchanged to both background
	 * requests.
	 */
	private String acqBin;
	private String dateStr;
	private String timeStr;
	private String acqBinSeq;
	private String signRst;
	
	/**
	 * Written on the main thread and read by the request threads, so each must be set before the
	 * request that uses it is started.
	 */
	private String carNum = "";
	private String CertificatesNum = "";
	private String CertificatesNumType = "";
	private String newPwd = "";
	
	/**
	 * Message codes for SocketResetPwdHandler; each is posted by one of the two request threads.
	 */
	private final int HANDLER_MSG_WHAT_INFO_SUCCE = 0x1001;
	private final int HANDLER_MSG_WHAT_INFO_ERROR = 0x1002;
	private final int HANDLER_MSG_WHAT_RESETPWD_SUCCE = 0x1003;
	private final int HANDLER_MSG_WHAT_RESETPWD_ERROR = 0x1004;
	private final int HANDLER_MSG_WHAT_SYSTEM_ERROR = 1000;
	/**
	 * getCarInfo()和setNewPwd()的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler SocketResetPwdHandler = new Handler(){
		// The Handler is built with no Looper argument while the activity is constructed, so these
		// cases run on the main thread, where toasts and view reads are allowed. A break inside
		// the card-type branch leaves the whole switch, so setNewPwd is skipped until the user
		// corrects the certificate number and submits again.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case HANDLER_MSG_WHAT_INFO_SUCCE:
					//业务逻辑，根据不同的证件类型做不同的处理
					if(((String) ((Map<String,String>)msg.obj).get("cardType")).equals("00")){
						if(StringUtils.isEmpty(Zyt_Reset_Pwd_CertificatesNum_Input.getText().toString())){
							Toast.makeText(ZytReSetPwdActivity.this, "请输入证件号", Toast.LENGTH_SHORT).show();
							break;
						}else{
							CertificatesNum = Zyt_Reset_Pwd_CertificatesNum_Input.getText().toString().trim();
							if(!IDCard.IDCardValidate(CertificatesNum).equals("")){
								Toast.makeText(ZytReSetPwdActivity.this, IDCard.IDCardValidate(CertificatesNum), Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}else{
						// For any card type other than "00" the reset is sent with an empty
						// certificate type and number, whatever the spinner shows.
						CertificatesNumType = "";
						CertificatesNum = "";
					}
					setNewPwd();
					break;
				case HANDLER_MSG_WHAT_SYSTEM_ERROR:
					Toast.makeText(ZytReSetPwdActivity.this, "错误!请稍后再试!", Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_MSG_WHAT_INFO_ERROR:
					Toast.makeText(ZytReSetPwdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_MSG_WHAT_RESETPWD_SUCCE:
					Toast.makeText(ZytReSetPwdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_MSG_WHAT_RESETPWD_ERROR:
					Toast.makeText(ZytReSetPwdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/** 提交后请求卡信息 */
	private void getCarInfo(){
		// Runs on a request thread, so results go back only through SocketResetPwdHandler
		// messages. Any exception, including a missing map entry, becomes the generic system-error
		// message.
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				try{
					//2001接口获取证件类型和卡状态信息
					Map<String,String> resultMap = Inter2001.Interface2001(acqBin, carNum);
					// Only errCode "000000" goes on to the card status check. Other codes are
					// reported as an error.
					if(!resultMap.containsKey("errCode") || !"000000".equals(resultMap.get("errCode"))){
						if(resultMap.containsKey("errMsg")){
							Message msg = new Message();
							msg.what = HANDLER_MSG_WHAT_INFO_ERROR;
							msg.obj = resultMap.get("errMsg");
							SocketResetPwdHandler.sendMessage(msg);
						}else{
							SocketResetPwdHandler.sendEmptyMessage(HANDLER_MSG_WHAT_SYSTEM_ERROR);
						}
					}
					// Uses the same test as the error branch above, negated, so exactly one of the
					// two blocks runs for each response.
					if(resultMap.containsKey("errCode") && ((String)resultMap.get("errCode")).equals("000000")){
						//返回2001信息后进行处理
						//送给2001功能，根据查询结果中的卡状态做相应的处理
						String errMsg = Inter2001.isCardStatusValid(resultMap.get("status"));
						if(!StringUtils.isEmpty(errMsg)){
							//返回有效卡状态错误信息
							Message msg = new Message();
							msg.what = HANDLER_MSG_WHAT_INFO_ERROR;
							msg.obj = errMsg;
							SocketResetPwdHandler.sendMessage(msg);
						}else{
							// The whole response map is posted, because the handler reads cardType
							// from it to decide whether to check the certificate number.
							if(resultMap.containsKey("cardType")){
								Message msg = new Message();
								msg.what = HANDLER_MSG_WHAT_INFO_SUCCE;
								msg.obj = resultMap;
								SocketResetPwdHandler.sendMessage(msg);
							}else{
								SocketResetPwdHandler.sendEmptyMessage(HANDLER_MSG_WHAT_SYSTEM_ERROR);
							}
						}
						
						
					}
					
				}catch(Exception e){
					SocketResetPwdHandler.sendEmptyMessage(HANDLER_MSG_WHAT_SYSTEM_ERROR);
				}
			}
		});
		 
	}
	/** 请求提交新密码 */
	private void setNewPwd(){
		// Called from the handler after the certificate checks, so CertificatesNum and
		// CertificatesNumType already hold their final values for this submit. newPwd is the
		// encoded value produced by cheakPwd, not the typed digits.
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				try{
					ReSetPwdInfo mReSetPwdInfo = new ReSetPwdInfo(carNum, newPwd, CertificatesNumType, CertificatesNum, acqBin, 
							dateStr, timeStr, acqBinSeq, signRst);
					Map<String,String> resultMap = mReSetPwdInfo.Interface();
					// A failing code without errMsg falls to the else branch and is shown as a
					// success toast. That toast shows whatever errMsg holds.
					if(!resultMap.get("errCode").equals("000000") && resultMap.containsKey("errMsg")){
						//返回错误信息
						Message msg = new Message();
						msg.what = HANDLER_MSG_WHAT_RESETPWD_ERROR;
						msg.obj = resultMap.get("errMsg");
						SocketResetPwdHandler.sendMessage(msg);
					}else{
						//返回成功结果
						Message msg = new Message();
						msg.what = HANDLER_MSG_WHAT_RESETPWD_SUCCE;
						msg.obj = resultMap.get("errMsg");
						SocketResetPwdHandler.sendMessage(msg);
					}
				}catch(Exception e){
					SocketResetPwdHandler.sendEmptyMessage(HANDLER_MSG_WHAT_SYSTEM_ERROR);
				}
			}
		});
	}
	/**
	 * Returns true only when both fields pass validity_check and their hashes match; as a side
	 * effect it stores the encoded password in newPwd. Each failure shows one toast and stops at
	 * the first problem found, checking the first field before the repeat field.
	 */
	private boolean cheakPwd()
	{
		boolean flg = false;
		// 检测新密码合法性
		int split_ret = Zyt_Reset_Pwd_NewPwd_Input.validity_check();
		int splitagain_ret = Zyt_Reset_Pwd_RepeatNewPwd_Input.validity_check();
		if (split_ret != 0 ) {
			if (split_ret == -1) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
				return flg;
			}
			if (split_ret == -2) {
				Toast.makeText(this, "密码长度小于最小长度",
						Toast.LENGTH_SHORT).show();
				return flg;
			}
			if (split_ret == -3) {
				Toast.makeText(this, "密码内容不合法",
						Toast.LENGTH_SHORT).show();
				return flg;
			}
		}
		if( splitagain_ret != 0){
			if (splitagain_ret == -1) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
				return flg;
			}
			if (splitagain_ret == -2) {
				Toast.makeText(this, "密码长度小于最小长度",
						Toast.LENGTH_SHORT).show();
				return flg;
			}
			if (splitagain_ret == -3) {
				Toast.makeText(this, "密码内容不合法",
						Toast.LENGTH_SHORT).show();
				return flg;
			}
		}
		// 比较两次密码是否一致
		String pwdHash = Zyt_Reset_Pwd_NewPwd_Input
				.getHash();
		String reSetSplitPwdHash = Zyt_Reset_Pwd_RepeatNewPwd_Input.getHash();
		if (!pwdHash.equals(reSetSplitPwdHash)) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG)
			.show();
		} else {
			// The current time in epoch milliseconds, as a decimal string, is passed to getValue,
			// so the encoded password differs from one submit to the next.
			Date date = new Date();
			Long msec = date.getTime();
			String timeStamp = Long.toString(msec);
			newPwd = Zyt_Reset_Pwd_NewPwd_Input.getValue(timeStamp);
			flg = true;
		}
		return flg;
	}
	/* (non-Javadoc)
	 * @see com.obvalia.plugin.main.ZytBaseActivity#onCreatLayoutResId()
	 */
	@Override
	protected int onCreatLayoutResId() {
		// The layout is looked up by resource name at run time.
		return getIdByName("layout","zyt_reset_pwd_activity_layout");
	}
	/* (non-Javadoc)
	 * @see com.obvalia.plugin.main.ZytBaseActivity#initWidgets()
	 */
	@Override
	protected void initWidgets() {
		// Views are found by name-derived ids; back and textview_title are fields inherited from
		// ZytBaseActivity.
		Zyt_Reset_Pwd_CarNum_Input = (EditText) findViewById(getIdByNameFromId("Zyt_Reset_Pwd_CarNum_Input"));
		Zyt_Reset_Pwd_CertificatesNum_Input = (EditText) findViewById(getIdByNameFromId("Zyt_Reset_Pwd_CertificatesNum_Input"));
		Zyt_Reset_Pwd_NewPwd_Input = (PEEditText) findViewById(getIdByNameFromId("Zyt_Reset_Pwd_NewPwd_Input"));
		Zyt_Reset_Pwd_RepeatNewPwd_Input = (PEEditText) findViewById(getIdByNameFromId("Zyt_Reset_Pwd_RepeatNewPwd_Input"));
		Zyt_Reset_Pwd_CertificatesTypeSelector = (Spinner) findViewById(getIdByNameFromId("Zyt_Reset_Pwd_CertificatesTypeSelector"));
		Zyt_Reset_Pwd_Submit = (Button) findViewById(getIdByNameFromId("Zyt_Reset_Pwd_Submit"));
		back = (View) findViewById(getIdByNameFromId("back"));
		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		
	}
	
	

	/* (non-Javadoc)
	 * @see com.obvalia.plugin.main.ZytBaseActivity#initWidgetsEvent()
	 */
	@Override
	protected void initWidgetsEvent() {
		// One listener serves both submit and back; onClick tells them apart by view id.
		Zyt_Reset_Pwd_Submit.setOnClickListener(resetPwdClick);
		back.setOnClickListener(resetPwdClick);
		
			// The same attribute object is reused for both password fields; every setting is
			// reassigned before the second initialize, so both fields get identical settings apart
			// from the name. Equal minLength and maxLength mean exactly six characters.
			PEEditTextAttrSet attr = new PEEditTextAttrSet();
			// PEEditText 名字
			attr.name = "Zyt_Reset_Pwd_NewPwd_Input";
			attr.clearWhenOpenKbd = true; // 弹粗键盘时清空原文
			attr.softkbdType = 1; // login 1  primary 2  order 3
			attr.softkbdMode = 0;  // 数字 0，字符 1
			attr.kbdRandom = false; // 是否随机键盘布局
			attr.kbdVibrator = true; // 按键震动
			attr.whenMaxCloseKbd = true; // 满了自动收键盘
			attr.minLength = 6;
			attr.maxLength = 6;
			Zyt_Reset_Pwd_NewPwd_Input.initialize(attr);
			attr.name = "Zyt_Reset_Pwd_RepeatNewPwd_Input";
			attr.clearWhenOpenKbd = true; // 弹粗键盘时清空原文
			attr.softkbdType = 1; // login 1  primary 2  order 3
			attr.softkbdMode = 0;  // 数字 0，字符 1
			attr.kbdRandom = false; // 是否随机键盘布局
			attr.kbdVibrator = true; // 按键震动
			attr.whenMaxCloseKbd = true; // 满了自动收键盘
			attr.minLength = 6;
			attr.maxLength = 6;
			Zyt_Reset_Pwd_RepeatNewPwd_Input.initialize(attr);
			// Both fields start empty after being initialized.
			Zyt_Reset_Pwd_NewPwd_Input.clear();
			Zyt_Reset_Pwd_RepeatNewPwd_Input.clear();
		}
	

	/**
	 * Each required extra is checked in a fixed order, and the first missing one shows its toast
	 * and closes the screen. The spinner listener is attached only when all five are present.
	 */
	@Override
	protected void initWigetsData() {
		//标题设置
		textview_title.setText("密码重置");
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle.containsKey("acqBin")){
        	acqBin = bundle.getString("acqBin");
        }
        if(bundle.containsKey("date")){
        	dateStr = bundle.getString("date");
        }
        if(bundle.containsKey("time")){
        	timeStr = bundle.getString("time");
        }
        if(bundle.containsKey("acqBinSeq")){
        	acqBinSeq = bundle.getString("acqBinSeq");
        }
        if(bundle.containsKey("signRst")){
        	signRst = bundle.getString("signRst");
        }
        //判断是否获取到数据，没有获取则不让进行下去
        if(StringUtils.isEmpty(acqBin)){
        	Toast.makeText(this, "acqBin缺失,请重试", Toast.LENGTH_SHORT).show();
        	finish();
        }else if(StringUtils.isEmpty(dateStr)){
        	Toast.makeText(this, "机构交易日期缺失,请重试", Toast.LENGTH_SHORT).show();
        	finish();
        }else if(StringUtils.isEmpty(timeStr)){
        	Toast.makeText(this, "机构交易时间缺失,请重试", Toast.LENGTH_SHORT).show();
        	finish();
        }else if(StringUtils.isEmpty(acqBinSeq)){
        	Toast.makeText(this, "平台流水号缺失,请重试", Toast.LENGTH_SHORT).show();
        	finish();
        }else if(StringUtils.isEmpty(signRst)){
        	Toast.makeText(this, "机构加密值缺失,请重试", Toast.LENGTH_SHORT).show();
        	finish();
        }else{
        	//证件选择器定义
        	CertificatesStr = getResources().getStringArray(getIdByName("array", "ZytReSetPwdSelectorDate"));
        	Zyt_Reset_Pwd_CertificatesTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			
    			@Override
    			public void onItemSelected(AdapterView<?> parent, View view, int position,
    					long id) {
    				// Changing the type discards any certificate number typed for the previous
    				// type.
    				Zyt_Reset_Pwd_CertificatesNum_Input.setText("");
    				CertificatesNum = "";
    				// Maps the chosen label to its type code; for example, selecting "护照" sets
    				// "02". A label not listed here leaves the previous code in place.
    				if(CertificatesStr[position].equals("身份证")){
    					CertificatesNumType = "10";
    				}else if(CertificatesStr[position].equals("职工编号")){
    					CertificatesNumType = "11";
    				}else if(CertificatesStr[position].equals("客户号")){
    					CertificatesNumType = "09";
    				}else if(CertificatesStr[position].equals("香港身份证")){
    					CertificatesNumType = "01";
    				}else if(CertificatesStr[position].equals("护照")){
    					CertificatesNumType = "02";
    				}else if(CertificatesStr[position].equals("其它")){
    					CertificatesNumType = "20";
    				}
    			}
    			
    			@Override
    			public void onNothingSelected(AdapterView<?> parent) {
    				
    			}
    		});
        }
	}
	
	private View.OnClickListener resetPwdClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Only an empty card number is rejected here; the text is stored without trimming.
			if(v.getId() == getIdByNameFromId("Zyt_Reset_Pwd_Submit")){
				if (StringUtils.isEmpty(Zyt_Reset_Pwd_CarNum_Input.getText().toString())) {
					Toast.makeText(ZytReSetPwdActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
				} else {
					// The card number is stored only after the password checks pass, just before
					// the card query starts.
					if(cheakPwd()){
						carNum = Zyt_Reset_Pwd_CarNum_Input.getText().toString();
						getCarInfo();
					}
				}
			}else if(v.getId() == getIdByNameFromId("back")){
				finish();
			}

		}

	};
	
	
	@Override
	public void onDestroy() {
		// Both password fields are released before the base class finishes destroying the
		// activity.
		Zyt_Reset_Pwd_NewPwd_Input.onDestroy();
		Zyt_Reset_Pwd_RepeatNewPwd_Input.onDestroy();
		super.onDestroy();
	}
	
}
