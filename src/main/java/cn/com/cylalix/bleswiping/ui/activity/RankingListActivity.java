/*
 * Shows a personal and a group ranking page as two tabs under a date title, and sends the user's
 * pending likes to the server in one batch. The page views report like changes through the
 * SendDatasListener callback. sendZanDatas then merges both pages' entries, removes duplicate user
 * names, drops users whose like state is "0" and passes the rest, with the shown date, to
 * GroupSocialManager. Result messages reach handleEventMsg, which then finishes the activity or
 * opens ZanMeActivity, depending on the isBack and flag fields. Switching tabs copies like state
 * from the other page onto the page just selected. Choosing a date sends pending likes before the
 * pages reload, and at start a medal query may show a dialog once per user and medal id.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.listener.SendDatasListener;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.GroupRankPageView;
import cn.com.cylalix.bleswiping.widget.HGView;
import cn.com.cylalix.bleswiping.widget.PersonalRankPageView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;
import cn.com.cylalix.bleswiping.widget.mydatepicker.MeasureUtil;

import com.fenleren.utilities.date.DateUtil;
import com.fenleren.utilities.listener.OnDoubleClickListener;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.bigkoo.pickerview.TimePopupWindow;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.HgDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;
import com.cn.cylalix.tyjlsdk.manager.MedalManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行平台
 */

