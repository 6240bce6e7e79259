/*
 * Backs a grid or list of service tiles, each a picture and a name that opens another screen when
 * tapped. It runs in one of two modes set by whichever call came last: initDefaultData appends
 * four name-only entries taken from defaultName and sets isDefault, while setData swaps in a copy
 * of a supplied list and clears it. In default mode getView matches each entry's name against
 * defaultName to pick a bundled picture and a fixed click action; otherwise it shows the entry's
 * own picture and name and opens its URL in AdActivity. Each row's layout carries its current
 * position as a tag, which the click handlers read back to find their entry.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.app.Dialog;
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
import cn.com.cylalix.bleswiping.ui.activity.CityconActivity;
import cn.com.cylalix.bleswiping.ui.activity.FinancingActivity;
import cn.com.cylalix.bleswiping.ui.entity.LifeEntity;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.util.ArrayList;

public class LifeAdapter extends BaseAdapter {
    private static final String TAG = "LifeAdapter";
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Created empty in the constructor and replaced only with a non-null clone, so getCount can
     * size it without a null check.
     */
    private ArrayList<LifeEntity> list = null;
    /**
     * True means entries are matched by name to the built-in tiles; false means each entry
     * supplies its own picture, name and URL.
     */
    private boolean isDefault = false;
    private static final String CITY_URL = "http://www.chengshizhuchang.com/hd_come_on/watch.html";
    private static final String FIRM_URL = "http://m.komovie.cn";
    /**
     * Parallel with defaultPic: index i gives the label and the drawable of the i-th built-in
     * tile. getView compares names with equals, so every character of these strings, including the
     * trailing space in the second, must match the entry's name.
     */
    private String[] defaultName = new String[]{"城市主场", "抠电影 ", "爱理财", "城市通"};
    private int[] defaultPic = new int[]{R.drawable.life_city, R.drawable.life_firm
            , R.drawable.life_1, R.drawable.life_3
    };

    public LifeAdapter(Context c) {
        context = c;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<LifeEntity>();
    }

    /**
     * A null argument is ignored, leaving the current list and mode as they were. ArrayList.clone
     * is shallow, so later adds or removes on the caller's list do not change the rows, but the
     * LifeEntity objects are shared.
     */
    public void setData(ArrayList<LifeEntity> list) {
        if (list != null) {
            isDefault = false;
            this.list = (ArrayList<LifeEntity>) list.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to whatever the list already holds rather than replacing it. Unlike setData it sends
     * no change notification.
     */
    public void initDefaultData() {
        this.isDefault = true;
        // The bound 4 matches the length of defaultName and defaultPic; a larger bound would index
        // past both arrays.
        for (int i = 0; i < 4; i++) {
            LifeEntity lifeEntity = new LifeEntity();
            lifeEntity.setName(defaultName[i]);
            list.add(lifeEntity);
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
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // get inflater to inflate the layout
            convertView = mInflater.inflate(R.layout.life_item, null);
            holder = new ViewHolder();
            holder.layout_life = (LinearLayout) convertView.findViewById(R.id.layout_life);
            holder.iv_life_pic = (ImageView) convertView.findViewById(R.id.iv_life_pic);
            holder.tv_life_name = (TextView) convertView.findViewById(R.id.tv_life_name);
            // The tag is written on both branches because a recycled row can be reused for a
            // different position; the click handlers read this tag at click time instead of the
            // captured position.
            holder.layout_life.setTag(position);
            convertView.setTag(holder);
        } else {
            // get the holder from the layout
            holder = (ViewHolder) convertView.getTag();
            holder.layout_life.setTag(position);
        }
        final LifeEntity m_data = list.get(position);
        // In default mode the entry's name alone selects the label, the bundled picture and the
        // click action.
        if (isDefault) {
            if (null != m_data) {
                if (null != m_data.getName() && m_data.getName().equals(defaultName[0])) {
                    holder.tv_life_name.setText(defaultName[0]);
                    holder.iv_life_pic.setImageResource(defaultPic[0]);
                    // The first tile opens AdActivity with a fixed URL and the tile's own label
                    // passed as the event_url and event_title extras.
                    holder.layout_life.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LifeEntity entity = list.get(Integer.valueOf(v.getTag().toString()));
                            Intent intent = new Intent(context, AdActivity.class);
                            intent.putExtra("event_url", CITY_URL);
                            intent.putExtra("event_title", defaultName[0]);
                            context.startActivity(intent);
                        }
                    });
                } else if (null != m_data.getName() && m_data.getName().equals(defaultName[1])) {
                    holder.tv_life_name.setText(defaultName[1]);
                    holder.iv_life_pic.setImageResource(defaultPic[1]);
                    // Same as the first tile, but with the second fixed URL and label.
                    holder.layout_life.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LifeEntity entity = list.get(Integer.valueOf(v.getTag().toString()));
                            Intent intent = new Intent(context, AdActivity.class);
                            intent.putExtra("event_url", FIRM_URL);
                            intent.putExtra("event_title", defaultName[1]);
                            context.startActivity(intent);
                        }
                    });
                } else if (null != m_data.getName() && m_data.getName().equals(defaultName[2])) {
                    holder.tv_life_name.setText(defaultName[2]);
                    holder.iv_life_pic.setImageResource(defaultPic[2]);
                    holder.layout_life.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a stored value exactly equal to "1" opens FinancingActivity;
                            // null or any other value shows the dialog built by
                            // DialogUtils.showALCDialog instead.
                            String canShow = SharePreferencesUtil.getValue("ALCShow");

                            if (null != canShow && canShow.equals("1")) {
                                Intent intent = new Intent(context, FinancingActivity.class);
                                context.startActivity(intent);
                            } else {
                                Dialog ALCDialog = DialogUtils.showALCDialog(context);
                                ALCDialog.show();
                            }
                        }
                    });
                } else if (null != m_data.getName() && m_data.getName().equals(defaultName[3])) {
                    holder.tv_life_name.setText(defaultName[3]);
                    holder.iv_life_pic.setImageResource(defaultPic[3]);
                    holder.layout_life.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fourth tile starts CityconActivity with no extras.
                            Intent intent = new Intent(context, CityconActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            if (null != m_data) {
                // fill the data to the view
                if (null != m_data.getPicture() && !m_data.getPicture().equals("")) {
                    ImageLoaderUtil.getPic(m_data.getPicture(), holder.iv_life_pic);
                }
                if (null != m_data.getName() && !m_data.getName().equals("")) {
                    holder.tv_life_name.setText(m_data.getName());
                }

                holder.layout_life.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag at click time, so the URL is taken from
                        // the entry bound to this view now; the title extra is always empty in
                        // this mode.
                        LifeEntity data = list.get(Integer.valueOf(v.getTag().toString()));
                        Intent intent = new Intent(context, AdActivity.class);
                        intent.putExtra("event_url", data.getUrl());
                        intent.putExtra("event_title", "");
                        context.startActivity(intent);
                    }
                });


            }
        }

        return convertView;
    }

    // holder pattern
    public class ViewHolder {
        /**
         * Views looked up once when the row is inflated and cached in the row's tag, so rebinding
         * skips findViewById.
         */
        LinearLayout layout_life;
        ImageView iv_life_pic;
        TextView tv_life_name;

    }

    ;

}
