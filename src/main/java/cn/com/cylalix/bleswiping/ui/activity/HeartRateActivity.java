/*
 * Runs an on-demand heart-rate measurement against a bound BLE band and shows history below it in
 * day, week and month pages. A click on the header button sends a heart-rate switch command
 * through BleHealthController on a single-thread executor. It then animates a ring with
 * START_PROGRESS messages that repost themselves on baseHandler, and arms a TIMEOUT_PROGRESS
 * message. A reading arrives in getHeartRate and is posted back as message 4110, shown through
 * STOP_PROGRESS and uploaded with HealthDataManager; with no network it is kept in
 * heartDataRequest for one retry in onResume. The button's label text doubles as the measurement
 * state, and isTesting decides which readings are accepted.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.controller.BleHealthController;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleHealthListener;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.RateDataView.ListFragment;
import cn.com.cylalix.bleswiping.widget.RateDataView.ListFragmentAdapter;
import cn.com.cylalix.bleswiping.widget.RateDataView.WrapContentViewPager;
import cn.com.cylalix.bleswiping.widget.TipView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.TabIndicatorView;
import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import com.fenleren.utilities.HeartRatingUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.fenleren.utilities.view.XListView;
import com.fenleren.utilities.view.XListViewExtend;
import com.fenleren.utilities.view.progress.sector.ColorfulRingProgressView;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.UploadHeartDataRequest;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own BLE health listener, list pull listener and tab listener, so all three
 * kinds of event land in the methods below.
 */
