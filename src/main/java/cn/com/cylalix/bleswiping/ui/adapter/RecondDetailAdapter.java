package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.TransEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One row per month of card records (the groups the record screens build): the month as title and
 * that month's records below it, drawn by RecondPayAdapter. mRowLayout is the row layout, holding
 * the TextView tv_record_month and the list lv_record_month.
 */
public class RecondDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private int mRowLayout;
    private ArrayList<ArrayList<TransEntity>> mGroups;

    public RecondDetailAdapter(Context context, ArrayList<ArrayList<TransEntity>> groups,
                               int rowLayout) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Groups are kept by reference. Each group must hold at least one record, because getView
        // reads its first record.
        this.mGroups = groups;
        this.mRowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public ArrayList<TransEntity> getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no holder, so both views are looked up on every bind.
            convertView = mInflater.inflate(mRowLayout, null);
        }
        TextView monthTv = (TextView) convertView.findViewById(R.id.tv_record_month);
        ListView recordList = (ListView) convertView.findViewById(R.id.lv_record_month);
        ArrayList<TransEntity> group = getItem(position);
        // The first record's date names the month; an empty group throws here.
        monthTv.setText(monthTitle(group.get(0).getDate()));
        // A fresh RecondPayAdapter is set on every bind, since the row may be recycled from
        // another month.
        recordList.setAdapter(new RecondPayAdapter(context, group, R.layout.reccondetail_item));
        return convertView;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" record time to its month title, e.g. "2024年3月"; other forms are
     * shown as they are.
     */
    private String monthTitle(String date) {
        try {
            // The title pattern comes from record_month_format, in the device's default locale.
            // date must not be null, because only ParseException is caught.
            return new SimpleDateFormat(context.getString(R.string.record_month_format))
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
