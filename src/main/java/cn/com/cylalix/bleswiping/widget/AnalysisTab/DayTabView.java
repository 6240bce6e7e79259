/*
 * Concrete day tab: type 0 shows steps and any other type shows sleep. initLayout puts a WebView
 * into chart_test2 and a StepTextView or SleepTextView into the centre area. For steps, refresh
 * goes straight to refreshData. refreshData loads today's page into the WebView and fills the
 * summary and detail line from the StepEntity or SleepEntity cached in preferences. For sleep,
 * refresh only starts WatchNotifyService. Raw bytes passed to onGetSleepData go to a ServerManager
 * that was built with this view's handler, and that handler reruns refreshData on message 4099.
 * The pull-to-refresh state ends when the WebView finishes a page.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.entity.SleepEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServerManager;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DayTabView extends AnanlysisTabView {
    /**
     * Has no initializer on purpose in effect: initLayout assigns it during the super constructor,
     * and a field initializer would run afterwards and overwrite it; the same holds for
     * textLayout.
     */
    private WebView vDateData;
    private LinearLayout textLayout;
    private boolean isRefreshing = false;
    /**
     * Allows one extra in-WebView load per refreshData call; refreshData resets it to false before
     * each load.
     */
    private boolean isLoadUrl = false;

    /**
     * Builds nothing, and manager stays null; only the constructor that takes a type creates it.
     */
    public DayTabView(Context context) {
        super(context);
    }

    public DayTabView(Context context, int type) {
        super(context, type);
        // Assigned only after super returns, so manager is still null while initLayout runs.
        manager = new ServerManager(m_context, handler);
    }

    public DayTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ServerManager manager;

    @Override
    public void initLayout() {
        layout_date.setVisibility(View.GONE);

        vDateData = new WebView(m_context);
        chart_test2.addView(vDateData);
        // Type 0 gets the step summary. Every other type gets the sleep summary and a 10 000 ms
        // refresh timeout.
        if (type == 0) {
            textLayout = new StepTextView(m_context);
        } else {
            textLayout = new SleepTextView(m_context);
            pf_layout.setTimeout(10 * 1000);

        }
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        id_circle_menu_item_center.addView(textLayout, param);
        initWebView();
        // With no network, placeholder 2 is shown.
        if (!NetworkUtil.checkNet(m_context)) {
            hideData(2);
        }
        BleProfileEntity mobj = (BleProfileEntity) SharePreferencesUtil
                .getObject(BleProfileEntity.class);
        // With no saved device profile or address, placeholder 0 replaces any network placeholder
        // chosen above, since hideData(0) hides backlayout3, and the web chart is hidden too.
        if (mobj == null || mobj.getAddr() == null) {
            hideData(0);
            chart_test2.setVisibility(View.GONE);
        }
    }

    /**
     * The date arrows sit inside layout_date, which this tab keeps hidden, so both handlers are
     * empty.
     */
    @Override
    public void backListener() {

    }

    @Override
    public void forwardListener() {

    }

    @Override
    public void refresh() {
        layout_date.setVisibility(View.GONE);
        isRefreshing = true;
        // Steps load directly. Sleep first asks the watch service for data; the chart reloads only
        // when the handler later gets message 4099.
        if (type == 0)
            refreshData();
        else
            getSleepData();

    }

    /**
     * Throws if manager is null, as it is with the constructors that take no type.
     */
    public void onGetSleepData(byte[] bytes) {
        manager.decodeSleepData(bytes);
    }

    private void initWebView() {

        WebSettings setting = vDateData.getSettings();
        setting.setJavaScriptEnabled(true);
        // Wide viewport plus narrow columns lets the page set its own width and reflow its text to
        // fit the view.
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        // 屏蔽长按事件
        vDateData.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's selection and context
                // menu never appear.
                return true;
            }
        });
        vDateData.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("webview", url);
                // Returning true stops the WebView from navigating by itself. While isLoadUrl is
                // false, the URL is loaded in place and the flag is set; after that, links are
                // dropped and nothing opens.
                if (!isLoadUrl) {
                    // 同一个页面第一次不跳转浏览器
                    isLoadUrl = true;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("webview", url);
                // For the load started by refreshData the flag is still false here, so this
                // reloads the same URL once and sets the flag, which also uses up the one link
                // allowed in shouldOverrideUrlLoading.
                if (!isLoadUrl) {
                    // 同一个页面第一次不跳转浏览器
                    isLoadUrl = true;
                    view.loadUrl(url);
                }
                if (vDateData != null) {
                    // Input is blocked while a page loads and enabled again in onPageFinished.
                    vDateData.setEnabled(false);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (vDateData != null) {
                    vDateData.setEnabled(true);
                    // The only place this tab ends the pull-to-refresh state, so a refresh that
                    // never loads a page leaves the ending to the layout.
                    pf_layout.refreshFinish(0);
                }
            }

        });
    }

    private void refreshData() {
        String url = getUrl();
        // Returns before touching the view when there is no login (getUrl gives null) or no
        // network.
        if (url == null || !NetworkUtil.checkNet(m_context)) {
            return;
        }
        if (vDateData != null) {
            isLoadUrl = false;
            vDateData.loadUrl(url);
        }
        // 显示站位数据
        if (type == 0) {
            showData();
            layout_date.setVisibility(View.GONE);
            setLayout(2.7f);

            chart_test.setVisibility(View.GONE);
            chart_test2.setVisibility(View.VISIBLE);
            StepEntity mhealthEntity = (StepEntity) SharePreferencesUtil
                    .getObject(StepEntity.class);
            if (mhealthEntity != null) {
                // Distance and calories are divided by 1000 and shown with at most one decimal;
                // for example 12340 becomes "12.3".
                double s = Double.valueOf(mhealthEntity.getDis()) / 1000;
                double s1 = Double.valueOf(mhealthEntity.getCal()) / 1000;
                DecimalFormat df = new DecimalFormat("##0.#");
                ((StepTextView) textLayout)
                        .setStep(mhealthEntity.getStep() + "");
                ((StepTextView) textLayout).setDis(df.format(s));
                ((StepTextView) textLayout).setCal(df.format(s1));
                // detail start 有配置的话按照配置来，否则默认在这里配置
                String detail_text;
                // The stored target counts thousands of steps: the default "10" means 10 × 1000 =
                // 10000. With 7500 steps the line reads "今天距离目标还有：2500步". An empty stored value is
                // reset to "10" below. A non-numeric value makes parseInt throw.
                String target = SharePreferencesUtil.getValue("step", "10");
                if(!Utils.isNull(target)){
                    long iTarget1 = Integer.parseInt(target) * 1000;
                    if (mhealthEntity.getStep() >= iTarget1) {
                        detail_text = "已完成";
                    } else {
                        detail_text ="今天距离目标还有：" + (iTarget1 - mhealthEntity.getStep()) + "步";
                    }
                }else{
                    String target1 = "10";
                    SharePreferencesUtil.setValue("step", target1);
                    long iTarget1 = Integer.parseInt(target1) * 1000;
                    if (mhealthEntity.getStep() >= iTarget1) {
                        detail_text = "已完成";
                    } else {
                        detail_text ="今天距离目标还有：" + (iTarget1 - mhealthEntity.getStep()) + "步";
                    }
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        detail_text);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.slm_blue));
                // Colours the part after the full-width colon. "已完成" has no colon, so indexOf
                // gives -1, the span starts at 0 and the whole text turns blue.
                builder.setSpan(blueSpan, detail_text.indexOf("：") + 1,
                        detail_text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_analysis_detail.setVisibility(View.VISIBLE);
                tv_analysis_detail.setText(builder);
                // detail end
            }
        } else {
            SleepEntity msleepEntity = (SleepEntity) SharePreferencesUtil
                    .getObject(SleepEntity.class);
            if (msleepEntity != null) {

                // A light-sleep time of 0 counts as no sleep data: placeholder 1 is shown and the
                // web chart and detail line are hidden.
                if (msleepEntity.getLightTime() == 0) {
                    hideData(1);
                    chart_test2.setVisibility(View.GONE);
                    tv_analysis_detail.setVisibility(View.GONE);

                    return;
                }
                showData();
                layout_date.setVisibility(View.GONE);
                setLayout(2.7f);

                chart_test.setVisibility(View.GONE);
                chart_test2.setVisibility(View.VISIBLE);
                layout_date.setVisibility(View.GONE);

                ((SleepTextView) textLayout).setDeep(msleepEntity.getDeepTime()
                        / 60 + "时" + msleepEntity.getDeepTime() % 60 + "分");
                ((SleepTextView) textLayout).setLight(msleepEntity.getLightTime()
                        / 60 + "时" + msleepEntity.getLightTime() % 60 + "分");
                ((SleepTextView) textLayout).setAwake(msleepEntity.getAwTime()
                        / 60 + "时" + msleepEntity.getAwTime() % 60 + "分");

                // The total counts only deep and light sleep, not awake time: deep 135 plus light
                // 200 gives 335, which shows as "5时35分".
                String text = "总睡眠时长：" + ((msleepEntity.getDeepTime() + msleepEntity
                        .getLightTime()) / 60)
                        + "时"
                        + ((msleepEntity.getDeepTime() + msleepEntity
                        .getLightTime()) % 60) + "分";
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.slm_blue));
                builder.setSpan(blueSpan, text.indexOf("：") + 1, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_analysis_detail.setVisibility(View.VISIBLE);
                tv_analysis_detail.setText(builder);

            }
        }
    }

    /**
     * On the 720x1208, 240 dpi screen the height set in preInit (816 px) is kept. Any other screen
     * gets layout_height × densityDpi, for example 2.7 × 480 = 1296 px.
     */
    private void setLayout(float layout_height) {
        DisplayMetrics localDisplayMetrics = m_context.getApplicationContext()
                .getResources().getDisplayMetrics();
        if ((localDisplayMetrics.heightPixels == 1208)
                && (localDisplayMetrics.widthPixels == 720)
                && (localDisplayMetrics.densityDpi == 240)) {
        } else {
            ViewGroup.LayoutParams layoutParams = layout_up.getLayoutParams();
            layoutParams.height = ((int) (layout_height * localDisplayMetrics.densityDpi));
            layout_up.setLayoutParams(layoutParams);
        }
    }

    /**
     * 构造当天数据页面的URL，未登录时返回 null
     */
    private String getUrl() {
        String url = null;
        // The stored responseData value is used as the user identifier; when it is missing or
        // empty, null is returned.
        String openid = SharePreferencesUtil.getValue("responseData");
        if (openid != null && !openid.equals("")) {
            String URI = null;
            // Type picks the step or sleep path of the same day endpoint, and the identifier is
            // put into its placeholder segment.
            if (type == 0) {
                URI = "http://api.fitband.example/Api/Step/day/openid/USERSIGN/time/REALTIME".replace("USERSIGN",
                        SharePreferencesUtil.getValue("responseData"));
            } else {
                URI = "http://api.fitband.example/Api/Sleep/day/openid/USERSIGN/time/REALTIME".replace("USERSIGN",
                        SharePreferencesUtil.getValue("responseData"));
            }
            // The time segment is today's date in the device's default time zone, formatted as
            // year-month-day.
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String tempShow = dateFormat2.format(date);
            url = URI.replace("REALTIME", tempShow);
        }
        return url;
    }

    // 从手表同步日数据
    private void getSleepData() {
        // Only starts the service with command 35; showing the chart is left to the handler's 4099
        // path.
        Intent serviceIntent = new Intent(m_context,
                WatchNotifyService.class);
        serviceIntent.putExtra("command", 35);
        m_context.startService(serviceIntent);
    }

    /**
     * Given to ServerManager in the type constructor. Message 4099 reruns refreshData. Message
     * 4098 shows a login-timeout toast and then logs out through LogOutUtil.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 4099:
                    refreshData();
                    break;
                case 4098:
                    Toast.makeText(m_context, "登录超时，请退出重新登录！",
                            Toast.LENGTH_SHORT).show();
                    LogOutUtil.exitLogin(m_context);
                    break;
                default:
                    break;
            }
        }
    };
}
