/*
 * Shows day, week and month analysis pages in a tabbed pager and refreshes them from device
 * broadcasts and from server decoding of raw data. intLayout picks the day page's device type from
 * the saved BLE profile, builds the three pages in title order and hands them to the indicator
 * view, whose tab changes refresh the matching page. A receiver registered in onCreate and removed
 * in onDestroy sends sleep and raw broadcasts to the day page. It also schedules refreshes through
 * baseHandler, whose FORCE_REFRESH and STEP_REFRESH messages arrive in handleEventMsg. When CID
 * reading finishes, an A1501 device with type 0 uploads stored raw data for decoding; otherwise
 * the day page just refreshes.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.persistence.SlmDbUtils;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.AnalysisTab.AnanlysisTabView;
import cn.com.cylalix.bleswiping.widget.AnalysisTab.MonthTabView;
import cn.com.cylalix.bleswiping.widget.AnalysisTab.NewDayTabView;
import cn.com.cylalix.bleswiping.widget.AnalysisTab.WeekTabView;
import cn.com.cylalix.bleswiping.widget.TipView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.response.DecodeRawResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalysisDataActivity extends TipViewActivity {
    /**
     * The index of each title matches the page index used in the tab-change listener: 0 is day, 1
     * is week, 2 is month.
     */
    private static final String[] TITLE = {"日", "周", "月"};
    /**
     * These codes also pass through BaseActivity.handleEventMsg, whose switch leaves 1 and 2 to
     * its default branch.
     */
    private static final int FORCE_REFRESH = 1;
    private static final int STEP_REFRESH = 2;
    private LinearLayout layout_back;
    private ViewPagerIndicatorView viewPager;
    private List<View> listViews;
    private AnanlysisTabView pager1;
    private AnanlysisTabView pager2;
    private AnanlysisTabView pager3;
    private LinearLayout containerView;
    /**
     * Defaults to 0. The pages receive it when they are built in intLayout, so a later setType
     * call only affects the check in onReadCid.
     */
    private int analysisType;

    private JlSdkDeviceManager decodeRawDataManager;
    private ArrayList<Integer> raw_Id = new ArrayList<>();
    /**
     * Holds the rows from the latest query. Only the first is decoded.
     */
    private List<byte[]> rawData = new ArrayList<>();


    @Override
    public void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case FORCE_REFRESH:
                pager2.refresh();
                pager3.refresh();
                break;
            case STEP_REFRESH:
                pager1.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getResID() {
        return R.layout.activity_analysis_data;
    }

    @Override
    protected void intLayout() {
        // Loaded here because the device checks below, in onResume and in the receiver all read
        // it.
        mBleProfile = SharePreferencesUtil.getObject(BleProfileEntity.class);
        containerView = (LinearLayout) findViewById(R.id.analysisContainerView);
        tipView = new TipView(this, containerView);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        viewPager = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view_analysis);
        listViews = new ArrayList<>();
        // A1601 and A1602 both map to the "A1601" type string. A1501 gets its own, and any other
        // device an empty string.
        if (DeviceType.isA1601(mBleProfile) || DeviceType.isA1602(mBleProfile)) {
            pager1 = new NewDayTabView(this, analysisType, "A1601");
        } else if (DeviceType.isA1501(mBleProfile)) {
            pager1 = new NewDayTabView(this, analysisType, "A1501");
        } else {
            pager1 = new NewDayTabView(this, analysisType, "");
        }
        pager2 = new WeekTabView(this, analysisType);
        pager3 = new MonthTabView(this, analysisType);
        listViews.add(pager1);
        listViews.add(pager2);
        listViews.add(pager3);
        // 设置标题和滚动页面
        Map<String, View> map = new LinkedHashMap<>();
        map.put(TITLE[0], listViews.get(0));
        map.put(TITLE[1], listViews.get(1));
        map.put(TITLE[2], listViews.get(2));
        viewPager.setupLayout(map);
        // Created here, so decodeRawData finds it non-null after onCreate.
        decodeRawDataManager = new JlSdkDeviceManager(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        viewPager.setOnTabAndPageChangeListener(new TabAndPageChangeListener() {
            @Override
            public void onChangeListener(int arg0) {
                // arg0 is the selected page index. Values outside 0 to 2 refresh nothing.
                if (0 == arg0) {
                    pager1.refresh();
                } else if (1 == arg0) {
                    pager2.refresh();
                } else if (2 == arg0) {
                    pager3.refresh();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate has built the pages, so a broadcast can reach pager1
        // straight away.
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the same type chosen in intLayout. The casts hold because intLayout always
        // builds pager1 as a NewDayTabView.
        if (DeviceType.isA1601(mBleProfile) || DeviceType.isA1602(mBleProfile)) {
            ((NewDayTabView) pager1).setDeviceType("A1601");
        } else if (DeviceType.isA1501(mBleProfile)) {
            ((NewDayTabView) pager1).setDeviceType("A1501");
        } else {
            ((NewDayTabView) pager1).setDeviceType("");
        }
    }

    @Override
    public void onDestroy() {
        // 注销广播接收器
        unregisterReceiver();
        pager1.destroy();
        pager2.destroy();
        pager3.destroy();
        super.onDestroy();
    }

    @Override
    public void onReadCid(boolean isFinish) {
        super.onReadCid(isFinish);
        // Nothing happens until reading is reported finished.
        if (isFinish) {
            if (DeviceType.isA1501(mBleProfile) && analysisType == 0) {
                uploadRawData();
            } else {
                pager1.refresh();
            }
        }
    }

    public void setType(int type) {
        this.analysisType = type;
    }

    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.cylalix.blecall.ACTION_SEND_SLEEP_SP");
        mIntentFilter.addAction("com.cylalix.blecall.ACTION_SEND_RAW_SP");
        registerReceiver(receiver, mIntentFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String sAction = intent.getAction();
                LogUtil.e("BleService", "action:" + sAction);
                // For every device the sleep bytes go to the day page. Only non-A1501 devices also
                // schedule FORCE_REFRESH one second later to redraw the week and month pages.
                if (sAction.equals("com.cylalix.blecall.ACTION_SEND_SLEEP_SP")) {
                    if (DeviceType.isA1501(mBleProfile)) {
                        ((NewDayTabView) pager1).onGetSleepData(intent.getByteArrayExtra("sleepData"));
                    } else {
                        ((NewDayTabView) pager1).onGetSleepData(intent.getByteArrayExtra("sleepData"));
                        baseHandler.sendEmptyMessageDelayed(FORCE_REFRESH, 1000);
                    }
                } else if (sAction.equals("com.cylalix.blecall.ACTION_SEND_RAW_SP")) {
                    // The raw broadcast is acted on only for A1601 and A1602 devices.
                    if (DeviceType.isA1601(mBleProfile) || DeviceType.isA1602(mBleProfile)) {
                        ((NewDayTabView) pager1).onGetStepDetailData();
                    }
                }
            } catch (Exception e) {
                // Any exception in handling is caught and printed here, including a null action,
                // which throws on equals.
                e.printStackTrace();
            }
        }
    };


    /**
     * 上传原始数据
     */
    private void uploadRawData() {
        // If the query returns no rows, nothing is sent and no refresh follows.
        List<byte[]> rawDataList = SlmDbUtils.queryRawData(this, raw_Id, mBleProfile);
        if (rawDataList.size() > 0) {
            rawData.clear();
            rawData.addAll(rawDataList);
            // Only the first stored entry is sent. The rest remain in rawData.
            decodeRawData(rawData.get(0));
        }
    }

    /**
     * 解析原始数据
     */
    private void decodeRawData(byte[] params) {
        // Holds the hex text produced by ConvertUtil.bytesToHex.
        String Base64Str = ConvertUtil.bytesToHex(params);
        // Colons are removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        String mac = mBleProfile.getAddr().replaceAll(":", "");

        // userEntity comes from BaseActivity and is reloaded on resume. If it is null, no request
        // is made.
        if (decodeRawDataManager != null && userEntity != null) {
            decodeRawDataManager.decodeRawData(userEntity.getUserName(), mac, "1", Base64Str,
                    null, "1", null, null,
                    new HttpCallback() {

                        @Override
                        public void onSuccess(BaseBizBean biz) {
                            DecodeRawResponse decodeRawResponse = (DecodeRawResponse) biz;
                            // The response's openid value is stored under "responseData", the day
                            // page is switched to A1501, and STEP_REFRESH is posted so pager1
                            // refreshes through baseHandler.
                            String data = decodeRawResponse.getOpenid();
                            SharePreferencesUtil.setValue("responseData", data);
                            ((NewDayTabView) pager1).setDeviceType("A1501");
                            baseHandler.sendEmptyMessage(STEP_REFRESH);
                        }

                        @Override
                        public void onFail(BaseBizBean biz) {
                        }
                    });
        }
    }

}
