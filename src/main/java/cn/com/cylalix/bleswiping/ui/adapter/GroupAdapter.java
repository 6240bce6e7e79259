/*
 * Shows groups in two kinds of rows. A group whose code is "-1" gets a plain item_other row with
 * nothing bound; every other group gets a full row with logo, name, member count and description.
 * Declaring two view types lets the list recycle each kind only into rows of the same kind, which
 * the ViewHolder cast relies on. Tapping a full row does one of two things. If exit is enabled and
 * the user is in that group, it saves the group through SharePreferencesUtil and closes the
 * hosting Activity. Otherwise it opens GroupInfoActivity with the group attached.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.GroupInfoActivity;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<GroupEntity> list = null;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_COUNT = 2;
    /**
     * A scratch value rewritten at the start of each getView call; it carries nothing between
     * rows.
     */
    private int currentType;
    private boolean canExitGroup;

    public GroupAdapter(Context c,boolean canExitGroup) {
        context = c;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<GroupEntity>();
        this.canExitGroup = canExitGroup;
    }

    /**
     * A non-empty list is copied into the adapter's own list; null or empty input clears all rows.
     */
    public void setData(List<GroupEntity> list) {
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
        } else {
            this.list = new ArrayList<GroupEntity>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
    	// Calling equals on the constant means a null group code is treated as a normal row.
    	if ("-1".equals(list.get(position).getGroupCode())) {
			return TYPE_OTHER;
		}else {
			return TYPE_NORMAL;
		}
    }
    
    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, which here are
        // TYPE_NORMAL and TYPE_OTHER.
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentType = getItemViewType(position);
        if (currentType == TYPE_NORMAL) {
        	ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_group, null);
                holder = new ViewHolder();
                holder.layout_group = (LinearLayout) convertView.findViewById(R.id.layout_group);
                holder.iv_group_logo = (ImageView) convertView.findViewById(R.id.iv_group_logo);
                holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.tv_group_number = (TextView) convertView.findViewById(R.id.tv_group_number);
                holder.tv_group_tag = (TextView) convertView.findViewById(R.id.tv_group_tag);
                holder.layout_group.setTag(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Refreshing the stored position keeps taps on a recycled row pointed at the group
                // it now shows.
                holder.layout_group.setTag(position);
            }
            GroupEntity entity = list.get(position);
            if (entity.getGroupLogo() != null && !entity.getGroupLogo().equals("")) {
            	ImageLoaderUtil.getPic(entity.getGroupLogo(), holder.iv_group_logo);
            }else {
                holder.iv_group_logo.setImageResource(R.drawable.my_photo_initial);
			}
            holder.tv_group_name.setText(entity.getGroupName());
            holder.tv_group_number.setText(entity.getGroupCurrentNum() + "人");
            if (entity.getGroupDesc() != null && !entity.getGroupDesc().equals("")) {
            	holder.tv_group_tag.setVisibility(View.VISIBLE);
            	holder.tv_group_tag.setText(entity.getGroupDesc());
			}else {
				holder.tv_group_tag.setVisibility(View.GONE);
			}
            
            holder.layout_group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GroupEntity entity = list.get(Integer.valueOf(v.getTag().toString()));
					// A null in-group flag falls to the else branch, as does any value other than
					// 1. For example, canExitGroup true with flag 1 saves the group and closes the
					// Activity, while flag 0 opens the detail screen.
					if (canExitGroup && entity.getInGroupFlag() != null && entity.getInGroupFlag() == 1) {
						SharePreferencesUtil.setObject(entity);
						((Activity) context).finish();
					}else {
						// Unlike the other group adapters, no type extra is put in the bundle
						// here.
						Intent i = new Intent(context, GroupInfoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("GroupInfo",entity);
						i.putExtras(b);
						context.startActivity(i);
					}
				}
			});
		}else if (currentType == TYPE_OTHER) {
			// The other row has no data to bind, so a recycled view is returned unchanged.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_other, null);
			}
			
		}
        return convertView;
    }

    private class ViewHolder {
        public LinearLayout layout_group;
        public TextView tv_group_name,tv_group_tag,tv_group_number;
        public ImageView iv_group_logo;
    }

}
