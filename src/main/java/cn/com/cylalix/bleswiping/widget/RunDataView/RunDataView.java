/*
 * Shows a paged list of the user's running records for one day, week or month, chosen by the index
 * passed to the constructor, with a distance and count header, arrows that step between periods,
 * swipe-to-delete and tap-to-open detail. Every query and delete goes through HealthDataManager,
 * whose results arrive as numbered messages at baseHandler. The handler renders a response with
 * setupView, shows the empty view, or reloads page one after a delete. The current query range
 * lives in mSeleteStartTime and mSeleteEndTime: the arrow handlers and refresh set it, and
 * queryFirstPage, loadMore and clear reuse it. The compareWith methods decide whether a step is
 * allowed and also switch the arrow icons and the next*Clickable flags that gate forward steps.
 */
package cn.com.cylalix.bleswiping.widget.RunDataView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IndoorRunningDisplayActivity;
import cn.com.cylalix.bleswiping.ui.activity.OutdoorRunningDisplayActivity;
import cn.com.cylalix.bleswiping.ui.adapter.RunRecordAdapter;
import cn.com.cylalix.bleswiping.ui.utils.CalendarUtil;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.prineren.acwidgets.listview.SwipeMenuXListView;
import com.fenleren.utilities.view.XListView;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenu;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuCreator;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuItem;
import com.cn.cylalix.tyjlsdk.entity.RunDataListEntity;
import com.cn.cylalix.tyjlsdk.entity.RunningDataEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryRunningRecordResponse;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RunDataView extends LinearLayout {

    private static final String TAG = "RunDataView";
    private RelativeLayout emptyView;
    private LinearLayout historyRunRecord;
    private LinearLayout dateLayout;
    private ImageView dateBack;
    private ImageView dateForward;
    private TextView showDate;
    private LinearLayout pagerLayout;
    /**
     * Read from the stored UserEntity in initData and passed unchanged to every query and delete;
     * they stay null when no user object is stored.
     */
    private String mUserName;
    private String mToken;
    /**
     * Page to request next; reset to 1 by every new range, and raised only by loadMore.
     */
    private int mPageNo;
    private int mPageSize;
    /**
     * Holds the total record count from the last response, not a number of pages; setupView
     * compares it with the rows loaded so far.
     */
    private int mPageCount;
    private TextView runDistanceSum;
    private TextView runActivitySum;
    private SwipeMenuXListView runDataListView;
    private RunRecordAdapter runRecordAdapter;
    /**
     * Rows accumulated across pages; cleared when page 1 arrives and by setEmptyView, appended for
     * later pages.
     */
    private List<RunDataListEntity> runDataEntities;
    /**
     * Set by setupView when more records remain; loadMore does nothing while it is false.
     */
    private boolean canLoadMore;
    private String deleteItemID;
    /**
     * "1" marks a single-record delete and "2" a delete of the whole range; the handler reads it
     * to choose what follows a delete result.
     */
    private String deleteType;
    /**
     * Cursors for the period on screen: mDayDate holds "yyyy-MM-dd", while mWeekDate and
     * mMonthDate start as "yyyy-MM-dd HH:mm:ss", a form compareWithMonth and compareWithPreMonth
     * need in order to parse.
     */
    private String mDayDate, mWeekDate, mMonthDate;
    /**
     * Today's date as "yyyy-MM-dd", captured once in initData; refresh uses it as the end of every
     * current-period range.
     */
    private String mDate;
    private String MondayDate;
    /**
     * First day of the current month, built from the first eight characters of mDate plus "01".
     */
    private String FirstDayDate;
    private SimpleDateFormat df;
    /**
     * Forward-step gates, all false at start because each view opens on the current period; set by
     * the back handlers and by compareWithDay, compareWithWeek and compareWithMonth.
     */
    private boolean nextDayClickable = false;
    private boolean nextWeekClickable = false;
    private boolean nextMonthClickable = false;
    /**
     * Set after a range delete so that the next 5234 message skips the progress dialog once.
     */
    private boolean deletePageRecord = false;
    private Context mContext;
    private View mRootView;
    private HealthDataManager healthDataManager;

    /**
     * Current query range in "yyyy-MM-dd" form; queryFirstPage, loadMore and clear reuse it, so
     * every path that changes the period must update both fields.
     */
    private String mSeleteStartTime;
    private String mSeleteEndTime;

    /**
     * 1 selects the day view, 2 the week view and 3 the month view; initData treats any other
     * value like 3, while refresh and initCalender do nothing for it.
     */
    private int fragIndex;
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                // Back arrow: each branch first asks whether an earlier period is allowed, then
                // moves the cursor, queries it, enables the forward arrow and runs the check again
                // on the new cursor so the back icon matches.
                case R.id.iv_date_back:
                    if (1 == fragIndex) {
                        if (compareWithPreDay(mDayDate)) {
                            String lastDay = CalendarUtil.getPreDay(mDayDate);
                            Logger.e("dataBack lastDay:" + lastDay);
                            queryHistoryRecord(lastDay);
                            showDate.setText(lastDay);
                            dateForward.setImageResource(R.drawable.analysis_right);
                            nextDayClickable = true;
                            mDayDate = lastDay;
                            // Called only for its side effect: after stepping onto the
                            // registration day the check fails and the back icon turns to the
                            // disabled image.
                            compareWithPreDay(mDayDate);
                        } else {
                            showToast("没有更早之前的数据");
                        }
                    } else if (2 == fragIndex) {
                        if (compareWithPreWeek(mWeekDate)) {
                            String lastWeek = CalendarUtil.getPreWeek(mWeekDate);
                            // queryHistoryRecord expects a four-character year before the week
                            // text, so the year is taken from the start of the date string and
                            // prepended.
                            String year = lastWeek.substring(0, 4);
                            String weekDateSum = CalendarUtil.getWeek(lastWeek);
                            String weekDateSum2 = year + weekDateSum;
                            Logger.e("dataBack weekDateSum:" + weekDateSum);
                            queryHistoryRecord(weekDateSum2);
                            showDate.setText(weekDateSum);
                            dateForward.setImageResource(R.drawable.analysis_right);
                            nextWeekClickable = true;
                            mWeekDate = lastWeek;
                            compareWithPreWeek(mWeekDate);
                        } else {
                            showToast("没有更早之前的数据");
                        }
                    } else if (3 == fragIndex) {
                        if (compareWithPreMonth(mMonthDate)) {
                            String lastMonth = CalendarUtil.getPreMonth(mMonthDate);
                            String year = lastMonth.substring(0, 4);
                            String monthDateSum = CalendarUtil.getMonth(lastMonth);
                            Logger.e("dataBack monthDateSum:" + monthDateSum);

                            // The month text is cut at "月" to get the bare month number that
                            // queryMonthHistoryRecord parses as an int.
                            int endIndex = monthDateSum.indexOf("月");
                            String month = monthDateSum.substring(0, endIndex);

                            queryMonthHistoryRecord(year, month);
                            showDate.setText(monthDateSum);
                            dateForward.setImageResource(R.drawable.analysis_right);
                            nextMonthClickable = true;
                            mMonthDate = lastMonth;
                            compareWithPreMonth(mMonthDate);
                        } else {
                            showToast("没有更早之前的数据");
                        }
                    }
                    break;
                case R.id.iv_date_forward:
                    if (1 == fragIndex) {
                        // Nothing happens while the flag is false, which is the case whenever
                        // today is already shown.
                        if (nextDayClickable) {
                            String nextDay = CalendarUtil.getNextDay(mDayDate);
                            Logger.e("dataForward nextDay:" + nextDay);

                            // An empty result means the next day is still in the past, so it is
                            // queried like any other history day; a non-empty label means today
                            // was reached.
                            String text = compareWithDay(nextDay);
                            if ("".equals(text)) {
                                queryHistoryRecord(nextDay);
                                showDate.setText(nextDay);
                            } else {
                                showDate.setText(text);
                                // Today is reloaded through refresh, which also resets the range
                                // to mDate; the two assignments below set the same values again.
                                refresh();
                                mSeleteStartTime = mDate;
                                mSeleteEndTime = mDate;
                            }

                            // The cursor advances in both branches, so the back handler later
                            // steps from the day actually shown.
                            mDayDate = nextDay;
                            dateBack.setImageResource(R.drawable.analysis_left);
                        }
                    } else if (2 == fragIndex) {
                        if (nextWeekClickable) {
                            String nextWeek = CalendarUtil.getNextWeek(mWeekDate);
                            String year = nextWeek.substring(0, 4);
                            // compareWithWeek also updates nextWeekClickable and the forward icon,
                            // so a week reached here can be left forward again only if it is still
                            // in the past.
                            String text = compareWithWeek(nextWeek);
                            if ("".equals(text)) {
                                String weekDateSum = CalendarUtil.getWeek(nextWeek);
                                Logger.e("dataForward weekDateSum:" + weekDateSum);
                                String weekDateSum2 = year + weekDateSum;
                                queryHistoryRecord(weekDateSum2);
                                showDate.setText(weekDateSum);
                            } else {
                                showDate.setText(text);
                                refresh();
                                // For the current week the range runs from this week's Monday to
                                // today, matching what refresh queried.
                                mSeleteStartTime = MondayDate;
                                mSeleteEndTime = mDate;
                            }

                            mWeekDate = nextWeek;
                            dateBack.setImageResource(R.drawable.analysis_left);
                        }
                    } else if (3 == fragIndex) {
                        if (nextMonthClickable) {
                            String nextMonth = CalendarUtil.getNextMonth(mMonthDate);
                            String year = nextMonth.substring(0, 4);

                            // compareWithMonth returns "本月" only when the next month is the
                            // current month and year; in that case refresh queries from the first
                            // of the month to today.
                            String text = compareWithMonth(nextMonth);
                            if ("".equals(text)) {
                                String monthDateSum = CalendarUtil.getMonth(nextMonth);
                                Logger.e("dataForward monthDateSum:" + monthDateSum);

                                int endIndex = monthDateSum.indexOf("月");
                                String month = monthDateSum.substring(0, endIndex);
                                queryMonthHistoryRecord(year, month);
                                showDate.setText(monthDateSum);
                            } else {
                                showDate.setText(text);
                                refresh();
                                mSeleteStartTime = FirstDayDate;
                                mSeleteEndTime = mDate;
                            }

                            mMonthDate = nextMonth;
                            dateBack.setImageResource(R.drawable.analysis_left);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the result messages of the HealthDataManager built in initData; a Handler created
     * with no Looper argument runs on the thread that constructs this view, so the UI updates
     * below happen there.
     */
    private Handler baseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Carries a QueryRunningRecordResponse in msg.obj; the progress dialog and list
                // loading indicators are stopped before it is rendered.
                case 5232:
                    disDialog();
                    stopXlistviewLoading();

                    QueryRunningRecordResponse entity = (QueryRunningRecordResponse) msg.obj;
                    setupView(entity);

                    break;
                // Opens the progress dialog, unless a range delete has just set deletePageRecord;
                // then the flag is cleared and the dialog stays closed for this one message.
                case 5234:
                    if (deletePageRecord) {
                        deletePageRecord = false;
                    } else {
                        showDialog();
                    }
                    break;
                // Clears the list state and shows the empty view instead of the records.
                case 5233:
                    disDialog();
                    stopXlistviewLoading();
                    Logger.e("查询历史运动记录数据失败!");
                    setEmptyView();
                    break;
                // These three codes carry a String in msg.obj that is shown as a toast, followed
                // by the same cleanup as 5233.
                case 1143:
                case 1159:
                case 4098:
                    String text = (String) msg.obj;
                    showToast(text);
                    disDialog();
                    stopXlistviewLoading();
                    setEmptyView();
                    break;
                // After either delete kind the first page of the current range is fetched again,
                // so the list and totals reflect what the server now holds.
                case 5264:
                    disDialog();
                    if ("2".equals(deleteType)) {
                        Logger.e("删除历史运动记录数据成功!");
                        stopXlistviewLoading();
                        deletePageRecord = true;
                        queryFirstPage();
                    } else if ("1".equals(deleteType)) {
                        queryFirstPage();
                    }
                    break;
                // Handled exactly like 5264, so a failed delete also reloads page one of the
                // current range.
                case 5265:
                    disDialog();
                    if ("2".equals(deleteType)) {
                        Logger.e("删除历史运动记录数据失败!");
                        stopXlistviewLoading();
                        deletePageRecord = true;
                        queryFirstPage();
                    } else if ("1".equals(deleteType)) {
                        queryFirstPage();
                    }
                    break;
                case 5266:
                    showDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * These constructors call only the superclass; only the (Context, int) constructor inflates
     * the layout and creates the fields the other methods use.
     */
    public RunDataView(Context context) {
        super(context);
    }

    /**
     * The order matters: initLayout finds the views that initData and setListener use, and
     * initData creates healthDataManager, which refresh calls.
     */
    public RunDataView(Context context, int index) {
        super(context);
        fragIndex = index;
        mContext = context;
        // With attachToRoot true, LayoutInflater.inflate returns the root it was given, so
        // mRootView is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.run_record_item, this, true);
        initLayout();
        initData();
        setListener();
        // Only the day view loads at construction; week and month views stay hidden until a caller
        // runs refresh.
        if (1 == fragIndex){
            refresh();
        }
    }

    public RunDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides View.getRootView to return this view rather than the top of the window's
     * hierarchy.
     */
    public View getRootView() {
        return mRootView;
    }

    private void initLayout() {
        historyRunRecord = (LinearLayout) mRootView.findViewById(R.id.historyRunRecord);
        // Both the record area and the empty view start hidden; setupView or setEmptyView shows
        // one of them once a result arrives.
        historyRunRecord.setVisibility(View.GONE);
        emptyView = (RelativeLayout) mRootView.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        dateLayout = (LinearLayout) mRootView.findViewById(R.id.layout_date);
        dateBack = (ImageView) mRootView.findViewById(R.id.iv_date_back);
        dateForward = (ImageView) mRootView.findViewById(R.id.iv_date_forward);
        showDate = (TextView) mRootView.findViewById(R.id.tv_show_date);
        pagerLayout = (LinearLayout) mRootView.findViewById(R.id.pagerLayout);
        // Must run after showDate and both arrow views are found, since it writes to them.
        initCalender();
        runDistanceSum = (TextView) mRootView.findViewById(R.id.runDistanceSum);
        runActivitySum = (TextView) mRootView.findViewById(R.id.runActivitySum);
        runDataListView = (SwipeMenuXListView) mRootView.findViewById(R.id.listView);

        // Each row gets a single red "删除" item 75 dp wide, so the menu index is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                openItem.setWidth(Utils.dp2px(mContext, 75));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(openItem);
            }
        };

        runDataListView.setMenuCreator(creator);
        runDataListView.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Uses the menu position as given, unlike the item-click handler, which subtracts
                // one before reading the adapter.
                RunDataListEntity data = (RunDataListEntity) runRecordAdapter.getItem(position);
                deleteItemID = data.getId();
                switch (index) {
                    case 0:
                        // The record is deleted only after the confirmation dialog's second button
                        // is pressed.
                        showDeleteRecordDialog(deleteItemID);
                        break;
                }
                return false;
            }
        });

        setlayoutHeight();
        // Pull-to-refresh stays off; pull-to-load is turned on later by setupView only when more
        // records remain.
        runDataListView.setPullRefreshEnable(false);
        runDataListView.setPullLoadEnable(false);
    }

    private void initData() {
        runDataListView.setFocusable(false);
        canLoadMore = true;
        mPageNo = 1;
        // Ten records per page, so a range of 23 records needs three queries: the first page and
        // two loadMore calls.
        mPageSize = 10;

        deleteItemID = "";
        deleteType = "";

        df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        mDate = df.format(date);

        mDayDate = df.format(date);
        mWeekDate = dateFormat.format(date);
        mMonthDate = dateFormat.format(date);
        // Monday of the current week, computed by a helper from today's date; used as the start of
        // the week range.
        MondayDate = cn.com.cylalix.bleswiping.utils.Utils.getMondayDate(mDate);
        FirstDayDate = mDate.substring(0, 8) + "01";

        // Token and user name come from the stored user object; when none is stored both stay
        // null.
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (mUserEntity != null) {
            mToken = mUserEntity.getToken();
            mUserName = mUserEntity.getUserName();
        }

        if (runRecordAdapter == null) {
            runRecordAdapter = new RunRecordAdapter(mContext);
        }
        runDataEntities = new ArrayList<RunDataListEntity>();
        // The manager gets baseHandler, which is how every query and delete result comes back to
        // this view.
        healthDataManager = new HealthDataManager(mContext, baseHandler);

        if (1 == fragIndex) {
            // Parsing and then formatting with df yields "yyyy-MM-dd"; for mWeekDate and
            // mMonthDate the trailing time is dropped because SimpleDateFormat.parse stops after
            // the pattern.
            mSeleteStartTime = getFormatTime(mDayDate, df);
            mSeleteEndTime = getFormatTime(mDayDate, df);
        } else if (2 == fragIndex) {
            mSeleteStartTime = getFormatTime(MondayDate, df);
            mSeleteEndTime = getFormatTime(mWeekDate, df);
        } else {
            mSeleteStartTime = getFormatTime(FirstDayDate, df);
            mSeleteEndTime = getFormatTime(mMonthDate, df);
        }
    }

    private void setListener() {
        dateBack.setOnClickListener(onClickListener);
        dateForward.setOnClickListener(onClickListener);

        runDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position=headerviewCount+position
                RunDataListEntity data = (RunDataListEntity) runRecordAdapter.getItem(position - 1);
                if (mContext != null) {
                    Intent intent;
                    // Run type "1" opens the indoor display and any other value the outdoor
                    // display; both get type 1 and the record id as extras.
                    if ("1".equals(data.getRunType())) {
                        intent = new Intent(mContext, IndoorRunningDisplayActivity.class);
                    } else {
                        intent = new Intent(mContext, OutdoorRunningDisplayActivity.class);
                    }
                    intent.putExtra("type", 1);
                    intent.putExtra("id", data.getId());
                    mContext.startActivity(intent);
                } else {
                    Logger.e("mContext is null");
                }
            }
        });

        // Refresh always returns to the current period, and load-more appends the next page of
        // whatever range is active.
        runDataListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * One exact display, 720 by 1208 pixels at 240 dpi, gets a fixed pager height of 240 × 3.4 =
     * 816 pixels; every other display lets the pager fill its parent.
     */
    private void setlayoutHeight() {
        DisplayMetrics localDisplayMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
        if (localDisplayMetrics.heightPixels == 1208 &&
                localDisplayMetrics.widthPixels == 720 &&
                localDisplayMetrics.densityDpi == 240) {
            ViewGroup.LayoutParams layoutParams = pagerLayout.getLayoutParams();
            layoutParams.height = (int) (localDisplayMetrics.densityDpi * 3.4f);
            pagerLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = pagerLayout.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            pagerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Renders one page of a response: a positive count shows the list, updates the totals and
     * decides whether more can be loaded, while a zero count shows the empty view.
     */
    private void setupView(QueryRunningRecordResponse entity) {
        if (entity.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            historyRunRecord.setVisibility(View.VISIBLE);
            // The count is the total across all pages, not the size of this page, which is why it
            // is later compared with the rows loaded so far.
            mPageCount = (int) entity.getCount();
            // Page 1 replaces the list and later pages append, so a fresh range never mixes with
            // rows from the previous one.
            if (1 == mPageNo) {
                runDataEntities.clear();
            }
            if (1 == fragIndex) {
                if (mDayDate.equals(mDate)) {
                    showDate.setText("今日");
                }
            } else if (2 == fragIndex) {
                // Only the first ten characters, "yyyy-MM-dd", are compared with today, since the
                // cursor may carry a time part.
                String week = mWeekDate.substring(0, 10);
                if (week.equals(mDate)) {
                    showDate.setText("本周");
                }
            } else if (3 == fragIndex) {
                String month = mMonthDate.substring(0, 10);
                if (month.equals(mDate)) {
                    showDate.setText("本月");
                }
            }

            List<RunningDataEntity> runningDataEntityList = new ArrayList<RunningDataEntity>();
            runningDataEntityList.addAll(entity.getRunList());
            // This local DecimalFormat hides the field df; "#.##" prints at most two decimals and
            // no trailing zeros, so 3.456 gives "3.46" and 5.0 gives "5".
            DecimalFormat df = new DecimalFormat("#.##");
            runDistanceSum.setText("" + df.format(entity.getTotalKmNumber()));

            runActivitySum.setText("" + entity.getCount());

            for (RunningDataEntity runningDataEntity : runningDataEntityList) {
                RunDataListEntity mRunDataEntity = new RunDataListEntity();
                // Distance is shown in kilometres with "公里" appended.
                mRunDataEntity.setRunDistance(runningDataEntity.getKmNumber() + "公里");

                //历史运动记录中运动时间以秒为单位
                String runTime = runningDataEntity.getRunTime();
                // Run time arrives as whole seconds in a string; a non-numeric value throws
                // NumberFormatException from Integer.parseInt here and in the line below.
                if (!cn.com.cylalix.bleswiping.utils.Utils.isNull(transRunTime(runTime))) {
                    mRunDataEntity.setRunTime(transRunTime(runTime));
                } else {
                    mRunDataEntity.setRunTime("");
                }

                //配速由距离和用时(秒)计算
                double averageSpeed = runningDataEntity.getAverageSpeed();
                double distanceSum = runningDataEntity.getKmNumber();
                int secondSum = Integer.parseInt(runningDataEntity.getRunTime());

                // Pace is derived from distance and time rather than read from averageSpeed,
                // giving seconds per kilometre formatted by transPace.
                if (!cn.com.cylalix.bleswiping.utils.Utils.isNull(transPace(distanceSum,secondSum))) {
                    mRunDataEntity.setRunPace(transPace(distanceSum,secondSum));
                } else {
                    mRunDataEntity.setRunPace("");
                }
                SimpleDateFormat endRunSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //历史运动记录中结束时间格式"yyyy-MM-dd HH:mm:ss"
                String endRunTime = runningDataEntity.getEndRunTime();
                // Reformats the end time in its own pattern; the result is null when the string
                // does not parse.
                mRunDataEntity.setRunDate(getFormatTime(endRunTime, endRunSdf));

                mRunDataEntity.setId(runningDataEntity.getId());
                mRunDataEntity.setRunType(runningDataEntity.getRunType());
                runDataEntities.add(mRunDataEntity);
            }

            // With a total of 23 and page size 10, loading continues while 10 or 20 rows are
            // present and stops once 23 are.
            if (mPageCount > runDataEntities.size()) {
                canLoadMore = true;
                runDataListView.setPullLoadEnable(true);
            } else {
                canLoadMore = false;
                runDataListView.setPullLoadEnable(false);
            }

            // The adapter is set again on every page, so the list is rebuilt from the whole
            // accumulated list.
            runRecordAdapter.setData(runDataEntities);
            runDataListView.setAdapter(runRecordAdapter);
            runRecordAdapter.notifyDataSetChanged();
            setlayoutHeight();
        } else {
            setEmptyView();
            canLoadMore = false;
            runDataListView.setPullLoadEnable(false);
        }
    }

    /**
     * Resets to page 1 and to the current period for this view: today, Monday to today, or the
     * first of the month to today.
     */
    public void refresh() {
        mPageNo = 1;
        if (1 == fragIndex) {
            mSeleteStartTime = mDate;
            mSeleteEndTime = mDate;
        } else if (2 == fragIndex) {
            mSeleteStartTime = MondayDate;
            mSeleteEndTime = mDate;
        } else if (3 == fragIndex) {
            mSeleteStartTime = FirstDayDate;
            mSeleteEndTime = mDate;
        }

        // The empty third argument is passed unchanged on every query call.
        healthDataManager.queryRunningRecords(mUserName, mToken, "", mSeleteStartTime, mSeleteEndTime, mPageNo, mPageSize);
    }

    /**
     * Re-runs the active range from page 1, without recomputing the range; the handler uses it
     * after deletes.
     */
    public void queryFirstPage() {
        mPageNo = 1;
        healthDataManager.queryRunningRecords(mUserName, mToken, "", mSeleteStartTime, mSeleteEndTime, mPageNo, mPageSize);
    }

    public void loadMore() {
        if (canLoadMore) {
            // The page number is raised before the request, so the next response is appended by
            // setupView.
            mPageNo++;
            healthDataManager.queryRunningRecords(mUserName, mToken, "", mSeleteStartTime, mSeleteEndTime, mPageNo, mPageSize);
        }
    }

    /**
     * Sets a history range for the day or week view and queries its first page; the month view
     * uses queryMonthHistoryRecord instead.
     */
    private void queryHistoryRecord(String historyDate) {
        String beginRunTime = "";
        String endRunTime = "";
        if (1 == fragIndex) {
            // For a single day the start and the end are the same "yyyy-MM-dd" value.
            beginRunTime = getFormatTime(historyDate, df);
            endRunTime = getFormatTime(historyDate, df);
            mSeleteStartTime = beginRunTime;
            mSeleteEndTime = endRunTime;
        } else if (2 == fragIndex) {
            // For weeks, historyDate is Monday's year followed by the week text. Characters 4–8 and
            // 10–14 are read as the "MM-dd" parts of Monday and Sunday, so the week text from
            // CalendarUtil.getWeek must keep those offsets.
            String year = historyDate.substring(0, 4);
            String mondayDate = historyDate.substring(4, 9);
            String sundayData = historyDate.substring(10, 15);
            // A Monday "MM-dd" that sorts after the Sunday one means the week crosses New Year, as
            // with a late-December Monday and an early-January Sunday, so Sunday's year is the
            // next one.
            String sundayYear = mondayDate.compareTo(sundayData) > 0
                    ? String.valueOf(Integer.parseInt(year) + 1) : year;

            beginRunTime = getFormatTime(year + "-" + mondayDate.substring(0, 2) + "-" + mondayDate.substring(3, 5), df);
            endRunTime = getFormatTime(sundayYear + "-" + sundayData.substring(0, 2) + "-" + sundayData.substring(3, 5), df);

            mSeleteStartTime = beginRunTime;
            mSeleteEndTime = endRunTime;
        }

        mPageNo = 1;
        healthDataManager.queryRunningRecords(mUserName, mToken, "", beginRunTime, endRunTime, mPageNo, mPageSize);
    }

    private void queryMonthHistoryRecord(String year, String month) {
        int intYear = Integer.parseInt(year);
        int intMonth = Integer.parseInt(month);
        String beginRunTime = "";
        // The end date comes from a helper that receives the numeric year and month; the start
        // date is built below.
        String endRunTime = cn.com.cylalix.bleswiping.utils.Utils.getLastDayOfMonth(intYear, intMonth);

        // Pads single-digit months so the start date reads "yyyy-MM-01"; month "3" becomes "03".
        if (intMonth >= 1 && intMonth <= 9) {
            month = "0" + month;
        }
        beginRunTime = year + "-" + month + "-" + "01";

        mSeleteStartTime = beginRunTime;
        mSeleteEndTime = endRunTime;
        mPageNo = 1;
        healthDataManager.queryRunningRecords(mUserName, mToken, "", beginRunTime, endRunTime, mPageNo, mPageSize);
    }

    /**
     * Deletes every record in the active range with type "2"; when the list is empty it only shows
     * a toast and sends nothing.
     */
    public void clear() {
        if (runDataEntities.size() > 0) {
            deleteType = "2";
            healthDataManager.deleteRunningRecord(mUserName, mToken, deleteType, "", "", mSeleteStartTime, mSeleteEndTime);
        } else {
            showToast("当前跑步记录列表为空!");
        }
    }

    /**
     * Deletes one record by id with type "1"; the range arguments stay empty, and the handler
     * reloads page one afterwards.
     */
    public void deleteSelectedRecord(String deleteItemID) {
        deleteType = "1";
        healthDataManager.deleteRunningRecord(mUserName, mToken, deleteType, deleteItemID, "", "", "");
    }

    /**
     * 日历前翻页判断
     */
    private boolean compareWithPreDay(String date) {
        // Allows a back step only while the shown day is after the registration day; stepping from
        // the day after registration lands on the registration day, where the next check fails.
        boolean result = false;
        if (!date.equals("")) {
            Calendar ca = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                ca.setTime(sf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            // The registration date is read from the stored user object and parsed as
            // "yyyy-MM-dd".
            String registDate = mUserEntity.getCreateTime();

            Calendar ca2 = Calendar.getInstance();
            try {
                // If the registration date is null or unparsable, ca2 keeps the current moment;
                // every shown day then compares as earlier and stepping back is refused.
                ca2.setTime(sf.parse(registDate));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Calendar.compareTo returns a value below 1 when the shown day is on or before the
            // registration day, which disables the back icon.
            if (ca.compareTo(ca2) < 1) {
                dateBack.setImageResource(R.drawable.left_back);
            } else {
                dateBack.setImageResource(R.drawable.analysis_left);
                result = true;
            }
        }
        return result;
    }

    /**
     * 周前翻页判断
     */
    private boolean compareWithPreWeek(String date) {
        // Same rule as compareWithPreDay, but it compares the Monday of the shown week, so
        // stepping back stops on the week that contains the registration day.
        boolean result = false;
        if (!date.equals("")) {
            Calendar ca = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                ca.setTime(sf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // DAY_OF_WEEK minus one makes Sunday 0 and Monday 1; Wednesday gives 3, so addDay is 1
            // - 3 = -2, and Sunday gives -6, both landing on Monday.
            int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
            int addDay;
            if (dayOfWeek == 0) {
                addDay = -6;
            } else if (dayOfWeek == 1) {
                addDay = 0;
            } else {
                addDay = 1 - dayOfWeek;
            }
            ca.add(Calendar.DATE, addDay);

            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            String registDate = mUserEntity.getCreateTime();

            Calendar ca2 = Calendar.getInstance();
            try {
                ca2.setTime(sf.parse(registDate));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (ca.compareTo(ca2) < 1) {
                dateBack.setImageResource(R.drawable.left_back);
            } else {
                dateBack.setImageResource(R.drawable.analysis_left);
                result = true;
            }
        }
        return result;
    }

    /**
     * 周后翻页判断
     */
    private String compareWithWeek(String date) {
        // Finds the Monday of the target week at midnight and checks whether that whole week lies
        // before today; otherwise it returns "本周" and blocks further forward steps.
        String text = "";
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            ca.setTime(sf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
        int addDay;
        if (dayOfWeek == 0) {
            addDay = -6;
        } else if (dayOfWeek == 1) {
            addDay = 0;
        } else {
            addDay = 1 - dayOfWeek;
        }
        ca.add(Calendar.DATE, addDay);

        Calendar ca2 = Calendar.getInstance();
        // ca2 holds the current moment, while ca holds a midnight, so a Monday of the current week
        // already counts as earlier.
        Date day2 = new Date();
        ca2.setTime(day2);
        String day_2 = sf.format(day2);

        if (ca.compareTo(ca2) == -1) {
            // Moves from Monday to Sunday of the same week, still at midnight.
            ca.add(Calendar.DATE, 6);
            String day_1 = sf.format(ca.getTime());

            // Forward stays open only if Sunday is before now and is not today; a week whose
            // Sunday is today or later is the current week.
            if (ca.compareTo(ca2) < 0 && !day_1.equals(day_2)) {
                nextWeekClickable = true;
                dateForward.setImageResource(R.drawable.analysis_right);
            } else {
                nextWeekClickable = false;
                dateForward.setImageResource(R.drawable.right_back);
                text = "本周";
            }
        } else {
            nextWeekClickable = false;
            dateForward.setImageResource(R.drawable.right_back);
            text = "本周";
        }
        return text;
    }

    /**
     * 日期后翻页判断
     */
    private String compareWithDay(String date) {
        // Returns "今日" and closes the forward arrow when the target day is today or later; an
        // earlier day keeps the arrow open and returns an empty string.
        String text = "";
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            ca.setTime(sf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String day_1 = sf.format(ca.getTime());

        Calendar ca2 = Calendar.getInstance();
        Date day2 = new Date();
        ca2.setTime(day2);
        String day_2 = sf.format(day2);

        // The parsed day sits at midnight, so today also compares as earlier than now, and the
        // string comparison below is what detects it.
        if (ca.compareTo(ca2) == -1) {
            if (day_1.equals(day_2)) {
                nextDayClickable = false;
                dateForward.setImageResource(R.drawable.right_back);
                text = "今日";
            } else {
                nextDayClickable = true;
                dateForward.setImageResource(R.drawable.analysis_right);
            }
        } else {
            nextDayClickable = false;
            dateForward.setImageResource(R.drawable.right_back);
            text = "今日";
        }
        return text;
    }

    /**
     * 月后翻页判断
     */
    private String compareWithMonth(String date) {
        // Compares year and month of the target with now; a match means the current month was
        // reached, and forward is closed.
        String text = "";
        Calendar ca = Calendar.getInstance();
        Calendar ca2 = Calendar.getInstance();
        Date day2 = new Date();
        // The full timestamp pattern means the target must carry a time part; on a parse failure
        // ca stays at now and the method reports the current month.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            ca.setTime(sf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca2.setTime(day2);

        if (ca.get(Calendar.MONTH) == ca2.get(Calendar.MONTH) && ca.get(Calendar.YEAR) == ca2.get(Calendar.YEAR)) {
            nextMonthClickable = false;
            dateForward.setImageResource(R.drawable.right_back);
            text = "本月";
        } else {
            nextMonthClickable = true;
            dateForward.setImageResource(R.drawable.analysis_right);
        }
        return text;
    }

    /**
     * 月前翻页判断
     */
    private boolean compareWithPreMonth(String date)
    {
        // Refuses a back step only when the shown month is the registration month, so the earliest
        // month reachable is the one of registration.
        boolean result = false;
        if (!date.equals("")) {
            Calendar ca = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                ca.setTime(sf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            String registDate = mUserEntity.getCreateTime();

            Calendar ca3 = Calendar.getInstance();
            // The registration date is parsed with a date-only pattern, unlike the shown month,
            // which uses the timestamp pattern.
            SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                ca3.setTime(sf2.parse(registDate));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // A null or unparsable registration date leaves ca3 at now, so only the current month
            // is then blocked.
            if (ca.get(Calendar.MONTH) == ca3.get(Calendar.MONTH) && ca.get(Calendar.YEAR) == ca3.get(Calendar.YEAR)) {
                dateBack.setImageResource(R.drawable.left_back);
            } else {
                dateBack.setImageResource(R.drawable.analysis_left);
                result = true;
            }
        }
        return result;
    }

    /**
     * Ends both pull indicators of the list; called on every result path of the handler.
     */
    private void stopXlistviewLoading() {
        runDataListView.stopRefresh();
        runDataListView.stopLoadMore();
    }

    /**
     * Round-trips a string through the given pattern, dropping text after the pattern; returns
     * null when parsing fails.
     */
    private String getFormatTime(String date, SimpleDateFormat sdf) {
        String s = null;
        Calendar cal = Calendar.getInstance();
        try {
            Date time = sdf.parse(date);
            cal.setTime(time);
            s = sdf.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds; 3725 gives 1, 2 and 5, printed as
     * "01:02:05".
     */
    private String transRunTime(String seconds) {
        int timeSum = Integer.parseInt(seconds);
        int runHour = timeSum / 3600;
        int runMin = timeSum % 3600 / 60;
        int runSecond = timeSum % 3600 % 60;
        return transInt(runHour) + ":" + transInt(runMin) + ":" + transInt(runSecond);
    }

    /**
     * Pads only 0 to 9 with a leading zero; larger values, such as hours above 99, print in full.
     */
    private String transInt(int second) {
        String result;
        if (second >= 0 && second <= 9) {
            result = "0" + second;
        } else {
            result = "" + second;
        }
        return result;
    }

    /**
     * Converts km/h to seconds per kilometre: 12 km/h gives 3600 / 12 = 300 seconds, printed as
     * "5'00''".
     */
    private String transPace(double averageSpeed) {
        String runPace = null;
        double pace = 1.0 / averageSpeed * 3600;
        int paceMin = (int) (pace / 60);
        int paceSecond = (int) (pace % 60);

        // When both minutes and seconds are 0, no branch runs and null is returned.
        if (paceMin != 0) {
            if (paceSecond != 0) {
                runPace = paceMin + "'" + paceSecond + "''";
            } else {
                runPace = paceMin + "'" + "00''";
            }
        } else if ((paceSecond != 0)) {
            runPace = "00'" + paceSecond + "''";
        }
        return runPace;
    }

    /**
     * Divides seconds by kilometres: 1530 seconds over 5 km gives 306, printed as "5'6''", with
     * seconds not zero-padded.
     */
    private String transPace(double distance, int time) {
        String runPace = null;
        // Both parts are truncated, so fractions of a second are dropped; a result of 0 minutes
        // and 0 seconds returns null.
        double pace = time / distance;
        int paceMin = (int) (pace / 60);
        int paceSecond = (int) (pace % 60);

        if (paceMin != 0) {
            if (paceSecond != 0) {
                runPace = paceMin + "'" + paceSecond + "''";
            } else {
                runPace = paceMin + "'" + "00''";
            }
        } else if ((paceSecond != 0)) {
            runPace = "00'" + paceSecond + "''";
        }
        return runPace;
    }

    /**
     * Resets paging and the row list so that the next page-1 response starts clean, then swaps the
     * record area for the empty view.
     */
    private void setEmptyView() {
        mPageNo = 1;
        mPageCount = 0;
        runDataEntities.clear();
        historyRunRecord.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        setlayoutHeight();
    }

    /**
     * Puts the header into the current-period state: the label for today, this week or this month,
     * the back arrow active and the forward arrow disabled.
     */
    public void initCalender() {
        if (1 == fragIndex) {
            showDate.setText("今日");
        } else if (2 == fragIndex) {
            showDate.setText("本周");
        } else if (3 == fragIndex) {
            showDate.setText("本月");
        }

        dateBack.setImageResource(R.drawable.analysis_left);
        dateForward.setImageResource(R.drawable.right_back);

        // Sets the same cursors that initData sets again afterwards; both run during construction.
        df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        mDayDate = df.format(date);
        mWeekDate = dateFormat.format(date);
        mMonthDate = dateFormat.format(date);
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Asks for confirmation in a dialog with a cancel button and a confirm button.
     */
    private void showDeleteRecordDialog(String deleteItemID) {
        final String info = "是否删除该条跑步记录?";
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.content(info)
                .contentTextColor(getResources().getColor(R.color.text_black))
                .title("")
                .btnText("取消", "确定")
                .style(1)
                .showAnim(new FlipVerticalSwingEnter());
        dialog.show();
        // The first listener belongs to the first button, "取消", which only closes the dialog; the
        // second, "确定", closes it and sends the delete.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        deleteSelectedRecord(deleteItemID);
                    }
                }
        );
    }

    /**
     * Progress dialog created on first use and reused afterwards.
     */
    private Dialog baseProgress;

    /**
     * Creates the dialog once, shows it if it is not already showing, and sets the back-key
     * listener on every call.
     */
    private void showDialog() {
        if (baseProgress == null) {
            baseProgress = DialogUtils.showAnimationDialog(mContext, R.string.loading_notice);
        }
        if (mContext != null && !baseProgress.isShowing()) {
            baseProgress.show();
        }
        baseProgress.setOnKeyListener(onKeyListener);
    }

    /**
     * Safe to call when no dialog exists or it is already hidden; every handler path that ends a
     * request calls it.
     */
    private void disDialog() {
        if (mContext != null && baseProgress != null && baseProgress.isShowing()) {
            baseProgress.dismiss();
        }
    }

    /**
     * Back closes the progress dialog and removes every pending message from baseHandler, so
     * results already queued are dropped.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                disDialog();
                baseHandler.removeCallbacksAndMessages(null);
            }
            // Returning false leaves the key event to the dialog's own handling.
            return false;
        }
    };
}
