/*
 * Builds the rows of a card transaction list, turning each CardRecordResp into a row with its
 * time, a type label and a signed amount. setData swaps in the list the adapter reads from. The
 * list view then calls getCount and getView, and getView reuses rows through a ViewHolder kept in
 * each row's tag.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.entities.CardRecordResp;

import java.util.ArrayList;
import java.util.List;

public class WalletRecordsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CardRecordResp> mList = null;

	public WalletRecordsAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<CardRecordResp>();
	}

	/**
	 * Keeps the caller's list by reference rather than a copy, so the caller must call
	 * notifyDataSetChanged for the list to redraw. A null list makes getCount throw.
	 */
	public void setData(List<CardRecordResp> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its TextViews; a recycled row reads the holder back
		// from its tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_records, null);
			holder = new ViewHolder();
			holder.m_Time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.m_Blance = (TextView) convertView.findViewById(R.id.tv_blance);
			holder.m_Type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList.size() <= 0) {
			return null;
		}
		CardRecordResp mListData = mList.get(position);
		holder.m_Time.setText(mListData.getTradingTime());
		// Trading type 2 gets the recharge label, a blue colour and a "+" before the volume
		// exactly as returned; every other type is treated as spending.
		if (mListData.getTradingType() == 2) {// 充值
			holder.m_Type.setText("充值");
			holder.m_Blance.setTextColor(Color.parseColor("#34a3f9"));
			holder.m_Blance.setText("+" + mListData.getTradingVolume());
		} else {
			holder.m_Type.setText("消费");
			holder.m_Blance.setTextColor(Color.parseColor("#fda935"));
			// Spending shows an orange colour and the volume as a float with two decimals, e.g. a
			// volume of 12.5 is shown as "-12.50".
			holder.m_Blance.setText("-" + String.format("%.2f", Float.valueOf(mListData.getTradingVolume())));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView m_Type;
		TextView m_Time;
		TextView m_Blance;
	}
}
