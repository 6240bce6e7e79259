/*
 * Lets the user pick how many units of two recharge items to buy for the card passed in the
 * intent, shows each item's price, and starts a prepay order for the total. Counts change in two
 * ways. The plus/minus buttons read the field, adjust the count and post a message. Typing
 * triggers a TextWatcher that normalizes both fields and posts a recompute. The UI-thread handler
 * writes the fields, toggles the minus buttons and sets money_amount, which the confirm click
 * checks together with the card balance. Writing a field from the handler fires the watcher again,
 * so each change ends with a recompute of both counts.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.manager.PrePayManager;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CDBusRechargeActivity extends Activity{
	private static final String TAG="CDBusRechargeActivity";
	/**
	 * Formats with at least one integer digit and exactly two decimals, e.g. 3 gives "3.00" and 0
	 * gives "0.00"; DecimalFormat rounds half-even by default.
	 */
	public static String get2Double(double d) {
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(d);
	}
	private TextView tv_const_price1,tv_const_price2,tv_price1,tv_price2,tvCardID;
	private ImageView ImageIcon;
	private CardInfosEntity cardInfosEntity;
	private ScrollView scroll_view;
	private Button btn_sub1,btn_sub2,btn_add1,btn_add2;
	private EditText ed_num1,ed_num2;
	/**
	 * Current unit counts of the first and second item; the watcher caps them at 1000 and 500, and
	 * the minus buttons are disabled at 0 so the buttons do not take them below 0.
	 */
	private int num1,num2;
	private UserEntity mUserEntity;
	private LinearLayout layout_back,btnPayConfirm;
	/**
	 * Message codes for mHandlerUI: single-field updates from the buttons, and the combined
	 * recompute from the watcher.
	 */
	private final int MSG_CHANGE_UNM1=0;
	private final int MSG_CHANGE_UNM2=1;
	private final int MSG_CHANGE_UNM12=3;
	private TextView tv_blance,tv_confirm;
	/**
	 * Order total in yuan from the latest recompute; a value of 0 blocks payment on confirm.
	 */
	private double money_amount=0;
	/**
	 * Card balance taken from the intent entity, shown on screen and added to money_amount for the
	 * limit check on confirm.
	 */
	private float blance=(float)0.00;//余额
	private String iconPath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cdbus_recharge);
		// The entity must be in the intent under this key; its card number and area name are
		// copied to preferences before the views are set up.
		cardInfosEntity=(CardInfosEntity)getIntent().getSerializableExtra("CardInfosEntity");
		blance=(float)cardInfosEntity.getLastBlance();
		SharePreferencesUtil.setValue("CardID", cardInfosEntity.getAppCardNo());
		SharePreferencesUtil.setValue("CityName", cardInfosEntity.getAname());
		
		 tv_const_price1=(TextView)findViewById(R.id.tv_const_price1); 
		 tv_const_price2=(TextView)findViewById(R.id.tv_const_price2); 
		 // Strike-through marks these as original prices; setFlags replaces all paint flags, so
		 // anti-aliasing has to be set again here.
		 tv_const_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		 tv_const_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
		tv_price1=(TextView)findViewById(R.id.tv_price1);
		tv_price2=(TextView)findViewById(R.id.tv_price2);
		tvCardID=(TextView)findViewById(R.id.tvCardID);
		scroll_view=(ScrollView)findViewById(R.id.scroll_view);
		 btn_sub1=(Button)findViewById(R.id.btn_sub1);
		 btn_sub2=(Button)findViewById(R.id.btn_sub2);
		 btn_add1=(Button)findViewById(R.id.btn_add1);
		 btn_add2=(Button)findViewById(R.id.btn_add2);
		 btn_sub1.setOnClickListener(onClickListener);
		 btn_sub2.setOnClickListener(onClickListener);
		 btn_add1.setOnClickListener(onClickListener);
		 btn_add2.setOnClickListener(onClickListener);
		 // Both counts start at 0, so the minus buttons start disabled; the handler enables them
		 // once a count is above 0.
		 btn_sub1.setEnabled(false);
		 btn_sub2.setEnabled(false);
		 ed_num1=(EditText)findViewById(R.id.ed_num1);
		 ed_num2=(EditText)findViewById(R.id.ed_num2);
		 // Separate watcher instances, but each one checks both fields, so typing in either field
		 // normalizes and recomputes both.
		 ed_num1.addTextChangedListener(new EditChangedListener());
		 ed_num2.addTextChangedListener(new EditChangedListener());
		 btn_add2.setFocusable(true);
		 btn_add2.setFocusableInTouchMode(true);
		 ImageIcon=(ImageView)findViewById(R.id.icon);
		 ImageLoaderUtil.setPicIcon(iconPath,ImageIcon, R.drawable.citycard_cdtft);
		 layout_back = (LinearLayout) findViewById(R.id.layout_back);
		 layout_back.setOnClickListener(onClickListener);
		 tv_blance=(TextView)findViewById(R.id.tv_blance);
		 tv_blance.setText(blance+"");
		 tv_confirm=(TextView)findViewById(R.id.tv_confirm);
		 // Stored user whose name and token go into the order request on confirm.
		 mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
		 btnPayConfirm=(LinearLayout)findViewById(R.id.pay_confirm);
		 btnPayConfirm.setOnClickListener(onClickListener);
		 tvCardID.setText(cardInfosEntity.getAppCardNo());
	}
	
	 private void changeScrollView() {
			Handler mHandler3 = new Handler();
			mHandler3.postDelayed(new Runnable() {
				public void run() {
					scroll_view.scrollTo(0, scroll_view.getHeight());	
				}
			},100);
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * setText calls inside afterTextChanged fire this watcher again before returning, so a nested
	 * pass normalizes the new text and may queue its own recompute.
	 */
	class EditChangedListener implements TextWatcher {  
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 10;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
	 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
		        

			// Strips a leading zero, fills empty fields with 0, caps the counts and refreshes the prices
			@Override
			public void afterTextChanged(Editable s) {
				 LogUtil.e(TAG,"afterTextChanged");
				// A leading zero on a multi-digit entry is dropped, e.g. "05" becomes "5" and
				// "012" becomes "12"; a lone "0" stays, and the cursor goes after the first
				// character.
				if(ed_num2.getText().toString().matches("0.*")&&ed_num2.getText().toString().length()>=2){
				     ed_num2.setText(ed_num2.getText().toString().substring(1));
				     ed_num2.setSelection(1);
				      }
				if(ed_num1.getText().toString().matches("0.*")&&ed_num1.getText().toString().length()>=2){
						     ed_num1.setText(ed_num1.getText().toString().substring(1));
						     ed_num1.setSelection(1);
						 }
	
				LogUtil.e(TAG,"afterTextChanged"+s.toString());
				    // An emptied field becomes "0", so the Integer.valueOf calls below get digits
				    // and the count reads 0.
				    if(ed_num2.getText().toString().equalsIgnoreCase("")){
						    num2=0;
						    ed_num2.setText("0");
						    ed_num2.setSelection(1);
				    }
				    if(ed_num1.getText().toString().equalsIgnoreCase("")){
				    	num1=0;
					    ed_num1.setText("0");
					    ed_num1.setSelection(1);
			    	}
				    // Caps: at most 500 of the second item and 1000 of the first; the selection
				    // index equals the capped text's length, so the cursor sits at its end.
				    if((Integer.valueOf((ed_num2.getText().toString())).intValue()>500)){
				    	    ed_num2.setText("500"); 
				    	    ed_num2.setSelection(3);
				    }
				    if((Integer.valueOf((ed_num1.getText().toString())).intValue()>1000)){
				    	ed_num1.setText("1000");
				    	ed_num1.setSelection(4);
				    }
				    // Both counts are re-read from the normalized text, and the handler then
				    // updates buttons, prices and the total.
				    if((!ed_num2.getText().toString().equalsIgnoreCase(""))&&(!ed_num1.getText().toString().equalsIgnoreCase(""))){
				    num2=(Integer.valueOf(ed_num2.getText().toString())).intValue();
				    num1=(Integer.valueOf(ed_num1.getText().toString())).intValue();
				    mHandlerUI.sendEmptyMessage(MSG_CHANGE_UNM12);
				   }
			}
	    	 
	 }    
	
	
	
    /**
     * Runs on the thread that created the activity. Button clicks arrive as MSG_CHANGE_UNM1/2 with
     * the new count in obj; the watcher sends MSG_CHANGE_UNM12, which uses the num1 and num2
     * fields.
     */
    private Handler mHandlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANGE_UNM1: {
				// obj is the boxed count from the click listener, parsed back through its text; at
				// 0 the minus button is disabled and given its disabled background.
				int mNum = Integer.valueOf(msg.obj.toString());
				if (mNum == 0) {
					btn_sub1.setEnabled(false);
					btn_sub1.setBackgroundResource(R.drawable.cdper_en);
				} else {
					btn_sub1.setEnabled(true);
					btn_sub1.setBackgroundResource(R.drawable.cdper);
				}
				// Writing the field fires the watcher, which queues MSG_CHANGE_UNM12; that
				// recompute then replaces the money_amount set here with the total of both counts.
				ed_num1.setText(mNum + "");
				int price1 = (int) (mNum * 1.00);// 活动
				tv_price1.setText(get2Double(price1) + "元");
				int const_price1 = (int) (mNum * 1.00);// 原价
				tv_const_price1.setText(get2Double(const_price1) + "元");
				money_amount = 0.01;
				tv_confirm.setText("确认支付");
				break;
			}
			case MSG_CHANGE_UNM2: {
				int mNum2 = Integer.valueOf(msg.obj.toString());
				if (mNum2 == 0) {
					btn_sub2.setEnabled(false);
					btn_sub2.setBackgroundResource(R.drawable.cdper_en);
				} else {
					btn_sub2.setEnabled(true);
					btn_sub2.setBackgroundResource(R.drawable.cdper);
				}
				ed_num2.setText(mNum2 + "");
				// The second item costs 2 per unit, e.g. 3 units show "6.00元".
				int price2 = (int) (mNum2 * 2.00);
				tv_price2.setText(get2Double(price2) + "元");
				int const_price2 = (int) (mNum2 * 2.00);
				tv_const_price2.setText(get2Double(const_price2) + "元");
				money_amount = 0.01;
				tv_confirm.setText("确认支付");
				break;
			}
			case MSG_CHANGE_UNM12: {
				if (num1 == 0) {
					btn_sub1.setEnabled(false);
					btn_sub1.setBackgroundResource(R.drawable.cdper_en);
				} else {
					btn_sub1.setEnabled(true);
					btn_sub1.setBackgroundResource(R.drawable.cdper);
				}
				if (num2 == 0) {
					btn_sub2.setEnabled(false);
					btn_sub2.setBackgroundResource(R.drawable.cdper_en);
				} else {
					btn_sub2.setEnabled(true);
					btn_sub2.setBackgroundResource(R.drawable.cdper);
				}
				// Prices are whole yuan: 1 per unit of the first item, 2 per unit of the second.
				// E.g. num1 = 3 and num2 = 2 give 3 and 4, shown as "3.00元" and "4.00元", and
				// money_amount = 7.0.
				int price1_1 = (int) (num1 * 1.00);
				int price1_2 = (int) (num2 * 2.00);
				tv_price1.setText(get2Double(price1_1) + "元");// 单位：元
				int const_price1 = (int) (num1 * 1.00);// 原价
				tv_const_price1.setText(get2Double(const_price1) + "元");
				int const_price2 = (int) (num2 * 2.00);// 原价
				tv_price2.setText(get2Double(price1_2) + "元");// 单位：元
				tv_const_price2.setText(get2Double(const_price2) + "元");

				money_amount = (double) price1_1 + price1_2;

				tv_confirm.setText("确认支付");
				break;
			}

			default:
				break;
			}
		}
	};
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		public void onSingleClick(View v) {
			// A fresh Message per click; only the count buttons fill and send it.
			Message message = new Message();

			switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.pay_confirm:
				// The float balance is converted exactly into BigDecimal and added to the total,
				// e.g. a balance of 995.5 with a 7 yuan order gives 1002.5, which is above 1000,
				// so the order is refused; a zero total is refused before this check.
				BigDecimal b1 = new BigDecimal(blance);
				BigDecimal b2 = new BigDecimal(money_amount);
				Double amt = b1.add(b2).doubleValue();
				if (money_amount == 0) {
					Toast.makeText(getApplicationContext(),
							"\u05a7充值金额为0，请重新选择", Toast.LENGTH_LONG).show();
				}else if(amt>1000){
					Toast.makeText(getApplicationContext(),
							"\u05a7总金额需小于1000元,请重新选择", Toast.LENGTH_LONG).show();
				} else {
					// The request carries the stored user's name and token, the total, the card
					// number and code, and CID from preferences, and is handed to
					// PrePayManager.checkOrder.
					String CID = SharePreferencesUtil.getValue("CID");
					CreateOrderRequest createOrderRequest = RequestBuilder
							.buildCreateOrderRequest(mUserEntity.getUserName(),
									mUserEntity.getToken(), "1",
									money_amount,
									cardInfosEntity.getAppCardNo(),
									cardInfosEntity.getAcode(), "刷了么_充值",
									CID);
					PrePayManager prePayManager = new PrePayManager(
							CDBusRechargeActivity.this);
					prePayManager.checkOrder(createOrderRequest);
				}
				break;
			case R.id.btn_sub2:
				// Reads the field rather than num2, so a typed value is the base, e.g. "4" becomes
				// 3 and is sent as MSG_CHANGE_UNM2.
				num2 = Integer.valueOf(ed_num2.getText().toString());
				num2--;
				message.what = MSG_CHANGE_UNM2;
				message.obj = num2;
				mHandlerUI.sendMessage(message);

				break;
			case R.id.btn_add2:
				// No upper check here: at "500", plus sends 501, the handler writes "501", and the
				// watcher then resets the field to "500".
				num2 = Integer.valueOf(ed_num2.getText().toString());
				num2++;
				message.what = MSG_CHANGE_UNM2;
				message.obj = num2;
				mHandlerUI.sendMessage(message);

				break;
			case R.id.btn_sub1:
				num1 = Integer.valueOf(ed_num1.getText().toString());
				num1--;
				message.what = MSG_CHANGE_UNM1;
				message.obj = num1;
				mHandlerUI.sendMessage(message);

				break;
			case R.id.btn_add1:
				num1 = Integer.valueOf(ed_num1.getText().toString());
				num1++;
				message.what = MSG_CHANGE_UNM1;
				message.obj = num1;
				mHandlerUI.sendMessage(message);

				break;
			default:
				break;
			}
		}
	};

}
