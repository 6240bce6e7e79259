/*
 * Shows the amount, time and transaction number from the launching intent's extras and closes when
 * the ok button is pressed.
 */
package com.obvalia.plugin.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalia.plugin.main.ZytBaseActivity;

public class ZytRechargeResultActivity extends ZytBaseActivity {

	private Button btnOk;
	private TextView edTranAmount;
	private TextView edTranTime;
	private TextView edTranNum;

	private String amount;
	private String tranTime;
	private String tranNum;

	@Override
	protected int onCreatLayoutResId() {
		// Layout and view ids are looked up by resource name rather than through generated R
		// constants.
		return getIdByName("layout", "zyt_sdk_pay_result");
	}

	@Override
	protected void initWidgets() {
		btnOk = (Button) findViewById(getIdByNameFromId("ok"));
		edTranAmount = (TextView) findViewById(getIdByNameFromId("amount"));
		edTranTime = (TextView) findViewById(getIdByNameFromId("tran_date_time"));
		edTranNum = (TextView) findViewById(getIdByNameFromId("tran_num"));

	}

	@Override
	protected void initWidgetsEvent() {
		btnOk.setOnClickListener(myOnClickListener);

	}

	@Override
	protected void initWigetsData() {
		Bundle savePosition = new Bundle();
		savePosition = this.getIntent().getExtras();
		// Keys match those the recharge flow puts into its result bundle: amount, tran_time and
		// tran_num.
		amount = savePosition.getString("amount");
		tranTime = savePosition.getString("tran_time");
		tranNum = savePosition.getString("tran_num");

		// The amount string is shown as given, with the yuan unit appended.
		edTranAmount.setText(amount + "元");
		edTranTime.setText(tranTime);
		edTranNum.setText(tranNum);
	}

	private android.view.View.OnClickListener myOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the ok button closes the screen; other views using this listener are ignored.
			if (v.getId() == getIdByNameFromId("ok")) {
				finish();
			}
		}
	};

}
