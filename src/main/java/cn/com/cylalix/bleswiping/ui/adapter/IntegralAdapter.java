/*
 * Binds each JournalsDetailEntity's transaction name, time and points to a row of three text
 * views. Rows are reused through a ViewHolder kept in the view's tag.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.entity.JournalsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the points journal: what the points were for, when, and the points gained or spent.
 */
public class IntegralAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount works before the first setData call.
     */
    private List<JournalsDetailEntity> mList = new ArrayList<JournalsDetailEntity>();

    public IntegralAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference, and the list is redrawn at once.
     */
    public void setData(List<JournalsDetailEntity> list) {
        // Must not be null: the redraw that follows calls getCount, which calls size on this list.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JournalsDetailEntity getItem(int position) {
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
        if (convertView == null) {
            // Only a new row is inflated and looked up. A recycled row returns its holder from the
            // tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_journal, null);
            vh = new ViewHolder();
            vh.nameTv = (TextView) convertView.findViewById(R.id.tv_integral_name);
            vh.timeTv = (TextView) convertView.findViewById(R.id.tv_integral_time);
            vh.pointTv = (TextView) convertView.findViewById(R.id.tv_integral_point);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        JournalsDetailEntity entity = getItem(position);
        vh.nameTv.setText(entity.getTransName());
        vh.timeTv.setText(entity.getTransTime());
        // The points are set exactly as the entity holds them, with no format string or added
        // sign.
        vh.pointTv.setText(entity.getTransPoint());
        return convertView;
    }

    /**
     * Holds the row's three text views, so binding a row only sets text.
     */
    class ViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView pointTv;
    }
}
