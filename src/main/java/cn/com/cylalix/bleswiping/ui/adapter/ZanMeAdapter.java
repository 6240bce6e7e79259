/*
 * Binds praise entries to rows, each showing the sender's picture, nickname and praise time. The
 * list is fixed when the adapter is built, with null replaced by an empty list. Rows recycle
 * through a ViewHolder stored in each view's tag.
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

import com.fenleren.utilities.date.DateUtil;
import com.cn.cylalix.tyjlsdk.entity.ZanMeEntity;

import java.util.ArrayList;
import java.util.List;

public class ZanMeAdapter extends BaseAdapter {

    private Context context;
    private List<ZanMeEntity> zanMeEntities;

    /**
     * There is no setter, so new data has to go into this same list object, followed by
     * notifyDataSetChanged.
     */
    public ZanMeAdapter(Context context, List<ZanMeEntity> list) {
        this.context = context;
        if (list == null) {
            zanMeEntities = new ArrayList<>();
        } else {
            zanMeEntities = list;
        }
    }

    @Override
    public int getCount() {
        return zanMeEntities.size();
    }

    @Override
    public ZanMeEntity getItem(int position) {
        return zanMeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zan_me, null);
            vh = new ViewHolder();
            vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
            vh.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
            vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ZanMeEntity zanMeEntity = getItem(position);
        // Every bind, fresh or recycled, passes the row's picture path to ImageLoaderUtil.getPic.
        ImageLoaderUtil.getPic(zanMeEntity.getPicture(), vh.picIv);
        vh.nickNameTv.setText(zanMeEntity.getNickName());
        // DateUtil.format is tried first. When Utils.isNull judges its result empty, the raw
        // praised-time string is shown unchanged instead.
        String time = DateUtil.format(zanMeEntity.getPraisedTime());
        if (Utils.isNull(time)) {
            vh.timeTv.setText(zanMeEntity.getPraisedTime());
        } else {
            vh.timeTv.setText(time);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView picIv;
        TextView nickNameTv;
        TextView timeTv;
    }
}
