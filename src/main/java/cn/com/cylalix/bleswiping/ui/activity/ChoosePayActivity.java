/*
 * Lets the user pick a payment option for an order handed over by the caller, starts the payment
 * and returns the order to the caller when it succeeds. intLayout reads the "order" and "paytype"
 * extras, shows only the options whose bits are set and pre-selects one. Option clicks keep
 * payType and the three toggles in step. The confirm click passes a CreateOrderRequest and payType
 * to a new SlmPayManager, whose callback closes the screen on status 2. setListener uses views
 * looked up in intLayout, so intLayout must run first.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.payment.IPayListener;
import cn.com.cylalix.bleswiping.payment.SlmPayManager;
import cn.com.cylalix.bleswiping.ui.entity.OrderEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;

import de.greenrobot.event.EventBus;

/**
 * 描述：支付方式
 */
public class ChoosePayActivity extends BaseActivity {
	
	public SlmPayManager payManager ;
	private View back;
	private TextView tv_order_no;
	private TextView tv_card_no;
	private TextView tv_money_amount;
	private LinearLayout cbIsTBPay;//支付宝
	private LinearLayout cbIsWXPay;
	private LinearLayout cbIsYLPay;
	private LinearLayout pay_confirm;
	private ToggleButton wx_choose;
	private ToggleButton zfb_choose;
	private ToggleButton yl_choose;
	
	/**
	 * Stays null if the paytype extra matches no case in intLayout and no option is clicked;
	 * enterPay receives it as it is.
	 */
	private String payType;//1:微信，3：支付宝，4：云闪付
	private OrderEntity orderEntity = null;
	/**
	 * 支付回调
	 */
	private IPayListener payListener = new IPayListener(){

		@Override
		public void PayResponse(int stats, OrderEntity orderEntity) {
			// Statuses 0, 1, 3 and 4 only hide the progress dialog and leave the screen open for
			// another try; any other value except 2 does nothing, so the dialog stays up.
			switch(stats){
			case 0:
			case 1:
			case 3:
			case 4:
				dismissProgress();
				break;
			case 2:
				dismissProgress();
				Intent intent = new Intent(ChoosePayActivity.this,OrderListActivity.class);
				Bundle bundle = new Bundle();
				// This is the callback's orderEntity parameter, which shadows the field, so the
				// caller receives the order object that the pay manager reports.
				bundle.putSerializable("order", orderEntity);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
				break;
			}
		}
	};
	
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.pay_confirm:
				// The request uses only the order's company code and amount; type "1" and the
				// order name are fixed whichever option is chosen.
				CreateOrderRequest createOrderRequest = new CreateOrderRequest();
				createOrderRequest.setComCode(orderEntity.getComCode());
				createOrderRequest.setType("1");
				createOrderRequest.setTransAmt(orderEntity.getTransAmt());
				createOrderRequest.setOrderName("刷了么_" + "充值");
				payManager = new SlmPayManager(ChoosePayActivity.this, createOrderRequest, payListener);
				// The first argument is always 2; the progress dialog is shown after the call and
				// is hidden again by PayResponse.
				payManager.enterPay(2, payType);
				showProgress("", "正在发起支付，请稍候...");
				break;
			case R.id.cbIsWXPay:
				// Each option click sets payType and checks only its own toggle, so exactly one
				// toggle is checked and it matches payType.
				payType = "1";
				wx_choose.setChecked(true);
				zfb_choose.setChecked(false);
				yl_choose.setChecked(false);
				break;
			case R.id.cbIsTBPay:
				payType = "3";
				wx_choose.setChecked(false);
				zfb_choose.setChecked(true);
				yl_choose.setChecked(false);
				break;
			case R.id.cbIsYLPay:
				payType = "4";
				wx_choose.setChecked(false);
				zfb_choose.setChecked(false);
				yl_choose.setChecked(true);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	

	@Override
	protected int getResID() {
		return R.layout.activity_choose_pay;
	}

	@Override
	protected void intLayout() {
		back = findViewById(R.id.layout_back);
		tv_order_no = (TextView)findViewById(R.id.tv_order_no);
		tv_card_no = (TextView)findViewById(R.id.tv_card_no);
		tv_money_amount = (TextView)findViewById(R.id.tv_money_amount);
		cbIsTBPay = (LinearLayout)findViewById(R.id.cbIsTBPay);
		cbIsWXPay = (LinearLayout)findViewById(R.id.cbIsWXPay);
		cbIsYLPay = (LinearLayout)findViewById(R.id.cbIsYLPay);
		pay_confirm = (LinearLayout)findViewById(R.id.pay_confirm);
		wx_choose = (ToggleButton)findViewById(R.id.wx_choose);
		zfb_choose = (ToggleButton)findViewById(R.id.zfb_choose);
		yl_choose = (ToggleButton)findViewById(R.id.yl_choose);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras bundle must be present; if it holds no order, the three labels keep their
		// layout text.
		orderEntity = (OrderEntity) bundle.getSerializable("order");
		if (orderEntity != null) {
			if(orderEntity.getOrderCode()!=null)
				tv_order_no.setText(orderEntity.getOrderCode());
			if(orderEntity.getCardNo()!=null)
				tv_card_no.setText(orderEntity.getCardNo());
			tv_money_amount.setText(String.valueOf(orderEntity.getTransAmt()));
		}
		// Bit mask of the offered options: bit 1 shows cbIsTBPay, bit 2 shows cbIsWXPay and bit 4
		// shows cbIsYLPay. For example 5 (1+4) shows cbIsTBPay and cbIsYLPay and hides cbIsWXPay;
		// a missing extra reads as 0 and hides all three.
		int paymentMode = bundle.getInt("paytype");
		if ((paymentMode & 1) == 1) {//支付宝
			cbIsTBPay.setVisibility(View.VISIBLE);
		}else {
			cbIsTBPay.setVisibility(View.GONE);
		}
		if ((paymentMode & 2) == 2) {//微信
			cbIsWXPay.setVisibility(View.VISIBLE);
		}else {
			cbIsWXPay.setVisibility(View.GONE);
		}
		
		if ((paymentMode & 4) == 4) {//银联
			cbIsYLPay.setVisibility(View.VISIBLE);
		}else {
			cbIsYLPay.setVisibility(View.GONE);
		}
		
		// Pre-selects a visible option: cbIsWXPay whenever bit 2 is set (2, 3, 6, 7), else
		// cbIsTBPay when bit 1 is set (1, 5), else cbIsYLPay (4). Any other value, such as 0,
		// leaves payType null and the toggles as laid out.
		switch (paymentMode) {
		case 1:
		case 5:
			wx_choose.setChecked(false);
			zfb_choose.setChecked(true);
			yl_choose.setChecked(false);
			payType = "3";
			break;
		case 4:
			wx_choose.setChecked(false);
			zfb_choose.setChecked(false);
			yl_choose.setChecked(true);
			payType = "4";
			break;
		case 2:
		case 3:
		case 6:
			wx_choose.setChecked(true);
			zfb_choose.setChecked(false);
			yl_choose.setChecked(false);
			payType = "1";
			break;
		case 7:
			wx_choose.setChecked(true);
			zfb_choose.setChecked(false);
			yl_choose.setChecked(false);
			payType = "1";
			break;
		
		}	
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(onClickListener);
		cbIsWXPay.setOnClickListener(onClickListener);
		cbIsTBPay.setOnClickListener(onClickListener);
		cbIsYLPay.setOnClickListener(onClickListener);
		pay_confirm.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
    }
}
