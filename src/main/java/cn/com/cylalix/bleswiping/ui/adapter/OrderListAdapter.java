/*
 * Binds a list of order records into rows that show a status text, amounts, card details, time and
 * order number, plus up to two action buttons. getView reuses rows through a ViewHolder kept in
 * the row's tag, then picks the status text and which buttons appear from the record's state
 * string. A later pass overrides the buttons for some states and for pay channel "7". Each visible
 * button carries its row position as a tag; its click handler looks the record up again by that
 * position and passes it to the shared AdapterListener with an action code. The adapter reads the
 * list given to the constructor directly, so the caller owns it and its changes show up on the
 * next refresh.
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
import cn.com.cylalix.bleswiping.ui.listener.AdapterListener;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.QcOrderDetail;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private static final String TAG = "OrderAdapter";

	/**
	 * Keeps the caller's list reference rather than a copy; it must not be null, because getCount
	 * calls size on it.
	 */
	public OrderListAdapter(Context context, List<QcOrderDetail> data,
			AdapterListener listener) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = data;
		this.listener = listener;
	}

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Receives every button click as sendToDoNext(record, code); the codes sent from this adapter
	 * are 2 to 7.
	 */
	private AdapterListener listener;
	private List<QcOrderDetail> list = null;

	/**
	 * Caches the row's child views so a recycled row is rebound without repeating the findViewById
	 * lookups.
	 */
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its children are looked up once; a recycled row gets its
		// holder back from the tag. Inflating with a null parent leaves the item layout's root
		// layout attributes with no parent to apply them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();

			holder.card_name = (TextView) convertView
					.findViewById(R.id.order_cityname);

			holder.card_id = (TextView) convertView.findViewById(R.id.card_id);
			holder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.order_money = (TextView) convertView
					.findViewById(R.id.order_money);
			holder.order_paymoney = (TextView) convertView
					.findViewById(R.id.order_paymoney);

			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);

			holder.order_No = (TextView) convertView
					.findViewById(R.id.order_No);

			holder.order_nextstep = (Button) convertView
					.findViewById(R.id.order_nextstep);
			holder.order_cancle = (Button) convertView
					.findViewById(R.id.order_cancle);
			holder.layout_btn = (LinearLayout) convertView
					.findViewById(R.id.layout_btn);

			holder.layout_info = (LinearLayout) convertView
					.findViewById(R.id.layout_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The record for this row. The click handlers below do not capture it; they look the
		// record up again from the button's tag when clicked.
		final QcOrderDetail m_data = list.get(position);
		
		// Each branch sets the status text and decides which buttons show; states are compared as
		// exact strings. Rows are recycled, so every branch that shows a button also sets its
		// text, tag and listener, and nothing from the previous row's state carries over.
		if ("0".equals(m_data.getState())) {
			holder.order_state.setText("待支付");

			holder.order_nextstep.setText("支付");

			holder.order_nextstep.setVisibility(View.VISIBLE);
			// The position travels in the tag so the handler resolves the record at click time;
			// state 0 sends code 2 for the next step and code 5 for cancel.
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 2);
				}
			});

			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.order_cancle.setTag(position);
			holder.order_cancle.setText("取消订单");
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 5);
				}
			});
			holder.layout_btn.setVisibility(View.VISIBLE);
		} else if ("1".equals(m_data.getState())) {
			holder.order_state.setText("支付中");

			// States without actions hide both buttons and their container, so a recycled row that
			// had buttons shows none.
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("2".equals(m_data.getState())) {
			holder.order_state.setText("已支付");

			// State 2 sends code 3 without touching the "tryTime" preference, unlike states 3, 5,
			// 10 and 11, which set it to "0" before sending the same code.
			holder.order_nextstep.setText("继续充值");

			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 3);
				}
			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);

			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);

			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 4);
				}
			});
		} else if("3".equals(m_data.getState())){
			holder.order_state.setText("待充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setText("继续充值");
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep
					.setOnClickListener(new OnSingleClickListener() {

						@Override
						public void onSingleClick(View v) {
							SharePreferencesUtil.setValue("tryTime", "0");

							QcOrderDetail data = list.get(Integer.valueOf(v
									.getTag().toString()));
							listener.sendToDoNext(data, 3);
						}
					});
			//申请退款
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);

			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);

			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));
					listener.sendToDoNext(data, 4);
				}
			});
		} else if ("4".equals(m_data.getState())) {
			holder.order_state.setText("已完成");

			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("5".equals(m_data.getState())) {
			holder.order_state.setText("充值失败");

			holder.order_nextstep.setText("继续充值");
			
			holder.order_nextstep.setVisibility(View.VISIBLE);
			// State 5 shows both buttons: code 3 for the next step and code 4 for cancel.
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 3);
				}
			});
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 4);
				}
			});
		} else if ("6".equals(m_data.getState())) {//退款中
			// States 6, 7 and 8 hide everything here, but the block after the text fields shows
			// the next-step button again for them.
			holder.order_state.setText("退款中");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("7".equals(m_data.getState())) {//退款成功
			holder.order_state.setText("退款成功");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("8".equals(m_data.getState())) {//退款失败
			holder.order_state.setText("退款失败");
			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		} else if ("9".equals(m_data.getState())) {//订单锁定
			holder.order_state.setText("订单锁定");
			// State 9 shows only the next-step button, which sends code 7; the cancel button is
			// hidden but still gets a tag and a listener with code 4.
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_nextstep.setText("联系客服");
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));
					listener.sendToDoNext(data, 7);
				}
			});
			holder.order_cancle.setTag(position);
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));
					listener.sendToDoNext(data, 4);
				}
			});
		} else if ("10".equals(m_data.getState())) {
			// State 10 shows the same status text, the same two buttons and the same codes as
			// state 3.
			holder.order_state.setText("待充值");

			holder.order_nextstep.setText("继续充值");
			
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 3);
				}
			});
			//申请退款
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
				
				@Override     
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));
					
					listener.sendToDoNext(data, 4);
				}
			});
			
		} else if ("11".equals(m_data.getState())) {//写卡失败
			// State 11 differs from state 10 only in its status text.
			holder.order_state.setText("写卡失败");

			holder.order_nextstep.setText("继续充值");
			
			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					SharePreferencesUtil.setValue("tryTime", "0");
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 3);
				}
			});
			//申请退款
			holder.order_cancle.setText("申请退款");
			holder.order_cancle.setTag(position);
			
			holder.order_cancle.setVisibility(View.VISIBLE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			
			holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
				
				@Override     
				public void onSingleClick(View v) {
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));
					
					listener.sendToDoNext(data, 4);
				}
			});
			
		} else if ("12".equals(m_data.getState())) {//支付失败
			// States 12, 13 and 14 also hide all buttons; 13 and 14 get a button back in the later
			// block.
			holder.order_state.setText("支付失败");

			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
			
		} else if ("13".equals(m_data.getState())) {//退款申请已受理 
			holder.order_state.setText("退款申请已受理");

			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
			
		} else if ("14".equals(m_data.getState())) {//拒绝退款  
			holder.order_state.setText("拒绝退款");

			holder.order_nextstep.setVisibility(View.GONE);
			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.GONE);
		}

		// A null name or card number shows just the label prefix. The amounts and the order code
		// are concatenated without a null check, so a null value there prints as "null".
		if (m_data.getAppName() != null) {
			holder.card_name.setText("充值对象："
					+ m_data.getAppName());
		} else {
			holder.card_name.setText("充值对象：");
		}

		if (m_data.getCardNo() != null) {
			holder.card_id.setText("充值卡号：" + m_data.getCardNo());
		} else {
			holder.card_id.setText("充值卡号：");
		}
		holder.order_money.setText("支付金额："
				+ m_data.getPostDiscAmount() + "元");

		holder.order_paymoney.setText("充值金额：" + m_data.getTransAmt() + "元");

		// Only a non-empty time is formatted, through ConvertUtil.dateToString with format 2; a
		// null or empty time shows just the label.
		if (m_data.getCreateTime() != null
				&& !m_data.getCreateTime().equals("")) {
			holder.order_time.setText("充值时间："
					+ ConvertUtil.dateToString(m_data.getCreateTime(), 2));
		} else {
			holder.order_time.setText("充值时间：");
		}

		holder.order_No.setText("订单号：" + m_data.getOrderCode());

		// Runs after the state chain and overrides it. For states 6, 7, 8, 13 and 14 the next-step
		// button reappears with its own text and code 6, the cancel button stays hidden and the
		// container is shown. For example, state "7" is fully hidden by its branch, then ends here
		// with one visible button.
		String state = m_data.getState();
		// Like the earlier chain, this uses constant.equals and tolerates null, leaving all views
		// as the recycled row had them.
		if ("6".equals(state) || "7".equals(state) || "8".equals(state)
				|| "13".equals(state) || "14".equals(state)) {
			holder.order_nextstep.setText("查看详情");

			holder.order_nextstep.setVisibility(View.VISIBLE);
			holder.order_nextstep.setTag(position);

			holder.order_cancle.setVisibility(View.GONE);
			holder.layout_btn.setVisibility(View.VISIBLE);
			holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					// Sets "tryTime" to "0" before sending code 6.
					SharePreferencesUtil.setValue("tryTime", "0");
					QcOrderDetail data = list.get(Integer.valueOf(v.getTag()
							.toString()));

					listener.sendToDoNext(data, 6);
				}
			});
		}
		
		// Checked last, so it overrides every branch above: for pay channel "7" the cancel button
		// is hidden whatever the state. With state "2", for example, the row ends with only the
		// next-step button visible inside its container.
		if(m_data.getPayChannel() != null && m_data.getPayChannel().equals("7")){
			holder.order_cancle.setVisibility(View.GONE);
		}

		return convertView;
	}

}
