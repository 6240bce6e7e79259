/*
 * Shows the details of one card transaction from strings passed as intent extras. intLayout looks
 * up the text views and fills them, and setListener makes layout_back close the screen.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class ZYTRecordDetails extends BaseActivity{
	
	/**
	 * The whole back row is the close control wired in setListener.
	 */
	private LinearLayout layout_back;
	/**
	 * 交易流水号
	 */
	private TextView tv_traNo;
	/**
	 * 交易类型
	 */
	private TextView tv_type;
	/**
	 * 金额
	 */
	private TextView tv_incom;
	/**
	 * 支付方式
	 */
	private TextView tv_payType;
	/**
	 * 交易时间
	 */
	private TextView tv_time;
	/**
	 * 余额
	 */
	private TextView tv_money;

	@Override
	protected int getResID() {
		return R.layout.activity_zytrecord_details;
	}
	
	@Override
	protected void intLayout() {
		tv_traNo = (TextView) findViewById(R.id.tv_traNo);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_incom = (TextView) findViewById(R.id.tv_incom);
		tv_payType = (TextView)findViewById(R.id.tv_payType);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_money = (TextView)findViewById(R.id.tv_money);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		Intent intent = getIntent();
		// Each value is set only when its extra key is present, so a missing key leaves the
		// layout's own text. Extras are read with getStringExtra, so a key holding a non-string
		// value yields null and the view is set to empty text.
		if(intent.hasExtra("TRANNO")){
			tv_traNo.setText(intent.getStringExtra("TRANNO"));
		}
		if(intent.hasExtra("AMTTRANS")){
			tv_incom.setText(intent.getStringExtra("AMTTRANS"));
		}
		if(intent.hasExtra("BAL")){
			tv_money.setText(intent.getStringExtra("BAL"));
		}
		if(intent.hasExtra("TYPE")){
			tv_type.setText(intent.getStringExtra("TYPE"));
		}
		if(intent.hasExtra("TIME")){
			tv_time.setText(intent.getStringExtra("TIME"));
		}
	}
	
	@Override
	protected void setListener() {
		layout_back.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				finish();
				
			}
		});
	}
}
