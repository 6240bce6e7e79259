/*
 * Shows a bottom sheet for picking a payment method for one order and reports the choice back
 * through a Handler. The constructor stores the mode bitmask, handler and order, then onCreateView
 * inflates the layout, hides rows whose bit is clear, preselects a row and fills in the order
 * number and amounts. setUiBeforShow then wires the click listeners onto those views, so it relies
 * on onCreateView having run first. The payType field is shared state: preselection and row taps
 * write it, and the confirm button sends it.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
	private LinearLayout btnPayConfirm;
	private Handler handler;
	private ImageView image_close;
	private LinearLayout lIsWXPay,lIsTBPay,lIsYLPay;
	private ToggleButton wx_choose,zfb_choose,yl_choose;
	private TextView tv_preDiscAmount,tv_transAmt,tv_order_no;
	/**
	 * Holds "1", "3" or "4" for the lIsWXPay, lIsTBPay or lIsYLPay row; it stays null if
	 * paymentMode matches no switch case and no row is tapped.
	 */
	private String payType;
	/**
	 * Bitmask of rows to show: bit 1 is lIsTBPay, bit 2 is lIsWXPay and bit 4 is lIsYLPay, so 5
	 * shows lIsTBPay and lIsYLPay.
	 */
	private int paymentMode;
	private LinearLayout layout_preDiscAmount;
	private OrderDetailResponse orderDetailResponse;
	public ActionSheetDialog(Context context,int _paymentMode, Handler _handler,OrderDetailResponse _orderDetailResponse) {
		// Passes a null animateView to the full constructor.
		this(context, null,_paymentMode, _handler,_orderDetailResponse);
	}

	public ActionSheetDialog(Context context, View animateView,int _paymentMode, Handler _handler,OrderDetailResponse _orderDetailResponse) {
		super(context, animateView);
		handler = _handler;
		paymentMode = _paymentMode;
		orderDetailResponse = _orderDetailResponse;
		// Runs after the three fields are assigned.
		init();
	}

	private void init() {

		// Makes the sheet 98% of the width available to it.
		widthScale(0.98f);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 6.0f, Animation.RELATIVE_TO_SELF, 0);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(350);
		ta.setStartOffset(150);

	}

	@Override
	public View onCreateView() {

		View inflate = View.inflate(mContext, R.layout.dialog_pay, null);
		image_close = (ImageView) inflate.findViewById(R.id.image_close);
		lIsWXPay = (LinearLayout) inflate.findViewById(R.id.cbIsWXPay);
		lIsTBPay = (LinearLayout) inflate.findViewById(R.id.cbIsTBPay);
		lIsYLPay = (LinearLayout) inflate.findViewById(R.id.cbIsYLPay);
		
		btnPayConfirm = (LinearLayout) inflate.findViewById(R.id.pay_confirm);
		tv_preDiscAmount = (TextView) inflate.findViewById(R.id.tv_preDiscAmount);
		tv_transAmt = (TextView) inflate.findViewById(R.id.tv_transAmt);
		tv_order_no = (TextView) inflate.findViewById(R.id.tv_order_no);
		layout_preDiscAmount = (LinearLayout) inflate.findViewById(R.id.layout_preDiscAmount);
		wx_choose = (ToggleButton) inflate.findViewById(R.id.wx_choose);
		zfb_choose = (ToggleButton) inflate.findViewById(R.id.zfb_choose);
		yl_choose = (ToggleButton) inflate.findViewById(R.id.yl_choose);
		
		// Each row is tested against its own bit, so any mix of rows can be visible; mode 0 hides
		// all three.
		if((paymentMode&1)==1){
			lIsTBPay.setVisibility(View.VISIBLE);
		}else{
			lIsTBPay.setVisibility(View.GONE);
		}
		if((paymentMode&2)==2){
			lIsWXPay.setVisibility(View.VISIBLE);
		}else{
			lIsWXPay.setVisibility(View.GONE);
		}
		if((paymentMode&4)==4){
			lIsYLPay.setVisibility(View.VISIBLE);
		}else{
			lIsYLPay.setVisibility(View.GONE);
		}
		// Preselection keys on the whole mask value, not single bits, and always picks a visible
		// row. Modes 2, 3, 6 and 7 favour WeChat whenever its bit is set.
		switch (paymentMode) {
		case 1:
		case 5:
			wx_choose.setChecked(false);
			zfb_choose.setChecked(true);
			yl_choose.setChecked(false);
			payType="3";
			break;
		// Mode 2 shows only the WeChat row and preselects it.
		case 2:
		case 3:
		case 6:
		case 7:
			wx_choose.setChecked(true);
			zfb_choose.setChecked(false);
			yl_choose.setChecked(false);
			payType="1";
			break;
		case 4:
			wx_choose.setChecked(false);
			zfb_choose.setChecked(false);
			yl_choose.setChecked(true);
			payType="4";
			break;
		// For modes outside 1 to 7, no toggle is changed and payType is left as it was.
		default:
			break;
		}
		
		
		
		
		tv_order_no.setText(orderDetailResponse.getOrderCode());
		// Treats the two amounts as equal when they differ by less than 0.001 either way; for
		// example, 10.0 and 10.0 hide the pre-discount row, while 10.0 and 8.5 show it.
		if(orderDetailResponse.getTransAmt()-orderDetailResponse.getPostDiscAmount()>(-0.001) && orderDetailResponse.getTransAmt()-orderDetailResponse.getPostDiscAmount()<0.001){
			layout_preDiscAmount.setVisibility(View.GONE);
		}else{
			layout_preDiscAmount.setVisibility(View.VISIBLE);
		}
		// Concatenation with an empty string turns the numbers into text, so the pre-discount line
		// shows transAmt and the main line shows postDiscAmount.
		tv_preDiscAmount.setText(""+orderDetailResponse.getTransAmt());
		tv_transAmt.setText(""+orderDetailResponse.getPostDiscAmount());
		return inflate;
	}

	@Override
	public void setUiBeforShow() {
		image_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing sends message 258 with no payload before dismissing.
				handler.obtainMessage(258).sendToTarget();
				dismiss();
			}
		});
		
		// Each row's handler sets payType and checks only its own toggle, so exactly one toggle
		// stays checked after any tap.
		lIsWXPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = "1";
				wx_choose.setChecked(true);
				zfb_choose.setChecked(false);
				yl_choose.setChecked(false);
			}
		});
		
		lIsTBPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = "3";
				
				wx_choose.setChecked(false);
				zfb_choose.setChecked(true);
				yl_choose.setChecked(false);
			}
		});
		lIsYLPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = "4";
				
				wx_choose.setChecked(false);
				zfb_choose.setChecked(false);
				yl_choose.setChecked(true);
			}
		});
		btnPayConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends message 4353 with payType as obj, which may be null in the unmatched-mode
				// case, then dismisses.
				handler.obtainMessage(4353,payType).sendToTarget();
				dismiss();
			}
		});
	}

}
