/*
 * A LinearLayout panel that shows the user's rank within a group for one day, with pull-down
 * refresh, pull-up paging and buttons that open group screens. Every request goes through
 * GroupSocialManager, which answers on mBaseHandler; the handler either renders the rank
 * (resultGroupRank, then updateUserGroupRank) or walks a fallback chain. With no stored group code
 * it asks for the default group, and if that yields none, a keyword search decides between the
 * "add group" and "no group" layouts. The current group lives in the GroupEntity kept by
 * SharePreferencesUtil, which getUserGroup reads, resultGroupRank rewrites and updateGroupInfo
 * displays. Rows in mList accumulate page by page until a page-1 reply clears them.
 */
package cn.com.cylalix.bleswiping.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.GroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.HgIntroduceAcitivity;
import cn.com.cylalix.bleswiping.ui.activity.HisGroupActivity;
import cn.com.cylalix.bleswiping.ui.adapter.RankAdapter;
import cn.com.cylalix.bleswiping.ui.listener.SendDatasListener;
import cn.com.cylalix.bleswiping.ui.listener.ZanListener;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.DefaultGroupResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGroupRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchGroupByKeywordResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ZanListener so RankAdapter can report a like tap on a row through sendZanOnClick.
 */
public class GroupRankPageView extends LinearLayout implements ZanListener {
    private Context mContext;
    private View mRootView;
    private ImageView mZanIv, mGroupPicIv, mPersonalPicIv, mHgIv;
    private View mZanView, hgRl;
    private MyListView mListView;
    private ScrollView mScrollView;
    private PtrClassicFrameLayout mPtrFrame;
    private TextView mChangeTv, mGroupNameTv, mSmallNoticeTv, mBigNoticeTv, mRankNumTv, mZanNumTv, mNickNameTv,
            mStepNumberTv;
    private View loadingView;
    private RankAdapter mRankAdapter;
    private String mUserName;// 用户名
    private String mToken;// 口令，Token用于验证是否登录
    private String mDate;// 时间格式yyyy-MM-dd
    private String mMainDate;// 时间格式yyyy-MM-dd,只主界面的日期
    /**
     * Set to the reply's page number plus one after each rank reply, and reset to 1 by initData
     * and refresh; getUserGroup always requests this page.
     */
    private int mPageNo;// 下一次请求的页码
    private int mPageSize;// 每页显示条数
    private View mShadeView, mShadeV;
    private GroupSocialManager groupSocialManager;
    private Dialog mBaseProgress;
    /**
     * Rank type passed unchanged to every getRankInGroup request.
     */
    private static final String RANK_TYPE = "1";// 查询
    private int mRankNumber;// 排名
    private int mStepNumber;// 步数
    private int mZanNumber;// 赞数
    /**
     * All rank rows loaded so far across pages; cleared only when a page-1 reply arrives.
     */
    private List<HealthDataRankEntity> mList = new ArrayList<HealthDataRankEntity>();
    /**
     * Users who praised the current user, replaced wholesale by each rank reply.
     */
    private List<ZanUserEntity> zanUserEntities = new ArrayList<ZanUserEntity>();
    private SendDatasListener mSendDataListener;
    private View mReloadView, mConnectEroorView, mChooseGroupView, mNoGroupView, mNoGroupErrorView;
    private boolean isZan;// 是否赞
    /**
     * tempPageNo is the page number of the last reply; position is the row count before that page
     * was appended; mPageCount is compared with the row count to set canLoadMore.
     */
    private int tempPageNo, mPageCount, position;
    /**
     * Gates pull-up loading and footer visibility; starts true and is recomputed after each rank
     * reply.
     */
    private boolean canLoadMore;
    private String mHgPic;
    private String mNickName;
    private String mPicture;

    /**
     * A null argument is ignored, so an earlier listener stays in place.
     */
    public void setListener(SendDatasListener sendDataListener) {
        if (sendDataListener != null) {
            mSendDataListener = sendDataListener;
        }
    }