@SuppressLint("InflateParams")
public class HeartRateActivity extends TipViewActivity implements
        IBleHealthListener,
        XListView.IXListViewListener,
        TabIndicatorView.OnIndicateChangeListener
{
    private static final String TAG = "HeartRateActivity";

    /**
     * Message codes handled in handleEventMsg next to 4110, 5248 and 5249: ring tick, end of run,
     * and timeout or full ring.
     */
    private static final int START_PROGRESS = 1;
    private static final int STOP_PROGRESS = 2;
    private static final int TIMEOUT_PROGRESS = 3;

    /**
     * The click handler compares these three labels with the button text to decide what a click
     * does, so they must stay distinct and match what setText writes.
     */
    private String startRate = "开始测量";
    private String stopRate = "停止测量";
    private String repeatRate = "重新测量";
    /**
     * Milliseconds from a start click until TIMEOUT_PROGRESS fires.
     */
    private int timeOut = 30000;
    /**
     * -1 means no reading yet in this run; it is reset on each start and set only by message 4110,
     * and STOP_PROGRESS and TIMEOUT_PROGRESS pick success or reset/fail by it.
     */
    private int heartRateData = -1;
    /**
     * Ring fill in percent, from 0 up to just past 100 on the last tick.
     */
    private float progressRate = 0;
    private ColorfulRingProgressView progressView;
    /**
     * Milliseconds between ring ticks; at 0.2 per tick up to 85 and 0.06 after, the ring needs
     * about 425 + 250 = 675 ticks, roughly 675 × 25 ms ≈ 17 s, so a run without a reading normally
     * ends at the full ring before the 30 s timer.
     */
    private int interval = 25;

    /**
     * The header holds the measurement controls and tab strip; the list's only row holds the
     * pager.
     */
    protected XListViewExtend listHeartRate;

    private LinearLayout layout_back, containerView;
    private TextView rateInfo;
    private ImageView heartIv;
    private HeartRatingUtil hru;
    private Button startReadHeartData;
    private TextView currentHeartData;

    private RelativeLayout getHeartRateStart, getHeartRateSuccess, getHeartRateFail;

    /**
     * isTesting is true only from a start click until a reading, stop, full ring, timeout or back;
     * getHeartRate drops callbacks while it is false. isBleAvailable is a snapshot taken in
     * onResume.
     */
    private boolean isTesting, isBleAvailable;
    private Dialog bleDailog;

    private WrapContentViewPager viewPager;
    private ListFragmentAdapter listFragmentAdapter;

    private TabAndPageChangeListener tabAndPageChangeListener;

    /**
     * Set by the CustomAdapter constructor only when the pager adapter has exactly three pages;
     * the page, load-more and 5248 handlers rely on them being set.
     */
    private ListFragment dayFragment;
    private ListFragment weekFragment;
    private ListFragment monthFragment;

    /**
     * Last selected pager page, starting at 0; onLoadMore and message 5248 use it to pick a
     * fragment.
     */
    private int pageIndex;
    private TabIndicatorView tabIndicatorView;
    private List<String> textList;
    private HealthDataManager manager;
    private String mToken;
    private String mUserName;
    /**
     * One instance serves every reading: getHeartRate fills it, message 4110 carries it, and
     * onResume resends its latest values.
     */
    private UploadHeartDataRequest heartDataRequest;
    /**
     * Set when an upload was skipped for lack of network; onResume clears it before checking the
     * network, so each skipped upload gets at most one retry.
     */
    private boolean noNetDataUpload;
    /**
     * 静态心率开关
     */
    private int m_nHeartRateStaticSwith = 0;
    /**
     * Non-null only while the bound profile has an address; updateHealthManager keeps this and the
     * listener registration in step.
     */
    private BleHealthController m_ctrlBleHealth = null;
    /**
     * A single thread sends the heart-rate switch commands off the UI thread and in the order they
     * were submitted, so an on followed by an off never reaches the controller reversed.
     */
    private ExecutorService m_esThread = null;

    @Override
    protected int getResID() {
        return R.layout.activity_heart_rate;
    }

    LinearLayout header;

    /**
     * Builds the header, tab strip and list. The CustomAdapter constructor runs here and needs
     * listHeartRate already found, because it passes it to ListFragmentAdapter.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void intLayout() {
        listHeartRate = (XListViewExtend) findViewById(R.id.listHeartRate);
        header = (LinearLayout) View.inflate(this,
                R.layout.header_heart_rate,
                null);
        layout_back = (LinearLayout) header.findViewById(R.id.layout_back);
        containerView = (LinearLayout) header.findViewById(R.id.heartRateContainerView);
        tipView = new TipView(this, containerView);
        rateInfo = (TextView) header.findViewById(R.id.rateInfo);
        heartIv = (ImageView) header.findViewById(R.id.heartIv);
        // Drives the beating animation on heartIv; a start click starts it and every ending path
        // stops it.
        hru = new HeartRatingUtil(heartIv);

        progressView = (ColorfulRingProgressView) header.findViewById(R.id.progressView);

        startReadHeartData = (Button) header.findViewById(R.id.startReadHeartData);
        getHeartRateStart = (RelativeLayout) header.findViewById(R.id.getHeartRateStart);
        getHeartRateSuccess = (RelativeLayout) header.findViewById(R.id.getHeartRateSuccess);
        getHeartRateFail = (RelativeLayout) header.findViewById(R.id.getHeartRateFail);
        currentHeartData = (TextView) header.findViewById(R.id.currentHeartData);

        //Tab全局导航
        tabIndicatorView = new TabIndicatorView(this);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        header.addView(tabIndicatorView, params);
        // ListView on older Android rejects headers added after setAdapter, so the header goes in
        // first.
        listHeartRate.addHeaderView(header);
        listHeartRate.setPullRefreshEnable(false);
        listHeartRate.setPullLoadEnable(false);
        listHeartRate.setAdapter(new CustomAdapter(this));

        // The manager reports back through baseHandler, so its results arrive in handleEventMsg.
        manager = new HealthDataManager(this, baseHandler);

        updateHealthManager();

        // Token and user name are read once here; with no stored user they stay null and are
        // passed as null to uploads.
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (mUserEntity != null) {
            mToken = mUserEntity.getToken();
            mUserName = mUserEntity.getUserName();
        }

        textList = new ArrayList<>();
        textList.add("日");
        textList.add("周");
        textList.add("月");
        // Tab order matches pager pages 0, 1 and 2.
        tabIndicatorView.setupLayout(textList);

        isTesting = false;
        heartDataRequest = new UploadHeartDataRequest();
        // Created here and shut down in onDestroy.
        m_esThread = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void setListener() {
        super.setListener();
        layout_back.setOnClickListener(onClickListener);
        startReadHeartData.setOnClickListener(onClickListener);

        listHeartRate.setXListViewListener(this);
        tabIndicatorView.setOnIndicateChangeListener(this);
        // Called from onPageSelected; week and month first clear any selected date with an empty
        // string, while the day page just refreshes.
        tabAndPageChangeListener = new TabAndPageChangeListener() {
            @Override
            public void onChangeListener(int position) {
                if (position == 0) {
                    dayFragment.refresh();
                } else if (position == 1) {
                    weekFragment.setSelectedDate("");
                    weekFragment.refresh();
                } else if (position == 2) {
                    monthFragment.setSelectedDate("");
                    monthFragment.refresh();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume so a profile gained or lost while away is reflected in the listener
        // registration.
        updateHealthManager();
        // Retries the one upload that was skipped offline, using the values left in
        // heartDataRequest.
        if (noNetDataUpload) {
            noNetDataUpload = false;
            if (com.fenleren.utilities.Utils.isNetworkAvailable(this)) {
                manager.uploadHeartData(mUserName, mToken, 0, 0, 0,
                        heartDataRequest.getEndHeartRate(), "", heartDataRequest.getDataUploadTime());
            }
        }
        // BLE state is sampled only here; the start check uses this snapshot, not the live state.
        isBleAvailable = StateNotifier.isBleOn;
        if (!isBleAvailable) {
            showNOBleDialog();
        }
    }

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    // Clearing isTesting makes any reading that comes in during teardown get
                    // ignored.
                    isTesting = false;
                    finish();
                    break;
                case R.id.startReadHeartData:
                    // A run starts only with BLE on and a profile that has a name, an address and
                    // a heart-rate capable type; otherwise the user is offered binding.
                    mBleProfile = getmBleProfile();

                    if ((!isBleAvailable || Utils.isNull(mBleProfile.getName()) || Utils.isNull(mBleProfile.getAddr())
                    || !DeviceType.isHRSupported(mBleProfile))) {
                        showRateDialog();
                        return;
                    }

                    // The current label decides the action: the start or repeat label begins a
                    // run, the stop label ends it, and any other text does nothing.
                    if (startRate.equals(startReadHeartData.getText().toString())
                            || repeatRate.equals(startReadHeartData.getText().toString())) {
                        isTesting = true;
                        // Resets the sentinel and ring so a previous result cannot count as this
                        // run's.
                        heartRateData = -1;
                        progressRate = 0;
                        progressView.setPercent(progressRate);
                        Logger.e("progressRate: " + progressRate + " Start Get Heart Data");
                        startReadHeartData.setText(stopRate);
                        rateInfo.setText(R.string.stop_rate);
                        getHeartRateStart.setVisibility(View.GONE);
                        heartIv.setVisibility(View.VISIBLE);
                        getHeartRateFail.setVisibility(View.GONE);
                        getHeartRateSuccess.setVisibility(View.GONE);
                        hru.startBeating();

                        if (0 == m_nHeartRateStaticSwith) {
                            m_nHeartRateStaticSwith = 1;
                        }

                        // Without a controller no command is sent, but the ring still runs and
                        // ends by full ring or timeout.
                        if (null != m_ctrlBleHealth) {
                            m_esThread.submit(new Runnable() {
                                @Override
                                public void run() {
                                    m_ctrlBleHealth.setHeartRateSwitch(0, 1);
                                }
                            });
                        }

                        // First tick now, and the timeout armed timeOut ms later; both are cleared
                        // on every ending path.
                        baseHandler.sendEmptyMessage(START_PROGRESS);
                        baseHandler.sendEmptyMessageDelayed(TIMEOUT_PROGRESS, timeOut);
                    } else if (stopRate.equals(startReadHeartData.getText().toString())) {
                        // isTesting is cleared first so a late reading is dropped; STOP_PROGRESS
                        // then finds heartRateData at -1 and restores the start view.
                        isTesting = false;
                        startReadHeartData.setText(startRate);
                        rateInfo.setText(R.string.start_rate);

                        if (1 == m_nHeartRateStaticSwith) {
                            m_nHeartRateStaticSwith = 0;
                        }

                        if (null != m_ctrlBleHealth) {
                            m_esThread.submit(new Runnable() {
                                @Override
                                public void run() {
                                    m_ctrlBleHealth.setHeartRateSwitch(0, 0);
                                }
                            });
                        }

                        baseHandler.sendEmptyMessage(STOP_PROGRESS);
                    }
                    break;

                default:
            }
        }
    };

    /**
     * Single-row adapter whose row is the pager. Its constructor stores the pager, its adapter and
     * the three fragments in activity fields, so it must be built once in intLayout before any
     * page or load event.
     */
    public class CustomAdapter extends BaseAdapter {
        private View view;

        public CustomAdapter(Context context) {
            view = View.inflate(context, R.layout.list_heart_rate, null);

            viewPager = (WrapContentViewPager) view.findViewById(R.id.wrapContentViewPager);

            listFragmentAdapter = new ListFragmentAdapter(viewPager, getSupportFragmentManager(), listHeartRate, HeartRateActivity.this);

            viewPager.setAdapter(listFragmentAdapter);
            // A limit of 2 keeps all three pages alive while another is shown.
            viewPager.setOffscreenPageLimit(2);


            if (listFragmentAdapter != null && 3 == listFragmentAdapter.getCount()) {
                dayFragment = (ListFragment) listFragmentAdapter.getItem(0);
                weekFragment = (ListFragment) listFragmentAdapter.getItem(1);
                monthFragment = (ListFragment) listFragmentAdapter.getItem(2);
            }

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps pageIndex and the tab strip in step with swipes and refreshes the
                    // newly shown page; the null check covers a selection before setListener
                    // creates the listener.
                    Log.e("onPageSelected", "Current Page Position:" + position + " Is Selected");
                    pageIndex = position;
                    tabIndicatorView.setCurrentTab(position, false);
                    if (tabAndPageChangeListener != null) {
                        tabAndPageChangeListener.onChangeListener(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            viewPager.resetHeight(0);
        }

        /**
         * The list has exactly one row, and getView returns the same inflated pager view for it
         * every time, ignoring convertView.
         */
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }

    /**
     * Pull refresh is disabled in intLayout, so nothing is done here.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Forwards load-more to the fragment of the current page; other indices are ignored.
     */
    @Override
    public void onLoadMore() {
        if (0 == pageIndex) {
            dayFragment.loadMore();
        } else if (1 == pageIndex) {
            weekFragment.loadMore();
        } else if (2 == pageIndex) {
            monthFragment.loadMore();
        }
    }

    /**
     * Tab to pager; the pager's onPageSelected then sets the tab with false and refreshes the
     * page.
     */
    @Override
    public void onTabChanged(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Registers as a health listener while the bound profile has an address; otherwise unregisters
     * and drops the controller so start clicks send no commands.
     */
    private void updateHealthManager() {
        if (null != AppConst.getBleProfile()
                && !Utils.isNull(AppConst.getBleProfile().getAddr())) {
            m_ctrlBleHealth = BleHealthController.getInstance();
            m_ctrlBleHealth.addHealthListener(this);
        } else {
            Log.e("updateHealthManager", "ble profile is null");
            if (null != m_ctrlBleHealth) {
                m_ctrlBleHealth.removeHealthListener(this);
            }

            m_ctrlBleHealth = null;
        }
    }

    /**
     * Of the IBleHealthListener callbacks only getHeartRate does work; this and the other empty
     * ones ignore their events, including the result code of setHeartRateSwitch.
     */
    @Override
    public void sycTime(int nCode) {

    }

    @Override
    public void setSleepSwitch(int nCode) {

    }

    @Override
    public void getSleepSwitch(SleepSwitchEntity sEntity) {

    }

    @Override
    public void setActionTrigger(int nCode) {

    }

    @Override
    public void getActionTrigger(ActionTriggerEntity action) {

    }

    @Override
    public void getSportData(ArrayList<SportEntity> sEntityList) {

    }

    @Override
    public void getSleepData(SleepEntity sEntity) {

    }

    @Override
    public void getSportList(ArrayList<SportListEntity> sEntity) {

    }

    @Override
    public void setHeartRateSwitch(int nCode) {

    }

    /**
     * Accepts only the first reading of a run: isTesting is cleared at once, so later callbacks
     * return early.
     */
    @Override
    public void getHeartRate(int nHearBeat) {
        if (!isTesting) {
            return;
        }
        isTesting = false;
        final int nHeartRate = nHearBeat;
        Logger.e("Get data from solid:" + nHeartRate);

        // Local time in yyyy-MM-dd HH:mm:ss form, stored as the upload time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        final String mDate = df.format(date);

        // A reading of zero or less counts as failure: pending ticks and timeout are cleared and
        // the retry view is shown.
        if (nHeartRate <= 0) {
            if (baseHandler.hasMessages(START_PROGRESS)) {
                baseHandler.removeMessages(START_PROGRESS);
            }

            if (baseHandler.hasMessages(TIMEOUT_PROGRESS)) {
                baseHandler.removeMessages(TIMEOUT_PROGRESS);
            }
            hru.stopBeating();
            setGetHeartRateFail();
        } else {
            heartDataRequest.setEndHeartRate(nHeartRate);
            heartDataRequest.setDataUploadTime(mDate);
            // Message 4110 hands the reading to handleEventMsg for display and upload.
            baseHandler.obtainMessage(4110, heartDataRequest).sendToTarget();
        }
    }

    @Override
    public void healthRespError(int nCode, byte[] data) {

    }

    @Override
    public void sportFinish(int nCode) {

    }

    /**
     * Unregisters before the executor is shut down; commands already submitted may still run after
     * shutdown.
     */
    @Override
    public void onDestroy() {
        if (null != m_ctrlBleHealth) {
            m_ctrlBleHealth.removeHealthListener(this);
        }
        if (null != m_esThread) {
            m_esThread.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case START_PROGRESS:
                // Slower steps above 85 stretch the last part of the ring; starting at 0, 425
                // steps of 0.2 reach 85 and about 250 of 0.06 reach 100.
                float step = 0.2f;
                if (progressRate > 85) step = 0.06f;
                progressRate += step;
                progressView.setPercent(progressRate);
                // The next tick is queued before the 100 percent check, so one extra
                // START_PROGRESS is always pending when the ring is full. TIMEOUT_PROGRESS
                // removes it, so the ring stops advancing.
                baseHandler.sendEmptyMessageDelayed(START_PROGRESS, interval);
                // A full ring ends the run like a timeout: the switch goes off and the timeout is
                // sent now rather than at 30 s.
                if (progressRate >= 100) {
                    isTesting = false;
                    m_nHeartRateStaticSwith = 0;
                    if (null != m_ctrlBleHealth) {
                        m_esThread.submit(new Runnable() {
                            @Override
                            public void run() {
                                m_ctrlBleHealth.setHeartRateSwitch(0, 0);
                            }
                        });
                    }
                    baseHandler.removeMessages(TIMEOUT_PROGRESS);
                    baseHandler.sendEmptyMessage(TIMEOUT_PROGRESS);
                    Logger.e("progressRate: " + progressRate + " progressRate is full");
                }
                break;

            case STOP_PROGRESS:
                // Stop is reached from the button and from a received
                // reading. Both pending message types are cleared so a stale tick or timeout
                // cannot restart or fail the display afterwards.
                if (baseHandler.hasMessages(START_PROGRESS)) {
                    baseHandler.removeMessages(START_PROGRESS);
                }

                if (baseHandler.hasMessages(TIMEOUT_PROGRESS)) {
                    baseHandler.removeMessages(TIMEOUT_PROGRESS);
                }

                hru.stopBeating();

                // A reading shows the value with a full ring; without one the start view comes
                // back.
                if (-1 != heartRateData) {
                    progressRate = 100;
                    progressView.setPercent(progressRate);
                    rateInfo.setText("");

                    getHeartRateStart.setVisibility(View.GONE);
                    heartIv.setVisibility(View.GONE);
                    getHeartRateFail.setVisibility(View.GONE);
                    getHeartRateSuccess.setVisibility(View.VISIBLE);
                    currentHeartData.setText(heartRateData + "");
                    startReadHeartData.setText(startRate);
                } else {
                    progressRate = 0;
                    progressView.setPercent(progressRate);
                    rateInfo.setText(R.string.start_rate);
                    getHeartRateStart.setVisibility(View.VISIBLE);
                    heartIv.setVisibility(View.GONE);
                    getHeartRateFail.setVisibility(View.GONE);
                    getHeartRateSuccess.setVisibility(View.GONE);
                    startReadHeartData.setText(startRate);
                }
                break;

            // Reached from the 30 s timer or a full ring. With a reading it shows success and
            // returns early; otherwise it shows the fail view.
            case TIMEOUT_PROGRESS:
                if (baseHandler.hasMessages(START_PROGRESS)) {
                    baseHandler.removeMessages(START_PROGRESS);
                }
                Logger.e("progressRate: " + progressRate + " Time Out!");
                hru.stopBeating();
                isTesting = false;

                if (-1 != heartRateData) {
                    progressRate = 100;
                    progressView.setPercent(progressRate);
                    rateInfo.setText("");

                    getHeartRateStart.setVisibility(View.GONE);
                    heartIv.setVisibility(View.GONE);
                    getHeartRateFail.setVisibility(View.GONE);
                    getHeartRateSuccess.setVisibility(View.VISIBLE);
                    currentHeartData.setText(heartRateData + "");
                    startReadHeartData.setText(startRate);

                    return;
                }
                setGetHeartRateFail();
                break;
            // Shows the reading through STOP_PROGRESS 100 ms later, then uploads it, or flags it
            // for onResume and tells the user there is no network.
            case 4110:
                UploadHeartDataRequest uploadHeartData = (UploadHeartDataRequest) msg.obj;
                heartRateData = uploadHeartData.getEndHeartRate();
                baseHandler.sendEmptyMessageDelayed(STOP_PROGRESS, 100);
                Logger.e("progressRate: " + progressRate + " HEARTBEAT_DATA: " + heartRateData);
                if (com.fenleren.utilities.Utils.isNetworkAvailable(HeartRateActivity.this)) {
                    manager.uploadHeartData(mUserName, mToken, 0, 0, 0,
                            uploadHeartData.getEndHeartRate(), "", uploadHeartData.getDataUploadTime());
                } else {
                    noNetDataUpload = true;
                    showNONetDialog();
                }
                break;
            // Reloads the fragment of the current page; message 5248 comes through baseHandler.
            case 5248:
                if (0 == pageIndex) {
                    dayFragment.refresh();
                } else if (1 == pageIndex) {
                    weekFragment.refresh();
                } else if (2 == pageIndex) {
                    monthFragment.refresh();
                }
                break;
            // Message 5249 is only logged.
            case 5249:
                Logger.e("心率数据上传失败!");
                break;
        }
    }

    /**
     * The first button opens the system Bluetooth settings and the second only closes.
     */
    private void showNOBleDialog() {
        String info = "打开蓝牙来允许“刷了么”连接到配件";
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(info)//
                .contentTextColor(getResources().getColor(R.color.text_black))
                .title("")
                .btnText("设置", "好")//
                .style(1)//
                .showAnim(new FlipVerticalSwingEnter())
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The first button opens Wi-Fi settings through setNet and the second only closes.
     */
    private void showNONetDialog() {
        String info = "当前网络不可用，无法上传数据";
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(info)//
                .contentTextColor(getResources().getColor(R.color.text_black))
                .title("")
                .btnText("继续测量", "取消")//
                .style(1)//
                .showAnim(new FlipVerticalSwingEnter())
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                setNet();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void setNet() {
        Intent intent = new Intent(
                Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Shows the fail view with an empty ring and sets the repeat label, so the next click starts a
     * new run.
     */
    private void setGetHeartRateFail() {
        progressRate = 0;
        progressView.setPercent(progressRate);
        rateInfo.setText(R.string.start_rate);
        getHeartRateStart.setVisibility(View.GONE);
        heartIv.setVisibility(View.GONE);
        getHeartRateSuccess.setVisibility(View.GONE);
        getHeartRateFail.setVisibility(View.VISIBLE);
        startReadHeartData.setText(repeatRate);
    }

    /**
     * The first button only closes; the second opens BleBandActivity and closes this screen.
     */
    private void showRateDialog() {
        String info = "请先绑定炫佩心率手环";
        final Intent intent = new Intent(HeartRateActivity.this, BleBandActivity.class);
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(info)//
                .contentTextColor(getResources().getColor(R.color.text_black))
                .title("")
                .btnText("稍后绑定", "立即绑定")//
                .style(1)//
                .showAnim(new FlipVerticalSwingEnter())
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        startActivity(intent);
                        finish();
                    }
                });
    }

}
