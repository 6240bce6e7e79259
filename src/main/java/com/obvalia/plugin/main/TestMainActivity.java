/*
 * Serves as a test menu screen whose buttons each open one plugin screen or call one query
 * function. initWigetsData fills the acquirer, key and card fields and the date and time strings
 * once, after the layout and click listeners are set up. Every click rebuilds the sequence number
 * and signature from those fields into one Bundle. The clicked view's id then selects the target:
 * most buttons pass the Bundle to a named activity. The two query buttons instead pass the same
 * values to TransactionUtil and only log the returned string.
 */
package com.obvalia.plugin.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalia.plugin.Test.MyPerson;
import com.obvalia.plugin.Test.MySecurity;
import com.obvalia.plugin.Test.Person;
import com.obvalia.plugin.query.TransactionUtil;
import com.obvalia.plugin.recharge.ZytRechargeInterface;
import com.obvalia.plugin.utils.ISOUtil;
import com.obvalia.plugin.utils.JsonTools;
import com.obvalia.plugin.utils.MyRandom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h1>测试主界面</h1>
 */
@SuppressLint("SimpleDateFormat") public class TestMainActivity extends ZytBaseActivity {
	
	/** 功能测试按钮 */
	private Button TestMain_btnRechargeQueryBalanceView, TestMain_btnRechargeView, TestMain_btnQueryBalanceInterface,
			TestMain_btnRechargeInterface, TestMain_btnTransactionRecordView,TestMain_btnTransactionRecordInterface, 
			TestMain_btnMainTest, TestMain_btnSettingPwd, TestMain_btnResetPwd, TestMain_btnZytAuthentication,
			TestMain_btnZytCardTransfer;
	
	/**
	 * Chooses which of the two credential sets initWigetsData loads; with false, the test
	 * acquirer, key and card are used.
	 */
	private boolean productMode = false;
	
	private String acqBin = "";
	private String key = "";
	/**
	 * Filled only in initWigetsData, so these hold the creation-time date and time, while
	 * acqBinSeq is rebuilt on every click.
	 */
	private String dateStr = "";
	private String timeStr = "";
	private String traceNumStr = "";
	private String acqBinSeq = "";
	private String cardNum = "";
	private String signRst = "";

