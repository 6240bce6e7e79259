/*
 * Shows promotion events as rows with a picture, an optional title and a status badge, and opens
 * AdActivity with the event's URL and title when a row is tapped. setData replaces the adapter's
 * own list and refreshes the view. getView binds rows through a ViewHolder kept in the row tag,
 * and the click handler reads the row position back from a tag to find the event.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AdActivity;

import com.cn.cylalix.tyjlsdk.entity.EventEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {
	private static final String TAG = "PromotionAdapter";

	/**
	 * The shared ImageLoader instance; pictures are displayed with options that cache both in
	 * memory and on disc.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<EventEntity> list = null;

	public PromotionAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<EventEntity>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Stores a shallow copy made by ArrayList.clone, so later changes to the caller's list do not
	 * reach the adapter until setData is called again; null becomes an empty list.
	 * notifyDataSetChanged makes the list view request its rows again.
	 */
	public void setData(ArrayList<EventEntity> list) {
		if (list != null) {
			this.list = (ArrayList<EventEntity>) list.clone();
		} else {
			this.list = new ArrayList<EventEntity>();
		}
		notifyDataSetChanged();
	}

	public class ViewHolder {

		LinearLayout layout_event;
		ImageView iv_promotion_pic;
		TextView tv_promotion_title;
		ImageView iv_promotion_logo;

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
		// A recycled view without a holder tag is treated like no view, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.promotion_item, null);
			holder = new ViewHolder();
			holder.layout_event = (LinearLayout) convertView
					.findViewById(R.id.layout_event);

			holder.iv_promotion_pic = (ImageView) convertView
					.findViewById(R.id.iv_promotion_pic);

			holder.tv_promotion_title = (TextView) convertView
					.findViewById(R.id.tv_promotion_title);

			holder.iv_promotion_logo = (ImageView) convertView
					.findViewById(R.id.iv_promotion_logo);

			holder.layout_event.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The position tag is renewed on every bind, so a reused row's click handler finds the
			// event the row now shows.
			holder.layout_event.setTag(position);
		}
		EventEntity m_data = list.get(position);

		// A null entry leaves the row showing whatever the recycled view last held.
		if (m_data != null) {
			if (m_data.getActivityIcon() != null
					&& !m_data.getActivityIcon().equals("")) {
				imageLoader.displayImage(m_data.getActivityIcon(),
						holder.iv_promotion_pic, options);
			} else {
				holder.iv_promotion_pic.setImageResource(R.drawable.default_pic1);
			}

			if (m_data.getXpTheme() != null
					&& !m_data.getXpTheme().equals("")) {
				holder.tv_promotion_title.setVisibility(View.VISIBLE);
				holder.tv_promotion_title.setText(m_data.getXpTheme());
			} else {
				holder.tv_promotion_title.setVisibility(View.GONE);
			}

			if (m_data.getActivityStatus() != null) {
				holder.iv_promotion_logo.setVisibility(View.VISIBLE);
				// Status "00" and "01" each pick their own badge; any other non-null value,
				// including an empty one, gets the tag_done badge.
				if (m_data.getActivityStatus().equals("00")) {
					holder.iv_promotion_logo.setImageResource(R.drawable.tag_new);
				} else if (m_data.getActivityStatus().equals("01")) {
					holder.iv_promotion_logo
							.setImageResource(R.drawable.tag_doing);
				} else {
					holder.iv_promotion_logo
							.setImageResource(R.drawable.tag_done);
				}
			} else {
				holder.iv_promotion_logo.setVisibility(View.GONE);
			}

			holder.layout_event.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventEntity data = list.get(Integer.valueOf(v.getTag()
							.toString()));
					// Nothing opens without a URL; the title extra may be null.
					if (data != null && data.getXpUrl() != null) {
						Intent intent = new Intent(context, AdActivity.class);
						intent.putExtra("event_url", data.getXpUrl());
						intent.putExtra("event_title", data.getXpTheme());
						context.startActivity(intent);

					}
				}
			});

		}

		return convertView;
	}

}