    public GroupRankPageView(Context context) {
        super(context);
        mContext = context;
        // The layout is attached to this view, and the order matters: addListener needs the views
        // from initView, and initData creates groupSocialManager, which every later request
        // depends on.
        mRootView = LayoutInflater.from(context).inflate(R.layout.group_rank_view, this, true);
        initView();
        addListener();
        initData();
    }

    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.rotate_header_grid_view_frame);
        loadingView = mRootView.findViewById(R.id.loadingView);
        mGroupPicIv = (ImageView) mRootView.findViewById(R.id.iv_group_logo);
        mZanIv = (ImageView) mRootView.findViewById(R.id.iv_zan);
        mHgIv = (ImageView) mRootView.findViewById(R.id.hgIv);
        hgRl = mRootView.findViewById(R.id.hgRl);
        mPersonalPicIv = (ImageView) mRootView.findViewById(R.id.my_pic);
        mGroupNameTv = (TextView) mRootView.findViewById(R.id.tv_group_name);
        mChangeTv = (TextView) mRootView.findViewById(R.id.tv_change_group);
        mSmallNoticeTv = (TextView) mRootView.findViewById(R.id.notice_small);
        mBigNoticeTv = (TextView) mRootView.findViewById(R.id.notice_big);
        mNickNameTv = (TextView) mRootView.findViewById(R.id.tv_nickname);
        mRankNumTv = (TextView) mRootView.findViewById(R.id.tv_ranknum);
        mZanNumTv = (TextView) mRootView.findViewById(R.id.tv_zan_number);
        mStepNumberTv = (TextView) mRootView.findViewById(R.id.tv_stepnum);
        mShadeView = mRootView.findViewById(R.id.qunzu_notice);
        mShadeV = mRootView.findViewById(R.id.icon);
        mZanView = mRootView.findViewById(R.id.zan);
        mReloadView = mRootView.findViewById(R.id.btn_refresh);
        mChooseGroupView = mRootView.findViewById(R.id.btn_choose_group);
        mConnectEroorView = mRootView.findViewById(R.id.layout_connet);
        mNoGroupView = mRootView.findViewById(R.id.layout_add_group);
        mNoGroupErrorView = mRootView.findViewById(R.id.layout_no_group);
        mListView = (MyListView) mRootView.findViewById(R.id.listview);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.sc);
    }

    /**
     * Private message code for the delayed hide of the big notice; it shares the handler's switch
     * with the manager's codes, so it must not equal any of them.
     */
    private static final int DISMISS_NOTICE = 8;

    /**
     * Dispatches taps by view id; all clickable views registered in addListener share this one
     * listener.
     */
    private OnSingleClickListener mOnSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
            case R.id.notice_small:
                showOrHideBigNotice();
                break;
            case R.id.btn_choose_group:
                // choose group here
                mContext.startActivity(new Intent(mContext, GroupActivity.class));
                break;
            case R.id.btn_refresh:// reload
                refresh();
                break;
            case R.id.tv_change_group:
                // go to hisGroup here
                Intent intent = new Intent(mContext, HisGroupActivity.class);
                intent.putExtra("type", "CHANGE_GROUP");
                mContext.startActivity(intent);
                break;
            case R.id.hgRl:
                mContext.startActivity(new Intent(mContext, HgIntroduceAcitivity.class));
                break;
            case R.id.zan:
                // Asks the outer listener to send like data for the shown date; it relies on
                // setListener having supplied a listener.
                mSendDataListener.sendZanDatas(true, mDate);
                break;
            }
        }
    };

    /**
     * Back pressed while the progress dialog shows closes the dialog and the pull frame, then
     * drops every queued handler message, including replies already posted and a pending notice
     * hide. Returning false lets the dialog still handle the key itself.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissDiaAndPtr();
                mBaseHandler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    };

    // message codes come from GroupSocialManager
    private Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case first ends any progress UI, except the three progress codes and
            // DISMISS_NOTICE.
            switch (msg.what) {
            // On a default-group reply with a code, only that code is stored, so the next
            // getUserGroup finds it and asks for the rank; without a code it falls through to the
            // group search.
            case 131089:
                dismissDiaAndPtr();
                DefaultGroupResponse defaultGroupResponse = (DefaultGroupResponse) msg.obj;
                String groupCode = defaultGroupResponse.getGroupCode();
                if (!Utils.isNull(groupCode)) {
                    GroupEntity m_RankEntity = new GroupEntity();
                    m_RankEntity.setGroupCode(groupCode);
                    SharePreferencesUtil.setObject(m_RankEntity);
                    getUserGroup();
                } else {
                    // Requests page 1 with size 1 and a null keyword, because case 131108 reads
                    // only the total count.
                    groupSocialManager.searchGroupByKeyword(null, 1, 1, mUserName, -2);
                }
                break;
            // Handled like a default-group reply without a code.
            case 131090:
                dismissDiaAndPtr();
                groupSocialManager.searchGroupByKeyword(null, 1, 1, mUserName, -2);
                break;
            case 131092:
                dismissDiaAndPtr();
                QueryGroupRankResponse groupRankResponse = (QueryGroupRankResponse) msg.obj;
                resultGroupRank(groupRankResponse);
                break;
            // Swaps the pull frame for the connection-error layout, whose reload button calls
            // refresh.
            case 1143:
                showToast((String) msg.obj);
                dismissDiaAndPtr();
                mConnectEroorView.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
                break;
            // These codes only show the message and leave the current layout as it is.
            case 1159:
            case 4098:
                showToast((String) msg.obj);
                dismissDiaAndPtr();
                break;
            // A positive total means groups exist but none is chosen, so the add-group layout
            // shows; zero shows the no-group layout.
            case 131108:
                dismissDiaAndPtr();
                SearchGroupByKeywordResponse searchGroupByKeywordResponse = (SearchGroupByKeywordResponse) msg.obj;
                int totalNum = searchGroupByKeywordResponse.getCount();
                // 有群组，但用户尚未选群组
                if (totalNum > 0) {
                    addNoGroup();
                } else {
                    // 没有群组于是用户没有加入群组
                    noGroupList();
                }
                break;
            case 131109:
                dismissDiaAndPtr();
                addNoGroup();
                break;
            case 2097441:
                dismissDiaAndPtr();
                groupSocialManager.searchGroupByKeyword(null, 1, 1, mUserName, -2);
                break;
            // Progress display depends on what is loaded: full loading view while mList is empty,
            // a dialog over the list otherwise.
            case 131088:
            case 131091:
            case 131107:
                showProgressView();
                break;
            // Re-renders from the fields already held; no reply data is read here.
            case 131093:
                dismissDiaAndPtr();
                updateUserGroupRank();
                break;
            case DISMISS_NOTICE:
                // The visibility check makes this a no-op when the user already closed the notice
                // by tapping.
                if (mShadeView.getVisibility() == View.VISIBLE) {
                    mShadeView.setVisibility(View.GONE);
                    mShadeV.setVisibility(View.INVISIBLE);
                }
                break;
            }
        };
    };

    /**
     * Renders the fields set by the last rank reply and makes the pull frame the only visible
     * layout of the four.
     */
    private void updateUserGroupRank() {
        mNoGroupView.setVisibility(View.GONE);
        mNoGroupErrorView.setVisibility(View.GONE);
        mConnectEroorView.setVisibility(View.GONE);
        mPtrFrame.setVisibility(View.VISIBLE);
        // A rank of 0 shows a fixed text; any other rank is wrapped in prefix and suffix text, so
        // rank 3 shows as prefix + "3" + suffix.
        if (mRankNumber == 0) {
            mRankNumTv.setText("\u8fd8\u672a\u4e0a\u4f20\u6b65\u6570");
        } else {
            mRankNumTv.setText("\u7b2c" + mRankNumber + "\u540d");
        }
        if (isZan) {
            mZanIv.setImageResource(R.drawable.zan);
        } else {
            mZanIv.setImageResource(R.drawable.zan_hui);
        }
        // Zero or negative steps show a fixed text at size 14; otherwise the count itself at size
        // 18, e.g. 8500 as "8500".
        if (mStepNumber <= 0) {
            mStepNumberTv.setText("\u65e0\u6b65\u6570");
            mStepNumberTv.setTextSize(14);
        } else {
            mStepNumberTv.setText(mStepNumber + "");
            mStepNumberTv.setTextSize(18);
        }
        mZanNumTv.setText(mZanNumber+"");
        mNickNameTv.setText(mNickName);
        
        ImageLoaderUtil.getPic(mPicture, mPersonalPicIv);
        mRankAdapter.setData(mList, zanUserEntities);
        // Page 1 resets the adapter; later pages pass position so the list can keep the first
        // newly added row in place. While tempPageNo is still 0, neither call runs.
        if (tempPageNo == 1) {
            mListView.setAdapter(mRankAdapter);
        } else if (tempPageNo > 1) {
            mListView.setAdapter(mRankAdapter, position);
        }
        // Called last so the name, notice and logo that resultGroupRank just stored are shown.
        updateGroupInfo();
    }

    private void resultGroupRank(QueryGroupRankResponse groupRankResponse) {
        // An empty group code drops the stored group, so the getUserGroup that follows falls back
        // to the default-group request.
        if (Utils.isNull(groupRankResponse.getGroupCode())) {
            GroupEntity rankEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
            SharePreferencesUtil.removeObject(rankEntity);
            getUserGroup();
        } else {
            if (!Utils.isNull(groupRankResponse.getCrownIcon())) {
                ImageLoaderUtil.getPic2(groupRankResponse.getCrownIcon(), mHgIv);
                mHgPic = groupRankResponse.getCrownIcon();
            }

            // Updates the stored entity in place; its old logo is kept when the reply carries
            // none.
            GroupEntity rankEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
            rankEntity.setGroupCode(groupRankResponse.getGroupCode());
            rankEntity.setGroupName(groupRankResponse.getGroupName());
            rankEntity.setGroupNotice(groupRankResponse.getGroupNotice());
            if (!Utils.isNull(groupRankResponse.getGroupLogo())) {
                rankEntity.setGroupLogo(groupRankResponse.getGroupLogo());
            }
            SharePreferencesUtil.setObject(rankEntity);

            mStepNumber = groupRankResponse.getStepNumber();
            mRankNumber = groupRankResponse.getRankNumber();
            mZanNumber = groupRankResponse.getMyPraisedNum();
            // The like icon depends only on whether the praise count is positive.
            if (mZanNumber > 0) {
                isZan = true;
            } else {
                isZan = false;
            }
            if (!Utils.isNull(groupRankResponse.getPicture())) {
                mPicture = groupRankResponse.getPicture();
            } else {
                mPicture = "";
            }
            // Example: a reply for page 2 sets tempPageNo to 2 and mPageNo to 3, so the next
            // pull-up asks for page 3.
            tempPageNo = groupRankResponse.getPageNo();
            mPageNo = groupRankResponse.getPageNo() + 1;
            mPageSize = groupRankResponse.getPageSize();
            mPageCount = groupRankResponse.getPageCount();
            mNickName = groupRankResponse.getNickName();
            // Page 1 replaces the rows and scrolls back near the top; later pages append and
            // scroll down by 100 px.
            if (groupRankResponse.getPageNo() == 1) {
                mList.clear();
                mScrollView.scrollTo(10, 10);
            } else if (groupRankResponse.getPageNo() > 1) {
                mScrollView.scrollBy(0, 100);
            }
            // Taken before appending: with 15 rows loaded, page 2 gives position 15, the index of
            // its first new row.
            position = mList.size();
            List<HealthDataRankEntity> list = groupRankResponse.getRankList();
            if (list != null && list.size() > 0) {
                for (HealthDataRankEntity entity : list) {
                    // Copies each row's praise state into the temporary flag as a baseline, which
                    // getAllItemDatas later compares to find rows the user changed.
                    entity.setIsTmpPraised(entity.getIsPraised());
                }
                mList.addAll(list);
            }
            // Example: mPageCount 40 with 30 rows loaded sets canLoadMore; 40 rows or more clears
            // it.
            if(mPageCount>mList.size()){
                canLoadMore = true;
            }else{
                canLoadMore = false;
            }
            // With praisers present, the list is refilled in place; otherwise it is replaced by a
            // new empty list.
            List<ZanUserEntity> temp = groupRankResponse.getUsersPraisedMe();
            if (temp != null && temp.size() > 0) {
                zanUserEntities.clear();
                zanUserEntities.addAll(temp);
            } else {
                zanUserEntities = new ArrayList<ZanUserEntity>();
            }
            updateUserGroupRank();
        }
    }

    /**
     * Exactly one of the four state layouts stays visible.
     */
    private void addNoGroup() {
        mNoGroupView.setVisibility(View.VISIBLE);
        mNoGroupErrorView.setVisibility(View.GONE);
        mConnectEroorView.setVisibility(View.GONE);
        mPtrFrame.setVisibility(View.GONE);
    }

    private void noGroupList() {
        mNoGroupErrorView.setVisibility(View.VISIBLE);
        mNoGroupView.setVisibility(View.GONE);
        mConnectEroorView.setVisibility(View.GONE);
        mPtrFrame.setVisibility(View.GONE);
    }

    /**
     * Sole entry point for requests: refresh, loadMore and the handler all call it, and mPageNo
     * decides which page comes back. Without a stored group code it asks for the default group
     * instead of a rank.
     */
    private void getUserGroup() {
        GroupEntity rankGroupEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
        if (rankGroupEntity != null && !Utils.isNull(rankGroupEntity.getGroupCode())) {
            groupSocialManager.getRankInGroup(mUserName, mToken, rankGroupEntity.getGroupCode(), mDate, RANK_TYPE,
                    mPageNo, mPageSize);
        } else {
            // No group,get default group
            groupSocialManager.getDefaultRankGroup(mUserName, mToken);
        }
    }

    /**
     * Same action as tapping the like area.
     */
    public void send() {

        mSendDataListener.sendZanDatas(true, mDate);
    }

    private void addListener() {
        mChangeTv.setOnClickListener(mOnSingleClickListener);
        mSmallNoticeTv.setOnClickListener(mOnSingleClickListener);
        mZanView.setOnClickListener(mOnSingleClickListener);
        mChooseGroupView.setOnClickListener(mOnSingleClickListener);
        mReloadView.setOnClickListener(mOnSingleClickListener);
        hgRl.setOnClickListener(mOnSingleClickListener);
        // Pull down calls refresh (page 1); pull up calls loadMore (page mPageNo).
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                loadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Footer visibility follows canLoadMore, and loading more needs both the library's
                // own check and the flag.
                if (canLoadMore) {
                    footer.setVisibility(VISIBLE);
                } else {
                    footer.setVisibility(GONE);
                }
                return super.checkCanDoLoadMore(frame, content, footer) && canLoadMore;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

        });
    }

    /**
     * Sets paging defaults of page 1 and 15 rows. The adapter receives this view both in its
     * constructor and as its zan listener. The manager is bound to mBaseHandler, so every reply
     * lands there. updateGroupInfo shows any cached group before a request is sent; no request
     * starts here.
     */
    private void initData() {
        mListView.setFocusable(false);
        mPageNo = 1;
        mPageSize = 15;
        canLoadMore = true;
        mRankAdapter = new RankAdapter(mContext, this);
        mListView.setAdapter(mRankAdapter);
        mRankAdapter.setZanListener(this);
        groupSocialManager = new GroupSocialManager(mContext, mBaseHandler);
        updateGroupInfo();
        initUserInfo();
    }

    private void initUserInfo() {
        // Credentials come from the stored UserEntity; without one, mUserName and mToken stay null
        // for later requests.
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (mUserEntity != null) {
            mUserName = mUserEntity.getUserName();
            mToken = mUserEntity.getToken();
            ImageLoaderUtil.getPic(mUserEntity.getPicture(), mPersonalPicIv);
            if (mUserEntity.getNickName() != null) {
                mNickNameTv.setText(mUserEntity.getNickName());
            }
        }
        // mDate defaults to today in yyyy-MM-dd, the format the rank request receives.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        mDate = df.format(date);

    }

    /**
     * A notice fills both the small and the big view; an empty notice hides the small view, which
     * is also the only way to open the big one.
     */
    public void updateGroupInfo() {
        GroupEntity rankGroupEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
        if (rankGroupEntity != null) {
            if (rankGroupEntity.getGroupName() != null) {
                mGroupNameTv.setText(rankGroupEntity.getGroupName());
            }
            if (!Utils.isNull(rankGroupEntity.getGroupNotice())) {
                mSmallNoticeTv.setVisibility(View.VISIBLE);
                mSmallNoticeTv.setText(rankGroupEntity.getGroupNotice());
                mBigNoticeTv.setText(rankGroupEntity.getGroupNotice());
            } else {
                mSmallNoticeTv.setVisibility(View.GONE);
            }
            ImageLoaderUtil.getPic(rankGroupEntity.getGroupLogo(), mGroupPicIv);
        }
    }

    /**
     * Tapping the small notice toggles the big one. Showing it restarts a 3000 ms hide timer by
     * removing any message already queued.
     */
    private void showOrHideBigNotice() {
        if (mShadeView.getVisibility() == View.VISIBLE) {
            mShadeView.setVisibility(View.GONE);
            mShadeV.setVisibility(View.INVISIBLE);
        } else {
            // 3s后自动消失
            mShadeView.setVisibility(View.VISIBLE);
            mShadeV.setVisibility(View.VISIBLE);
            mBaseHandler.removeMessages(DISMISS_NOTICE);
            mBaseHandler.sendEmptyMessageDelayed(DISMISS_NOTICE, 3000);
        }
    }

    /**
     * Relies on mPageNo having been advanced by the previous rank reply.
     */
    private void loadMore() {
        getUserGroup();
    }

    /**
     * The init date
     * 
     * @param date
     */
    public void setDate(String date) {
        // Changing the date reloads from page 1 at once.
        mDate = date;
        refresh();
    }

    /**
     * The init date
     * 
     * @param date
     */
    public void setMainDate(String date) {
        // Only stored; isFresh compares it with mDate.
        mMainDate = date;
    }

    /**
     * Get init data from server
     */
    public void refresh() {
        // Resets to page 1 and fills an empty date with today before requesting, so pull-down
        // always reloads the first page.
        mPageNo = 1;
        if (Utils.isNull(mDate)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            mDate = df.format(date);
        }
        getUserGroup();
    }

    /**
     * Refreshes when no rows are loaded or when the main date differs from mDate, adopting the
     * main date first. For example, a main date one day later replaces mDate and reloads page 1
     * for that day.
     */
    public void isFresh() {
        boolean b1;
        if (mList == null || mList.size() <= 0) {
            b1 = true;
        } else {
            b1 = false;
        }
        boolean b2;
        if (mMainDate != null && !mMainDate.equals(mDate)) {
            b2 = true;
        } else {
            b2 = false;
        }
        if (b1 || b2) {
            if (b2) {
                mDate = mMainDate;
            }
            refresh();
        }
    }

    /**
     * Returns only rows whose praise state differs from the baseline copied in resultGroupRank,
     * that is, rows the user changed since they loaded.
     */
    public List<HealthDataRankEntity> getAllItemDatas() {
        List<HealthDataRankEntity> list = new ArrayList<HealthDataRankEntity>();
        int count = mRankAdapter.getCount();
        for (int i = 0; i < count; i++) {
            HealthDataRankEntity entity = (HealthDataRankEntity) mRankAdapter.getItem(i);
            if (!entity.getIsPraised().equals(entity.getIsTmpPraised())) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * 获取所有item的数据，无论点赞与否
     * 
     * @return
     */
    public List<HealthDataRankEntity> getItems() {
        // The returned list is new, but its entities are the adapter's own objects.
        List<HealthDataRankEntity> list = new ArrayList<HealthDataRankEntity>();
        int count = mRankAdapter.getCount();
        for (int i = 0; i < count; i++) {
            HealthDataRankEntity entity = (HealthDataRankEntity) mRankAdapter.getItem(i);
            list.add(entity);
        }
        return list;
    }

    /**
     * Passes the row positions on to MyListView for redrawing.
     */
    public void notifyData(List<Integer> positions) {
        mListView.notifyChange(positions);
    }

    private void showToast(String mes) {
        Toast.makeText(mContext, mes, Toast.LENGTH_LONG).show();
    }

    private void showProgressView() {
        if (mList.size() == 0) {
            showLoadingview();
        } else {
            showDialog();
        }
    }

    /**
     * The dialog is created once and reused; the back-key listener is set on every show.
     */
    private void showDialog() {
        if (mBaseProgress == null) {
            mBaseProgress = DialogUtils.showAnimationDialog(mContext, R.string.loading_notice);
        }
        if (mContext != null && !mBaseProgress.isShowing()) {
            mBaseProgress.show();
        }
        mBaseProgress.setOnKeyListener(onKeyListener);
    }

    private void disDialog() {
        if (mContext != null && mBaseProgress != null && mBaseProgress.isShowing()) {
            mBaseProgress.dismiss();
        }
    }

    private void dismissProgressView() {
        hideLoadingview();
        disDialog();
    }

    /**
     * Also ends the pull frame's refresh or load animation, so each reply stops the spinner
     * whatever its outcome.
     */
    private void dismissDiaAndPtr() {
        dismissProgressView();
        mPtrFrame.refreshComplete();
    }

    private void showLoadingview() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingview() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the outer ScrollView, which holds the list, back to its top.
     */
    public void scrollToTop() {
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Called by RankAdapter when a row's like is tapped; only that row is redrawn, with true
     * passed along.
     */
    @Override
    public void sendZanOnClick(int position) {
        mListView.notifyOne(position, true);
    }

}
