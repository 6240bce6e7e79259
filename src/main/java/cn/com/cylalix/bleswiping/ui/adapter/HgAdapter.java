/*
 * Feeds a list view with rows built from HgDetailEntity items, each row showing a picture, a name
 * and a notice line joined from two description fields. Both the constructor and the setter turn a
 * null list into an empty one, so getCount and getItem never see null. getView reuses recycled
 * rows through a ViewHolder kept in the view tag and hides the divider under the final row.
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
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;

import com.cn.cylalix.tyjlsdk.entity.HgDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class HgAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes to it show
     * once the list view redraws.
     */
    private List<HgDetailEntity> mHgDetailEntityList;
    private Context mContext;

    public HgAdapter(Context context, List<HgDetailEntity> hgDetailEntities){
        mContext = context;
        if (hgDetailEntities == null)
            mHgDetailEntityList = new ArrayList<>();
        else
            mHgDetailEntityList = hgDetailEntities;
    }

    /**
     * Only swaps the reference; redrawing is left to the caller.
     */
    public void setHgDetailEntityList(List<HgDetailEntity> hgDetailEntityList) {
        if (hgDetailEntityList == null)
            mHgDetailEntityList = new ArrayList<>();
        else
            mHgDetailEntityList = hgDetailEntityList;
    }

    @Override
    public int getCount() {
        return mHgDetailEntityList.size();
    }

    @Override
    public HgDetailEntity getItem(int position) {
        return mHgDetailEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are looked up once into the tag; otherwise the saved holder is reused.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hg, null);
            viewHolder = new ViewHolder();
            viewHolder.hgIv = (ImageView) convertView.findViewById(R.id.hgIv);
            viewHolder.hgNameTv = (TextView) convertView.findViewById(R.id.hgNameTv);
            viewHolder.hgNoticeTv = (TextView) convertView.findViewById(R.id.hgNoticeTv);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HgDetailEntity hgDetailEntity = getItem(position);
        ImageLoaderUtil.getPic2(hgDetailEntity.getPicture(), viewHolder.hgIv);
        viewHolder.hgNameTv.setText(hgDetailEntity.getName());
        // The two descriptions are joined with a full-width comma and closed with a full-width
        // period, so "A" and "B" give "A，B。".
        viewHolder.hgNoticeTv.setText(hgDetailEntity.getCrowndesp() + "，" + hgDetailEntity.getRewarddesp() + "。");

        // Only the last row hides its divider: with three items, position 2 gets GONE while 0 and
        // 1 get VISIBLE. Both branches are set because a recycled row keeps the visibility of the
        // row it last showed.
        if (position == mHgDetailEntityList.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else
            viewHolder.line.setVisibility(View.VISIBLE);

        return convertView;
    }

    class ViewHolder{
        ImageView hgIv;
        TextView hgNameTv;
        TextView hgNoticeTv;
        View line;
    }
}
