/*
 * Backs a ranking list where each row shows a rank, an avatar, a nickname, a step count and a zan
 * count with a zan icon. setData stores the rank list and a list of users whose rows get a gray
 * background; neither is refreshed until the caller notifies. getView compares each row's userName
 * with the UserEntity stored through SharePreferencesUtil: tapping one's own row calls
 * rankPageView.send(), while tapping another user's row flips a temporary zan flag on the entity,
 * adjusts its count, plays a scale animation and passes the position to the ZanListener.
 * notifyDataSetChanged(ListView, int) then rebinds a single visible row in place.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.listener.ZanListener;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.widget.RankPageView;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;

import java.util.ArrayList;
import java.util.List;

public class NewRankAdapter extends BaseAdapter {
    /**
     * Receives the position of each row whose temporary zan flag was toggled.
     */
    private ZanListener mZanListener;

    public void setZanListener(ZanListener zanListener) {
        mZanListener = zanListener;
    }

    private LayoutInflater mInflater;
    private Context context;
    private List<HealthDataRankEntity> mList;
    private List<ZanUserEntity> zanUserEntities;
    /**
     * Told to send when the current user taps the zan area on their own row.
     */
    private RankPageView rankPageView;

    public NewRankAdapter(Context c,RankPageView rankPageView) {
        this.rankPageView = rankPageView;
        context = c;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<HealthDataRankEntity>();
        zanUserEntities = new ArrayList<ZanUserEntity>();
    }

    /**
     * A null argument keeps the previous list for that slot. Both lists are kept as given, and no
     * change notification is sent here.
     */
    public void setData(List<HealthDataRankEntity> list, List<ZanUserEntity> zanUserEntities) {
        if (list != null) {
            mList = list;
        }
        if (zanUserEntities != null) {
            this.zanUserEntities = zanUserEntities;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.d("position=", position + "");
        ViewHolder holder;
        if (convertView == null) {
            // get inflater to inflate the layout
            convertView = mInflater.inflate(R.layout.new_rank_item, null);
            holder = new ViewHolder();
            holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
            holder.rank_image = (ImageView) convertView.findViewById(R.id.rank_image);
            holder.rank_name = (TextView) convertView.findViewById(R.id.rank_name);
            holder.rank_step = (TextView) convertView.findViewById(R.id.rank_step);
            holder.zan_num = (TextView) convertView.findViewById(R.id.tv_zan_number);
            holder.zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.zanLL = (LinearLayout) convertView.findViewById(R.id.zan);

            convertView.setTag(holder);
        } else {
            // get the holder from the layout
            holder = (ViewHolder) convertView.getTag();
        }
        final HealthDataRankEntity m_data = mList.get(position);
        // Ranks below 4 replace the number text with a rank_1, rank_2 or rank_3 background and an
        // orange step colour; other ranks show the number on a transparent background in blue. For
        // example rank 2 gets the rank_2 background and empty text, while rank 7 shows "7".
        if (m_data.getRankNumber() < 4) {
            holder.rank_step.setTextColor(Color.parseColor("#FF7F00"));
            holder.rank_num.setText("");
            if (m_data.getRankNumber() == 1) {
                holder.rank_num.setBackgroundResource(R.drawable.rank_1);
            }
            if (m_data.getRankNumber() == 2) {
                holder.rank_num.setBackgroundResource(R.drawable.rank_2);
            }
            if (m_data.getRankNumber() == 3) {
                holder.rank_num.setBackgroundResource(R.drawable.rank_3);
            }
        } else {
            holder.rank_num.setBackgroundResource(R.color.transparent);
            holder.rank_step.setTextColor(Color.parseColor("#41a3ff"));
            holder.rank_num.setText(m_data.getRankNumber() + "");
        }
        // fill the data to the view
        holder.rank_name.setText(m_data.getNickName());
        ImageLoaderUtil.getPic(m_data.getPicture(), holder.rank_image);
        holder.rank_step.setText(m_data.getStepNumber() + "");

        // The stored current user is read on every bind and decides which icon rule and click
        // action apply to this row.
        final UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        // On one's own row the icon is lit whenever the zan count is above 0; on other rows it
        // follows the temporary flag, lit only for "1".
        if (mUserEntity.getUserName().equals(m_data.getUserName())) {
            if (m_data.getPraisedNum() > 0) {
                holder.zan.setImageResource(R.drawable.zan);
            } else {
                holder.zan.setImageResource(R.drawable.zan_hui);
            }
        } else {
            if ("1".equals(m_data.getIsTmpPraised())) {
                holder.zan.setImageResource(R.drawable.zan);
            } else {
                holder.zan.setImageResource(R.drawable.zan_hui);
            }
        }

        holder.zan_num.setText(m_data.getPraisedNum() + "");
        // The icon and the bind-time count are captured for the listener. For example, with a
        // count of 5 and flag "0", a tap sets the flag to "1" and the count to 6; the row shows
        // that only after it is rebound.
        final ImageView zanIv = holder.zan;
        final int zanNum = m_data.getPraisedNum();
        holder.zanLL.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mUserEntity.getUserName().equals(m_data.getUserName())){
                    rankPageView.send();
                }else {
                    // A tap changes anything only while getIsPraised is "0"; any other value
                    // leaves the entity untouched and sends nothing.
                    if ("0".equals(m_data.getIsPraised())) {
                        if ("1".equals(m_data.getIsTmpPraised())) {
                            m_data.setIsTmpPraised("0");
                            m_data.setPraisedNum(zanNum - 1);
                        } else {
                            m_data.setIsTmpPraised("1");
                            m_data.setPraisedNum(zanNum + 1);
                        }
                        scale(zanIv);
                        mZanListener.sendZanOnClick(position);
                    }
                }
            }
        });

        // A row is grayed when its userName appears in zanUserEntities and set white otherwise;
        // when that list is null or empty the background is left as the recycled view had it.
        boolean isHighLight = false;
        if (null != zanUserEntities && zanUserEntities.size() > 0) {
            for (ZanUserEntity zanUserEntity : zanUserEntities) {
                if (m_data.getUserName().equals(zanUserEntity.getUserName())) {
                    isHighLight = true;
                    break;
                }
            }
            if (isHighLight) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        return convertView;
    }

    /**
     * Grows the view from full to one and a half times its size around its centre over 300 ms;
     * because fillAfter is not set, the view snaps back to normal size when the animation ends.
     */
    public void scale(View v) {
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * 局部刷新ListView的item项
     * 
     * @param v
     * @param itemIndex
     */
    public void notifyDataSetChanged(ListView v, int itemIndex) {
        // 第一个可见position
        int firstVisiblePosition = v.getFirstVisiblePosition();

        // 最后一个可见的itempostion
        int lastVisiblePosition = v.getLastVisiblePosition();

        // Only visible positions have child views. The child index is the item index minus the
        // first visible position: with position 10 first on screen, item 12 is child 2. Passing
        // that child to getView as the convert view rebinds it in place, so the returned view is
        // not needed.
        if ((itemIndex >= firstVisiblePosition) && (itemIndex <= lastVisiblePosition)) {
            // 第一个可见itemView的position偏移量
            View view = v.getChildAt(itemIndex - firstVisiblePosition);
            
            getView(itemIndex, view, v);
        }
    }
    // holder pattern
    public class ViewHolder {
        /**
         * Views looked up once per inflated row and kept in the row's tag so rebinding skips
         * findViewById; zanLL is the tap target for the zan toggle.
         */
        TextView rank_num;
        ImageView rank_image;
        TextView rank_name;
        TextView rank_step;
        TextView zan_num;
        ImageView zan;
        LinearLayout zanLL;
    }

    ;

}
