/*
 * Runs a two-step card profile screen: the first submit checks the entered card number with a
 * card-status request, and only when that succeeds is the detail input area shown so a second
 * submit can send the full profile. The launch extras acqBin, date, time, acqBinSeq and signRst
 * are read once in initWigetsData, and the screen closes if any of them is empty. Both requests
 * run on a worker thread through RequestThreadUtil and report back through one Handler. The worker
 * code reads fields that the UI callbacks fill, such as birthday, CertificatesNumType and carNum.
 */
package com.obvalia.plugin.cardInfo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.AuthenticationTrans;
import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.utils.EditNumUtil;
import com.obvalia.plugin.utils.InputMethodManagerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 完善资料界面
 */
@SuppressLint("HandlerLeak")
public class ZytAuthentication extends ZytBaseActivity implements
		View.OnClickListener {
	
	/**
	 * Input widgets, looked up by resource name in initWidgets and read on each submit.
	 */
	private EditText cardInfo_input_cardNum;
	private EditText cardInfo_input_tel;
	private EditText cardInfo_input_userName;
	private Spinner cardInfo_input__CertificatesTypeSelector;
	private EditText cardInfo_input_CertificatesNum;
	private Button cardInfo_input_Birthday;
	private EditText cardInfo_input_addr;
	private EditText cardInfo_input_post;
	private EditText cardInfo_input_E_mail;
	private Button cardInfo_submit;
	private LinearLayout cardInfo_ContextLayout;
	
	
	/**
	 * The date picker's current selection, with month zero-based as Calendar gives it; set to
	 * today in initWigetsData and replaced by each onDateSet.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Spinner labels loaded in initWidgetsEvent; an index here matches a spinner position.
	 */
	private String[] CertificatesStr=new String[0];
	
	/**
	 * Request values copied from the inputs on submit; birthday stays empty until a date is
	 * picked, and reserve is never changed here, so it is sent as its initial value.
	 */
	private String  carNum="";
	private String  CertificatesNum="";
	private String  CertificatesNumType="";
	private String  tel="";
	private String  name="";
	private String  idCode="";
	private String  birthday="";
	private String  addr="";
	private String  post="";
	private String  E_mail="";
	private String  reserve="";
	/**
	 * Launch extras passed unchanged into both requests; initWigetsData closes the screen if any
	 * is empty.
	 */
	private String acqBin;
	private String dateStr;
	private String timeStr;
	private String acqBinSeq;
	private String signRst;
	/**
	 * Message codes sent by the worker threads to SocketResetPwdHandler; the SYSTEM_ERROR code is
	 * used when a request throws.
	 */
	private final int HANDLER_MSG_WHAT_SYSTEM_ERROR=1000;//异常信息
	private final int HANDLER_MSG_WHAT_INFO_SUCCE=0x1001;
	private final int HANDLER_MSG_WHAT_INFO_ERROR=0x1002;//请求失败标志
	private final int MSG_GET_REQUEST_SUCCE=0x1003;//卡状态验证成功
	private final int HANDLER_MSG_WHAT_AUTHENTICATION_SUCCE=0x1004;//完善信息成功
	/**
	 * Becomes true once the card check passes and is never reset here, so every later submit runs
	 * the profile step instead of the card check.
	 */
	private  boolean isflag=false;
	
	
	/**
	 * Built as a field of the activity, so handleMessage runs on the UI thread; it dismisses the
	 * progress indicator before handling any code, so each request ends it exactly once.
	 */
	private Handler SocketResetPwdHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgress();
			switch (msg.what) {
				case HANDLER_MSG_WHAT_SYSTEM_ERROR:
					Toast.makeText(ZytAuthentication.this,"错误!请稍后再试!", Toast.LENGTH_SHORT).show();
	
					break;
				case HANDLER_MSG_WHAT_INFO_SUCCE:
					Map<String, String> resultMap=(Map<String, String>)msg.obj;
					break;
				case HANDLER_MSG_WHAT_INFO_ERROR://请求失败标志
					Toast.makeText(ZytAuthentication.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case MSG_GET_REQUEST_SUCCE://卡状态验证成功，显示详细信息输入区域
					// Set on the UI thread, so the next tap on submit takes the second branch of
					// onClick.
					isflag=true;
					cardInfo_ContextLayout.setVisibility(LinearLayout.VISIBLE);
					break;
				case HANDLER_MSG_WHAT_AUTHENTICATION_SUCCE://完善信息成功
					Toast.makeText(ZytAuthentication.this,"完善资料成功", Toast.LENGTH_SHORT).show();
					// Closing the screen after success stops a second profile submit from this
					// screen.
					finish();
					break;
				default:
					
			}
		}
	};
	
	
	
	/******设置生日******/
	private DatePickerDialog.OnDateSetListener Datelistener =new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// The picked values are stored first so that the next dialog opens on the same date
			// and updateDate can format it.
			year = myyear;
			month = monthOfYear ;
			day = dayOfMonth;
			updateDate();
		}
		@SuppressLint("SimpleDateFormat") 
		private void updateDate() {
			//将“用户的出生年日月”转换为8位的日期
			Calendar ca = Calendar.getInstance();
		    // Calendar months are zero-based, so year 1990, month 4, day 7 formats with "yyyyMMdd"
		    // as "19900507"; the time of day stays current but is not in the output.
		    ca.set(Calendar.YEAR, Integer.valueOf(year));
		    ca.set(Calendar.MONTH, Integer.valueOf(month));
		    ca.set(Calendar.DATE, Integer.valueOf(day));
		    Date now = ca.getTime();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			birthday = sdf.format(now);
			cardInfo_input_Birthday.setText("所选生日为："+birthday);
		}
	};
	
	
	@Override
	protected int onCreatLayoutResId() {
		// The layout is found by resource name rather than by a generated id.
		return getIdByName("layout", "zyt_sdk_cardinfo_layout");
	}

	@Override
	protected void initWidgets() {
		cardInfo_input_cardNum=(EditText)findViewById(getIdByNameFromId("cardInfo_input_cardNum"));
		cardInfo_input_tel=(EditText)findViewById(getIdByNameFromId("cardInfo_input_tel"));
		cardInfo_input_userName=(EditText)findViewById(getIdByNameFromId("cardInfo_input_userName"));
		cardInfo_input_CertificatesNum=(EditText)findViewById(getIdByNameFromId("cardInfo_input_CertificatesNum"));
		cardInfo_input_addr=(EditText)findViewById(getIdByNameFromId("cardInfo_input_addr"));
		cardInfo_input_post=(EditText)findViewById(getIdByNameFromId("cardInfo_input_post"));
		cardInfo_input_E_mail=(EditText)findViewById(getIdByNameFromId("cardInfo_input_E_mail"));
		cardInfo_submit=(Button)findViewById(getIdByNameFromId("cardInfo_submit"));
		cardInfo_ContextLayout=(LinearLayout)findViewById(getIdByNameFromId("cardInfo_ContextLayout"));
		cardInfo_input__CertificatesTypeSelector=(Spinner)findViewById(getIdByNameFromId("cardInfo_input__CertificatesTypeSelector"));
		cardInfo_input_Birthday=(Button)findViewById(getIdByNameFromId("cardInfo_input_Birthday"));
		
		textview_title=(TextView)findViewById(getIdByNameFromId("textview_title"));
		back=findViewById(getIdByNameFromId("back"));
		
	}

	@Override
	protected void initWidgetsEvent() {
		cardInfo_submit.setOnClickListener(this);
		back.setOnClickListener(this);
		cardInfo_input_Birthday.setOnClickListener(this);
		
		// Labels must be loaded before the listener can fire, because onItemSelected indexes this
		// array by spinner position.
		CertificatesStr=getResources().getStringArray(getIdByName("array", "ZytReSetPwdSelectorDate"));
		
		cardInfo_input__CertificatesTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//选择身份证种类
				cardInfo_input_CertificatesNum.setText("");
				// The entered number belongs to the old type, so it is cleared along with the
				// field.
				CertificatesNum="";//修改种类证件号码要清空证件号码
				// Labels map to type codes, for example "护照" gives "02"; a label outside these six
				// keeps the previous code.
				if (CertificatesStr[position].equals("身份证")) {
					CertificatesNumType = "10";
				} else if (CertificatesStr[position].equals("职工编号")) {
					CertificatesNumType = "11";
				} else if (CertificatesStr[position].equals("客户号")) {
					CertificatesNumType = "09";
				} else if (CertificatesStr[position].equals("香港身份证")) {
					CertificatesNumType = "01";
				} else if (CertificatesStr[position].equals("护照")) {
					CertificatesNumType = "02";
				} else if (CertificatesStr[position].equals("其它")) {
					CertificatesNumType = "20";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void initWigetsData() {
		
		textview_title.setText("身份验证");
		
		//获取卡密码信息:传递过来的信息
		Intent intent=getIntent();
		Bundle bundle =intent.getExtras();
		// Each extra is copied only if present; an absent one leaves the field null, and the
		// checks below treat that as empty.
		if (bundle.containsKey("acqBin")) {
			acqBin=bundle.getString("acqBin");
		}
		if (bundle.containsKey("date")) {
			dateStr=bundle.getString("date");
		}
		if (bundle.containsKey("time")) {
			timeStr=bundle.getString("time");
		}
		if (bundle.containsKey("acqBinSeq")) {
			acqBinSeq=bundle.getString("acqBinSeq");
		}
		if (bundle.containsKey("signRst")) {
			signRst=bundle.getString("signRst");
		}
		// Checked in order, so only the first missing value is reported; finishing skips the date
		// and card-format setup below.
		if(StringUtils.isEmpty(acqBin)){
			Toast.makeText(ZytAuthentication.this,"acqBin缺失,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}else if(StringUtils.isEmpty(dateStr)){
			Toast.makeText(ZytAuthentication.this,"机构交易日期缺失,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}else if(StringUtils.isEmpty(timeStr)){
			Toast.makeText(ZytAuthentication.this,"机构交易时间缺失,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}else if(StringUtils.isEmpty(acqBinSeq)){
			Toast.makeText(ZytAuthentication.this,"平台流水号缺失,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}else if(StringUtils.isEmpty(signRst)){
			Toast.makeText(ZytAuthentication.this,"机构加密值缺失,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			
			/******生日选择的默认日期为当前日期******/
			Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
			Date mydate = new Date(); // 获取当前日期
			mycalendar.setTime(mydate);
			year = mycalendar.get(Calendar.YEAR); // 获取当前年份

		    month = mycalendar.get(Calendar.MONTH); // 获取当前月份
		    
		    day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取当日期
			
			//设置卡号格式
			EditNumUtil.bankCardNumAddSpace(cardInfo_input_cardNum);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name at each click and compared with the clicked view.
		if(v.getId()==getIdByNameFromId("back")){
			finish();
		}else if (v.getId() == getIdByNameFromId("cardInfo_input_Birthday")) 
		{
		   DatePickerDialog dpd=new DatePickerDialog(this, Datelistener, year, month, day);
		   dpd.show();
		} else if (v.getId() == getIdByNameFromId("cardInfo_submit")) {
			// The progress indicator appears before validation, so each early-exit path below
			// dismisses it itself.
			showProgress(SocketResetPwdHandler);
			//隐藏键盘
			if (InputMethodManagerUtil.isInputMethodManagerStatus(ZytAuthentication.this)) {
				InputMethodManagerUtil.closeInputMethodManager(cardInfo_input_cardNum,
						ZytAuthentication.this);
			}
			//判断是否已完成第一步验证
			carNum = cardInfo_input_cardNum.getText().toString();
			if(StringUtils.isEmpty(carNum)){
				Toast.makeText(ZytAuthentication.this,"请输入卡号", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}else{
				carNum=carNum.replace(" ", "");
				// First step: the card status must pass before the profile fields can be sent.
				if(isflag==false){
					//未进行第一部验证，第一部验证
					showProgress(SocketResetPwdHandler);
					if (!StringUtils.isEmpty(carNum)) {
						getCardStatus();
					} 
					
				}else{
					name=cardInfo_input_userName.getText().toString();
					tel=cardInfo_input_tel.getText().toString();
					idCode=cardInfo_input_CertificatesNum.getText().toString();
					addr=cardInfo_input_addr.getText().toString();
					post=cardInfo_input_post.getText().toString();
					E_mail=cardInfo_input_E_mail.getText().toString();
					
					// With no ID number, the type is blanked too, so a type code is never sent
					// without its number.
					if(StringUtils.isEmpty(idCode)){//证件号码为空则证件种类设置为空
						CertificatesNumType="";
					}
					
					if (!StringUtils.isEmpty(E_mail)) {
						if (!E_mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
							Toast.makeText(ZytAuthentication.this,"请输入正确的邮箱",Toast.LENGTH_SHORT).show();
							dismissProgress();
							return;
						}
					}
					showProgress(SocketResetPwdHandler);
					setCardInfo();
					
				}
	
			}
			
		}
	}
	
	
	
	
	/******
	 * 完善用户信息
	 ******/	
	private void setCardInfo() {
		// The request reads the activity fields when it runs on the worker thread, using the
		// values set in onClick just before.
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				Map<String,String> map ;
				try { 
					
					AuthenticationTrans at=new AuthenticationTrans(carNum, name, tel, 
							CertificatesNumType, idCode, birthday, addr, post, 
							               E_mail, reserve, acqBin, dateStr, timeStr, signRst, acqBinSeq);
					map=at.Interface();
					// "000000" means success; any other code shows errMsg, and a missing errCode
					// makes equals throw, which the catch turns into the generic error message.
					if(map.get("errCode").equals("000000")){//完善资料成功
						msg.what=HANDLER_MSG_WHAT_AUTHENTICATION_SUCCE;
						msg.obj=map.get("errMsg");
					}else{
						msg.what=HANDLER_MSG_WHAT_INFO_ERROR;
						msg.obj=map.get("errMsg");
					}
					
				} catch (Exception e) {
					msg.what = HANDLER_MSG_WHAT_SYSTEM_ERROR;
					msg.obj=e.getMessage();
				}
				// Exactly one message is sent on every path, and that message ends the progress
				// indicator.
				SocketResetPwdHandler.sendMessage(msg);

			}
		});
	}
	
	
	/******
	 * 验证卡状态
	 ******/	
	private void getCardStatus() {
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			@Override
			public void getOnRequest() {
				Map<String,String> map;
				Message msg = new Message();
				try {
					// The card check needs only acqBin and the card number with its spaces
					// removed.
					map=Inter2001.Interface2001(acqBin, carNum);
					
					if(map.get("errCode").equals("000000")){
						
						// A non-empty message from the status check means the card cannot be used,
						// and that message is shown in a toast.
						String errMsg=Inter2001.isCardStatusValid(map.get("status"));
						if(!StringUtils.isEmpty(errMsg)){
							//卡状态出错	
							msg.what=HANDLER_MSG_WHAT_INFO_ERROR;
							msg.obj=errMsg;
						}else{
							msg.what=MSG_GET_REQUEST_SUCCE;
						}
					}else{//第一部验证失败
						msg.what=HANDLER_MSG_WHAT_INFO_ERROR;
						msg.obj=map.get("errMsg");
					}
				} catch (Exception e) {
					msg.what = HANDLER_MSG_WHAT_SYSTEM_ERROR;
					msg.obj=e.getMessage();
				}
				SocketResetPwdHandler.sendMessage(msg);
			}
		});
	}

}
