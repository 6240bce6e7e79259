/*
 * Binds ranked health-data entries to list rows, and handles taps on each row's like area and
 * crown area. Each row shows a rank, nickname, avatar, crown icon, step count and like count.
 * setData supplies the rows, plus a second list of users whose rows get a grey background. The
 * stored UserEntity is compared by user name with each row to tell the user's own row from other
 * rows, and that decides what a tap does. A like tap on another user's row toggles a temporary
 * like on the shared entity off the UI thread, then reports the position to the ZanListener on the
 * UI thread. A like tap on the user's own row calls send() on the hosting rank page view instead.
 */
package cn.com.cylalix.bleswiping.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.HgIntroduceAcitivity;
import cn.com.cylalix.bleswiping.ui.listener.ZanListener;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.widget.GroupRankPageView;
import cn.com.cylalix.bleswiping.widget.MyListView;
import cn.com.cylalix.bleswiping.widget.PersonalRankPageView;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<HealthDataRankEntity> mList = null;
    private List<ZanUserEntity> zanUserEntities;
    /**
     * Hosting page view. Only a PersonalRankPageView or GroupRankPageView instance reacts: send()
     * is called on it when the user taps the like area of their own row.
     */
    private View personOrGroupView;
    /**
     * Must be set through setZanListener before any like tap on another user's row, because that
     * path calls it directly.
     */
    private ZanListener mZanListener;

    public void setZanListener(ZanListener zanListener) {
        this.mZanListener = zanListener;
    }

    public RankAdapter(Context context, View personOrGroupView) {
        this.context = context;

        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<HealthDataRankEntity>();
        zanUserEntities = new ArrayList<ZanUserEntity>();
        this.personOrGroupView = personOrGroupView;
    }

    /**
     * Both lists are replaced by reference, and null becomes an empty list. No refresh is
     * triggered, so the caller calls notifyDataSetChanged afterwards. The like handlers later
     * change the entities in this list, so the caller's objects change too.
     */
    public void setData(List<HealthDataRankEntity> list, List<ZanUserEntity> zanUserEntities) {
        if (list != null) {
            mList = list;
        } else
            mList = new ArrayList<HealthDataRankEntity>();
        if (zanUserEntities != null) {
            this.zanUserEntities = zanUserEntities;
        } else
            this.zanUserEntities = new ArrayList<ZanUserEntity>();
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
        LogUtil.d("position=", "" + position);
        ViewHolder holder;
        // A fresh row is inflated only when there is no view to recycle. Its child views are
        // cached in a ViewHolder kept in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_rank_item,
                    null);

            holder = new ViewHolder();
            holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
            holder.rank_image = (ImageView) convertView.findViewById(R.id.rank_image);
            holder.rank_name = (TextView) convertView.findViewById(R.id.rank_name);
            holder.rank_step = (TextView) convertView.findViewById(R.id.rank_step);
            holder.zan_num = (TextView) convertView.findViewById(R.id.tv_zan_number);
            holder.zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.hgIv = (ImageView) convertView.findViewById(R.id.hgIv);
            holder.zanLL = (LinearLayout) convertView.findViewById(R.id.zan);
            holder.hgRl = convertView.findViewById(R.id.hgRl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HealthDataRankEntity m_data = mList.get(position);
        holder.rank_num.setText("" + m_data.getRankNumber());
        // Ranks 1 to 3 get the highlight colours. For example, rank 3 does, while rank 4 takes the
        // else branch and also gets a transparent number background.
        if (m_data.getRankNumber() < 4) {
            holder.rank_step.setTextColor(Color.parseColor("#FF7F00"));
            holder.rank_num.setTextColor(Color.parseColor("#EC6941"));
        } else {
            holder.rank_num.setBackgroundResource(R.color.transparent);
            holder.rank_step.setTextColor(Color.parseColor("#41a3ff"));
        }
        holder.rank_name.setText(m_data.getNickName());
        ImageLoaderUtil.getPic(m_data.getPicture(), holder.rank_image);
        ImageLoaderUtil.getPic2(m_data.getCrownIcon(), holder.hgIv);

        holder.rank_step.setText("" + m_data.getStepNumber());
        // Read on every bind and captured by both click handlers below. Its user name marks the
        // row as the user's own.
        final UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        updateItem(holder, m_data);
        // A view holds one click listener, so setting it again on every bind makes a recycled row
        // act for its new entity. Only the user's own row opens HgIntroduceAcitivity; taps on
        // other rows do nothing.
        holder.hgRl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mUserEntity.getUserName().equals(m_data.getUserName()))
                    context.startActivity(new Intent(context, HgIntroduceAcitivity.class));

            }
        });
        final ImageView zan = holder.zan;
        holder.zanLL.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The work runs on a new thread. UI work is posted back through runOnUiThread,
                // which requires the context passed to the constructor to be an Activity.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (mUserEntity.getUserName().equals(m_data.getUserName())) {
                            if (personOrGroupView instanceof PersonalRankPageView) {
                                ((PersonalRankPageView) personOrGroupView).send();
                            } else if (personOrGroupView instanceof GroupRankPageView) {
                                ((GroupRankPageView) personOrGroupView).send();
                            }
                        } else {
                            // Only rows whose isPraised is "0" toggle. For example, praisedNum 5
                            // with isTmpPraised "0" becomes "1" and 6, and a second tap returns it
                            // to "0" and 5. Rows with any other isPraised value ignore the tap.
                            if ("0".equals(m_data.getIsPraised())) {
                                if ("1".equals(m_data.getIsTmpPraised())) {
                                    m_data.setIsTmpPraised("0");
                                    m_data.setPraisedNum(m_data.getPraisedNum() - 1);
                                } else {
                                    m_data.setIsTmpPraised("1");
                                    m_data.setPraisedNum(m_data.getPraisedNum() + 1);
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The listener gets only the position. The entity already
                                        // holds the new count and flag.
                                        mZanListener.sendZanOnClick(position);
                                    }
                                });
                            }
                        }
                    }
                }.start();
            }
        });

        boolean isHighLight = false;
        // The background is set only when the highlight list has entries. A row turns grey when
        // its user name matches any entry, and white otherwise.
        if (zanUserEntities != null && zanUserEntities.size() > 0) {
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

    public class ViewHolder {
        TextView rank_num;
        ImageView rank_image;
        TextView rank_name;
        TextView rank_step;
        LinearLayout zanLL;
        public TextView zan_num;
        public ImageView zan;
        ImageView hgIv;
        View hgRl;
    }

    /**
     * On the user's own row the like icon is lit whenever praisedNum is above 0. On other rows it
     * is lit only while isTmpPraised is "1". The count text shows praisedNum either way.
     */
    private void updateItem(ViewHolder holder, HealthDataRankEntity m_data) {
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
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
        holder.zan_num.setText("" + m_data.getPraisedNum());
    }

    /**
     * 需要更新的时候，只更新对应位置的view
     *
     * @param view
     * @param index
     */
    public void notifyDataSetChanged(MyListView view, int index) {
        // The existing child is passed as convertView, so getView refreshes its ViewHolder in
        // place without rebinding the whole list.
        View v = view.getChildAt(index);
        getView(index, v, view);  //重新生成一个带数据的View
    }
}
