/*
 * Abstract base for the analysis tabs. The constructors that take a type inflate a shared
 * template, bind its child views and size the upper area from screen density. They then call the
 * subclass's initLayout, register a connectivity receiver and wire the click and pull-to-refresh
 * listeners. Subclasses supply initLayout, refresh and the back/forward handlers. The base calls
 * refresh after a pull gesture that passes the BLE, network and sync checks, and after each
 * network-connected broadcast, which a Handler relays. hideData and showData switch between the
 * data area and one of three placeholder backgrounds. destroy undoes the receiver registration
 * done in the constructor.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.pulltorefresh.PullToRefreshLayout;

public abstract class AnanlysisTabView extends LinearLayout implements
        View.OnClickListener {

    /**
     * inflate is called with attachToRoot true, so this holds the root it was attached to, which
     * is this view itself, not the template's top element.
     */
    public View m_vwRoot;
    public Context m_context;
    /**
     * Read by subclasses; DayTabView treats 0 as steps and any other value as sleep.
     */
    public int type;
    /**
     * Stays empty unless the three-argument constructor supplies a device name.
     */
    public String deviceType = "";

    public LinearLayout layout_date;
    public ImageView iv_date_back;
    public TextView tv_show_date;
    public ImageView iv_date_forward;
    public LinearLayout chart_test;
    public LinearLayout chart_test2;
    public LinearLayout id_circle_menu_item_center;
    public LinearLayout backlayout;
    public LinearLayout backlayout2;
    public RelativeLayout backlayout3;
    public PullToRefreshLayout pf_layout;
    public LinearLayout layout_up;
    public TextView tv_analysis_detail;//详情

    /**
     * Runs inside the base constructor after preInit, so the bound view fields are usable, but
     * subclass field initializers and subclass constructor bodies have not run yet.
     */
    public abstract void initLayout();

    /**
     * Ending the pull-to-refresh state is left to the implementation; the base only decides when
     * this is called.
     */
    public abstract void refresh();

    public abstract void backListener();

    public abstract void forwardListener();

    /**
     * Neither inflates nor binds, so every view field stays null and no receiver is registered;
     * only the constructors that take a type build the tab.
     */
    public AnanlysisTabView(Context context) {
        super(context);
    }

    public AnanlysisTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnanlysisTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: preInit must bind the fields before initLayout uses them, and receiver1 and
     * handler already exist here because instance field initializers run right after super().
     */
    public AnanlysisTabView(Context context, int type) {
        super(context);
        this.type = type;
        m_context = context;
        m_vwRoot = LayoutInflater.from(context).inflate(
                R.layout.layout_analysis_template, this,
                true);
        preInit();
        initLayout();
        registerReceiver();
        setListener();

    }

    /**
     * deviceType is set before inflation so that initLayout and later calls can read it.
     */
    public AnanlysisTabView(Context context, int type, String deviceName) {
        super(context);
        this.type = type;
        m_context = context;
        deviceType = deviceName;
        m_vwRoot = LayoutInflater.from(context).inflate(
                R.layout.layout_analysis_template, this,
                true);
        preInit();
        initLayout();
        registerReceiver();
        setListener();

    }


    /**
     * Because m_vwRoot is this view, this returns the tab itself rather than the top of the
     * window's view hierarchy.
     */
    @Override
    public View getRootView() {
        return m_vwRoot;
    }

    private void preInit()

    {

        layout_date = (LinearLayout) m_vwRoot.findViewById(R.id.layout_date);
        iv_date_back = (ImageView) m_vwRoot.findViewById(R.id.iv_date_back);
        tv_show_date = (TextView) m_vwRoot.findViewById(R.id.tv_show_date);
        iv_date_forward = (ImageView) m_vwRoot
                .findViewById(R.id.iv_date_forward);
        chart_test = (LinearLayout) m_vwRoot.findViewById(R.id.chart_test);
        chart_test2 = (LinearLayout) m_vwRoot.findViewById(R.id.chart_test2);
        id_circle_menu_item_center = (LinearLayout) m_vwRoot
                .findViewById(R.id.id_circle_menu_item_center);
        backlayout = (LinearLayout) m_vwRoot.findViewById(R.id.backlayout);
        backlayout2 = (LinearLayout) m_vwRoot.findViewById(R.id.backlayout2);
        backlayout3 = (RelativeLayout) m_vwRoot.findViewById(R.id.backlayout3);
        pf_layout = (PullToRefreshLayout) m_vwRoot
                .findViewById(R.id.refresh_view);
        layout_up = (LinearLayout) m_vwRoot.findViewById(R.id.layout_up);
        tv_analysis_detail = (TextView) m_vwRoot.findViewById(R.id.tv_analysis_detail);
        // On a screen of exactly 720x1208 at 240 dpi the upper area gets 3.4 × 240 = 816 px; any
        // other screen gets 2.5 × densityDpi, for example 2.5 × 480 = 1200 px.
        DisplayMetrics localDisplayMetrics = m_context.getApplicationContext()
                .getResources().getDisplayMetrics();
        if ((localDisplayMetrics.heightPixels == 1208)
                && (localDisplayMetrics.widthPixels == 720)
                && (localDisplayMetrics.densityDpi == 240)) {
            ViewGroup.LayoutParams layoutParams = layout_up.getLayoutParams();
            layoutParams.height = ((int) (3.4F * localDisplayMetrics.densityDpi));
            layout_up.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = layout_up.getLayoutParams();
            layoutParams.height = ((int) (2.5F * localDisplayMetrics.densityDpi));
            layout_up.setLayoutParams(layoutParams);
        }
    }

    /**
     * 隐藏数据区域，按 type 显示对应的占位背景
     *
     * @param type 0、1、2 分别对应 backlayout、backlayout2、backlayout3
     */
    public void hideData(int type) {
        // The parameter shadows the type field. Values other than 0, 1 and 2 only hide the data
        // area and leave the placeholders as they were. chart_test2 and tv_analysis_detail are not
        // touched, so callers hide those themselves.
        layout_date.setVisibility(View.GONE);
        chart_test.setVisibility(View.GONE);
        id_circle_menu_item_center.setVisibility(View.GONE);
        layout_up.setVisibility(View.GONE);
        switch (type) {
            case 0:
                backlayout.setVisibility(View.VISIBLE);
                backlayout2.setVisibility(View.GONE);
                backlayout3.setVisibility(View.GONE);
                break;
            case 1:
                backlayout.setVisibility(View.GONE);
                backlayout2.setVisibility(View.VISIBLE);
                backlayout3.setVisibility(View.GONE);
                break;
            case 2:
                backlayout.setVisibility(View.GONE);
                backlayout2.setVisibility(View.GONE);
                backlayout3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Hides all three placeholders but leaves chart_test2 as it is; callers set its visibility
     * separately.
     */
    public void showData() {
        layout_up.setVisibility(View.VISIBLE);
        layout_date.setVisibility(View.VISIBLE);
        chart_test.setVisibility(View.VISIBLE);
        id_circle_menu_item_center.setVisibility(View.VISIBLE);
        backlayout.setVisibility(View.GONE);
        backlayout2.setVisibility(View.GONE);
        backlayout3.setVisibility(View.GONE);
    }

    private void setListener() {
        iv_date_back.setOnClickListener(this);
        iv_date_forward.setOnClickListener(this);
        // 下拉刷新，上拉加载的监听事件
        pf_layout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(
                            PullToRefreshLayout pullToRefreshLayout) {
                        // Checks run in order: no usable BLE ends the pull with code 1 before
                        // anything else. On an A1501 device, having no network also ends it. A
                        // sync in progress shows a wait message. Only when all checks pass does
                        // refresh run.
                        if (!StateNotifier.isBleStateOK()) {
                            pf_layout.refreshFinish(1);
                        } else if (DeviceType.isA1501() && !StateNotifier.isNetOn) {
                            pf_layout.refreshFinish(1);
                        } else if (StateNotifier.isSynchronizing()) {
                            pf_layout.refreshFinish("正在同步数据，请稍候", false);
                        } else {
                            refresh();
                        }
                    }

                    // Pull-up loading does nothing in this view.
                    @Override
                    public void onLoadMore(
                            PullToRefreshLayout pullToRefreshLayout) {

                    }
                });
    }

    /**
     * Any exception from registration is discarded, so the tab works on without network-change
     * refreshes.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            m_context.registerReceiver(receiver1, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Must be paired with a successful registration; Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public void destroy() {
        m_context.unregisterReceiver(receiver1);
    }

    private static final int NET_CHANGE = 1;
    // 网络连上后刷新数据
    private BroadcastReceiver receiver1 = new BroadcastReceiver() {

        // Fires on every connectivity change, but only a connected mobile or Wi-Fi network leads
        // to a refresh; disconnects are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String sAction = intent.getAction();
                LogUtil.e("BleService", "action:" + sAction);
                if (sAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    // getNetworkInfo returns null when the device has no network of that kind,
                    // hence the null checks.
                    NetworkInfo mobNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobNetInfo != null && mobNetInfo.isConnected())
                            || (wifiNetInfo != null && wifiNetInfo.isConnected())) {

                        // Refresh is sent through the handler rather than called directly, so it
                        // runs on the Looper of the thread that built this view.
                        handler.sendEmptyMessage(NET_CHANGE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Built with no Looper argument, so it is bound to the constructing thread's Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_CHANGE:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches only the two date arrows to the subclass; any other view that registers this
        // listener is ignored.
        switch (v.getId()) {
            case R.id.iv_date_back:
                backListener();

                break;
            case R.id.iv_date_forward:
                forwardListener();
                break;
            default:
                break;
        }
    }
}
