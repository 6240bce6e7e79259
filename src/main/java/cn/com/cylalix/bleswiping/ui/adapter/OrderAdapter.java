/*
 * Feeds a list widget with one row per order, each row showing a state label, the recharge target,
 * card number, two amounts, a formatted time and the order code, plus up to two action buttons.
 * Data enters through either setData overload: the OrderEntity version copies each order into a
 * QcOrderDetail and passes the result to the List version, which swaps in the list and asks the
 * widget to redraw. getView reuses rows through a ViewHolder, picks the label and button
 * visibility from the order's state string, then applies two overrides in a fixed order: a details
 * button for states 6, 7, 8, 13 and 14, and hiding the second button when the pay channel is "7".
 * Every button click reads the row position from the button's tag, fetches that order from the
 * shared list and reports it to the AdapterListener with a numeric action code: 2 and 5 from the
 * two buttons in state 0, 3 and 4 from the two buttons in states 2, 3, 5, 10 and 11, 6 from the
 * details button, and 7 from the first button in state 9.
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
import cn.com.cylalix.bleswiping.ui.entity.OrderEntity;
import cn.com.cylalix.bleswiping.ui.listener.AdapterListener;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.QcOrderDetail;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no selection or filtering state; the row count and items come straight from list, and the
 * position doubles as the item id.
 */
