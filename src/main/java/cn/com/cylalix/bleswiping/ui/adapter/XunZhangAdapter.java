/*
 * Binds medals to rows, each showing the medal's image, name and description, coloured by its
 * finish status and share flag. setMedalEntities replaces the backing list and turns null into an
 * empty list. getView reads that list by position and recycles rows through a ViewHolder stored in
 * each view's tag.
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
import cn.com.cylalix.bleswiping.utils.Utils;

import com.cn.cylalix.tyjlsdk.entity.MedalEntity;

import java.util.ArrayList;
import java.util.List;

public class XunZhangAdapter extends BaseAdapter {

    private Context mContext;
    private List<MedalEntity> mMedalEntities;

    public XunZhangAdapter(Context mContext) {
        this.mContext = mContext;
        mMedalEntities = new ArrayList<>();
    }

    /**
     * The list is used by reference rather than copied, so notifyDataSetChanged is still needed
     * after this call for the rows to redraw.
     */
    public void setMedalEntities(List<MedalEntity> medalEntities) {
        if (medalEntities == null) {
            mMedalEntities = new ArrayList<>();
        } else {
            mMedalEntities = medalEntities;
        }
    }

    @Override
    public int getCount() {
        return mMedalEntities.size();
    }

    @Override
    public MedalEntity getItem(int position) {
        return mMedalEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xunzhang, null);
            vh = new ViewHolder();
            vh.xzBgIv = (ImageView) convertView.findViewById(R.id.xz_bg);
            vh.canGetIv = (ImageView) convertView.findViewById(R.id.can_get);
            vh.bigNoticeTv = (TextView) convertView.findViewById(R.id.notice_big);
            vh.smallNoticeTv = (TextView) convertView.findViewById(R.id.notice_small);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MedalEntity medalEntity = mMedalEntities.get(position);
        // The picture path is stored as the image's tag and read straight back below, so the load
        // depends only on whether Utils.isNull accepts that path.
        vh.xzBgIv.setTag(medalEntity.getPicture());

        vh.bigNoticeTv.setText(medalEntity.getName());
        vh.smallNoticeTv.setText(medalEntity.getMedaldesp());

        String p = (String) vh.xzBgIv.getTag();
        if (!Utils.isNull(p) && p.equals(medalEntity.getPicture())) {
            // Clearing the drawable before calling getPic3 stops a recycled row from showing the
            // previous medal's image. An empty path leaves the image blank.
            vh.xzBgIv.setImageDrawable(null);
            ImageLoaderUtil.getPic3(p, vh.xzBgIv);
        } else {
            vh.xzBgIv.setImageDrawable(null);
        }
        //已获得
        if ("1".equals(medalEntity.getFinishStatus())||"2".equals(medalEntity.getFinishStatus())) {
            // Statuses "1" and "2" both use the light colours. Any other status, null included,
            // gets the grey pair, so every recycled row has its colours reset.
            vh.bigNoticeTv.setTextColor(mContext.getResources().getColor(R.color.xz_big_light));
            vh.smallNoticeTv.setTextColor(mContext.getResources().getColor(R.color.xz_small_light));
        } else {
            //未获得
            vh.bigNoticeTv.setTextColor(mContext.getResources().getColor(R.color.xz_big_hui));
            vh.smallNoticeTv.setTextColor(mContext.getResources().getColor(R.color.xz_small_hui));
        }
        //可领取
        if ("2".equals(medalEntity.getFinishStatus())) {
            // Only status "2" shows the can-get marker. The GONE branch hides a marker left on a
            // recycled row.
            vh.canGetIv.setVisibility(View.VISIBLE);
        } else {
            vh.canGetIv.setVisibility(View.GONE);
        }

        //已分享
        if (medalEntity.isShare()) {
            // This runs after the status colours, so a shared medal shows both texts in white
            // whatever its status.
            vh.bigNoticeTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.smallNoticeTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView xzBgIv;
        ImageView canGetIv;
        TextView bigNoticeTv;
        TextView smallNoticeTv;
    }
}
