/*
 * Shows GoodsExchangeEntity records as rows with an icon, goods name, per-unit price, quantity and
 * exchange time. setData stores a shallow copy of the given list and notifies the view, so later
 * edits to the caller's list do not reach the adapter until setData runs again. Icons load through
 * the shared ImageLoader instance with options that cache in memory and on disk.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.GoodsExchangeEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordAdapter extends BaseAdapter {
	public IntegralRecordAdapter(Context ctx) {

		mContext = ctx;
		// Starts empty so getCount returns 0 before any setData call.
		mlist = new ArrayList<GoodsExchangeEntity>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	private Context mContext = null;
	private List<GoodsExchangeEntity> mlist = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public void setData(ArrayList<GoodsExchangeEntity> list) {
		if (list != null) {
			// ArrayList.clone copies the list but not the entities in it; a null argument becomes
			// an empty list instead.
			mlist = (ArrayList<GoodsExchangeEntity>) list.clone();
		} else {
			mlist = new ArrayList<GoodsExchangeEntity>();
		}
		// Makes the attached list view re-query the count and rows after the swap.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public GoodsExchangeEntity getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder item = null;
		if (convertView == null) {
			// New rows are inflated and their child lookups cached in a ViewHolder; recycled rows
			// bring that holder back through the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record1, null);
			item = new ViewHolder();
			item.record_pic = (ImageView) convertView.findViewById(R.id.record_pic);

			item.record_name = (TextView) convertView.findViewById(R.id.record_name);
			item.record_per_price = (TextView) convertView.findViewById(R.id.record_per_price);
			item.record_good_num = (TextView) convertView.findViewById(R.id.record_good_num);
			item.timeTv = (TextView) convertView.findViewById(R.id.timeTv);

			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		GoodsExchangeEntity m_data = mlist.get(position);

		imageLoader.displayImage(m_data.getIcon(), item.record_pic, options);

		item.record_name.setText(m_data.getGoodsName());
		item.record_per_price.setText(m_data.getProductPerPrice());
		// The quantity gets a multiplication sign in front, so a number of 3 shows "×3".
		item.record_good_num.setText("×" + m_data.getNumber());
		item.timeTv.setText("兑换时间：" + m_data.getPayDate());

		return convertView;
	}

	private class ViewHolder {
		ImageView record_pic;
		TextView record_name;
		TextView record_per_price;
		TextView record_good_num;
		TextView timeTv;
	}
}
