/*
 * Runs a card-transfer screen that takes a source card number, a destination card number, an
 * amount and a six-character password, then checks the status of both cards one after the other.
 * initWigetsData reads five values from the launching Intent and closes the screen if any is
 * empty. onClick validates the inputs, reads the password value and starts the first lookup.
 * getCardStatus queries Inter2001 on a worker thread and posts one Message per call to
 * SocketResetPwdHandler, which starts the destination-card lookup once the source card passes.
 */
package com.obvalia.plugin.cardInfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.utils.EditNumUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ZytCardTransaction extends ZytBaseActivity implements View.OnClickListener {
	/**
	 * Filled by onClick on each submit, with spaces stripped from both card numbers; the handler
	 * later reads CardTransferNum for the second lookup, so it must already be set when the first
	 * lookup succeeds.
	 */
	private String carNum = "";
	private String CardTransferNum = "";
	private String Amount = "";
	private String transaction_PassWord = "";
	
	private EditText zytCard_Transaction_inputCardNum;
	private EditText zytCard_Transaction_inputCardTransfer;
	private EditText zytCard_Transaction_inputAmount;
	private PEEditText zytCard_Transaction_inputPassWord;
	private Button zytCard_Transaction_submit;
    
    /**
     * Copied from the Intent extras in initWigetsData; acqBin is sent with every card-status
     * request.
     */
    private String acqBin;
	private String dateStr;
	private String timeStr;
	private String acqBinSeq;
    private String signRst;
	
    /**
     * Message codes shared by getCardStatus and the handler: a lookup posts either the success
     * code its caller passed in or one of the two error codes.
     */
    private final int HANDLER_MSG_WHAT_SYSTEM_ERROR = 1000;
	private final int HANDLER_MSG_WHAT_CARDINFO_SUCCE_1 = 4097;
	private final int HANDLER_MSG_WHAT_CARDINFO_SUCCE_2 = 4098;
	private final int HANDLER_MSG_WHAT_INFO_ERROR = 8193;
	
	@SuppressLint("HandlerLeak")
	private Handler SocketResetPwdHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_WHAT_SYSTEM_ERROR:// 系统错误
				String error_00 = (String) msg.obj;
				Toast.makeText(ZytCardTransaction.this, error_00, Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_MSG_WHAT_CARDINFO_SUCCE_1:// 卡号状态正常，再查询转账卡号的卡状态
				// The source-card lookup was started with code 4097, so its success starts the
				// destination-card lookup with 4098; the two requests therefore run in sequence,
				// never together.
				getCardStatus(CardTransferNum,HANDLER_MSG_WHAT_CARDINFO_SUCCE_2);
				break;
			case HANDLER_MSG_WHAT_CARDINFO_SUCCE_2:// 转账卡号的卡状态正常
				Map<String, String> card_info = (Map<String, String>) msg.obj;
				break;
			case HANDLER_MSG_WHAT_INFO_ERROR:// 错误信息返回
				String error_meg_11 = (String) msg.obj;
				Toast.makeText(ZytCardTransaction.this, error_meg_11, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected int onCreatLayoutResId() {
		// The layout and the view ids below are looked up by resource name at runtime rather than
		// through generated R constants.
		return getIdByName("layout", "zyt_sdk_card_transfer_layout");
	}

	@Override
	protected void initWidgets() {
		zytCard_Transaction_inputPassWord = (PEEditText) findViewById(getIdByNameFromId("zytCard_Transaction_inputPassWord"));
		zytCard_Transaction_inputCardNum = (EditText) findViewById(getIdByNameFromId("zytCard_Transaction_inputCardNum"));
		zytCard_Transaction_inputCardTransfer = (EditText) findViewById(getIdByNameFromId("zytCard_Transaction_inputCardTransfer"));
		zytCard_Transaction_inputAmount = (EditText) findViewById(getIdByNameFromId("zytCard_Transaction_inputAmount"));
		zytCard_Transaction_submit = (Button) findViewById(getIdByNameFromId("zytCard_Transaction_submit"));
		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		back = findViewById(getIdByNameFromId("back"));
		
	}

	@Override
	protected void initWidgetsEvent() {
		zytCard_Transaction_submit.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// Sets the password field to exactly six characters (minLength equals maxLength), closes
		// the keyboard once six are entered and clears the field whenever the keyboard opens.
		PEEditTextAttrSet attr = new PEEditTextAttrSet(); 
    	attr.name = "zytCard_Transaction_inputPassWord";                                               
    	attr.clearWhenOpenKbd = true;         
    	attr.softkbdType = 1;
    	attr.softkbdMode = 0;  
    	attr.kbdRandom = false;
    	attr.kbdVibrator = true;    
    	attr.whenMaxCloseKbd = true;  
    	attr.minLength = 6;  
    	attr.maxLength = 6;
    	zytCard_Transaction_inputPassWord.initialize(attr);		
    	
    	zytCard_Transaction_inputPassWord.clear();
		
		// These fields show spaces while the user types, which is why onClick strips every space
		// before validating or sending the numbers.
		EditNumUtil.bankCardNumAddSpace(zytCard_Transaction_inputCardNum);// 银行卡号加空格
		EditNumUtil.bankCardNumAddSpace(zytCard_Transaction_inputCardTransfer);// 银行卡号加空格
	}

	@Override
	protected void initWigetsData() {
		textview_title.setText("卡转账");
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each extra is optional here; the chain below reports only the first missing or empty
		// value and finishes the screen.
		if (bundle.containsKey("acqBin")) {
			acqBin = bundle.getString("acqBin");
		}
		if (bundle.containsKey("date")) {
			dateStr = bundle.getString("date");
		}
		if (bundle.containsKey("time")) {
			timeStr = bundle.getString("time");
		}
		if (bundle.containsKey("acqBinSeq")) {
			acqBinSeq = bundle.getString("acqBinSeq");
		}
		if(bundle.containsKey("signRst")){
			signRst = bundle.getString("signRst");
		}
		if (StringUtils.isEmpty(acqBin)) {
			Toast.makeText(ZytCardTransaction.this, "acqBin缺失,请重试",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (StringUtils.isEmpty(dateStr)) {
			Toast.makeText(ZytCardTransaction.this, "机构交易日期缺失,请重试",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (StringUtils.isEmpty(timeStr)) {
			Toast.makeText(ZytCardTransaction.this, "机构交易时间缺失,请重试",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (StringUtils.isEmpty(acqBinSeq)) {
			Toast.makeText(ZytCardTransaction.this, "平台流水号缺失,请重试",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (StringUtils.isEmpty(signRst)) {
			Toast.makeText(ZytCardTransaction.this, "机构加密值缺失,请重试",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getIdByNameFromId("back")) {
			finish();
		} else if (v.getId() == getIdByNameFromId("zytCard_Transaction_submit")) {// 转账
			// Trimming removes outer whitespace, and the replace calls below remove the grouping
			// spaces inside the card numbers.
			carNum = zytCard_Transaction_inputCardNum.getText().toString().trim();
			CardTransferNum = zytCard_Transaction_inputCardTransfer.getText().toString().trim();
			Amount = zytCard_Transaction_inputAmount.getText().toString().trim();
			
			carNum = carNum.replace(" ", "");
			CardTransferNum = CardTransferNum.replace(" ", "");
			
			// Checks run in order and stop at the first failure, so only one Toast appears per tap
			// and no request starts.
			if (StringUtils.isEmpty(carNum)) {
				Toast.makeText(ZytCardTransaction.this, "请输入卡号",Toast.LENGTH_SHORT).show();
			}else if (StringUtils.isEmpty(CardTransferNum)) {
				Toast.makeText(ZytCardTransaction.this, "请输入转账卡号",Toast.LENGTH_SHORT).show();
			}else if (carNum.equals(CardTransferNum)) {
				Toast.makeText(ZytCardTransaction.this, "两次输入的卡号不可以一致",Toast.LENGTH_SHORT).show();
			}else if (StringUtils.isEmpty(Amount)) {
				Toast.makeText(ZytCardTransaction.this, "请输入转账金额",Toast.LENGTH_SHORT).show();
			}else {
				// Decimal places are the characters after the dot: for "12.345", indexOf(".") is
				// 2, so 6 - 3 = 3 places and the amount is rejected; "12.5" gives 4 - 3 = 1 and
				// passes.
				if (Amount.contains(".")) {
					//小数点位数是否大于2
					int transaction_place_count = Amount.length() - (Amount.indexOf(".")+1);
					if (transaction_place_count > 2) {
						Toast.makeText(ZytCardTransaction.this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					// flag becomes true only if some character is neither '0' nor '.', so "0.00"
					// and "0." are rejected while "0.05" passes; this check runs only for amounts
					// that contain a dot.
					boolean flag = false;
					for (int p = 0; p < Amount.length(); p++) {
						if (!String.valueOf(Amount.charAt(p)).equals("0") && !String.valueOf(Amount.charAt(p)).equals(".")) {
							flag = true;
						}
					}
					if (!flag) {
						Toast.makeText(ZytCardTransaction.this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					if (String.valueOf(Amount.charAt(Amount.length() - 1)).equals(".")) {
						Amount.replace(".", "");
					}
				}
				
				// The current time in milliseconds is passed to getValue when the password value
				// is read.
				Date date = new Date();
			    Long msec = date.getTime();
			    String timeStamp = Long.toString(msec.longValue());
			    
				// validity_check returns 0 when the field is valid; -1 (empty), -2 (too short) and
				// -3 (invalid content) each show a Toast and stop the submit before any request.
				int v_check = zytCard_Transaction_inputPassWord.validity_check();
		        if( v_check == 0 )
		        {
		        	transaction_PassWord = zytCard_Transaction_inputPassWord.getValue(timeStamp);
		        }else if( v_check == -1 ){
		    		Toast.makeText(ZytCardTransaction.this, "交易密码为空", Toast.LENGTH_SHORT).show();
					return;
		        }else if( v_check == -2 ){
		        	Toast.makeText(ZytCardTransaction.this, "交易密码长度小于最小长度", Toast.LENGTH_SHORT).show();
					return;
		        }else if( v_check == -3 ){
		        	Toast.makeText(ZytCardTransaction.this, "交易密码内容不合法", Toast.LENGTH_SHORT).show();
					return;
		        }
				
				//查询卡状态
				getCardStatus(carNum,HANDLER_MSG_WHAT_CARDINFO_SUCCE_1);
			}
		}
	}

	/**
	 * Runs one card-status request on the thread supplied by RequestThreadUtil and posts exactly
	 * one Message back: msgWhat with the response map, 8193 with a message, or 1000 with the
	 * exception text.
	 */
	private void getCardStatus(final String carNum,final int msgWhat){
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					Map<String, String> map = Inter2001.Interface2001(acqBin, carNum);// 返回卡状态信息
					// "000000" is the only errCode treated as success; a missing errCode throws
					// inside the try and is reported as a system error.
					if(map.get("errCode").equals("000000")) {
						// isCardStatusValid returns a non-empty message for an unacceptable
						// status; the card number is prefixed so the user can tell which of the
						// two cards failed.
						String errMsg = Inter2001.isCardStatusValid(map.get("status"));
						if (!StringUtils.isEmpty(errMsg)) {
							msg.what = HANDLER_MSG_WHAT_INFO_ERROR;
							msg.obj = carNum + errMsg;
						} else {
							msg.what = msgWhat;
							msg.obj = map;
						}
						
					}else{
						msg.what = HANDLER_MSG_WHAT_INFO_ERROR;
						msg.obj = map.get("errMsg");
					}
				} catch (Exception e) {
					msg.what = HANDLER_MSG_WHAT_SYSTEM_ERROR;
					msg.obj = (String) e.getMessage();
				}
				// Hands the result to the UI-thread handler, which decides whether to show an
				// error or continue the chain.
				SocketResetPwdHandler.sendMessage(msg);
			}
		});
	}
	
}