public class OrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private int mRowLayout;
    /**
     * Starts as an empty list so getCount returns 0 before any setData call; setData replaces it
     * wholesale, and every button listener reads it again at click time.
     */
    private List<QcOrderDetail> list = null;
    private String mcityid;
    private static final String TAG = "OrderAdapter";
    /**
     * Null when built through the one-argument constructor; every row button calls it on click, so
     * it must be set, here or via addAdapterListener, before any button is pressed.
     */
    private AdapterListener listener;

    public OrderAdapter(Context context, AdapterListener listener) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        list = new ArrayList<QcOrderDetail>();
        this.listener = listener;
    }

    /**
     * Delegates with a null listener, leaving addAdapterListener to supply one later.
     */
    public OrderAdapter(Context context) {
        this(context, null);
    }

    /**
     * Replaces rather than adds: only the last listener passed is called.
     */
    public void addAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Orders kept as OrderEntity (RechargeOrderFragment) are shown through the fields the rows
     * read: the app name is the entity's card name, the pay channel its pay type.
     */
    public void setData(ArrayList<OrderEntity> orders) {
        // orders must not be null, since the loop reads it directly, unlike the List overload
        // below which ignores null; an empty list yields an empty details list and so clears all
        // rows.
        List<QcOrderDetail> details = new ArrayList<QcOrderDetail>();
        for (OrderEntity order : orders) {
            // Only the fields the rows read are copied; any other field of the new detail keeps
            // whatever its constructor sets.
            QcOrderDetail detail = new QcOrderDetail();
            detail.setState(order.getState());
            detail.setAppName(order.getCardName());
            detail.setCardNo(order.getCardNo());
            detail.setPostDiscAmount(order.getPostDiscAmount());
            detail.setTransAmt(order.getTransAmt());
            detail.setCreateTime(order.getCreateTime());
            detail.setOrderCode(order.getOrderCode());
            detail.setPayChannel(order.getPayType());
            details.add(detail);
        }
        // Resolves to the List overload because details is declared as a List, so this does not
        // recurse.
        setData(details);
    }

    public void setData(List<QcOrderDetail> list) {
        // A null list is ignored and the previous rows stay shown; otherwise the caller's list
        // object itself is kept, so later changes the caller makes to it show up on the next
        // redraw and need their own notifyDataSetChanged.
        if (list != null) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Never null here, since the constructor starts with an empty list and setData skips null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setData calls that reorder or
        // replace orders.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        mUserEntity.getUserName();
        mUserEntity.getToken();
        // Only a freshly inflated row pays for the findViewById lookups; a recycled row brings its
        // holder back through the view tag set below.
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

        // Each branch sets the label and the two buttons for one state string; comparing with the
        // constant first means a null or unlisted state matches no branch and leaves the label and
        // buttons as they already are on the view.
        QcOrderDetail m_data = list.get(position);
        if ("0".equals(m_data.getState())) { // 0待支付
            holder.order_state.setText("待支付");
            holder.order_nextstep.setText("支付");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            // The position goes into the tag so the click looks the order up when pressed; for
            // position 3 the tag holds 3, the click parses "3" back to 3 and fetches list.get(3).
            holder.order_nextstep.setTag(position);
            // A new listener is set on every bind, replacing the one left by whichever row this
            // view showed before.
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 2);
                }
            });

            holder.order_cancle.setVisibility(View.VISIBLE);
            holder.order_cancle.setTag(position);
            holder.order_cancle.setText("取消订单");
            holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 5);
                }
            });
            // The container is made visible explicitly because other states set it to GONE on the
            // same recycled view.
            holder.layout_btn.setVisibility(View.VISIBLE);
        } else if ("1".equals(m_data.getState())) { // 1支付中
            holder.order_state.setText("支付中");
            // Both buttons and their container are hidden, so a row in this state offers no
            // action.
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);
        } else if ("2".equals(m_data.getState())) { // 2.已支付
        	holder.order_state.setText("已支付");
            // Unlike states 3, 5, 10 and 11, this button does not reset the tryTime preference
            // before reporting action 3.
            holder.order_nextstep.setText("继续充值");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_nextstep.setTag(position);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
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
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 4);
                }
            });
        } else if ("3".equals(m_data.getState())) { // 3待充值
            holder.order_state.setText("待充值");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_nextstep.setText("继续充值");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_nextstep.setTag(position);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	// Resets the stored tryTime value to "0" before handing the order on with
                	// action 3; the same reset precedes action 3 in states 5, 10 and 11 and action
                	// 6 in the details button below.
                	SharePreferencesUtil.setValue("tryTime", "0");
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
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
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 4);
                }
            });
        } else if ("4".equals(m_data.getState())) { // 4已完成
            holder.order_state.setText("已完成");
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);
        } else if ("5".equals(m_data.getState())) { // 5充值失败
            holder.order_state.setText("充值失败");
            holder.order_nextstep.setText("继续充值");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_cancle.setVisibility(View.VISIBLE);
            holder.layout_btn.setVisibility(View.VISIBLE);
            holder.order_nextstep.setTag(position);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	SharePreferencesUtil.setValue("tryTime", "0");
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 3);//充值
                }
            });
            holder.order_cancle.setText("申请退款");
            holder.order_cancle.setTag(position);
            holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 4);//退款
                }
            });
        } else if ("6".equals(m_data.getState())) { // 6退款中
            holder.order_state.setText("退款中");
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);
        } else if ("7".equals(m_data.getState())) { // 7退款成功
            holder.order_state.setText("退款成功");
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);
        } else if ("8".equals(m_data.getState())) { // 8退款失败
            holder.order_state.setText("退款失败");
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);
        } else if ("9".equals(m_data.getState())) { // 9订单锁定
            holder.order_state.setText("订单锁定");
            // The first button is shown with action 7 while its container is set to GONE; the
            // second button gets an action 4 listener but is itself set to GONE.
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);
            holder.order_nextstep.setText("联系客服");
            holder.order_nextstep.setTag(position);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 7);
                }
            });
            holder.order_cancle.setTag(position);
            holder.order_cancle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 4);
                }
            });

        } else if ("10".equals(m_data.getState())) { // 10待充值
            // Same label, buttons and actions as state 3.
            holder.order_state.setText("待充值");
            holder.order_nextstep.setText("继续充值");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_nextstep.setTag(position);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	SharePreferencesUtil.setValue("tryTime", "0");
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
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
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 4);
                }
            });

        } else if ("11".equals(m_data.getState())) { // 11.写卡失败
            // Buttons and actions match state 3; only the label differs.
            holder.order_state.setText("写卡失败");
            holder.order_nextstep.setText("继续充值");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_nextstep.setTag(position);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	SharePreferencesUtil.setValue("tryTime", "0");
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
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
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 4);
                }
            });

        } else if ("12".equals(m_data.getState())) { // 12.支付失败
            holder.order_state.setText("支付失败");
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);

        } else if ("13".equals(m_data.getState())) { // 13.退款申请已受理
            holder.order_state.setText("退款申请已受理");
            // Hidden only for the moment: the details block after the chain shows the first button
            // again for states 13 and 14, as it does for 6, 7 and 8.
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);

        } else if ("14".equals(m_data.getState())) { // 14.拒绝退款
            holder.order_state.setText("拒绝退款");
            holder.order_nextstep.setVisibility(View.GONE);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.GONE);

        }

        // A missing app name leaves just the label prefix rather than appending the text null.
        if(m_data.getAppName()!=null){
        	holder.card_name.setText("充值对象：" + m_data.getAppName());
        }else{
        	holder.card_name.setText("充值对象：");
        }
        
        if(m_data.getCardNo()!=null){
        	 holder.card_id.setText("充值卡号："+m_data.getCardNo());
        }else{
        	 holder.card_id.setText("充值卡号：");
        }
        // Both amounts are appended exactly as the order holds them, with no rounding or
        // formatting: first the post-discount amount, then the transaction amount.
        holder.order_money.setText("支付金额："+m_data.getPostDiscAmount()+"元");
        holder.order_paymoney.setText("充值金额："+m_data.getTransAmt()+"元");
        // Null and empty times both show the prefix alone; anything else goes through
        // ConvertUtil.dateToString with format mode 2.
        if (m_data.getCreateTime() != null && !m_data.getCreateTime().equals("")) {
            holder.order_time.setText("充值时间：" + ConvertUtil.dateToString(m_data.getCreateTime(), 2));
        } else {
            holder.order_time.setText("充值时间：");
        }

        holder.order_No.setText("订单号：" + m_data.getOrderCode());
        String state = m_data.getState();
        // Must run after the state chain: for these five states the chain hid everything, and this
        // block turns the first button into a details button reporting action 6 and shows the
        // container again, with the second button kept hidden.
        if ("6".equals(state) || "7".equals(state) || "8".equals(state)|| "13".equals(state)|| "14".equals(state)) {
            holder.order_nextstep.setText("查看详情");
            holder.order_nextstep.setVisibility(View.VISIBLE);
            holder.order_nextstep.setTag(position);
            holder.order_cancle.setVisibility(View.GONE);
            holder.layout_btn.setVisibility(View.VISIBLE);
            holder.order_nextstep.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                	SharePreferencesUtil.setValue("tryTime", "0");
                	QcOrderDetail data = list.get(Integer.valueOf(v.getTag().toString()));
                    listener.sendToDoNext(data, 6);
                }
            });
        }
        // Runs last so it overrides every branch above: an order whose pay channel is exactly "7"
        // never shows the second button, even in states 0, 2, 3, 5, 10 or 11; a null channel
        // leaves visibility as already set.
        if(m_data.getPayChannel()!=null){
        	if(m_data.getPayChannel().equals("7")){
        		holder.order_cancle.setVisibility(View.GONE);
        	}
        }
        return convertView;
    }

    /**
     * Stored as each row's tag so a recycled row reuses these view references instead of searching
     * its children again.
     */
    public class ViewHolder {
        TextView card_name, card_id, order_money, order_paymoney, order_state, order_time,
                order_No;
        Button order_nextstep, order_cancle;
        LinearLayout layout_btn, layout_info;
    }
}
