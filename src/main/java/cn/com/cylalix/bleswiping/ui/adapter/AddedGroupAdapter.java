/*
 * Binds a list of group entities to group rows and decides what tapping a row does. The
 * constructor sets two flags that choose one of three tap results: open the group detail screen
 * with type 0; save the group through SharePreferencesUtil and finish the hosting Activity; or
 * open the detail screen with type 1. setData replaces the rows and redraws them. getView fills
 * each row and stores the row's position on its tappable layout, so the click handler can look up
 * the matching entity.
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

public class AddedGroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<GroupEntity> list = null;
	/**
	 * Both flags are set once by a constructor and read on every tap; when both are true,
	 * canAddGroup takes precedence over canExitGroup.
	 */
	private boolean canAddGroup;
	private boolean canExitGroup;

    /**
     * In the one-argument form, every tap opens the detail screen with type 0.
     */
    public AddedGroupAdapter(Context c) {
        context = c;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<GroupEntity>();
        canAddGroup = true;
        canExitGroup = false;
    }
    
    /**
     * Any nonzero flag enables canExitGroup. For example, flag 0 makes taps save the group and
     * close the Activity, while flag 1 makes them open the detail screen with type 1.
     */
    public AddedGroupAdapter(Context c, int flag) {
        context = c;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<GroupEntity>();
        canAddGroup = false;
        if (flag == 0) {
        	canExitGroup = false;
        }else {
        	canExitGroup = true;
        }
    }

    /**
     * A non-empty list is copied into the adapter's own list, so later changes to the caller's
     * list are not seen. A null or empty list clears all rows.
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
            convertView = mInflater.inflate(R.layout.item_group2, null);
            holder = new ViewHolder();
            holder.layout_group = (LinearLayout) convertView.findViewById(R.id.layout_group);
            holder.iv_group_logo = (ImageView) convertView.findViewById(R.id.iv_group_logo);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tv_group_number = (TextView) convertView.findViewById(R.id.tv_group_number);
            holder.tv_group_tag = (TextView) convertView.findViewById(R.id.tv_group_tag);
            // The position is stored on the tappable layout and refreshed when the row is reused;
            // otherwise a recycled row would report the position it was first built for.
            holder.layout_group.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.layout_group.setTag(position);
        }
        GroupEntity entity = list.get(position);
        // A null or empty logo shows the default drawable, which also replaces any picture left
        // over from a recycled row.
        if (entity.getGroupLogo() != null && !entity.getGroupLogo().equals("")) {
        	ImageLoaderUtil.getPic(entity.getGroupLogo(), holder.iv_group_logo);
        }else {
            holder.iv_group_logo.setImageResource(R.drawable.my_photo_initial);
		}
        holder.tv_group_name.setText(entity.getGroupName());
        // The member count is shown with the 人 suffix, so 12 becomes "12人".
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
					// The position is read back from the tag as a string, and the entity is looked
					// up in the list as it stands at tap time.
					GroupEntity entity = list.get(Integer.valueOf(v.getTag().toString()));
					if (canAddGroup) {
						Intent i = new Intent(context, GroupInfoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("GroupInfo",entity);
						b.putInt("type", 0);
						i.putExtras(b);
						context.startActivity(i);
					}else if (!canExitGroup) {
						// The adapter's context must be an Activity, because it is cast and
						// finished right after the group is saved.
						SharePreferencesUtil.setObject(entity);
						((Activity) context).finish();
					}else {
						Intent i = new Intent(context, GroupInfoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("GroupInfo",entity);
						b.putInt("type", 1);
						i.putExtras(b);
						context.startActivity(i);
					}
				}
			});
        return convertView;
    }

    private class ViewHolder {
        public LinearLayout layout_group;
        public TextView tv_group_name,tv_group_tag,tv_group_number;
        public ImageView iv_group_logo;
    }

}
