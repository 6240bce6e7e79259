/*
 * Displays a list of groups handed in at construction. It marks which groups the user has joined
 * and shows a lock on some of the rest, and opens GroupInfoActivity on tap. The detail screen
 * receives the group plus a type of 1 for joined groups and 0 otherwise. There is no setData; the
 * adapter reads the caller's list directly, so changes to that list appear after
 * notifyDataSetChanged.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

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

import com.cn.cylalix.tyjlsdk.entity.GroupEntity;

import java.util.List;

public class GroupAllAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<GroupEntity> list = null;

    public GroupAllAdapter(Context c, List<GroupEntity> list) {
        context = c;
        mInflater = LayoutInflater.from(context);
        // The reference is kept as given and read by getCount, getItem and getView.
        this.list = list;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group, null);
            holder = new ViewHolder();
            holder.layout_group = (LinearLayout) convertView.findViewById(R.id.layout_group);
            holder.iv_group_logo = (ImageView) convertView.findViewById(R.id.iv_group_logo);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tv_group_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_group_number = (TextView) convertView.findViewById(R.id.tv_group_number);
            holder.tv_group_tag = (TextView) convertView.findViewById(R.id.tv_group_tag);
            holder.iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
            holder.layout_group.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.layout_group.setTag(position);
        }
        final GroupEntity entity = list.get(position);
        if (entity.getGroupLogo() != null && !entity.getGroupLogo().equals("")) {
        	ImageLoaderUtil.getPic(entity.getGroupLogo(), holder.iv_group_logo);
        }else {
            holder.iv_group_logo.setImageResource(R.drawable.my_photo_initial);
		}
        holder.tv_group_name.setText(entity.getGroupName());
        // Joined groups (flag 1) show the state label and never the lock. Other groups hide the
        // label and show the lock only when checkType is not "00", so checkType "01" shows it.
        if (entity.getInGroupFlag() == 1) {
        	holder.tv_group_state.setVisibility(View.VISIBLE);
        	holder.iv_lock.setVisibility(View.GONE);
        }else {
        	holder.tv_group_state.setVisibility(View.GONE);
        	// Because equals is called on checkType, every group not flagged 1 needs a non-null
        	// checkType.
        	if (!entity.getCheckType().equals("00")) {
        		holder.iv_lock.setVisibility(View.VISIBLE);
            }else {
            	holder.iv_lock.setVisibility(View.GONE);
            }
        }
        holder.tv_group_number.setText(entity.getGroupCurrentNum() + "人");
        if (entity.getGroupDesc() != null && !entity.getGroupDesc().equals("")) {
        	holder.tv_group_tag.setVisibility(View.VISIBLE);
        	holder.tv_group_tag.setText(entity.getGroupDesc());
		}else {
			holder.tv_group_tag.setVisibility(View.GONE);
		}
        
        // The handler uses the final entity captured for this binding rather than the tag, and it
        // is replaced every time the row is rebound.
        holder.layout_group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The two branches differ only in the type extra: 1 for a joined group, 0
					// otherwise.
					if (entity.getInGroupFlag() == 1) {
						Intent i = new Intent(context, GroupInfoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("GroupInfo",entity);
						b.putInt("type", 1);
						i.putExtras(b);
						context.startActivity(i);
					}else {
						Intent i = new Intent(context, GroupInfoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("GroupInfo",entity);
						b.putInt("type", 0);
						i.putExtras(b);
						context.startActivity(i);
					}
				}
			});
        return convertView;
    }

    /**
     * Holds the row's views, including the state label and lock icon that only this adapter
     * toggles.
     */
    private class ViewHolder {
        public LinearLayout layout_group;
        public TextView tv_group_name,tv_group_state,tv_group_tag,tv_group_number;
        public ImageView iv_group_logo,iv_lock;
    }

}
