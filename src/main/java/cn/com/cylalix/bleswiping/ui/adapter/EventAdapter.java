/*
 * Lists event entries with a theme, a description and a status tag picture, and opens the event's
 * page in AdActivity when a row is tapped. setData takes a snapshot of the given list. getView
 * binds one row at a time, stores the row's position on its clickable layout, and looks the entity
 * up again from that position on tap. Only the event's URL and theme are passed on, under the keys
 * event_url and event_title.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AdActivity;

import com.cn.cylalix.tyjlsdk.entity.EventEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<EventEntity> list = null;
    private ImageLoader imageLoader;
	private DisplayImageOptions options;
    private static final String TAG = "EventAdapter";
    private static final String ACYD_DEFAUT_URL = "http://www.activity.example/staticActivity/2016102001/index.html";
    
    public EventAdapter(Context c) {
        context = c;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<EventEntity>();
        imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
    }

    /**
     * ArrayList.clone makes a shallow copy. Later adds or removes on the caller's list do not
     * change the rows, but the entries themselves are shared. A null list is ignored.
     */
    public void setData(ArrayList<EventEntity> list) {
        if (list != null) {
			this.list =  (ArrayList<EventEntity>) list.clone();
        	notifyDataSetChanged();
        }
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
        // A view without a tag is also inflated fresh, because the holder is read back from that
        // tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.event_item, null);
            holder = new ViewHolder();
            holder.layout_event = (LinearLayout) convertView.findViewById(R.id.layout_event);
            holder.iv_event_pic = (ImageView) convertView.findViewById(R.id.iv_event_pic);
            holder.tv_event_theme = (TextView) convertView.findViewById(R.id.tv_event_theme);
            holder.tv_event_description = (TextView) convertView.findViewById(R.id.tv_event_description);
            // The position is kept on the layout and refreshed on reuse, so the click handler
            // finds the entity for the row currently shown.
            holder.layout_event.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.layout_event.setTag(position);
        }
        EventEntity m_data = list.get(position);
        if (m_data != null) {
        	// Empty or missing theme and description clear the text views, so a recycled
        	// row does not show the previous event's text.
        	if (m_data.getXpTheme() != null && !m_data.getXpTheme().equals("")) {
            	holder.tv_event_theme.setText(m_data.getXpTheme());
    		} else {
    			holder.tv_event_theme.setText("");
    		}
    		if (m_data.getXpDescription() != null && !m_data.getXpDescription().equals("")) {
    			holder.tv_event_description.setText(m_data.getXpDescription());
    		} else {
    			holder.tv_event_description.setText("");
    		}
    		// The status picks the tag image: "00" gives tag_new, "01" gives tag_doing, any other
    		// value gives tag_done, and a null status also gives tag_new.
    		if (m_data.getActivityStatus() != null) {
    			if (m_data.getActivityStatus().equals("00")) {
					holder.iv_event_pic.setImageResource(R.drawable.tag_new);
				}else if (m_data.getActivityStatus().equals("01")) {
					holder.iv_event_pic.setImageResource(R.drawable.tag_doing);
				}else {
					holder.iv_event_pic.setImageResource(R.drawable.tag_done);
				}
			}else {
				holder.iv_event_pic.setImageResource(R.drawable.tag_new);
			}
    		
            holder.layout_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// If the entry at the tapped position is null, the tap ends without opening
                	// anything.
                	EventEntity data = list.get(Integer.valueOf(v.getTag().toString()));
                	if (data == null) {
                		return;
                	}
                    Intent i = new Intent(context, AdActivity.class);
                    i.putExtra("event_url", data.getXpUrl());
                    i.putExtra("event_title", data.getXpTheme());
                    context.startActivity(i);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's views on the row itself, so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        LinearLayout layout_event;
        ImageView iv_event_pic;
        TextView tv_event_theme, tv_event_description;
    }
}
