/*
 * Shows heart-rate data for one tab of a WrapContentViewPager: today's readings (fragIndex 1), a
 * week (2) or a month (3). onCreateView sets up the views, state and a BridgeWebView chart page,
 * and only the day tab loads at once. HealthDataManager requests report back as messages to
 * baseHandler, which fills the entity lists, sends chart series to the web page, binds the list
 * adapter and then calls calcuHeight so the pager fits the visible views. Taps on week or month
 * chart points come back through "callTooltip" and dateMap to load that day's detail. Paging state
 * (mPageNo, mPageCount, canLoadMore) is shared by setupView, loadMore and the outside XListView.
 */
package cn.com.cylalix.bleswiping.widget.RateDataView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.HeartRateAdapter;
import cn.com.cylalix.bleswiping.ui.entity.DayChartData;
import cn.com.cylalix.bleswiping.ui.entity.MonthChartData;
import cn.com.cylalix.bleswiping.ui.entity.WeekChartData;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.fenleren.utilities.view.XListView;
import com.cn.cylalix.tyjlsdk.entity.HeartRateDayEntity;
import com.cn.cylalix.tyjlsdk.entity.HeartRateHistoryEntity;
import com.cn.cylalix.tyjlsdk.entity.HeartRateListEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryDayHeartDataResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryHistoryHeartDataResponse;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**

  * 自定义Fragment

 */

public class ListFragment extends Fragment {
    private static final String TAG = "ListFragment";
    private View mRootView;
    private WrapContentViewPager viewPager;
    private WrapContentListView listView;
    private BridgeWebView mWebView;
    private TextView dataInfo,dayData,rateData;
    private String mDate, dataType, mSelectedDate, mToken, mUserName;
    /**
     * Maps a chart x-axis label (a weekday label for week, a two-digit day for month) to its
     * yyyy-MM-dd date; filled by the 5264 case and read by the callTooltip handlers.
     */
    private Map dateMap;
    /**
     * fragIndex picks the tab (1 day, 2 week, 3 month); mPageCount is the total record count the
     * server reports, compared against the rows held so far.
     */
    private int fragIndex, mPageNo, mPageSize, mPageCount;
    private boolean canLoadMore;
    /**
     * heartRateEntities holds the list rows for every page loaded, and rateDayEntitySum holds the
     * raw day records from every page for the day chart.
     */
    private List<HeartRateListEntity> heartRateEntities;
    private List<HeartRateHistoryEntity> rateHistoryEntities;
    private List<HeartRateDayEntity> rateDayEntitySum;
    private RelativeLayout heartInfoTitle,emptyView,historyEmptyData;
    private LinearLayout webViewLayout,historyRateData,listHeartData;
    private HeartRateAdapter rateAdapter;
    private Context mContext;
    /**
     * XListView owned by the caller; this class only switches its pull-to-load footer on or off
     * and stops its loading state.
     */
    private XListView listHeartRate;
    private Dialog baseProgress;
    private HealthDataManager healthDataManager;


    /**
     * Leaves viewPager, listHeartRate and mContext null and fragIndex 0; only the four-argument
     * constructor supplies the values the rest of the class reads.
     */
    public ListFragment(){

    }


    /**
     * The lint suppression is there because a Fragment normally has only a no-argument
     * constructor; index must be 1, 2 or 3 for any tab-specific branch to run.
     */
    @SuppressLint("ValidFragment")
    public ListFragment(WrapContentViewPager viewPager,int index,XListView listView,Context context){
        this.viewPager = viewPager;
        this.fragIndex = index;
        this.listHeartRate = listView;
        this.mContext =  context;
    }


    @Nullable

    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initLayout must come first because initData uses listView, and initData must come before
        // refresh because it creates healthDataManager and sets mDate. Week and month tabs load
        // only when refresh is called from outside.
        mRootView = inflater.inflate(R.layout.fragment_item, null);
        initLayout();
        initData();
        initWebView();
        if (1 == fragIndex){
            refresh();
        }

