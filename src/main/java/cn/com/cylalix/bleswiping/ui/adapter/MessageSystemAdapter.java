/*
 * Shows message entries as text-only rows with a date, a title and a summary, plus an image view
 * named right that appears only when the entry has a push URL. The constructor keeps the caller's
 * list itself, or an empty one in place of null. getView reuses inflated rows through a cached
 * view holder and rebinds every field each time.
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
import cn.com.cylalix.bleswiping.utils.Utils;

import com.cn.cylalix.tyjlsdk.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageSystemAdapter extends BaseAdapter{
    private List<MessageEntity> messageSystemEntities;
    private Context context;

    public MessageSystemAdapter(Context context,List<MessageEntity> messageSystemEntities){
        this.context = context;
        // Null becomes an empty list so getCount can report 0 without a null check.
        if (messageSystemEntities == null){
            this.messageSystemEntities = new ArrayList<>();
        }else {
            this.messageSystemEntities = messageSystemEntities;
        }
    }

    @Override
    public int getCount() {
        return messageSystemEntities.size();
    }

    @Override
    public MessageEntity getItem(int position) {
        return messageSystemEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_system,null);
            vh = new ViewHolder();
            vh.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
            vh.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
            vh.introduceTv = (TextView)convertView.findViewById(R.id.introduceTv);
            vh.right = (ImageView)convertView.findViewById(R.id.right);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        // The entry is fetched after the holder is prepared; the three text fields are then
        // overwritten so a recycled row keeps none of its old text.
        MessageEntity messageSystemEntity = getItem(position);

        vh.dateTv.setText(messageSystemEntity.getCreateDate());
        vh.titleTv.setText(messageSystemEntity.getPushTitle());
        vh.introduceTv.setText(messageSystemEntity.getPushInfo());

        // Both branches set visibility, so a reused row never keeps the right view's previous
        // state; GONE removes its space from the layout.
        if (Utils.isNull(messageSystemEntity.getPushUrl())){
            vh.right.setVisibility(View.GONE);
        }else {
            vh.right.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        TextView dateTv;
        TextView titleTv;
        TextView introduceTv;
        ImageView right;
    }
}
