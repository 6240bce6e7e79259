/*
 * Binds each RunDataListEntity's date, distance, time and pace to a row of four text views. Rows
 * are reused through a ViewHolder kept in the view's tag.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.RunDataListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the running records: date, distance, time and pace, as RunDataView formatted them.
 */
public class RunRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount works before setData is called. setData must get a non-null list,
     * because getCount calls size on it.
     */
    private List<RunDataListEntity> mList = new ArrayList<RunDataListEntity>();

    public RunRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; call notifyDataSetChanged after changing it.
     */
    public void setData(List<RunDataListEntity> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns Object, so callers have to cast to RunDataListEntity. getView reads mList directly
     * instead of using this method.
     */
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
        ViewHolder vh;
        if (convertView == null) {
            // Only a new row is inflated and its four views looked up. A recycled row hands back
            // its holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_run_record_row, null);
            vh = new ViewHolder();
            vh.dateTv = (TextView) convertView.findViewById(R.id.tv_run_date);
            vh.distanceTv = (TextView) convertView.findViewById(R.id.tv_run_distance);
            vh.timeTv = (TextView) convertView.findViewById(R.id.tv_run_time);
            vh.paceTv = (TextView) convertView.findViewById(R.id.tv_run_pace);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The four values are set as the entity holds them, with no formatting added here.
        RunDataListEntity entity = mList.get(position);
        vh.dateTv.setText(entity.getRunDate());
        vh.distanceTv.setText(entity.getRunDistance());
        vh.timeTv.setText(entity.getRunTime());
        vh.paceTv.setText(entity.getRunPace());
        return convertView;
    }

    /**
     * Holds the row's four text views, so binding a row only sets text.
     */
    class ViewHolder {
        TextView dateTv;
        TextView distanceTv;
        TextView timeTv;
        TextView paceTv;
    }
}