        return mRootView;

    }

    private void initLayout(){
        listView = (WrapContentListView)mRootView.findViewById(R.id.listView);
        mWebView = (BridgeWebView)mRootView.findViewById(R.id.dayWebView);
        webViewLayout = (LinearLayout)mRootView.findViewById(R.id.webViewLayout);
        heartInfoTitle = (RelativeLayout) mRootView.findViewById(R.id.heartInfoTitle);
        dayData = (TextView)mRootView.findViewById(R.id.dayData);
        rateData = (TextView)mRootView.findViewById(R.id.rateData);
        dataInfo = (TextView)mRootView.findViewById(R.id.dataInfo);
        emptyView = (RelativeLayout)mRootView.findViewById(R.id.emptyView);
        // The empty view starts visible and the data area hidden until a response with records
        // arrives.
        emptyView.setVisibility(View.VISIBLE);
        historyRateData = (LinearLayout)mRootView.findViewById(R.id.historyRateData);
        historyRateData.setVisibility(View.GONE);
        listHeartData = (LinearLayout)mRootView.findViewById(R.id.listHeartData);
        historyEmptyData = (RelativeLayout)mRootView.findViewById(R.id.historyEmptyData);
    }
    private void initData(){
        listView.setFocusable(false);
        dateMap = new HashMap();
        canLoadMore = true;
        mPageNo = 1;
        mPageSize = 10;
        mSelectedDate = "";

        // dataType goes to queryHisHeartData; the day tab leaves it null because it never queries
        // history.
        if (2 == fragIndex){
            dataType = "W";
        }else if (3 == fragIndex){
            dataType = "M";
        }

        // mDate is today in yyyy-MM-dd form, the date every refresh queries.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date();
        mDate = df.format(date);

        // If no user is stored, mToken and mUserName stay null and are passed to the requests as
        // they are.
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if(mUserEntity != null){
            mToken = mUserEntity.getToken();
            mUserName = mUserEntity.getUserName();
        }

        if(rateAdapter == null){
            rateAdapter = new HeartRateAdapter(mContext);
        }

        heartRateEntities = new ArrayList<>();
        rateHistoryEntities = new ArrayList<>();
        rateDayEntitySum = new ArrayList<>();

        // baseHandler is assigned at field initialisation, before onCreateView runs, so the
        // manager gets a live handler here.
        healthDataManager = new HealthDataManager(mContext, baseHandler);
    }

    private void initWebView (){
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        mWebView.setDefaultHandler(new myHadlerCallBack());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl("file:///android_asset/heartBeat.html");

        // The bridge data string is searched for "xAxis" and the two characters 8 and 9 past its
        // start are taken as the label. If "xAxis" is absent, indexOf returns -1 and characters 7
        // and 8 of the string are taken instead.
        if (2 == fragIndex){
            mWebView.registerHandler("callTooltip", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    int weekIndex = data.indexOf("xAxis");
                    String week = data.substring(weekIndex+8,weekIndex+10);
                    dataInfo.setText(week);

                    // The label must match a key put by the week loop in the 5264 case; an unknown
                    // label gives null from the map.
                    mSelectedDate = (String)dateMap.get(week);
                    queryDayHistoryData();

                }
            });
        }else if (3 == fragIndex){
            mWebView.registerHandler("callTooltip", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Same extraction as the week tab, but the two characters are a day-of-month
                    // key such as "07" from the month loop.
                    int monthIndex = data.indexOf("xAxis");
                    String dayOfMonth = data.substring(monthIndex+8,monthIndex+10);
                    mSelectedDate = (String)dateMap.get(dayOfMonth);
                    queryDayHistoryData();
                }
            });
        }
    }
    @Override

    public void onResume() {

        super.onResume();

    }



    @Override

    public void onDestroyView() {

        super.onDestroyView();

    }



    @Override

    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * Receives every HealthDataManager result; msg.what selects the outcome and msg.obj carries
     * the payload.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // These three codes share one path: msg.obj is a String shown as a toast, then the
                // dialog, the list footer and the page height are reset.
                case 1143:
                case 1159:
                case 4098:
                    showToast((String)msg.obj);
                    disDialog();
                    stopXlistviewLoading();
                    calcuHeight();
                    break;
                case 5264://查询历史心率数据成功
                    disDialog();
                    QueryHistoryHeartDataResponse historyHeartDataResponse = (QueryHistoryHeartDataResponse)msg.obj;

                        // Cleared before refilling so a refresh replaces the previous period's
                        // records instead of adding to them.
                        if (rateHistoryEntities != null && rateHistoryEntities.size() > 0) {
                            rateHistoryEntities.clear();
                        }

                        if (historyHeartDataResponse.getHeartRateList() != null && historyHeartDataResponse.getHeartRateList().size() != 0) {
                            emptyView.setVisibility(View.GONE);
                            historyRateData.setVisibility(View.VISIBLE);

                            rateHistoryEntities.addAll(historyHeartDataResponse.getHeartRateList());

                            // For the week tab the key is the weekday label of the record's date;
                            // two records on the same weekday leave the later one's date in the
                            // map.
                            if (2 == fragIndex){
                                for (HeartRateHistoryEntity historyEntity : rateHistoryEntities){
                                    String date = historyEntity.getDataUploadTime().substring(0,10);
                                    String week = Utils.dayForWeek(date);
                                    dateMap.put(week,date);
                                }
                                drawWeekChart(rateHistoryEntities);
                            }else if (3 == fragIndex){
                                // For the month tab the key is characters 8 to 9 of the upload
                                // time, the two-digit day.
                                for (HeartRateHistoryEntity historyEntity : rateHistoryEntities){
                                    String dateSum = historyEntity.getDataUploadTime();
                                    String uploadDate = dateSum.substring(0,10);
                                    String dayOfMonth = dateSum.substring(8,10);
                                    dateMap.put(dayOfMonth,uploadDate);
                                }
                                drawMonthChart(rateHistoryEntities);
                            }

                            emptyView.setVisibility(View.GONE);

                            // With no day chosen yet, the detail list shows its placeholder and
                            // paging is turned off; otherwise the chosen day is reloaded from page
                            // 1.
                            if (Utils.isNull(mSelectedDate)){
                                listHeartData.setVisibility(View.GONE);
                                historyEmptyData.setVisibility(View.VISIBLE);
                                listHeartRate.setPullLoadEnable(false);
                            }else {
                                queryDayHistoryData();
                            }
                        } else {
                            // No history records: paging is reset so a later loadMore sends
                            // nothing until new data arrives.
                            emptyView.setVisibility(View.VISIBLE);
                            historyRateData.setVisibility(View.GONE);
                            mPageNo = 1;
                            mPageCount = 0;
                            canLoadMore = false;
                            heartRateEntities.clear();
                            listHeartRate.setPullLoadEnable(false);
                        }
                    // Runs after every outcome so the pager height follows whichever views ended
                    // up visible.
                    calcuHeight();
                    break;
                case 5265://查询历史心率数据失败
                    disDialog();
                    if (2 == fragIndex){
                        Logger.e("查询周心率数据失败!");
                    }else if (3 == fragIndex){
                        Logger.e("查询月心率数据失败!");
                    }

                    emptyView.setVisibility(View.VISIBLE);
                    historyRateData.setVisibility(View.GONE);
                    calcuHeight();
                    break;
                case 5280://查询日心率数据成功
                    disDialog();
                    stopXlistviewLoading();
                    QueryDayHeartDataResponse response = (QueryDayHeartDataResponse)msg.obj;
                    setupView(response);
                    calcuHeight();

                    break;
                case 5281://查询日心率数据失败
                    disDialog();
                    stopXlistviewLoading();
                    Logger.e("查询日心率数据失败!");
                    emptyView.setVisibility(View.VISIBLE);
                    historyRateData.setVisibility(View.GONE);
                    calcuHeight();
                    break;
            }

        }
    };
    /**
     * Back while the dialog shows dismisses it and drops queued handler messages not yet
     * delivered; returning false still lets the dialog handle the key as well.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    disDialog();
                    baseHandler.removeCallbacksAndMessages(null);
                    break;
            }
            return false;
        }
    };
    /**
     * response.getCount() is the total number of records for the day, not the size of this page.
     */
    private void setupView (QueryDayHeartDataResponse response){
        if (response.getCount() > 0){
            emptyView.setVisibility(View.GONE);
            historyRateData.setVisibility(View.VISIBLE);

            mPageCount = (int) response.getCount();
            // Page 1 means a new query, so both lists are emptied and the previous day's rows and
            // chart points are not kept; mPageNo is then taken from the response.
            if (response.getPageNo() == 1) {
                heartRateEntities.clear();
                rateDayEntitySum.clear();
                mPageNo = 1;
            }
            mPageNo = (int) response.getPageNo();

            rateData.setText(response.getDayAverage()+"");

            // rateDayEntityList holds only this page and feeds the new list rows, while
            // rateDayEntitySum keeps growing so the day chart is redrawn with every page so far.
            List<HeartRateDayEntity> rateDayEntityList = new ArrayList<>();
            rateDayEntityList.addAll(response.getHeartRateList());
            rateDayEntitySum.addAll(response.getHeartRateList());
            if (1 == fragIndex){
                dataInfo.setText("今日");
                drawDayChart(rateDayEntitySum);
            }else if (2 == fragIndex || 3 == fragIndex){
                listHeartData.setVisibility(View.VISIBLE);
                historyEmptyData.setVisibility(View.GONE);
            }

            for (HeartRateDayEntity rateDayEntity : rateDayEntityList) {

                HeartRateListEntity heartRateListEntity = new HeartRateListEntity();
                heartRateListEntity.setRateBeatData(rateDayEntity.getEndHeartRate());

                // Upload time is read by position: characters 0 to 9 are the date, 5 to 9 give
                // "MM-dd" for the row, and 11 to 18 give "HH:mm:ss".
                String timeSum = rateDayEntity.getDataUploadTime();
                String uploadDate = timeSum.substring(0, 10);
                String rateDate = uploadDate.substring(5, 10);
                String rateWeek = Utils.dayForWeek(uploadDate);
                String rateHour = timeSum.substring(11, 19);
                // dayData is set for every row, so after the loop it shows the last row's date.
                if (3 == fragIndex){
                    dataInfo.setText("");
                    dayData.setText(uploadDate);
                }else {
                    dayData.setText("("+uploadDate+")");
                }
                heartRateListEntity.setRateDate(rateDate);
                heartRateListEntity.setRateWeek(rateWeek);
                heartRateListEntity.setRateHour(rateHour);
                heartRateEntities.add(heartRateListEntity);
            }

            // With a total of 25 and a page size of 10, pages 1 and 2 leave 10 and 20 rows, so
            // loading stays on; after page 3 there are 25 rows and it is turned off.
            if (mPageCount > heartRateEntities.size()) {
                canLoadMore = true;
                listHeartRate.setPullLoadEnable(true);
            } else {
                canLoadMore = false;
                listHeartRate.setPullLoadEnable(false);
            }
            // The adapter is set on the list again each time, then told the data changed.
            rateAdapter.setData(heartRateEntities);
            listView.setAdapter(rateAdapter);
            rateAdapter.notifyDataSetChanged();


        }else {
            // Zero records clear the rows and stop paging, the same reset used when history is
            // empty.
            emptyView.setVisibility(View.VISIBLE);
            historyRateData.setVisibility(View.GONE);

            mPageNo = 1;
            mPageCount = 0;
            canLoadMore = false;
            heartRateEntities.clear();
            listHeartRate.setPullLoadEnable(false);
        }
    }
    /**
     * The day tab always asks for page 1 of today; week and month ask for the history period of
     * type dataType that contains today. Results come back as 5280 or 5264.
     */
    public void refresh() {
        if (1 == fragIndex){
            healthDataManager.queryDayHeartData(mUserName, mToken, mDate, 1, mPageSize);
        }else if (2 == fragIndex || 3 == fragIndex){
            healthDataManager.queryHisHeartData(mUserName,mToken,mDate,dataType);
        }

    }
    /**
     * Each tab asks for the page after mPageNo only when it sends a request, and mPageNo moves
     * when that page arrives. Week and month do nothing until a day has been selected.
     */
    public void loadMore() {
        if (canLoadMore) {
            if (1 == fragIndex){
                healthDataManager.queryDayHeartData(mUserName,mToken,mDate,mPageNo + 1,mPageSize);
            }else if (2 == fragIndex){
                if (!Utils.isNull(mSelectedDate)) {
                    healthDataManager.queryDayHeartData(mUserName, mToken, mSelectedDate, mPageNo + 1, mPageSize);
                }
            }else if (3 == fragIndex){
                if (!Utils.isNull(mSelectedDate)) {
                    healthDataManager.queryDayHeartData(mUserName, mToken, mSelectedDate, mPageNo + 1, mPageSize);
                }
            }
        }
    }
    /**
     * Always page 1, so setupView clears the lists before showing the selected day; nothing is
     * sent while no day is selected.
     */
    public void queryDayHistoryData(){

        if(!Utils.isNull(mSelectedDate)){
            healthDataManager.queryDayHeartData(mUserName, mToken, mSelectedDate, 1, mPageSize);
        }
    }

    /**
     * Builds one [seconds, end heart rate] pair per record, with seconds from Utils.calSeconds on
     * the upload time, and sends it as JSON of type 0 to the page's "setSeriesData" handler; the
     * page's reply is only logged.
     */
    private void drawDayChart (List<HeartRateDayEntity> rateDayEntityList){
        if (rateDayEntityList != null && rateDayEntityList.size() != 0){
            DayChartData dayChartData;
            long[][] mDataValues = new long[rateDayEntityList.size()][2];
            int dataLength = rateDayEntityList.size();
            dayChartData = new DayChartData();

            for (int i = 0; i < dataLength; i++) {
                long millSecond = Utils.calSeconds(rateDayEntityList.get(i).getDataUploadTime());
                int endHeartRate = rateDayEntityList.get(i).getEndHeartRate();
                mDataValues[i][0] = millSecond;
                mDataValues[i][1] = endHeartRate;
            }

            Gson gson = new Gson();
            dayChartData.setType(0);
            dayChartData.setList(mDataValues);

            mWebView.callHandler("setSeriesData", gson.toJson(dayChartData), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Logger.e("日历史心率数据:\n" + data);
                }
            });
        }
    }
    /**
     * Lays the records into seven slots from Monday to Sunday matched by weekday label, each
     * holding [date, day average], and sends them as type 1 with the labels as categories. A slot
     * with no record stays null, and a later record on the same weekday overwrites an earlier one.
     */
    private void drawWeekChart (List<HeartRateHistoryEntity> rateHistoryEntityList){
        if (rateHistoryEntityList != null && rateHistoryEntityList.size() != 0){
            int dataLength = rateHistoryEntityList.size();
            WeekChartData weekChartData = new WeekChartData();
            Object[][] mDataNum = new Object[7][2];
            String week [] = {"周一","周二","周三","周四","周五","周六","周日"};

            for (int i = 0; i < dataLength; i++) {
                String uploadDate = rateHistoryEntityList.get(i).getDataUploadTime().substring(0,10);
                int dayAverage = rateHistoryEntityList.get(i).getDayAverage();
                String chartWeek = Utils.dayForWeek(uploadDate);

                // j ends at the index whose label equals the record's weekday label.
                int j = 0;
                for (;j<7;j++){
                    if (chartWeek.equals(week[j])){
                        break;
                    }
                }

                mDataNum[j][0] = uploadDate;
                mDataNum[j][1] = dayAverage;
            }

            Gson gson = new Gson();

            weekChartData.setType(1);
            weekChartData.setCategories(week);
            weekChartData.setList(mDataNum);

            mWebView.callHandler("setSeriesData", gson.toJson(weekChartData), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Logger.e("周历史心率数据:\n"+data);
                }
            });
        }
    }
    /**
     * The slot count comes from Utils.calDays on the first record's "yyyy-MM" prefix. Each record
     * goes into slot day-1 as [date, day average], and the result is sent as type 2 with the
     * two-digit day labels and a month string.
     */
    private void drawMonthChart (List<HeartRateHistoryEntity> rateHistoryEntityList){
        if (rateHistoryEntityList != null && rateHistoryEntityList.size() != 0){
            int dataLength = rateHistoryEntityList.size();
            int index;
            String yearAndMonth = rateHistoryEntityList.get(0).getDataUploadTime().substring(0,7);
            int monthLenth = Utils.calDays(yearAndMonth);
            MonthChartData monthChartData = new MonthChartData();
            String[] month = new String[monthLenth];
            Object[][] mDataNum = new Object[monthLenth][2];
            String chartMonth = "01";

            // Builds two-digit labels: i = 5 gives "05" and i = 12 gives "12".
            for (int i =1;i<=monthLenth;i++){
                if (i <= 9){
                    month [i-1] = "0"+i;
                }else {
                    month [i-1] = i+"";
                }
            }

            for (int i = 0; i < dataLength; i++) {
                String timeSum = rateHistoryEntityList.get(i).getDataUploadTime();
                String uploadDate = timeSum.substring(0, 10);
                // chartMonth ends as the month of the last record; the default "01" is used only
                // if the loop does not run.
                chartMonth = timeSum.substring(5, 7);
                // A day part of "07" parses to 7 and fills slot 6.
                index = Integer.parseInt(timeSum.substring(8,10));
                int dayAverage = rateHistoryEntityList.get(i).getDayAverage();

                mDataNum[index-1][0] = uploadDate;
                mDataNum[index-1][1] = dayAverage;

            }

            Gson gson = new Gson();

            monthChartData.setType(2);
            monthChartData.setCategories(month);
            monthChartData.setList(mDataNum);
            monthChartData.setMonth(chartMonth);

            mWebView.callHandler("setSeriesData",gson.toJson(monthChartData), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Logger.e("月历史心率数据:\n"+data);
                }
            });
        }
    }
    /**
     * Tells the pager how tall this tab is from what is visible: 200dp when empty; otherwise 125dp
     * plus the header and the list's full height; or, for week and month with no day chosen, 125dp
     * plus 150dp. calculate is keyed by fragIndex and resetHeight by fragIndex - 1, so tab 1
     * passes 0.
     */
    private void calcuHeight (){

        if (emptyView.getVisibility() == View.VISIBLE){
            int height = Utils.dp2px(mContext,200);
            viewPager.calculate(fragIndex,height);
            viewPager.resetHeight(fragIndex - 1);
        }else if (historyRateData.getVisibility() == View.VISIBLE){
            int height;
            if (1 == fragIndex){
                height = Utils.dp2px(mContext,125);
                // Measuring with UNSPECIFIED gives the header its natural height, whether or not
                // it has been laid out yet.
                heartInfoTitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += heartInfoTitle.getMeasuredHeight();
                height += listView.getRealHeight();
                viewPager.calculate(fragIndex,height);
                viewPager.resetHeight(fragIndex-1);
            }else if (2 == fragIndex || 3 == fragIndex){
                // If neither the placeholder nor the list is visible, no new height is recorded,
                // but resetHeight still runs.
                if (historyEmptyData.getVisibility() == View.VISIBLE){
                    height = Utils.dp2px(mContext,125);
                    height += Utils.dp2px(mContext,150);
                    viewPager.calculate(fragIndex,height);
                }else if (listHeartData.getVisibility() == View.VISIBLE){
                    height = Utils.dp2px(mContext,125);
                    heartInfoTitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += heartInfoTitle.getMeasuredHeight();
                    height += listView.getRealHeight();
                    viewPager.calculate(fragIndex,height);
                }
                viewPager.resetHeight(fragIndex-1);
            }
        }
    }
    /**
     * Only stores the day; nothing is queried until a history result arrives or loadMore runs.
     */
    public void setSelectedDate (String mDate){
        mSelectedDate = mDate;
    }
    private void stopXlistviewLoading(){
        listHeartRate.stopLoadMore();
    }
    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the progress dialog once and reuses it; the key listener is attached on every call.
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
     * Dismisses only a dialog that exists and is showing.
     */
    private void disDialog() {
        if (mContext != null && baseProgress != null && baseProgress.isShowing()) {
            baseProgress.dismiss();
        }
    }
    /**
     * Adds nothing to BridgeWebViewClient; passing the view to super lets the bridge handle the
     * page's messages.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

    }

    /**
     * Receives page messages that have no registered handler; it logs the data only when a
     * callback is given and never calls that callback.
     */
    class myHadlerCallBack extends DefaultHandler
    {

        @Override
        public void handler( String data,  CallBackFunction function) {
            if(function != null)
            {
                Logger.e(TAG,data);
            }

        }

    }
}
