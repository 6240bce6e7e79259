/*
 * Shows a personal and a group ranking page in a tabbed pager for one selected day, lets the user
 * pick that day from a calendar overlay, and sends a list of user names to GroupSocialManager
 * before the day changes, the screen closes or ZanMeActivity opens. UI steps run through
 * baseHandler messages handled in handleEventMsg: showing and hiding the overlay, updating the
 * month title, and the 131077 case that finishes or navigates. The two pages can list the same
 * users, so a tab switch copies praise state across, and sendZanDatas merges both lists into one
 * name list and lets the current tab decide each name's state. isBack and flag record what to do
 * once the send is done or found empty.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.widget.RankPageView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;
import cn.com.cylalix.bleswiping.widget.calendar.MonthDateView;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankActivity extends BaseActivity implements MonthDateView.IChangeMonth, View.OnTouchListener{

    private MonthDateView monthDateView;
    private TextView monthText;
    private View mShowDate;
    private ImageView dateIv;
    private TextView mLeft;
    private TextView mRight;
    private View dateViewBg;
    private TextView rankDate;

    private LinearLayout mBack;//头部返回按键

    private ViewPagerIndicatorView viewPager;

    private List<View> listViews; // Tab页面列表
    private RankPageView page_rank_all,page_rank_group;

    /**
     * Tab titles; their order matches the page order put into the pager map below.
     */
    private static final String[] TITLE = new String[]{"个人排行","群组排行"};

    /**
     * Set by the back button or back press; once set, the screen finishes after sendZanDatas,
     * either directly when no names remain or from the 131077 case.
     */
    private boolean isBack = false;
    /**
     * When true, ZanMeActivity opens at the same points isBack finishes; set only through the
     * public sendZanDatas overload and cleared in onResume.
     */
    private boolean flag = false;
    /**
     * Selected rank day as yyyy-MM-dd; shown in rankDate, passed to both pages on MSG_CLOSE and
     * sent with the name list.
     */
    private String mDate;
    /**
     * Only forwarded as the "date" extra to ZanMeActivity.
     */
    private String date;
    private static final int MSG_OPEN = 8;
    private static final int MSG_CLOSE = 9;
    private static final int DATA_CHAGE = 10;

    /**
     * Current tab, 0 for the personal page and 1 for the group page; decides whose praise state
     * counts in sendZanDatas.
     */
    private int index = 0;

    private GroupSocialManager groupSocialManager;

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what){
            case MSG_OPEN:
                dateIv.setBackgroundResource(R.drawable.rank_date_press);
                dateViewBg.setVisibility(View.VISIBLE);
                break;
            case MSG_CLOSE:
                dateIv.setBackgroundResource(R.drawable.rank_date);
                dateViewBg.setVisibility(View.GONE);
                // Closing always reloads both pages for mDate, so closing with the date button
                // also reloads even when the day is unchanged.
                page_rank_all.changeDate(mDate);
                page_rank_group.changeDate(mDate);
                break;
            case DATA_CHAGE:
                monthText.setText(monthDateView.getmSelYear() + "年" + (monthDateView.getmSelMonth() + 1)
                        + "月");
                break;
            // Repeats the isBack and flag steps that sendZanDatas runs directly when it has
            // nothing to send, after dropping the progress it shows when it does send.
            case 131077:
                dismissProgress();
                if(isBack) {
                    finish();
                }
                if(flag){
                    gotoZanMeActivity();
                }
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected int getResID() {
        return R.layout.activity_rank;
    }

    /**
     * Starts on today, in the same yyyy-MM-dd form onClickOnDate builds, so pages and the send
     * call always get one format.
     */
    private void initDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mDate = sdf.format(new Date());
        rankDate.setText(mDate);
    }

    @Override
    protected void intLayout() {
        groupSocialManager = new GroupSocialManager(this, baseHandler);
        dateViewBg = findViewById(R.id.dateViewBg);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthText = (TextView) findViewById(R.id.tv_month);
        mBack = (LinearLayout) findViewById(R.id.layout_back);
        mShowDate = findViewById(R.id.show_date);
        dateIv = (ImageView)findViewById(R.id.dateIv);
        mLeft = (TextView) findViewById(R.id.tv_pre);
        mRight = (TextView) findViewById(R.id.tv_next);
        rankDate = (TextView)findViewById(R.id.rankDate);

        initDate();

        listViews = new ArrayList<View>();
        viewPager = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view_rank);
        // The boolean tells the two pages apart; the true one is shown under TITLE[0].
        page_rank_all = new RankPageView(this,this,true);
        page_rank_group = new RankPageView(this,this,false);
        listViews.add(page_rank_all);
        listViews.add(page_rank_group);
        // LinkedHashMap keeps insertion order, so the pager's tabs follow TITLE.
        Map<String,View> map = new LinkedHashMap<>();
        map.put(TITLE[0],listViews.get(0));
        map.put(TITLE[1],listViews.get(1));
        viewPager.setupLayout(map);

        monthDateView.setListener(this);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                // A selected day of 0 is treated as no selection and the click is ignored.
                if (monthDateView.getmSelDay() != 0) {
                    Calendar mNowDate = Calendar.getInstance();
                    // Accepts only days not after today: with today on day 10 of the current
                    // month, day 12 of that month fails all three clauses and is ignored, while
                    // any day of an earlier year passes on the last clause.
                    if (mNowDate.get(Calendar.YEAR) >= monthDateView.getmSelYear()) {
                        if ((mNowDate.get(Calendar.MONTH) == monthDateView.getmSelMonth() && mNowDate
                                        .get(Calendar.DAY_OF_MONTH) >= monthDateView.getmSelDay())
                                || mNowDate.get(Calendar.MONTH) > monthDateView.getmSelMonth()
                                || mNowDate.get(Calendar.YEAR) > monthDateView.getmSelYear()) {
                            // Runs before mDate is replaced, so pending names go out with the day
                            // the ranking was showing.
                            sendZanDatas();
                            String day = monthDateView.getmSelDay() + "";
                            String month = (monthDateView.getmSelMonth() + 1) + "";
                            // The selected month is 0-based like Calendar.MONTH, so below 9 means
                            // a displayed month below 10; month 2 and day 5 become "03" and "05".
                            if(monthDateView.getmSelMonth() < 9){
                                month = "0"+month;
                            }
                            if(monthDateView.getmSelDay() < 10){
                                day = "0"+day;
                            }
                            mDate = monthDateView.getmSelYear() + "-" + month + "-" + day;
                            rankDate.setText(mDate);
                            // Closing the overlay is what reloads both pages for the new day.
                            baseHandler.sendEmptyMessage(MSG_CLOSE);
                        }
                    }
                }
            }
        });

        monthText.setText(monthDateView.getmSelYear() + "年" + (monthDateView.getmSelMonth() + 1)
                + "月");

        // On each switch, users found in both lists get isTmpPraised and praisedNum copied from
        // the other tab into the tab now shown, which is then redrawn; a user praised on the group
        // tab shows as praised on the personal tab after switching back.
        viewPager.setOnTabAndPageChangeListener(new TabAndPageChangeListener(){
            @Override
            public void onChangeListener(int index) {
                RankActivity.this.index = index;
                List<HealthDataRankEntity> all = page_rank_all.getItems();
                List<HealthDataRankEntity> group = page_rank_group.getItems();
                if(index == 0){
                    // Only the first name match is copied thanks to the break; users in just one
                    // list are left as they are.
                    for (int i = 0; i < all.size(); i++) {
                        HealthDataRankEntity rankEntity = all.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            HealthDataRankEntity rankEntity1 = group.get(j);
                            if (rankEntity.getUserName().equals(rankEntity1.getUserName())) {
                                rankEntity.setIsTmpPraised(rankEntity1.getIsTmpPraised());
                                rankEntity.setPraisedNum(rankEntity1.getPraisedNum());
                                break;
                            }
                        }
                    }
                    page_rank_all.notifyData();
                }else if(index == 1){
                    for (int i = 0; i < all.size(); i++) {
                        HealthDataRankEntity rankEntity = all.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            HealthDataRankEntity rankEntity1 = group.get(j);
                            if (rankEntity.getUserName().equals(rankEntity1.getUserName())) {
                                rankEntity1.setIsTmpPraised(rankEntity.getIsTmpPraised());
                                rankEntity1.setPraisedNum(rankEntity.getPraisedNum());
                                break;
                            }
                        }
                    }
                    page_rank_group.notifyData();
                }
            }
        });
    }


    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.layout_back:
                    // isBack is set before sending so the finish happens only after the list is
                    // handled.
                    isBack = true;
                    sendZanDatas();
                    break;
                case R.id.show_date:
                    // Toggles the overlay by its current visibility; closing this way also reloads
                    // the pages.
                    if (dateViewBg.getVisibility() == View.GONE) {
                        baseHandler.sendEmptyMessage(MSG_OPEN);
                    } else {
                        baseHandler.sendEmptyMessage(MSG_CLOSE);
                    }
                    break;
                case R.id.tv_pre:
                    monthDateView.onLeftClick();
                    break;
                case R.id.tv_next:
                    monthDateView.onRightClick();
                    break;
            }
        }
    };

    @Override
    protected void setListener() {
        mBack.setOnClickListener(onClickListener);
        mShowDate.setOnClickListener(onClickListener);
        mLeft.setOnClickListener(onClickListener);
        mRight.setOnClickListener(onClickListener);
        // The overlay gets this listener too, but its id matches no case, so taps on it are taken
        // without effect.
        dateViewBg.setOnClickListener(onClickListener);
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Cleared before the pages refresh so that later sends from this screen do not reopen
        // ZanMeActivity unless the overload sets it again.
        flag = false;
        super.onResume();
        page_rank_all.refresh();
        page_rank_group.refresh();
    }

    /**
     * Stores where to go and which date to pass, then runs the same send as back and date changes.
     */
    public void sendZanDatas(boolean flag,String date){
        this.flag = flag;
        this.date = date;
        sendZanDatas();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Builds one name list from both pages: names shared by both are kept once, then any name
     * whose praise state on the current tab is "0" is dropped, and the rest go to sendZanList with
     * mDate.
     */
    private void sendZanDatas(){
        // With personal names a,b and group names b,c, the shared name b is collected, b is
        // removed from group, and the list becomes a,b,c.
        List<HealthDataRankEntity> me = page_rank_all.getAllItemDatas();
        List<HealthDataRankEntity> group = page_rank_group.getAllItemDatas();
        List<String> userNames = new ArrayList<>();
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
        // Removes the shared names from group so each user appears once in the merged list.
        Iterator<HealthDataRankEntity> groupIterator = group.iterator();
        while(groupIterator.hasNext()){
            HealthDataRankEntity entity = groupIterator.next();
            for (int i = 0; i < userNames.size(); i++) {
                String userName = userNames.get(i);
                if(entity.getUserName().equals(userName)){
                    groupIterator.remove();
                    break;
                }
            }
        };

        List<HealthDataRankEntity> all = new ArrayList<>();
        all.addAll(me);
        all.addAll(group);
        List<String> uNames = new ArrayList<>();
        for (HealthDataRankEntity entity : all){
            uNames.add(entity.getUserName());
        }
        if(index == 0) {
            Iterator<String> iterator = uNames.iterator();
            while(iterator.hasNext()){
                String userName = iterator.next();
                String isPraised = findByNameIndex1(userName);
                // A name is dropped only when its state is exactly "0". A name with no entry in
                // the tab's items takes its state from the group tab's items.
                if ("".equals(isPraised)) {
                    isPraised = findByNameIndex2(userName);
                }
                if ("0".equals(isPraised)) {
                    iterator.remove();
                }
            }
        }else if(index == 1){
            // The group tab reads only its own items; a name missing there gets "" and is kept.
            Iterator<String> iterator = uNames.iterator();
            while(iterator.hasNext()){
                String userName = iterator.next();
                String isPraised = findByNameIndex2(userName);
                if ("0".equals(isPraised)) {
                    iterator.remove();
                }
            }
        }
        // Nothing to send, so the back or navigation step runs at once.
        if (uNames.size() <= 0) {
            if(isBack) {
                finish();
            }
            if(flag){
                gotoZanMeActivity();
            }
        } else {
            // Reads the stored user for the sender name and token; the progress shown here is
            // dismissed in the 131077 case.
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            String token = mUserEntity.getToken();
            String userName = mUserEntity.getUserName();
            groupSocialManager.sendZanList(userName, uNames, token, mDate);
            showProgress("", "");
        }
    }

    /**
     * Returns "" when no personal item matches; with duplicate names the last match wins since the
     * loop does not break.
     */
    private String findByNameIndex1(String userName) {
        List<HealthDataRankEntity> me = page_rank_all.getItems();
        String isPraised = "";
        for (HealthDataRankEntity healthDataRankEntity : me) {
            if (healthDataRankEntity.getUserName().equals(userName)) {
                isPraised = healthDataRankEntity.getIsTmpPraised();
            }
        }
        return isPraised;
    }

    /**
     * Same lookup over the group page's items; "" when no match, last match wins.
     */
    private String findByNameIndex2(String userName) {
        List<HealthDataRankEntity> group = page_rank_group.getItems();
        String isPraised = "";
        for (HealthDataRankEntity healthDataRankEntity : group) {
            if (healthDataRankEntity.getUserName().equals(userName)) {
                isPraised = healthDataRankEntity.getIsTmpPraised();
            }
        }
        return isPraised;
    }

    private void gotoZanMeActivity(){
        Intent intent = new Intent(this,ZanMeActivity.class);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    @Override
    public void onMoveView() {
        // Called through MonthDateView.IChangeMonth; the month title update goes through the
        // handler as DATA_CHAGE.
        baseHandler.sendEmptyMessage(DATA_CHAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page_rank_all.destroy();
        page_rank_group.destroy();
        // Clears every pending message so handleEventMsg no longer runs against this screen after
        // it is destroyed.
        baseHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events to the touched view.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close at once; the screen finishes through isBack
        // after the send or in the 131077 case.
        isBack = true;
        sendZanDatas();
    }
}
