/*
 * Runs a card top-up screen. It reads partner parameters from the launching intent, fetches the
 * allowed amount range, validates the typed amount and card number, and then on a background
 * thread checks the card and balance and obtains a serial that is handed to the UnionPay plugin.
 * Worker callbacks from RequestThreadUtil report back only through Message codes sent to one
 * Handler, which dismisses the progress indicator and updates the UI. The plugin's answer arrives
 * in onActivityResult. There a successful payment saves the card number to SharedPreferences and
 * has its signature verified, and if verification fails a server-side result check runs, whose
 * success opens the result screen. Fields such as cardNum, amount, sn and maxVal are shared
 * between the UI thread and the worker callbacks, and the balance check reads the maxVal stored by
 * the earlier limit request.
 */
package com.obvalia.plugin.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.CheckResult;
import com.obvalia.plugin.trans.GetMinMaxVal;
import com.obvalia.plugin.trans.GetSN;
import com.obvalia.plugin.trans.Inter2001;
import com.obvalia.plugin.utils.Amount;
import com.obvalia.plugin.utils.ISOUtil;
import com.obvalia.plugin.utils.MyDate;
import com.obvalia.plugin.utils.RSAUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 * 
 */
@SuppressLint("HandlerLeak")
public class ZytRechargeActivity extends ZytBaseActivity {
	/**
	 * Partner values copied from the launching intent in initWigetsData. All five are required
	 * there and are sent together with the serial request, and acqBInStr also goes to every other
	 * request.
	 */
	private String acqBInStr;
	private String dateStr;
	private String timeStr;
	private String merchantSeq;
	private String signRst;
	/**
	 * May be preset from the intent, but onRechargeEvent overwrites it with the field text minus
	 * spaces. It then feeds the card query, the result check and the saved autocomplete list.
	 */
	private String cardNum;
	/**
	 * The amount as typed, with a trailing point stripped. It is passed to CheckResult and shown
	 * on the result screen, while the card request re-reads the edit text instead.
	 */
	private String amount;
	/**
	 * Serial returned by GetSN. It is used as the UnionPay transaction number and shown as
	 * tran_num.
	 */
	private String sn;
	private EditText edAmount;
	private AutoCompleteTextView edCardNum;
	private Button btOne;
	private Button btTwo;
	private Button btThree;
	private Button btFour;
	private Button btnOk;
	/**
	 * Codes that worker threads post to RechargeHandler; 302 is shared by the limit, card and
	 * serial failures.
	 */
	private final int MSG_GET_LIMIT_SUCCESS = 301;
	private final int MSG_GET_REQUEST_FAIL = 302;
	private final int MSG_GET_REQUEST_SUCCESS = 303;
	private final int MSG_CHECK_RESULT_SUCCESS = 304;
	private final int MSG_CHECK_RESULT_FAIL = 305;
	/**
	 * When true, the activity finishes on returning from the result screen (request 1001).
	 */
	private boolean signOut;
	/**
	 * Each validation failure shows a toast and returns before any request, so only input that
	 * passes every check starts requestCardInfo_PaySerial.
	 */
	protected void onRechargeEvent() {
		amount = edAmount.getText().toString();
		if(amount == null || amount.length()==0) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Spaces are stripped because the card watcher inserts one after every four digits, so the
		// length check counts digits only.
		cardNum = edCardNum.getText().toString().replaceAll(" ", "");
		if(cardNum == null || cardNum.length()==0) {
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Anything shorter than 16 characters is rejected. No upper bound or digit check is
		// applied here.
		if(cardNum.length() < 16) {
			Toast.makeText(this, "卡号位数错误", Toast.LENGTH_SHORT).show();
			return;
		}
		else if("00".equals(0)){
			if(Integer.valueOf(amount).intValue() < 100) {
				Toast.makeText(this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// With a point, at most two decimals are allowed: "10.5" gives 4-(2+1)=1 and passes, while
		// "12.345" gives 6-3=3 and is rejected.
		if(amount.contains(".")) {
			if((amount.length()-(amount.indexOf(".")+1))>2) {
				Toast.makeText(this, "错误的充值金额,请重新输入",Toast.LENGTH_SHORT).show();
				return ;
			}
			boolean flag = false;
			for(int i=0;i<amount.length();i++) {
				// The amount is rejected when it has no digit other than zero.
				if(!(String.valueOf(amount.charAt(i))).equals("0")&&!(String.valueOf(amount.charAt(i))).equals(".")) {
					flag = true;
				}
			}
			if(!flag) {
				Toast.makeText(this, "错误的充值金额,请重新输入",Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A trailing point is dropped, so "12." becomes "12" before it is sent.
			if((String.valueOf(amount.charAt(amount.length()-1))).equals(".")) {
				amount = amount.replace(".", "");
			}
		}
		else {
			// Integer.valueOf throws NumberFormatException on any non-digit text or a number too
			// big for an int; such input is rejected as an invalid amount.
			try {
				if(Integer.valueOf(amount).intValue() == 0){
					Toast.makeText(this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "错误的充值金额,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		requestCardInfo_PaySerial();
	}
	
	/**
	 * One listener serves every button by comparing the view id with ids resolved by name. Each
	 * preset fills the amount (for example button_three sets "500"), highlights only the chosen
	 * button in blue and turns the other three white.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == getIdByNameFromId("back")){
				finish();
			}
			else if(v.getId() == getIdByNameFromId("button_one")){
				edAmount.setText("100");
				btOne.setBackgroundColor(Color.parseColor("#5ca3da"));
				btTwo.setBackgroundColor(Color.WHITE);
				btThree.setBackgroundColor(Color.WHITE);
				btFour.setBackgroundColor(Color.WHITE);
			}
			else if(v.getId() == getIdByNameFromId("button_two")){
				edAmount.setText("200");
				btOne.setBackgroundColor(Color.WHITE);
				btTwo.setBackgroundColor(Color.parseColor("#5ca3da"));
				btThree.setBackgroundColor(Color.WHITE);
				btFour.setBackgroundColor(Color.WHITE);
			}
			else if(v.getId() == getIdByNameFromId("button_three")){
				edAmount.setText("500");
				btOne.setBackgroundColor(Color.WHITE);
				btTwo.setBackgroundColor(Color.WHITE);
				btThree.setBackgroundColor(Color.parseColor("#5ca3da"));
				btFour.setBackgroundColor(Color.WHITE);
			}
			else if(v.getId() == getIdByNameFromId("button_four")){
				edAmount.setText("1000");
				btOne.setBackgroundColor(Color.WHITE);
				btTwo.setBackgroundColor(Color.WHITE);
				btThree.setBackgroundColor(Color.WHITE);
				btFour.setBackgroundColor(Color.parseColor("#5ca3da"));
			}
			else if(v.getId() == getIdByNameFromId("ok")){
				onRechargeEvent();
			}
		}
	};
	/**
	 * Assigned in initWigetsData before the first request, because worker callbacks send through
	 * it.
	 */
	private Handler mHandler = null;// 统一处理不同请求返回结果
	
	@Override
	protected int onCreatLayoutResId() {
		
		// The layout is looked up by resource name rather than through a generated constant.
		return getIdByName("layout", "zyt_sdk_recharge_layout");
	}

	@Override
	protected void initWidgets() {
		
		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		back = findViewById(getIdByNameFromId("back"));
		btOne = (Button) findViewById(getIdByNameFromId("button_one"));
		btTwo = (Button) findViewById(getIdByNameFromId("button_two"));
		btThree = (Button) findViewById(getIdByNameFromId("button_three"));
		btFour = (Button) findViewById(getIdByNameFromId("button_four"));
		btnOk = (Button)findViewById(getIdByNameFromId("ok"));
		edAmount = (EditText) findViewById(getIdByNameFromId("recharge_amount"));
		edCardNum = (AutoCompleteTextView) findViewById(getIdByNameFromId("card_num"));
	}

	@Override
	protected void initWidgetsEvent() {
		
		back.setOnClickListener(myOnClickListener);
		btOne.setOnClickListener(myOnClickListener);
		btTwo.setOnClickListener(myOnClickListener);
		btThree.setOnClickListener(myOnClickListener);
		btFour.setOnClickListener(myOnClickListener);
		btnOk.setOnClickListener(myOnClickListener);
		// Formats the card number as groups of four. beforeTextChanged records the old length and
		// space count, and onTextChanged copies the new text and decides whether to reformat.
		// afterTextChanged then rebuilds the text and fixes the cursor.
		edCardNum.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;  
	        int onTextLength = 0;  
	        boolean isChanged = false;  
	        int location = 0;// 记录光标的位置 
	        private char[] tempChar;  
	        private StringBuffer buffer = new StringBuffer();  
	        int konggeNumberB = 0;  
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();  
                buffer.append(s.toString());  
                // No reformat happens for unchanged length, for three or fewer characters, or when
                // isChanged is already set. The last case covers the nested callbacks fired by
                // this watcher's own setText: the nested onTextChanged clears the flag and
                // returns, so the nested afterTextChanged does nothing.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {  
                    isChanged = false;  
                    return;  
                }  
                isChanged = true; 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();  
                if (buffer.length() > 0) {  
                    buffer.delete(0, buffer.length());  
                }  
                konggeNumberB = 0;  
                for (int i = 0; i < s.length(); i++) {  
                    if (s.charAt(i) == ' ') {  
                        konggeNumberB++;  
                    }  
                }
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {  
                    location = edCardNum.getSelectionEnd();  
                    int index = 0;  
                    // All existing spaces are removed first, so grouping always starts from bare
                    // digits.
                    while (index < buffer.length()) {  
                        if (buffer.charAt(index) == ' ') {  
                            buffer.deleteCharAt(index);  
                        } else {  
                            index++;  
                        }  
                    }  
                      
                    index = 0;  
                    int konggeNumberC = 0;  
                    // A space goes in wherever the growing buffer's index hits 4 mod 5. "12345678"
                    // becomes "1234 5678", and 16 digits become "1234 5678 9012 3456".
                    while (index < buffer.length()) {  
                    	if(index%5 == 4){
                    		buffer.insert(index, ' ');  
                    		konggeNumberC++;  
                    	}
                           
                        index++;  
                    }  
                      
                    // The cursor moves forward only by newly added spaces. Typing the fifth digit
                    // after "1234" raises the count from 0 to 1, so the cursor moves from 5 to 6.
                    if (konggeNumberC > konggeNumberB) {  
                        location += (konggeNumberC - konggeNumberB);  
                    }  
                      
                    tempChar = new char[buffer.length()];  
                    buffer.getChars(0, buffer.length(), tempChar, 0);  
                    String str = buffer.toString();  
                    // The cursor is clamped to the range from 0 to the new length so that
                    // setSelection gets a valid index.
                    if (location > str.length()) {  
                        location = str.length();  
                    } else if (location < 0) {  
                        location = 0;  
                    }  
                      
                    edCardNum.setText(str);  
                    Editable etable = edCardNum.getText();  
                    Selection.setSelection(etable, location);  
                    isChanged = false;  
				}
			}
		});
	}

	@Override
	protected void initWigetsData() {
		
		textview_title.setText("充值");
		// Every key is optional on its own, but an empty partner code, date, time, serial or
		// signature shows a toast and finishes the activity before any request.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("acqBin")){
				acqBInStr = bundle.getString("acqBin");
			}
			if(bundle.containsKey("date")){
				dateStr = bundle.getString("date");
			}
			if(bundle.containsKey("time")){
				timeStr = bundle.getString("time");
			}
			if(bundle.containsKey("acqBinSeq")){
				merchantSeq = bundle.getString("acqBinSeq");
			}
			if(bundle.containsKey("signRst")){
				signRst = bundle.getString("signRst");
			}
			if(bundle.containsKey("cardNum")){
				cardNum = bundle.getString("cardNum");
			}
			if(bundle.containsKey("signOut")){
				signOut = bundle.getBoolean("signOut");
			}
			if(StringUtils.isEmpty(acqBInStr)){
				Toast.makeText(this, "合作机构号不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if(StringUtils.isEmpty(dateStr)){
				Toast.makeText(this, "合作机构交易日期不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if(StringUtils.isEmpty(timeStr)){
				Toast.makeText(this, "合作机构交易时间不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if(StringUtils.isEmpty(merchantSeq)){
				Toast.makeText(this, "合作机构流水号不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if(StringUtils.isEmpty(signRst)){
				Toast.makeText(this, "合作机构签名值不能为空!", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		
		// The handler must exist before requestACQLimit, whose worker posts to it. The
		// autocomplete list is then loaded from saved preferences.
		mHandler = new RechargeHandler();
		requestACQLimit();
		inputSaveCardNumList = getArray();
		ArrayAdapter<String> av = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,inputSaveCardNumList);
		edCardNum.setAdapter(av);
	}
	
	private List<String> inputSaveCardNumList = new ArrayList<String>();
	
	/**
	 * Written by the limit worker and read by the handler hint and the card request, where maxVal
	 * is compared as a whole number against amounts multiplied by 100.
	 */
	String minVal = null;
	String maxVal = null;
	/**
	 * 获取充值金额限制
	 */
	private void requestACQLimit() {
		// The progress indicator is dismissed by the handler on both outcomes.
		showProgress(mHandler);
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					// Any exception, including a failed lookup, posts 302 with no message object.
					Map<String, String> map = GetMinMaxVal.getRechargeVal(acqBInStr);
					minVal = map.get("minLimit");
					maxVal = map.get("maxLimit");
					msg.what = MSG_GET_LIMIT_SUCCESS;
				} catch (Exception e) {
					
					msg.what = MSG_GET_REQUEST_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 交易之前的卡片信息的查询
	 */
	private void requestCardInfo_PaySerial() {
		// The steps run in order: card query, status check, balance limit and serial request. Each
		// failure posts 302 with a message and returns early, and only the full path posts 303.
		showProgress(mHandler);
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					Map<String, String> map = Inter2001.Interface2001(acqBInStr, cardNum);
					String errCode = map.get("errCode");
					// "000000" marks success. A missing errCode throws, which the catch below
					// turns into 302 carrying the exception message.
					if(errCode.equals("000000")) {
						String status = map.get("status");
						String errMsg = Inter2001.isCardStatusValid(status);
						if(errMsg !=null) {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = errMsg;
							mHandler.sendMessage(msg);
							return;
						}
						String monthBalance = map.get("Balance");
						monthBalance = Amount.getAmount(monthBalance);
						// Both values are scaled to hundredths. For example, a balance of "12.50"
						// and an input of "100" give 1250+10000=11250, which is rejected when
						// maxVal is below 11250.
						int monthBalanceInt = (int)(Float.parseFloat(monthBalance)*(float)100);
						String inputAmount = edAmount.getText().toString().trim();
						int inputAmountInt = (int)(Float.parseFloat(inputAmount)*(float)100);
						if(monthBalanceInt+inputAmountInt>Integer.parseInt(maxVal)) {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = "充值后的金额不能大于"+Amount.getAmount(maxVal)+"元";
							mHandler.sendMessage(msg);
							return;
						}
						map = GetSN.getSnTrans(acqBInStr, cardNum, inputAmount, dateStr, timeStr, merchantSeq, signRst);
						errCode = map.get("errCode");
						if(errCode.equals("000000")) {
							// These are kept for the plugin launch, the later result check and the
							// result screen.
							sn = map.get("sn");
							tranTime = map.get("tranTime");
							originalMerSeq = map.get("merchantSeq");
							msg.what = MSG_GET_REQUEST_SUCCESS;
						}
						else {
							msg.what = MSG_GET_REQUEST_FAIL;
							msg.obj = map.get("errMsg");
						}
					}
					else {
						msg.what = MSG_GET_REQUEST_FAIL;
						msg.obj = map.get("errMsg");
						
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MSG_GET_REQUEST_FAIL;
					msg.obj = e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	private String originalMerSeq;
	/**
	 * Asks the server whether the payment landed. It runs only after local signature verification
	 * fails and uses the sign and dataOrg values parsed from the plugin result. A retCode of
	 * "000000" posts 304, and anything else posts 305.
	 */
	protected void checkResult() {
		showProgress(mHandler);
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					Map<String, String> map = CheckResult.checkResultTrans(acqBInStr, cardNum, amount, originalMerSeq, dataOrg, sign);
					if(map!=null&&map.get("retCode").equals("000000")) {
						msg.what=MSG_CHECK_RESULT_SUCCESS;
						msg.obj = map.get("errMsg");
					}
					else {
						msg.obj = map.get("errMsg");
						msg.what = MSG_CHECK_RESULT_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = MSG_CHECK_RESULT_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode)  {

		// The return code is only logged, and the payment outcome arrives later in
		// onActivityResult.
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		ISOUtil.log("@@@@ unionpay ret ="+ret);
	}
	
	private String tranTime;
	
	/**
	 * Runs on the main thread, since it is created in initWigetsData, so each case can safely
	 * touch views and dismiss the progress indicator.
	 */
	private class RechargeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_GET_LIMIT_SUCCESS:
				dismissProgress();
				edAmount.setHint("请输入"+Amount.getAmount(minVal)+"~"+Amount.getAmount(maxVal)+"元整数金额");
				break;
			case MSG_GET_REQUEST_FAIL:
				dismissProgress();
				Toast.makeText(ZytRechargeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_GET_REQUEST_SUCCESS:
				dismissProgress();
				// Without a serial, nothing is launched and the user just sees the progress
				// indicator close.
				if(sn != null && sn.length() != 0){
					doStartUnionPayPlugin(ZytRechargeActivity.this, sn, "00");
				}
				break;
			case MSG_CHECK_RESULT_SUCCESS:
				dismissProgress();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("amount", amount);
				// A 14-digit yyyyMMddHHmmss time from the serial response is rewritten as
				// "yyyy-MM-dd HH:mm:ss" for display.
				b.putString("tran_time", MyDate.StringPattern(tranTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
				b.putString("tran_num", sn);
				i.setClass(ZytRechargeActivity.this,ZytRechargeResultActivity.class);
				i.putExtras(b);
				// Request code 1001 lets onActivityResult close this screen when signOut is set.
				startActivityForResult(i,1001);
				break;
			case MSG_CHECK_RESULT_FAIL:
				// A failed check does not mean the payment failed, so the user is told to confirm
				// it in the transaction records.
				Toast.makeText(ZytRechargeActivity.this, "请查询交易记录，确认充值是否到账", Toast.LENGTH_SHORT).show();
				dismissProgress();
				break;
			}
		}
	}
	/**
	 * A linear scan keeps the saved card list free of duplicates.
	 */
	private boolean isExistence(){
		for (int i = 0; i < inputSaveCardNumList.size();i++ ){  
		    if(inputSaveCardNumList.get(i).equals(cardNum)){
		    	return true;
		    }
		}
		return false;
	}
	private String sign;
	private String dataOrg;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1001){
			if(signOut){
				finish();
			}
		}
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success")) {
				if(!isExistence()){
					inputSaveCardNumList.add(cardNum);
					saveArray();
				}
				if( data.hasExtra("result_data") ) {
					String result = data.getExtras().getString("result_data");
					try {
						JSONObject resultJson = new JSONObject(result);
						// The plugin's result_data is JSON with "sign" and "data". A parse error
						// leaves msg empty and skips both the verification and the server check.
						sign = resultJson.getString("sign");
						dataOrg = resultJson.getString("data");
						ISOUtil.log("@@@@@@ sign ="+sign+"dataOrg = "+dataOrg);
						boolean ret = RSAUtil.verify(dataOrg, sign, "00");
						if(ret) {
							msg = "支付成功！";
						}
						else {
							msg = "支付成功，验签失败";
							checkResult();
						}
					} catch (JSONException e) {
					}
				}
				else {
					msg = "支付成功！";
				}
			}
			else if(str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			}
			else if(str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			Log.i("msg",msg);
		}
	}
	
	/**
	 * Stores the list as a size plus indexed keys, so two cards give cardNumListSize=2,
	 * cardNumList0 and cardNumList1. commit writes synchronously and reports success.
	 */
	private boolean saveArray(){
		SharedPreferences sp = getSharedPreferences("cardNumList", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor se = sp.edit();
		
		se.putInt("cardNumListSize", inputSaveCardNumList.size());
		for(int i=0;i<inputSaveCardNumList.size();i++) 
		{ 
			se.putString("cardNumList" + i, inputSaveCardNumList.get(i)); 
		} 
		return se.commit(); 
	}
	
	/**
	 * Reads back the layout written by saveArray. A missing size yields an empty list, and a
	 * missing entry yields "".
	 */
	private List<String> getArray(){
		List<String> array = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("cardNumList", Activity.MODE_PRIVATE); 
		int size = sp.getInt("cardNumListSize", 0); 
		for(int i=0;i<size;i++) 
		{ 
			array.add(sp.getString("cardNumList" + i, ""));
		}
		return array;
	}
	
}
