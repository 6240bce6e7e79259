/*
 * Shows the outcome of a recharge: it reads the amount, time and transaction number from the
 * intent extras, displays them, and records the card number in shared preferences. OK returns
 * RECHARGE_SUCCESS to the caller and closes, which makes RechargeActivity finish too.
 */
package com.obvalia.plugin.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.utils.Consts;

import org.apache.commons.lang.StringUtils;

/**
 * 充值结果
 */

public class RechargeResultActivity extends ZytBaseActivity {
	public RechargeResultActivity() 
	{
	}
	
	private String tranTime;
	private String amount;
	private String tranNum; 
	
	private TextView edTranAmount;
	private TextView edTranTime;
	private TextView edTranNum;
	private Button btnOk;
	
	/**
	 * History is a comma-separated string. The card number plus a comma is put at the front only
	 * when it is non-empty and that text is not already present; for example, history "A," and
	 * card "B" become "B,A,".
	 */
	private void saveResult(){
		

		String text = Consts.cardNum;
		SharedPreferences sp = getSharedPreferences(Consts.spName, Activity.MODE_PRIVATE);
		String longhistory = sp.getString(Consts.field, "");
		if(!StringUtils.isEmpty(text)&&!longhistory.contains(text +",")){
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0,text+",");
			if("00".equals("00")){
				sp.edit().putString(Consts.field, sb.toString()).commit();
			}
			else{
				sp.edit().putString(Consts.testField, sb.toString()).commit();
			}
		}
	}
	

	@Override
	/***
	 * 初始化控件
	 */
	protected void initWidgets() {
		btnOk = (Button)findViewById(getIdByNameFromId("ok"));
		edTranAmount = (TextView) findViewById(getIdByNameFromId("amount"));
		edTranTime = (TextView)findViewById(getIdByNameFromId("tran_date_time"));
		edTranNum = (TextView)findViewById(getIdByNameFromId("tran_num"));
	}

	@Override
	/***
	 * 初始化布局文件
	 */
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "zyt_pay_result");
	}

	@Override
	/***
	 * 初始化监听器对象
	 */
	protected void initWidgetsEvent() {
		btnOk.setOnClickListener(myOnClickListener);
	}

	@Override
	/***
	 * 设置数据
	 */
	protected void initWigetsData() {
		Bundle b = new Bundle();
		// Keys match those set by RechargeActivity before it starts this screen.
		b = this.getIntent().getExtras();
		amount =  b.getString("amount");
		tranTime = b.getString("tran_time");
		tranNum = b.getString("tran_num");
	
		
		edTranAmount.setText(amount+"元");
		edTranTime.setText(tranTime);
		edTranNum.setText(tranNum);
		// History is saved each time the data is loaded into the widgets.
		saveResult();
	}
	

	//界面负责触发事件的监听器
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			/**
			 *  确定
			 * */
			if (v.getId() == getIdByNameFromId("ok")) {
				Intent resultIntent = new Intent();
				// RechargeActivity finishes when it receives this result code.
				setResult(Consts.RECHARGE_SUCCESS, resultIntent);
				finish();
			}
		}
	};
}