	/**
	 * One listener is shared by all eleven buttons; it tells them apart by comparing the view id
	 * with ids resolved by name.
	 */
	private View.OnClickListener menuOnclick = new View.OnClickListener(){
		// Kept across clicks and overwritten by each query call; it is used only for logging.
		String retStr;
		@Override
		public void onClick(View v) {
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = sdf.format(new Date());
			String txnCode = "2000";
			String merchantId = "00000000000000000079";
			// Concatenates the 4-character code, the last 5 characters of the 20-character
			// merchant id ("00079") and the 14-character timestamp, giving a 23-character
			// sequence.
			acqBinSeq = txnCode 
						+ merchantId.substring(merchantId.length()-5,  merchantId.length())
						+time;	
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("acqBin", acqBin);
			bundle.putString("date", dateStr);
			bundle.putString("time", timeStr);
			bundle.putString("acqBinSeq", acqBinSeq);
			bundle.putString("cardNum", cardNum);
			bundle.putString("key", key);
			
			// The signed text is the five values joined by "|" in this exact order; the receiving
			// side must rebuild it the same way.
			String str = acqBin +"|"+acqBinSeq+"|"+dateStr+"|"+timeStr+"|"+key;
			try 
			{
				// If hashing throws, the exception is only printed and signRst keeps its earlier
				// value, which is "" before any success.
				signRst =  MySecurity.sha1(str);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			bundle.putString("signRst", signRst);

			// Each branch resolves its id again on every click. A view that matches no branch
			// still recomputes the sequence and signature but starts nothing.
			if (v.getId() == getIdByNameFromId("TestMain_btnMainTest"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.main.IndexActivity");
				startActivity(intent);
			}
			
			else if( v.getId() == getIdByNameFromId("TestMain_btnRechargeView"))
			{
				// Only the recharge screen gets the extra signOut flag.
				bundle.putBoolean("signOut", true);
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.recharge.ZytRechargeActivity");
				startActivity(intent);
				 
			}
			else if (v.getId() == getIdByNameFromId("TestMain_btnRechargeInterface"))
			{
				// Adds a fixed test amount before the Bundle is attached; putExtras copies the
				// Bundle's current contents, so the order relative to setClassName is irrelevant.
				bundle.putString("amount", "0.01");
				intent.setClassName(getApplication(), "com.obvalia.plugin.recharge.ZytRechargeInterface");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}else if( v.getId() == getIdByNameFromId("TestMain_btnRechargeQueryBalanceView"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.query.ZytBalanceQueryActivity");
				startActivity(intent);
				
			}else if( v.getId() == getIdByNameFromId("TestMain_btnQueryBalanceInterface"))
			{
				// The call runs directly inside the click handler, and its result is only written
				// to the log.
				retStr = TransactionUtil.BalanceQuery(acqBin, dateStr, timeStr, acqBinSeq, signRst, cardNum);
				ISOUtil.log("@@@@ sdk function, ZytFunction.BalanceQuery retStr = " + retStr);
				
			}else if( v.getId() == getIdByNameFromId("TestMain_btnTransactionRecordView"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.query.ZytTransRecordQueryActivity");
				startActivity(intent);
				
			}else if( v.getId() == getIdByNameFromId("TestMain_btnTransactionRecordInterface"))
			{				
				// The four trailing arguments are passed as empty strings.
				retStr = TransactionUtil.transQuery(acqBin, dateStr, timeStr, acqBinSeq, signRst , cardNum, "","","","");
				ISOUtil.log("@@@@ sdk function, ZytFunction.transQuery retStr = " + retStr);
				
			}
			else if(v.getId() == getIdByNameFromId("TestMain_btnSettingPwd"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.changepwd.ZytChangePwdActivity");
				// The only screen started for a result; its result comes back with request code
				// 1004.
				startActivityForResult(intent,1004);
			}
			else if(v.getId() == getIdByNameFromId("TestMain_btnResetPwd"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.changepwd.ZytReSetPwdActivity");
				startActivity(intent);
			}
			else if(v.getId() == getIdByNameFromId("TestMain_btnZytAuthentication"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.cardInfo.ZytAuthentication");
				startActivity(intent);
			}
			else if(v.getId() == getIdByNameFromId("TestMain_btnZytCardTransfer"))
			{
				intent.putExtras(bundle);
				intent.setClassName(getApplication(), "com.obvalia.plugin.cardInfo.ZytCardTransaction");
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "test_main_activity_layout");
	}

	@Override
	protected void initWidgets() {
		TestMain_btnMainTest =  (Button) findViewById(getIdByNameFromId("TestMain_btnMainTest"));
		TestMain_btnRechargeView =  (Button) findViewById(getIdByNameFromId("TestMain_btnRechargeView"));
		TestMain_btnRechargeInterface =  (Button) findViewById(getIdByNameFromId("TestMain_btnRechargeInterface"));
		TestMain_btnRechargeQueryBalanceView =  (Button) findViewById(getIdByNameFromId("TestMain_btnRechargeQueryBalanceView"));
		TestMain_btnQueryBalanceInterface =  (Button) findViewById(getIdByNameFromId("TestMain_btnQueryBalanceInterface"));
		TestMain_btnTransactionRecordView =  (Button) findViewById(getIdByNameFromId("TestMain_btnTransactionRecordView"));
		TestMain_btnTransactionRecordInterface =  (Button) findViewById(getIdByNameFromId("TestMain_btnTransactionRecordInterface"));
		TestMain_btnSettingPwd =  (Button) findViewById(getIdByNameFromId("TestMain_btnSettingPwd"));
		TestMain_btnResetPwd =  (Button) findViewById(getIdByNameFromId("TestMain_btnResetPwd"));
		TestMain_btnZytAuthentication =  (Button) findViewById(getIdByNameFromId("TestMain_btnZytAuthentication"));
		TestMain_btnZytCardTransfer =  (Button) findViewById(getIdByNameFromId("TestMain_btnZytCardTransfer"));
		
		// textview_title and back are fields inherited from ZytBaseActivity; this screen hides the
		// back view.
		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		back = findViewById(getIdByNameFromId("back"));
		back.setVisibility(View.GONE);
	}

	@Override
	protected void initWidgetsEvent() {
		
		TestMain_btnMainTest.setOnClickListener(menuOnclick);
		TestMain_btnRechargeView.setOnClickListener(menuOnclick);
		TestMain_btnRechargeInterface.setOnClickListener(menuOnclick);
		TestMain_btnRechargeQueryBalanceView.setOnClickListener(menuOnclick);
		TestMain_btnQueryBalanceInterface.setOnClickListener(menuOnclick);
		TestMain_btnTransactionRecordView.setOnClickListener(menuOnclick);
		TestMain_btnTransactionRecordInterface.setOnClickListener(menuOnclick);
		
		TestMain_btnSettingPwd.setOnClickListener(menuOnclick);
		TestMain_btnResetPwd.setOnClickListener(menuOnclick);
		TestMain_btnZytAuthentication.setOnClickListener(menuOnclick);
		TestMain_btnZytCardTransfer.setOnClickListener(menuOnclick);
		
		//支付接口回调
		ZytRechargeInterface.getOnPayInterface(new ZytRechargeInterface.OnPayInterface() {
			@Override
			public void getPayInterfaceResult(String result) {
				System.out.println(result);
			}
		});
	}

	@Override
	protected void initWigetsData() {
		
		// Runs last in onCreate, after the listeners are attached but before any click can be
		// handled, so clicks always see these values.
		if(productMode){
			acqBin = "29002003";
			key = "PRODUCT_KEY_PLACEHOLDER";
			cardNum = "6205500000010000796";
			
		}else{
			acqBin = "29000003";
			key = "TEST_KEY_PLACEHOLDER";
			cardNum = "6205501980010000152";
		}
		
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateTimeStr = dateFormat.format(now);
		// Splits the 14-character "yyyyMMddHHmmss" text into the 8-character date and the
		// 6-character time.
		dateStr = dateTimeStr.substring(0, 8);
		timeStr = dateTimeStr.substring(8, 14);
		traceNumStr = MyRandom.getTransNum();
				
		// Builds five sample Person objects, a MyPerson wrapping them, and one standalone Person.
		// JsonTools then serializes each one to standard output.
		List<Person> lp = new ArrayList<Person>();
		
		for(int i = 0; i < 5; i++){
			Person p = new Person();
			p.setName("name"+i);
			p.setId(""+i);
			lp.add(p);
		}
		
		MyPerson mp = new MyPerson();
		mp.setPerson(lp);
		mp.setTag1("val1");
		mp.setTag2("val2");
		
		Person p = new Person();
		p.setName("name_vale");
		p.setId("id_val");
		
		System.out.println("traceNumStr = " + traceNumStr);
		System.out.println("jsonStr 1 = " +  JsonTools.createJsonString(p));
		System.out.println("jsonStr 2 = " +  JsonTools.createJsonString(lp));
		System.out.println("jsonStr 3 = " +  JsonTools.createJsonString(mp));
	}
}