public class RankingListActivity extends BaseActivity implements SendDatasListener {
    private GroupRankPageView mGroupRankPageView;
    private PersonalRankPageView mPersonalRankPageView;
    private View mBack;
    private View mShowDate;
    private View title;
    private ViewPagerIndicatorView viewPager;
    private List<View> listViews = new ArrayList<>();
    private static final String[] TITLE = new String[]{"个人排行", "群组排行"};
    private TextView mTitleTv;
    /**
     * Date shown in the title and used when formatting request dates. initPwTime sets it to now; a
     * valid selection in the date picker replaces it.
     */
    private Date mDate;
    private TimePopupWindow pwTime;
    /**
     * Taken from the page callback and passed to ZanMeActivity as the "date" extra; it is kept
     * apart from mDate.
     */
    private String date;
    private GroupSocialManager groupSocialManager;
    /**
     * Set by the page callback. When true, a finished like send opens ZanMeActivity. onResume
     * clears it.
     */
    private boolean flag = false;
    /**
     * Set only when back is pressed while the network is available, so that the send result closes
     * the activity.
     */
    private boolean isBack = false;
    /**
     * Selected tab: 0 is the personal page and 1 the group page, matching the insertion order in
     * intLayout. It defaults to 0.
     */
    private int index;
    private Dialog hgDialog;
    private MedalManager mMedalManager;
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    // With no network the likes cannot be sent, so back closes at once. Otherwise
                    // likes are sent first and resultZan or sendZanDatas closes the activity once
                    // isBack is set.
                    if (!Utils.isNetworkAvailable(RankingListActivity.this)) {
                        finish();
                    } else {
                        isBack = true;
                        sendZanDatas();
                    }
                    break;
                case R.id.show_date:
                    // Resets the window to full opacity before the picker opens at the bottom,
                    // preselected to mDate.
                    backgroundAlpha(1f);
                    pwTime.showAtLocation(mShowDate, Gravity.BOTTOM, 0, 0, mDate);
                    break;
            }
        }
    };

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            // The progress, success and failure codes differ only in UI. Success and failure both
            // call resultZan, so a failed send still lets back or the ZanMeActivity jump go ahead,
            // after showing the error text.
            case 131076:
                showProgress("", "");
                break;
            case 131077:
                dismissProgress();
                resultZan();
                break;
            case 131078:
                dismissProgress();
                showToast((String) msg.obj);
                resultZan();
                break;
            case 131129:
                showHgDialog((HgDetailResponse) msg.obj);
                break;
        }
    }

    @Override
    protected int getResID() {
        return R.layout.activity_rank_list;
    }

    /**
     * Pages are added in the same order as TITLE, and the LinkedHashMap keeps that order, so tab 0
     * is the personal page and tab 1 the group page. initPwTime must run here because setListener
     * attaches listeners to pwTime.
     */
    @Override
    protected void intLayout() {
        mBack = findViewById(R.id.layout_back);
        mShowDate = findViewById(R.id.show_date);
        title = findViewById(R.id.title);
        viewPager = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view_rank);
        mPersonalRankPageView = new PersonalRankPageView(this);
        mGroupRankPageView = new GroupRankPageView(this);
        mTitleTv = (TextView) findViewById(R.id.rankDate);
        listViews.add(mPersonalRankPageView);
        listViews.add(mGroupRankPageView);
        Map<String, View> map = new LinkedHashMap<>();
        map.put(TITLE[0], listViews.get(0));
        map.put(TITLE[1], listViews.get(1));
        viewPager.setupLayout(map);
        initPwTime();
    }


    /**
     * The two checks are independent: if both flags are set, the activity finishes and also starts
     * ZanMeActivity.
     */
    private void resultZan() {
        if (isBack) {
            finish();
        }
        if (flag) {
            gotoZanMeActivity();
        }
    }

    private void initPwTime() {
        mDate = new Date();
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setTime(mDate);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from 2014 through the current year. Later days in the current year can still
        // be picked and are rejected in onTimeSelect.
        pwTime.setRange(2014, year);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(onClickListener);
        mShowDate.setOnClickListener(onClickListener);
        mPersonalRankPageView.setLisener(this);
        mGroupRankPageView.setListener(this);
        // Double-tapping the title scrolls the visible page back to its top.
        title.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                if (index == 0) {
                    mPersonalRankPageView.scrollToTop();
                } else if (index == 1) {
                    mGroupRankPageView.scrollToTop();
                }
            }
        }));
        // On a tab change the new page is refreshed, then its like state is brought in line with
        // the other page. Users are matched by name, and only the first matching entry on the
        // other page is used.
        viewPager.setOnTabAndPageChangeListener(new TabAndPageChangeListener() {
            @Override
            public void onChangeListener(int index) {
                RankingListActivity.this.index = index;
                if (index == 0) {
                    mPersonalRankPageView.isFresh();
                } else if (index == 1) {
                    mGroupRankPageView.isFresh();
                }
                List<HealthDataRankEntity> all = mPersonalRankPageView.getItems();
                List<HealthDataRankEntity> group = mGroupRankPageView.getItems();
                boolean isNotify = false;
                List<Integer> positions = new ArrayList<Integer>();
                // Example: personal has "a" with state "0" and group has "a" with state "1" and 5
                // likes. Entering tab 0 writes "1" and 5 into the personal entry and records its
                // personal index i, so only that row is redrawn.
                if (index == 0) {
                    for (int i = 0; i < all.size(); i++) {
                        HealthDataRankEntity rankEntity = all.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            HealthDataRankEntity rankEntity1 = group.get(j);
                            if (rankEntity.getUserName().equals(rankEntity1.getUserName())) {
                                if (!rankEntity.getIsTmpPraised().equals(rankEntity1.getIsTmpPraised())) {
                                    rankEntity.setIsTmpPraised(rankEntity1.getIsTmpPraised());
                                    rankEntity.setPraisedNum(rankEntity1.getPraisedNum());
                                    isNotify = true;
                                    positions.add(i);
                                }
                                break;
                            }
                        }
                    }
                    if (isNotify) {
                        mPersonalRankPageView.notifyData(positions);
                    }
                } else if (index == 1) {
                    // Same sync in the other direction: personal values are written into group
                    // entries, and the group index j is recorded because notifyData runs on the
                    // group page.
                    for (int i = 0; i < all.size(); i++) {
                        HealthDataRankEntity rankEntity = all.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            HealthDataRankEntity rankEntity1 = group.get(j);
                            if (rankEntity.getUserName().equals(rankEntity1.getUserName())) {
                                if (!rankEntity1.getIsTmpPraised().equals(rankEntity.getIsTmpPraised())) {
                                    rankEntity1.setIsTmpPraised(rankEntity.getIsTmpPraised());
                                    rankEntity1.setPraisedNum(rankEntity.getPraisedNum());
                                    isNotify = true;
                                    positions.add(j);
                                }
                                break;
                            }
                        }
                    }
                    if (isNotify) {
                        mGroupRankPageView.notifyData(positions);
                    }
                }
            }
        });

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A positive result means the picked day is after today, so the selection is
                // refused and nothing changes.
                int num = DateUtil.compareDate(date, new Date());
                if (num > 0) {
                    showToast("不能选择未来的日期哦");
                } else {
                    // Pending likes are sent before mDate changes, so they go out with the date
                    // they were made on.
                    sendZanDatas();
                    mDate = date;
                    setTitle();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Both pages get the new main date, but only the visible page reloads through
                    // setDate.
                    mPersonalRankPageView.setMainDate(df.format(mDate));
                    mGroupRankPageView.setMainDate(df.format(mDate));
                    if (index == 0) {
                        mPersonalRankPageView.setDate(df.format(mDate));
                    } else if (index == 1) {
                        mGroupRankPageView.setDate(df.format(mDate));
                    }
                }
            }
        });

        pwTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Example: personal holds a and b, group holds b and c. userNames becomes [b], b is removed
     * from group, and all becomes [a, b, c], so each user is sent at most once.
     */
    private void sendZanDatas() {
        List<HealthDataRankEntity> all = new ArrayList<HealthDataRankEntity>();
        List<HealthDataRankEntity> me = mPersonalRankPageView.getAllItemDatas();
        List<HealthDataRankEntity> group = mGroupRankPageView.getAllItemDatas();
        List<String> userNames = new ArrayList<String>();

        for (int i = 0; i < me.size(); i++) {
            HealthDataRankEntity rankEntity = me.get(i);
            for (int j = 0; j < group.size(); j++) {
                HealthDataRankEntity rankEntity1 = group.get(j);
                if (rankEntity.getUserName().equals(rankEntity1.getUserName())) {
                    userNames.add(rankEntity.getUserName());
                    break;
                }
            }
        }

        // The Iterator is needed here: removing from a list inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<HealthDataRankEntity> groupIterator = group.iterator();
        while (groupIterator.hasNext()) {
            HealthDataRankEntity rankEntity = groupIterator.next();
            for (int i = 0; i < userNames.size(); i++) {
                String userName = userNames.get(i);
                if (rankEntity.getUserName().equals(userName)) {
                    groupIterator.remove();
                    break;
                }
            }
        }


        all.addAll(me);
        all.addAll(group);

        List<String> uNames = new ArrayList<String>();
        for (HealthDataRankEntity rankEntity : all) {
            uNames.add(rankEntity.getUserName());
        }

        // Only names whose like state is "0" are dropped. On the personal tab, a name missing
        // there is looked up on the group page. On the group tab, a missing name looks up as ""
        // and is kept.
        if (index == 0) {
            Iterator<String> iterator = uNames.iterator();
            while (iterator.hasNext()) {
                String userName = iterator.next();
                String isPraised = findByNameIndex1(userName);
                if ("".equals(isPraised)) {
                    isPraised = findByNameIndex2(userName);
                }
                if ("0".equals(isPraised)) {
                    iterator.remove();
                }
            }
        } else if (index == 1) {
            Iterator<String> iterator = uNames.iterator();
            while (iterator.hasNext()) {
                String userName = iterator.next();
                String isPraised = findByNameIndex2(userName);
                if ("0".equals(isPraised)) {
                    iterator.remove();
                }
            }
        }

        // With nothing to send, no request is made, and the same navigation as resultZan runs
        // right away. No progress or result message follows in this case.
        if (uNames.size() <= 0) {
            if (isBack) {
                finish();
            }
            if (flag) {
                gotoZanMeActivity();
            }
        } else {
            // Sender name and token come from the UserEntity stored in preferences. The request
            // date is mDate formatted as yyyy-MM-dd.
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            String token = mUserEntity.getToken();
            String userName = mUserEntity.getUserName();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            groupSocialManager.sendZanList(userName, uNames, token, sdf.format(mDate));
        }
    }

    /**
     * Called by either page view. It stores the navigation choice and date, then sends the likes,
     * so the jump to ZanMeActivity waits for the send to finish.
     */
    @Override
    public void sendZanDatas(boolean flag, String date) {
        this.flag = flag;
        this.date = date;
        sendZanDatas();
    }


    /**
     * Carries the date last reported by a page, not mDate.
     */
    private void gotoZanMeActivity() {
        Intent intent = new Intent(this, ZanMeActivity.class);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    /**
     * Scans every personal entry without stopping, so the last entry with that name wins. It
     * returns "" when none matches, and callers treat that as "not found".
     */
    private String findByNameIndex1(String userName) {
        List<HealthDataRankEntity> me = mPersonalRankPageView.getItems();
        String isPraised = "";
        for (HealthDataRankEntity healthDataRankEntity : me) {
            if (healthDataRankEntity.getUserName().equals(userName)) {
                isPraised = healthDataRankEntity.getIsTmpPraised();
            }
        }
        return isPraised;
    }

    /**
     * Same lookup over the group page's items: the last match wins and "" means not found.
     */
    private String findByNameIndex2(String userName) {
        List<HealthDataRankEntity> group = mGroupRankPageView.getItems();
        String isPraised = "";
        for (HealthDataRankEntity healthDataRankEntity : group) {
            if (healthDataRankEntity.getUserName().equals(userName)) {
                isPraised = healthDataRankEntity.getIsTmpPraised();
            }
        }
        return isPraised;
    }

    /**
     * Clearing flag means that after returning from ZanMeActivity, a later send does not reopen it
     * unless a page asks again. Only the visible page is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flag = false;
        if (index == 0) {
            mPersonalRankPageView.refresh();
        } else if (index == 1) {
            mGroupRankPageView.refresh();
        }

    }

    /**
     * Both managers get baseHandler, so their replies come back through handleEventMsg. The medal
     * query uses the logged-in user's name and token. setTitle relies on mDate already set by
     * initPwTime.
     */
    @Override
    protected void initModule() {
        super.initModule();
        groupSocialManager = new GroupSocialManager(this, baseHandler);
        mMedalManager = new MedalManager(this, baseHandler);
        mMedalManager.queryHgDetail(userEntity.getUserName(), userEntity.getToken(), null, "0");
        setTitle();
    }

    /**
     * Both dates go through the same formatter, so the time of day is ignored. A selection made
     * today shows the fixed label; any other day shows its yyyy-MM-dd text.
     */
    private void setTitle() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sDate = sdf.format(mDate);
        String today = sdf.format(new Date());
        if (today.equals(sDate)) {
            mTitleTv.setText("今日");
        } else {
            mTitleTv.setText(sDate);
        }
    }

    /**
     * Sets the alpha of the whole activity window; every call here passes 1f.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Shown once per user and medal: the preference key is the user name joined with the crown id,
     * and it is set to 1 after showing. Later calls read a value above 0 and skip the dialog. The
     * first name substring that matches picks the title background; if none matches, HGView keeps
     * its own.
     */
    private void showHgDialog(HgDetailResponse response) {
        if (response != null && !Utils.isNull(response.getName())) {
            int number = SharePreferencesUtil.getIntValue(userEntity.getUserName() + response.getCrownId(), 0);
            if (number <= 0) {
                HGView hgView = new HGView(this);
                if (response.getName().contains("白银")) {
                    hgView.setHgTitleBgView(R.drawable.hg_by);
                } else if (response.getName().contains("黄金")) {
                    hgView.setHgTitleBgView(R.drawable.hg_hj);
                } else if (response.getName().contains("青铜")) {
                    hgView.setHgTitleBgView(R.drawable.hg_qt);
                } else if (response.getName().contains("王者")) {
                    hgView.setHgTitleBgView(R.drawable.hg_wz);
                } else if (response.getName().contains("钻石")) {
                    hgView.setHgTitleBgView(R.drawable.hg_zs);
                }
                hgView.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissHgDialog();
                    }
                });
                hgView.setGetListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissHgDialog();
                    }
                });
                hgView.setNoticeDetailTv(response.getCrowndesp());
                hgView.setNotice(response.getCrowndesp2());
                hgView.setBgSmallIv(response.getPicture());
                hgView.setSmallNotice(response.getRewarddesp());
                // The dialog content is set to 300 by 350 dp, converted to pixels for this device.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MeasureUtil.dp2px(this, 300), MeasureUtil.dp2px(this, 350));
                hgDialog = new AlertDialog.Builder(this).create();
                // The content view is placed on the window after show(), replacing the dialog's
                // default content with hgView at the given size.
                hgDialog.show();
                hgDialog.setCancelable(true);
                hgDialog.getWindow().setContentView(hgView, params);
                hgDialog.getWindow().setGravity(Gravity.CENTER);
                SharePreferencesUtil.setValue(userEntity.getUserName() + response.getCrownId(), 1);
            }
        }
    }

    /**
     * Both buttons on the medal view only close the dialog. The guard skips the call when no
     * dialog was created or it is already hidden.
     */
    public void dismissHgDialog() {
        if (hgDialog != null && hgDialog.isShowing()) {
            hgDialog.dismiss();
        }
    }
}
