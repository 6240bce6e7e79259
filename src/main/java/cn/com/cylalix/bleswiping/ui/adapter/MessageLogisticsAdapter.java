/*
 * Shows message entries as rows with a date, a title, a summary text and a picture, plus a second
 * image view named right that appears only when the entry has a push URL. The constructor keeps
 * the caller's list itself, or an empty one in place of null. getView reuses inflated rows through
 * a cached view holder and rebinds every field on each call.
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

import com.cn.cylalix.tyjlsdk.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageLogisticsAdapter extends BaseAdapter{
    private List<MessageEntity> messageLogisticsEntities;
    private Context context;

    public MessageLogisticsAdapter(Context context,List<MessageEntity> messageLogisticsEntities){
        this.context = context;
        // An empty list in place of null keeps getCount at 0 rather than failing on a null list.
        if (messageLogisticsEntities == null){
            this.messageLogisticsEntities = new ArrayList<>();
        }else {
            this.messageLogisticsEntities = messageLogisticsEntities;
        }
    }

    @Override
    public int getCount() {
        return messageLogisticsEntities.size();
    }

    @Override
    public MessageEntity getItem(int position) {
        return messageLogisticsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_logistics,null);
            vh = new ViewHolder();
            vh.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
            vh.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
            vh.introduceTv = (TextView)convertView.findViewById(R.id.introduceTv);
            vh.iv = (ImageView)convertView.findViewById(R.id.iv);
            vh.right = (ImageView)convertView.findViewById(R.id.right);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        // The entry is read after the holder is ready; every field below is set on every call, so
        // nothing from a recycled row's previous entry remains.
        MessageEntity messageLogisticsEntity = getItem(position);
        vh.dateTv.setText(messageLogisticsEntity.getCreateDate());
        vh.titleTv.setText(messageLogisticsEntity.getPushTitle());
        vh.introduceTv.setText(messageLogisticsEntity.getPushInfo());
        // The loader is called for every row, including entries whose picture is null or empty;
        // what it does with such a value is up to ImageLoaderUtil.
        ImageLoaderUtil.getPic(messageLogisticsEntity.getPushPicture(),vh.iv);

        // Visibility is set on both branches because a recycled row may carry the previous entry's
        // state; GONE also frees the space the view would take.
        if (!Utils.isNull(messageLogisticsEntity.getPushUrl())){
            vh.right.setVisibility(View.VISIBLE);
        }else {
            vh.right.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder{
        TextView dateTv;
        TextView titleTv;
        TextView introduceTv;
        ImageView iv;
        ImageView right;
    }
}
