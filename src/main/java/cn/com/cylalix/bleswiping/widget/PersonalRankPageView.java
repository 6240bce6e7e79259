/*
 * Shows the user's ranking for one date: a header with rank, steps, praise count, portrait and
 * crown, plus a paged list of ranked rows. refresh and loadMore ask GroupSocialManager for a page.
 * Replies come back as Messages on baseHandler, which toggles the loading view or dialog and
 * passes the response to setupView. setupView fills the header, replaces or extends the row list,
 * and sets the next page number and whether more can load. A pull-to-refresh frame drives refresh
 * and loadMore. The host supplies the dates and a SendDatasListener and can read back the rows
 * whose praise flag changed.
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
import cn.com.cylalix.bleswiping.ui.activity.HgIntroduceAcitivity;
import cn.com.cylalix.bleswiping.ui.adapter.RankAdapter;
import cn.com.cylalix.bleswiping.ui.listener.SendDatasListener;
import cn.com.cylalix.bleswiping.ui.listener.ZanListener;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGroupRankResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalRankPageView extends LinearLayout implements ZanListener {
    private ScrollView mScrollView;
    private PtrClassicFrameLayout mPtrFrame;
    private View loadingView;
    private View zanView;
    private View mReloadView;
    private MyListView mListView;
    private TextView mPersonRankNumTv;//排名数
    private TextView mPersonStepNumTv;//等级步数
    private TextView mPersonZanNumberTv;//赞取数
    private TextView mPersonNickNameTv;
    private ImageView mPersonPortraitIv;//头像
    private ImageView mPersonZanIv;
    private ImageView mHgIv;//皇冠图片
    private RankAdapter mNewRankAdapter;
    /**
     * Rows collected across pages. The list is cleared only when page 1 arrives, so every later
     * page is appended.
     */
    private List<HealthDataRankEntity> mHealthDataRankEntities = new ArrayList<>();
    private List<ZanUserEntity> mZanUserEntities = new ArrayList<>();
    /**
     * Row count before the latest page was appended, which is the index of its first new row.
     */
    private int position = 0;
    /**
     * Value reported by the last response, compared against the number of rows held to decide
     * canLoadMore.
     */
    private int mPageCount;
    /**
     * Page the next request asks for. refresh resets it to 1, and setupView sets it to the
     * response page plus one.
     */
    private int mPageNo;
    private int mPageSize;
    private String mToken;
    private Dialog baseProgress;
    private String mDate;
    /**
     * Date pushed by the host. It is stored only, and isFresh applies it when it differs from
     * mDate.
     */
    private String mMainDate;

    private boolean canLoadMore;
    private GroupSocialManager mGroupSocialManager;
    private Context mContext;
    private String mUserName;
    private SendDatasListener mSendDataListener;
    private View hgRl;
    private String mHgPic;
    private View mRootView;

    /**
     * Order matters: initData needs the views found by initView, and addListener wires those
     * views. baseHandler already exists when initData hands it to GroupSocialManager, because
     * field initializers run before the constructor body.
     */
    public PersonalRankPageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
        addListener();
    }

    private void addListener() {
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
                // When no more pages remain, the footer is hidden and load-more is refused even if
                // the library would allow it.
                if (canLoadMore) {
                    footer.setVisibility(View.VISIBLE);
                } else {
                    footer.setVisibility(View.GONE);
                }
                return super.checkCanDoLoadMore(frame, content, footer) && canLoadMore;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
        zanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the currently shown date to the host's listener.
                mSendDataListener.sendZanDatas(true, mDate);
            }
        });
        mReloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        hgRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HgIntroduceAcitivity.class));
            }
        });
    }

    /**
     * A null argument is ignored, so any listener set earlier stays in place.
     */
    public void setLisener(SendDatasListener listener) {
        if (listener != null) {
            mSendDataListener = listener;
        }
    }

    /**
     * Fills the header from the response and merges its rows into the list.
     */
    private void setupView(QueryGroupRankResponse data) {
        int myPraisedNum = data.getMyPraisedNum();
        mPersonZanNumberTv.setText(myPraisedNum + "");
        mPersonNickNameTv.setText(data.getNickName());
        if (myPraisedNum > 0) {
            mPersonZanIv.setImageResource(R.drawable.zan);
        } else {
            mPersonZanIv.setImageResource(R.drawable.zan_hui);
        }

        ImageLoaderUtil.getPic(data.getPicture(), mPersonPortraitIv);

        if (!Utils.isNull(data.getCrownIcon())) {
            mHgPic = data.getCrownIcon();
            ImageLoaderUtil.getPic2(data.getCrownIcon(), mHgIv);
        }

        int rankNumber = data.getRankNumber();
        // Zero or a negative rank means the user has no uploaded steps yet, so a notice is shown
        // instead of a place.
        if (rankNumber <= 0) {
            mPersonRankNumTv.setText("还未上传步数");
        } else {
            mPersonRankNumTv.setText("第" + rankNumber + "名");
        }

        int stepNumber = data.getStepNumber();
        if (stepNumber <= 0) {
            mPersonStepNumTv.setText("无步数");
            mPersonStepNumTv.setTextSize(14);
        } else {
            mPersonStepNumTv.setText(stepNumber + "");
            mPersonStepNumTv.setTextSize(18);
        }
        // For example, a response for page 2 makes the next loadMore request page 3.
        mPageNo = data.getPageNo() + 1;
        mPageCount = data.getPageCount();
        // Page 1 replaces the list and jumps the scroll view near the top, while later pages
        // scroll down 100 pixels.
        if (data.getPageNo() == 1) {
            mHealthDataRankEntities.clear();
            mScrollView.scrollTo(10, 10);
        } else if (data.getPageNo() > 1) {
            mScrollView.scrollBy(0, 100);

        }
        position = mHealthDataRankEntities.size();
        List<HealthDataRankEntity> list = data.getRankList();
        if (list != null && list.size() > 0) {
            for (HealthDataRankEntity healthDataRankEntity : list) {
                // Copies each row's praised flag so that getAllItemDatas can later find rows whose
                // flag changed.
                healthDataRankEntity.setIsTmpPraised(healthDataRankEntity.getIsPraised());
            }
            mHealthDataRankEntities.addAll(list);
        }

        // For example, a page count of 20 with 15 rows held keeps load-more enabled, while 15 or
        // fewer disables it.
        if (mPageCount > mHealthDataRankEntities.size()) {
            canLoadMore = true;
        } else {
            canLoadMore = false;
        }

        List<ZanUserEntity> usersPraisedMe = data.getUsersPraisedMe();
        if (usersPraisedMe != null && usersPraisedMe.size() > 0) {
            mZanUserEntities.clear();
            mZanUserEntities.addAll(usersPraisedMe);
        } else {
            // A reply with no praising users swaps in a fresh empty list rather than clearing the
            // old one.
            mZanUserEntities = new ArrayList<>();
        }

        mNewRankAdapter.setData(mHealthDataRankEntities, mZanUserEntities);
        // Page 1 sets the adapter plainly. Later pages also pass the index where the new rows
        // start.
        if (data.getPageNo() == 1) {
            mListView.setAdapter(mNewRankAdapter);
        } else if (data.getPageNo() > 1) {
            mListView.setAdapter(mNewRankAdapter, position);
        }
    }

    private void initView() {
        // Inflates directly into this view, so mRootView is this container itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.person_rank_view, this, true);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.sc);
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.rotate_header_grid_view_frame);
        loadingView = mRootView.findViewById(R.id.loadingView);
        zanView = mRootView.findViewById(R.id.zan);

        mReloadView = mRootView.findViewById(R.id.btn_refresh);
        mListView = (MyListView) mRootView.findViewById(R.id.listview);
        mPersonNickNameTv = (TextView) mRootView.findViewById(R.id.tv_nickname);
        mPersonRankNumTv = (TextView) mRootView.findViewById(R.id.tv_ranknum);
        mPersonStepNumTv = (TextView) mRootView.findViewById(R.id.tv_stepnum);
        mPersonZanNumberTv = (TextView) mRootView.findViewById(R.id.tv_zan_number);
        mPersonPortraitIv = (ImageView) mRootView.findViewById(R.id.my_pic);
        mPersonZanIv = (ImageView) mRootView.findViewById(R.id.iv_zan);
        mHgIv = (ImageView) mRootView.findViewById(R.id.hgIv);
        hgRl = mRootView.findViewById(R.id.hgRl);

    }

    private void initData() {
        mListView.setFocusable(false);
        mPageNo = 1;
        mPageSize = 15;
        canLoadMore = true;
        // With no stored user, the token and user name stay null and are passed as null to every
        // request.
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (mUserEntity != null) {
            mToken =mUserEntity.getToken();
            mUserName = mUserEntity.getUserName();
        }
        if (mNewRankAdapter == null) {
            mNewRankAdapter = new RankAdapter(mContext, this);
            mListView.setAdapter(mNewRankAdapter);
        }
        mNewRankAdapter.setZanListener(this);
        // Request results arrive as messages on baseHandler.
        mGroupSocialManager = new GroupSocialManager(mContext, baseHandler);
    }

    public void setDate(String date) {
        this.mDate = date;
        // Changing the date reloads from page 1 at once.
        refresh();
    }

    public void setMainDate(String mainDate) {
        this.mMainDate = mainDate;
    }

    public void refresh() {
        // Only mPageNo is reset here. The old rows stay visible until the page 1 reply clears them
        // in setupView.
        mPageNo = 1;
        // With no date set, today's date is used and stored in mDate, so later requests reuse it.
        if (Utils.isNull(mDate)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
            Date currentTime = new Date();
            mDate = df.format(currentTime);
        }

        mGroupSocialManager.getPsersonalRank(mUserName, mToken, mDate, mPageNo, mPageSize);
    }

    /**
     * Reloads when no rows are held or the host's main date differs from the shown one. In the
     * second case it switches to the main date first.
     */
    public void isFresh() {
        boolean bul1 = false;
        boolean bul2 = false;
        if (mHealthDataRankEntities == null || mHealthDataRankEntities.size() <= 0) {
            bul1 = true;
        }
        if (mMainDate != null && !mMainDate.equals(mDate)) {
            bul2 = true;
        }
        if (bul1 || bul2) {
            if (bul2) {
                mDate = mMainDate;
            }
            refresh();
        }
    }

    public void send() {
        mSendDataListener.sendZanDatas(true, mDate);
    }

    /**
     * Requests mPageNo as left by the last response and does not reset it.
     */
    public void loadMore() {
        if (Utils.isNull(mDate)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
            Date currentTime = new Date();
            mDate = df.format(currentTime);
        }
        mGroupSocialManager.getPsersonalRank(mUserName, mToken, mDate, mPageNo, mPageSize);
    }

    private void showToast(String value) {
        Toast.makeText(mContext, value, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the adapter's rows whose praised flag no longer matches the copy taken when their
     * page was loaded.
     */
    public List<HealthDataRankEntity> getAllItemDatas() {
        List<HealthDataRankEntity> list = new ArrayList<>();
        HealthDataRankEntity healthData;
        int count = mNewRankAdapter.getCount();
        for (int i = 0; i < count; i++) {
            healthData = (HealthDataRankEntity) mNewRankAdapter.getItem(i);
            if (!healthData.getIsPraised().equals(healthData.getIsTmpPraised())) {
                list.add(healthData);
            }
        }
        return list;
    }

    /**
     * Copies every row currently held by the adapter, in adapter order.
     */
    public List<HealthDataRankEntity> getItems() {
        List<HealthDataRankEntity> list = new ArrayList<>();
        HealthDataRankEntity healthData;
        int count = mNewRankAdapter.getCount();
        for (int i = 0; i < count; i++) {
            healthData = (HealthDataRankEntity) mNewRankAdapter.getItem(i);
            list.add(healthData);
        }
        return list;
    }

    public void notifyData(List<Integer> list) {
        mListView.notifyChange(list);
    }

    /**
     * The first load with an empty list shows the inline loading view, and later loads show a
     * modal dialog.
     */
    private void showProgressView() {
        if (mHealthDataRankEntities.size() == 0) {
            showLoadingview();
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        // The dialog is created once and reused. The key listener is attached again on every show.
        if (baseProgress == null) {
            baseProgress = DialogUtils.showAnimationDialog(mContext, R.string.loading_notice);
        }
        if (mContext != null && !baseProgress.isShowing()) {
            baseProgress.show();
        }
        baseProgress.setOnKeyListener(onKeyListener);
    }

    private void disDialog() {
        if (mContext != null && baseProgress != null && baseProgress.isShowing()) {
            baseProgress.dismiss();
        }
    }

    private void dismissProgressView() {
        hideLoadingview();
        disDialog();
    }

    private void dismissDiaAndPtr() {
        dismissProgressView();
        mPtrFrame.refreshComplete();
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back closes the dialog, ends the pull animation and drops any messages already
            // queued on baseHandler.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissDiaAndPtr();
                baseHandler.removeCallbacksAndMessages(null);
            }
            // Returning false lets the dialog still handle the key itself.
            return false;
        }
    };
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this view.
     */
    private Handler baseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1143:
                    // 网络不可用：提示并隐藏列表
                    showToast((String) msg.obj);
                    dismissDiaAndPtr();
                    mPtrFrame.setVisibility(View.GONE);
                    break;
                case 1159:
                case 4098:
                    showToast((String) msg.obj);
                    dismissDiaAndPtr();
                    break;
                // Sent when a request starts, before any result arrives.
                case 131091:
                    showProgressView();
                    break;
                // Success: the list is shown again, because a 1143 message may have hidden it, and
                // the response is applied.
                case 131092:
                    mPtrFrame.setVisibility(View.VISIBLE);
                    dismissDiaAndPtr();
                    QueryGroupRankResponse data = (QueryGroupRankResponse) msg.obj;
                    setupView(data);
                    break;
                case 131093:
                    dismissDiaAndPtr();
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void showLoadingview() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingview() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void sendZanOnClick(int position) {
        mListView.notifyOne(position, true);
    }

    public void scrollToTop() {
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
