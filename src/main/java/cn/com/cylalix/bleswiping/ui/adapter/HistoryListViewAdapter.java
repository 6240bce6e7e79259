/*
 * Binds each MessageItemEntity to a row with an icon, a category, a title, a date and an unread
 * badge. Rows are reused through a ViewHolder. The caller's list is read directly on every
 * getCount and getView.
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

import com.cn.cylalix.tyjlsdk.entity.MessageItemEntity;

import java.util.List;

/**
 * Rows of the message categories: the category's icon and name, its latest title and date, and
 * the number of unread messages (hidden when there are none).
 */
public class HistoryListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Has no default value, so the list given to the constructor must not be null, because
     * getCount calls size on it.
     */
    private List<MessageItemEntity> mList;

    /**
     * The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
     */
    public HistoryListViewAdapter(Context context, List<MessageItemEntity> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageItemEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Only a new row is inflated and looked up. A recycled row brings its holder in its
            // tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_history, null);
            vh = new ViewHolder();
            vh.iconIv = (ImageView) convertView.findViewById(R.id.iv_message_type);
            vh.typeTv = (TextView) convertView.findViewById(R.id.tv_message_type);
            vh.titleTv = (TextView) convertView.findViewById(R.id.tv_message_title);
            vh.dateTv = (TextView) convertView.findViewById(R.id.tv_message_date);
            vh.unreadTv = (TextView) convertView.findViewById(R.id.tv_message_unread);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MessageItemEntity entity = getItem(position);
        // A null resource id leaves the ImageView untouched, so a recycled row keeps the icon it
        // showed before.
        if (entity.getResId() != null) {
            vh.iconIv.setImageResource(entity.getResId());
        }
        vh.typeTv.setText(entity.getPushTitle1());
        vh.titleTv.setText(entity.getPushTitle());
        vh.dateTv.setText(entity.getCreateDate());
        // The badge shows only for a count above zero, so a count of 3 shows "3". A null count or
        // 0 hides the badge. Both branches set visibility because a recycled row may still carry
        // the other state.
        if (entity.getUnreadCount() != null && entity.getUnreadCount() > 0) {
            vh.unreadTv.setVisibility(View.VISIBLE);
            vh.unreadTv.setText(String.valueOf(entity.getUnreadCount()));
        } else {
            vh.unreadTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's five views, so binding a row only sets their content.
     */
    class ViewHolder {
        ImageView iconIv;
        TextView typeTv;
        TextView titleTv;
        TextView dateTv;
        TextView unreadTv;
    }
}
