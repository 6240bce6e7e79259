/*
 * Shows message entries as rows holding a date, a title and a picture, reusing inflated rows
 * through a cached view holder. The constructor keeps the caller's list itself, or an empty one in
 * place of null, so later changes to that list appear after notifyDataSetChanged. getView reads
 * the entry first, then fills the text fields and loads the picture through
 * ImageLoaderUtil.getPic1.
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

public class MessageActivityAdapter extends BaseAdapter{
    private List<MessageEntity> messageActivityEntities;
    private Context context;

    public MessageActivityAdapter(Context context,List<MessageEntity> messageActivityEntities){
        this.context = context;
        // Substituting an empty list for null lets getCount return 0 and getItem throw the usual
        // index error instead of a null failure.
        if (messageActivityEntities == null){
            this.messageActivityEntities = new ArrayList<>();
        }else {
            this.messageActivityEntities = messageActivityEntities;
        }
    }

    @Override
    public int getCount() {
        return messageActivityEntities.size();
    }

    @Override
    public MessageEntity getItem(int position) {
        return messageActivityEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The entry and its picture URL are read before the row is prepared so the URL can be
        // stored on the image view as its tag.
        MessageEntity messageActivityEntity = getItem(position);
        String pic = messageActivityEntity.getPushPicture();

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_activity,null);
            vh = new ViewHolder();
            vh.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
            vh.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
            vh.iv = (ImageView)convertView.findViewById(R.id.iv);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        //保证上下滑动的时候，图片不错位
        vh.iv.setTag(pic);

        vh.dateTv.setText(messageActivityEntity.getCreateDate());
        vh.titleTv.setText(messageActivityEntity.getPushTitle());

        // The tag was written just above, so p is the same string as pic and the branch depends on
        // the Utils.isNull result for it.
        String p = (String)vh.iv.getTag();
        if (!Utils.isNull(p) && p.equals(pic)){
            // Clearing the image first keeps a recycled row from showing the previous entry's
            // picture while the new one loads.
            vh.iv.setImageDrawable(null);
            ImageLoaderUtil.getPic1(p,vh.iv);
        }else {
            // Without a picture the image view is simply left empty.
            vh.iv.setImageDrawable(null);
        }

        return convertView;
    }

    class ViewHolder{
        TextView dateTv;
        TextView titleTv;
        ImageView iv;
    }
}
