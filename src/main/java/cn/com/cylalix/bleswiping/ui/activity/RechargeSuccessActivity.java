/*
 * Shows the result screen after a recharge. intLayout fills the order number, card number, amount
 * and time from the launching Intent, and shows a highlighted bonus-points line only when the
 * "point" extra is positive. setListener then asks PointsManager for the user's point balance. The
 * reply comes back through baseHandler into handleEventMsg, which fills the total-points line.
 * setListener attaches listeners to views that intLayout looks up, so it depends on running after
 * intLayout.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryUserPointResponse;
import com.cn.cylalix.tyjlsdk.manager.PointsManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeSuccessActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_ok;
	/**
	 * Formats the recharge amount with two decimals and at least one integer digit, e.g. 12.5
	 * becomes "12.50" and 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("##0.00");
	private TextView suc_order_id, suc_card_id, suc_recharge_money,
			suc_finish_time;
	private PointsManager pointsManager;
	private TextView tv_recharge_integral, tv_recharge_total, tv_use_integral;
	private LinearLayout layout_integral_recharge;
	/**
	 * Stays empty unless the order extra is present, and is passed to OrderListActivity in either
	 * case.
	 */
	private String cardNo = "";
	private OrderDetailResponse orderDetailResponse;
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View view) {
			switch (view.getId()) {
				case R.id.layout_back:
					finish();
					break;
				case R.id.tv_ok:
					Intent intent = new Intent(RechargeSuccessActivity.this,
							OrderListActivity.class);
					intent.putExtra("state", "1");
					intent.putExtra("cardNo", cardNo);
					startActivity(intent);
					// Sets the static flag on OrderListActivity after starting it and before this
					// screen finishes.
					OrderListActivity.Tag = true;
					finish();
					break;
				case R.id.tv_use_integral:
					Intent integralIntent = new Intent(RechargeSuccessActivity.this, IntegralUseActivity.class);
					startActivity(integralIntent);
					break;
			}
		}
	};

	/**
	 * Converts sp to pixels by multiplying by the display's scaledDensity, e.g. 25sp at a
	 * scaledDensity of 2.0 gives 50px. AbsoluteSizeSpan's one-argument constructor takes pixels.
	 */
	public float sp2px(float spValue) {
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		return (spValue * scale);
	}

	@Override
	protected int getResID() {
		return R.layout.activity_recharge_success;
	}

	@Override
	protected void intLayout() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		suc_order_id = (TextView) findViewById(R.id.suc_order_id);
		suc_card_id = (TextView) findViewById(R.id.suc_card_id);
		suc_recharge_money = (TextView) findViewById(R.id.suc_recharge_money);
		suc_finish_time = (TextView) findViewById(R.id.suc_finish_time);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_recharge_integral = (TextView) findViewById(R.id.tv_recharge_integral);
		tv_recharge_total = (TextView) findViewById(R.id.tv_recharge_total);
		tv_use_integral = (TextView) findViewById(R.id.tv_use_integral);
		layout_integral_recharge = (LinearLayout) findViewById(R.id.layout_integral_recharge);

		Intent intent = getIntent();

		// A missing extra defaults to 0, which hides the bonus row.
		int point = intent.getIntExtra("point", 0);
		if (point > 0) {
			layout_integral_recharge.setVisibility(View.VISIBLE);
			String rincludege = "佩佩送您 " + point + " 个积分";
			// The coloured and enlarged span starts just after "您" and ends just before "个", so it
			// covers the number with its surrounding spaces, e.g. " 5 " for a point value of 5.
			int startLength = rincludege.indexOf("您") + 1;
			int endLength = rincludege.indexOf("个");
			SpannableStringBuilder style = new SpannableStringBuilder(rincludege);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.orange)),
					startLength, endLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan((int) sp2px(25)), startLength, endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_recharge_integral.setText(style);
		} else {
			layout_integral_recharge.setVisibility(View.GONE);
		}

		// Without this extra, the order number, card number and amount keep their layout text, and
		// cardNo stays empty.
		orderDetailResponse = (OrderDetailResponse) intent.getSerializableExtra("OrderDetailResponse");
		if (orderDetailResponse != null) {
			cardNo = orderDetailResponse.getCardNo();
			suc_order_id.setText(orderDetailResponse.getOrderCode());
			suc_card_id.setText( orderDetailResponse.getCardNo());
			suc_recharge_money.setText(df.format(orderDetailResponse.getTransAmt()));
		}

		// This local SimpleDateFormat shadows the DecimalFormat field. The time shown is the
		// device clock when the screen is built, not a value taken from the order.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		suc_finish_time.setText(df.format(new Date()));

		// Stores the flag as the string "true" in shared preferences.
		SharePreferencesUtil.setValue("RECHARGE_SUCCESS", "true");
	}

	@Override
	protected void setListener() {
		pointsManager = new PointsManager(this, baseHandler);
		// The balance is requested only when a saved user has both a name and a token; otherwise
		// the total-points line is never filled.
		UserEntity user = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
		if (user != null && user.getUserName() != null &&
				user.getToken() != null) {
			pointsManager.queryUserPoint(user.getUserName(), user.getToken());
		}
		layout_back.setOnClickListener(onClickListener);
		tv_ok.setOnClickListener(onClickListener);
		tv_use_integral.setOnClickListener(onClickListener);
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
			// user point query succeeded
			case 24593:
				QueryUserPointResponse response=(QueryUserPointResponse)msg.obj;
				String recharge = "我的积分总数已达" + response.getAvailablePoint();
				// The span runs from just after "达" to the end of the string, so only the balance
				// is coloured, e.g. a balance of 120 colours "120".
				int startLength = recharge.indexOf("达") + 1;
				int endLength = recharge.length();
				SpannableStringBuilder style = new SpannableStringBuilder(recharge);
				style.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.orange)),
						startLength, endLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_recharge_total.setText(style);
				break;
		}
	}
}
