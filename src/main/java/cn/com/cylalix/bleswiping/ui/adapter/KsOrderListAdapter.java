/*
 * Renders recharge orders as list rows and turns each row's buttons into callbacks on a
 * KsAdapterListener. getView picks a state label and the visible buttons from the order's status
 * string ("0" to "14"), fills the card, amount, time and order number fields, and then replaces
 * the buttons for statuses "6", "7" and "8" with a details button. Each button stores its row
 * position in its tag, and its click handler looks the order up in the shared list at click time
 * and passes it to sendToDoNext with an operation code. Several retry handlers also reset the
 * "tryTime" preference to "0" before calling back.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.lib_ksclient.bean.OrderInfo;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class KsOrderListAdapter extends BaseAdapter {
	private static final String TAG = "OrderAdapter";
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied; getCount, getItem and every click handler read it directly,
	 * so the list must still contain the clicked row's index when a button fires.
	 */
	private List<OrderInfo> list = null;
	private Context context;
	/**
	 * Operation code sent by the contact button of status "10"; it lies outside the 2 to 6 codes
	 * the listener interface declares, so the receiver must handle it as well.
	 */
	public static final int MSG_CONTACT = 100;
	private KsAdapterListener listener;

	public KsOrderListAdapter(Context c, List<OrderInfo> data, KsAdapterListener listener) {
		context = c;
		mInflater = LayoutInflater.from(context);
		list = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Receives button actions; op is one of the constants below or MSG_CONTACT.
	 */
	public interface KsAdapterListener {
		int PAY_AGAIN = 2;
		int RECHARGE_AGAIN = 3;
		int REFUND = 4;
		int CANCLE_ORDER = 5;
		int ORDER_INFO = 6;

		void sendToDoNext(OrderInfo data, int op);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated without a parent and their child views looked up once into a
		// ViewHolder kept in the tag. Recycled rows reuse that holder, which is why the status
		// branches set each button's visibility explicitly instead of relying on layout defaults.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.card_name = (TextView) convertView.findViewById(R.id.order_cityname);
			holder.card_id = (TextView) convertView.findViewById(R.id.card_id);
			holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
			holder.order_money = (TextView) convertView.findViewById(R.id.order_money);
			holder.order_paymoney = (TextView) convertView.findViewById(R.id.order_paymoney);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_No = (TextView) convertView.findViewById(R.id.order_No);
			holder.order_nextstep = (Button) convertView.findViewById(R.id.order_nextstep);
			holder.order_cancle = (Button) convertView.findViewById(R.id.order_cancle);
			holder.layout_btn = (LinearLayout) convertView.findViewById(R.id.layout_btn);
			holder.layout_info = (LinearLayout) convertView.findViewById(R.id.layout_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo m_data = list.get(position);
		// The status is compared as a string with the literal first, so a null status matches no
		// branch and does not throw.
		if ("0".equals(m_data.status)) {
			holder.order_state.setText("未支付");
			holder.order_nextstep.setText("支付");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			// The position goes into the tag so the handler fetches the order from the list when
			// tapped instead of capturing m_data; each bind replaces the previous listener with a
			// fresh one.
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					// The tag holds the Integer set during binding; the cast and list.get rely on
					// the list still having that index.
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.PAY_AGAIN);
				}
			});
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.order_cancle.setTag(position);
			holder.order_cancle.setText("取消订单");
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.CANCLE_ORDER);
				}
			});
			holder.layout_btn.setVisibility(View.VISIBLE);

		} else if ("1".equals(m_data.status)) {
			holder.order_state.setText("支付中");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);

		} else if ("2".equals(m_data.status)) {
			// Status "2" offers another recharge and a refund request, both calling back with the
			// current row's order.
			holder.order_state.setText("已支付");
			holder.order_nextstep.setText("继续充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.RECHARGE_AGAIN);
				}
			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.REFUND);
				}
			});

		} else if ("3".equals(m_data.status)) {
			holder.order_state.setText("待充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setText("继续充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					// Resets the "tryTime" preference to "0" before asking for a new recharge; the
					// "2" branch calls back without this reset.
					SharePreferencesUtil.setValue("tryTime", "0");
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.RECHARGE_AGAIN);
				}
			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.REFUND);
				}
			});

		} else if ("4".equals(m_data.status)) {
			holder.order_state.setText("已完成");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("5".equals(m_data.status)) {
			// Status "5" offers retry and refund, with the retry handler resetting "tryTime"
			// first.
			holder.order_state.setText("充值失败");
			holder.order_nextstep.setText("继续充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.RECHARGE_AGAIN);
				};

			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.REFUND);
				}
			});
		} else if ("6".equals(m_data.status)) {
			holder.order_state.setText("退款中");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("7".equals(m_data.status)) {
			holder.order_state.setText("退款成功");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("8".equals(m_data.status)) {
			holder.order_state.setText("退款失败");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("9".equals(m_data.status)) {
			// Status "9" shows the button bar but sets both buttons GONE; their listeners are
			// still attached, with retry resetting "tryTime" and cancel requesting a refund.
			holder.order_state.setText("订单关闭");
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_nextstep.setText("继续充值");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.RECHARGE_AGAIN);
				};

			});
			holder.order_cancle.setVisibility(View.GONE);
			holder.order_cancle.setTag(position);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.REFUND);
				}
			});
		} else if ("10".equals(m_data.status)) {
			// Status "10" shows one button that calls back with MSG_CONTACT; the refund button is
			// bound but hidden.
			holder.order_state.setText("写卡未知");
			holder.order_nextstep.setText("联系客服");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, MSG_CONTACT);
				}
			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.REFUND);
				}
			});
		} else if ("11".equals(m_data.status)) {
			holder.order_state.setText("写卡失败");
			holder.order_nextstep.setText("继续充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.RECHARGE_AGAIN);
				};

			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.REFUND);
				}
			});
		} else if ("12".equals(m_data.status)) {
			holder.order_state.setText("退款处理中");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("13".equals(m_data.status)) {
			holder.order_state.setText("退款申请已受理");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("14".equals(m_data.status)) {
			holder.order_state.setText("拒绝退款");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		}

		// A missing merchant name or card number leaves the label with nothing after it, rather
		// than the word "null" that string concatenation would add.
		if (m_data.merchantName != null) {
			holder.card_name.setText("充值对象：" + m_data.merchantName);
		} else {
			holder.card_name.setText("充值对象：");
		}
		if (m_data.cardNo != null) {
			holder.card_id.setText("充值卡号：" + m_data.cardNo);
		} else {
			holder.card_id.setText("充值卡号：");
		}
		holder.order_money.setText("支付金额：" + m_data.orderAmount + "元");
		holder.order_paymoney.setText("充值金额：" + m_data.orderAmount + "元");
		// A createTime of zero or less shows an empty time; a positive value is passed to
		// stampToDate as a decimal string and read there as milliseconds since the epoch.
		if (m_data.createTime > 0) {
			holder.order_time.setText("充值时间：" + stampToDate(m_data.createTime + ""));
		} else {
			holder.order_time.setText("充值时间：");
		}
		holder.order_No.setText("订单号：" + m_data.initialOrderId);

		// Refund states only offer a details button
		String state = m_data.status;
		// This block must run after the status chain: for "6", "7" and "8" those branches hid both
		// buttons and the bar, and here the bar and a details button reappear with the ORDER_INFO
		// callback while the cancel button stays hidden. Placed before the chain, the branches
		// would hide the button again.
		if ("6".equals(state) || "7".equals(state) || "8".equals(state)) {
			holder.order_nextstep.setText("查看详情");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					OrderInfo data = (OrderInfo) list.get((Integer) v.getTag());

					listener.sendToDoNext(data, KsAdapterListener.ORDER_INFO);
				}
			});

		}

		return convertView;
	}

	public class ViewHolder {
		TextView card_name;
		TextView card_id;
		TextView order_state;
		TextView order_money;
		TextView order_paymoney;
		TextView order_time;
		TextView order_No;
		Button order_nextstep;
		Button order_cancle;
		LinearLayout layout_btn;
		LinearLayout layout_info;
	}

	/**
	 * Parses the decimal string into a long (a non-numeric string throws NumberFormatException)
	 * and formats that many milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss" in the device's
	 * default time zone. A new SimpleDateFormat is built on every call, so no formatter instance
	 * is shared between threads.
	 */
	public static String stampToDate(String s) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(s);
		Date date = new Date(lt);
		String res = simpleDateFormat.format(date);
		return res;
	}
}
