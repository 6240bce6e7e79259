/*
 * Shows a list of BleProfileEntity as list rows, one row per entity. Row views are reused through
 * a ViewHolder stored as the view's tag.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of found bands: name and address.
 */
public class BleListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount works before setData is called. setData must get a non-null list,
     * because getCount calls size on it.
     */
    private List<BleProfileEntity> mList = new ArrayList<BleProfileEntity>();

    public BleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; call notifyDataSetChanged after changing it.
     */
    public void setData(List<BleProfileEntity> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BleProfileEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and looked up. A recycled row carries its holder in its tag,
        // which skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ble_device, null);
            vh = new ViewHolder();
            vh.nameTv = (TextView) convertView.findViewById(R.id.tv_ble_name);
            vh.addrTv = (TextView) convertView.findViewById(R.id.tv_ble_addr);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        BleProfileEntity entity = getItem(position);
        vh.nameTv.setText(entity.getName());
        vh.addrTv.setText(entity.getAddr());
        return convertView;
    }

    /**
     * Holds the row's two text views, so binding a row only sets text.
     */
    class ViewHolder {
        TextView nameTv;
        TextView addrTv;
    }
}
