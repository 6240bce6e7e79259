/*
 * Binds each HeartRateListEntity's date, weekday, hour and beat value to a row of four text views.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.HeartRateListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of measured heart rates: date, weekday, time of day and beats per minute.
 */
public class HeartRateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setData is called, so no rows show before data arrives. setData must get a
     * non-null list, because getCount calls size on it.
     */
    private List<HeartRateListEntity> mList = new ArrayList<HeartRateListEntity>();

    public HeartRateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; call notifyDataSetChanged after changing it.
     */
    public void setData(List<HeartRateListEntity> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HeartRateListEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and its four views looked up. A recycled row hands back its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_heart_rate_record, null);
            vh = new ViewHolder();
            vh.dateTv = (TextView) convertView.findViewById(R.id.tv_rate_date);
            vh.weekTv = (TextView) convertView.findViewById(R.id.tv_rate_week);
            vh.hourTv = (TextView) convertView.findViewById(R.id.tv_rate_hour);
            vh.beatTv = (TextView) convertView.findViewById(R.id.tv_rate_beat);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HeartRateListEntity entity = getItem(position);
        vh.dateTv.setText(entity.getRateDate());
        vh.weekTv.setText(entity.getRateWeek());
        vh.hourTv.setText(entity.getRateHour());
        // The beat value fills the heart_rate_bpm format string instead of being shown bare.
        vh.beatTv.setText(context.getString(R.string.heart_rate_bpm, entity.getRateBeatData()));
        return convertView;
    }

    /**
     * Holds the row's four text views, so binding a row only sets text.
     */
    class ViewHolder {
        TextView dateTv;
        TextView weekTv;
        TextView hourTv;
        TextView beatTv;
    }
}
