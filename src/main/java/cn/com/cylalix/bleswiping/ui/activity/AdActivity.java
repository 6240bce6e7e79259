/*
 * Hosts a web page in a WebView and bridges it to native features: the device's bracelet ID,
 * WeChat and Alipay payments, and sharing to QQ, QZone and WeChat. The page calls the methods of
 * the "contact" JavaScript object. Those calls start background work on a HandlerThread or a new
 * thread, and the results come back as messages to baseHandler, which handleEventMsg turns into
 * toasts or into notifyPay/sendData calls back into the page. failUrl is shared by the
 * WebViewClient callbacks and the retry buttons, and decides whether the page or the no-connection
 * layout is shown. mData is shared by the pay threads and the handler: it holds the payment text,
 * then the Alipay result, or "false" once a WeChat request has been sent.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.payment.alibaba.PayResult;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.AndroidBug54971Workaround;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.alipay.sdk.app.PayTask;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class AdActivity extends BaseActivity {
    /**
     * Used as the log tag and also passed to Utils.getJsonData to build the data handed to the
     * page's sendData.
     */
    private static String TAG     = AdActivity.class.getSimpleName();

    private View          shareToWX;
    private View          shareToWxCircle;
    private View          shareQQ;
    private View          shareToQzone;
    private TextView      cancel;
    private UMImage       image;
    private View          blankView;
    private WebView       webview;

    private JlSdkDeviceManager deviceManager;
    private TextView      tv_title;
    private LinearLayout  layout_back;
    private ImageView     iv_icon_share;
    /**
     * Page loaded at start, shared on every platform and reloaded by the refresh button when no
     * failure is recorded.
     */
    private String        url;
    private LinearLayout  no_connet;
    private String        event_title;

    /**
     * The intent extra "notShow" hides the share icon; any other value, including null, leaves it
     * visible.
     */
    private String        isShowShare;

    /**
     * Credentials read from the stored UserEntity in onCreate and passed to joinMatch; both stay
     * null when no user is stored.
     */
    private String        username;
    private String        token;

    private IWXAPI        api;
    private PayReq        req;
    /**
     * Written from the JavaScript bridge thread, the pay threads and the handler, so its meaning
     * depends on the last writer: payment text, Alipay result string, or "false".
     */
    private String        mData;

    private FrameLayout   adFrameLayout;

    private Tencent       mTencent;

    private ProgressBar   progressBar;

    private View          refreshView;
    private View          back;

    /**
     * Non-empty while the last load has failed or, before the first page starts, equal to url;
     * empty once a page has started loading.
     */
    private String        failUrl;

    private AndroidBug54971Workaround workaround;

    /**
     * Treats the Html img source as a decimal resource id and sizes the drawable to its intrinsic
     * bounds; a non-numeric source throws NumberFormatException from parseInt.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {

                                           public Drawable getDrawable(String source) {
                                               int rId = Integer.parseInt(source);

                                               Drawable d = getResources().getDrawable(rId);
                                               d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                                               return d;

                                           }
                                       };

    /**
     * Message codes handled in handleEventMsg; the ERROR_CODE values appear in their toast text as
     * the numbers in brackets.
     */
    private final int     FAIL                  = 0x0003;
    private final int     RUNNABLE_CLOSE        = 0x0005;
    private final int     MSG_GET_CID_SUCCESS   = 0x0006;

    private final int     MSG_GET_CARD          = 0x0007;
    private final int     MSG_GET_CID           = 0x0008;
    private final int     MSG_READ_NO           = 0x0009;

    private final int     WX_UNINSTALL          = 0x000A;

    private final int     ERROR_CODE1           = 1001;
    private final int     ERROR_CODE2           = 1002;
    private final int     ERROR_CODE3           = 1003;
    private final int     ERROR_CODE4           = 1004;
    private final int     ERROR_CODE5           = 1005;
    private final int     ERROR_CODE7           = 1007;

    /**
     * Counts onResume calls, so the first resume can be told apart from a return from another
     * screen.
     */
    private int           number;
    /**
     * Runs runnReadCID on mHandlerThread's looper, keeping the card read off the UI thread.
     */
    private Handler mHandler;
    private HandlerThread   mHandlerThread;

    @Override
    protected int getResID() {
        return R.layout.activity_ad;
    }

    @Override
    protected void intLayout() {
        webview = (WebView) findViewById(R.id.webview);

        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        iv_icon_share = (ImageView) findViewById(R.id.iv_icon_share);
        no_connet = (LinearLayout) findViewById(R.id.layout_no_connect);
        tv_title = (TextView) findViewById(R.id.tv_title);
        blankView = findViewById(R.id.blankView);

        shareToWX = findViewById(R.id.share_to_wx);
        shareToWxCircle = findViewById(R.id.share_to_wx_circle);
        shareQQ = findViewById(R.id.share_to_qq);
        shareToQzone = findViewById(R.id.share_to_qzone);
        cancel = (TextView) findViewById(R.id.share_cancel);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refreshView = findViewById(R.id.tv_refresh);
        back = findViewById(R.id.layout_back1);

        image = new UMImage(this, R.drawable.ic_launcher);

        mTencent = Tencent.createInstance(AppConst.APP_ID, this);

        adFrameLayout = (FrameLayout) findViewById(R.id.adFrameLayout);

        workaround = new AndroidBug54971Workaround(findViewById(R.id.adFrameLayout), 0);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        iv_icon_share.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        blankView.setOnClickListener(onClickListener);
        shareToQzone.setOnClickListener(onClickListener);
        shareToWxCircle.setOnClickListener(onClickListener);
        shareToWX.setOnClickListener(onClickListener);
        shareQQ.setOnClickListener(onClickListener);
        refreshView.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread is created once per instance; its looper is what mHandler posts to.
        if(mHandlerThread==null){
            mHandlerThread=new HandlerThread("AdActivity");
            mHandlerThread.start();
            mHandler=new Handler(mHandlerThread.getLooper());
        }

        // The SDK manager is given baseHandler, the same handler whose messages handleEventMsg
        // receives.
        deviceManager = new JlSdkDeviceManager(this, baseHandler);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient() {});
        Intent intent = getIntent();

        // event_url and event_title are string extras; the fallback "url" is read from the extras
        // bundle only when event_url is empty.
        String event_url = getIntent().getStringExtra("event_url");
        event_title = getIntent().getStringExtra("event_title");
        isShowShare = getIntent().getStringExtra("isShowShare");

        if ("notShow".equals(isShowShare)) {
            iv_icon_share.setVisibility(View.GONE);
        }

        // An empty event_url picks the bundle's "url", or a fixed default page when that is empty
        // too.
        if (com.fenleren.utilities.Utils.isNull(event_url)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
            }
            if (com.fenleren.utilities.Utils.isNull(url)) {
                url = "http://activity.example/staticActivity/20160111/index.html";
            }
        } else {
            // event_url is used, and the title shown, only when event_title is also present.
            if (!com.fenleren.utilities.Utils.isNull(event_url) && event_title != null) {
                url = event_url;
                tv_title.setText(event_title);
            }
        }

        // Seeds failUrl with the entry URL, so if the first page reports an error for that same
        // URL, layout_back1 finishes the activity instead of retrying.
        failUrl = url;

        // A missing stored user leaves username and token null for later joinMatch calls.
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);

        if (mUserEntity != null) {
            username = mUserEntity.getUserName();
            token = mUserEntity.getToken();
        }

        webview.loadUrl(url);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webview.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能

        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);// 缓存大小设置最大8M
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();// 获取缓存路径
        webview.getSettings().setAppCachePath(appCachePath); // 设置 Application Caches 缓存目录

        webview.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        webview.getSettings().setAppCacheEnabled(true);// 开启 Application Caches 功能

        // Exposes the Contact methods to page script as window.contact.
        webview.addJavascriptInterface(new Contact(), "contact");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i(TAG, url);
                // http and https links are loaded in this WebView; returning true for any other
                // scheme cancels that navigation, so it is dropped.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }else{
                    return true;
                }

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing failUrl here, before any onReceivedError for this load, lets
                // onPageFinished tell a clean load from a failed one.
                failUrl = "";
                progressBar.setVisibility(View.VISIBLE);
            };

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                no_connet.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                if (webview != null) {
                    // evaluateJavascript exists from API 19; older versions run the same call
                    // through a javascript: URL.
                    if (Build.VERSION.SDK_INT >= 19) {
                        webview.evaluateJavascript("javascript:sendData('" + Utils.getJsonData(TAG) + "')",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                    }
                                });
                    } else {
                        webview.loadUrl("javascript:sendData('" + Utils.getJsonData(TAG) + "')");
                    }
                }

                // onReceivedError sets failUrl between onPageStarted and onPageFinished, so a
                // non-empty value here means this load failed and the error layout replaces the
                // page.
                if (!com.fenleren.utilities.Utils.isNull(failUrl)) {
                    no_connet.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                } else {
                    no_connet.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Records the failing URL so the refresh and retry buttons can reload exactly that
                // page.
                failUrl = failingUrl;
                progressBar.setVisibility(View.GONE);
                no_connet.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and only leaves the activity when there is no page
        // to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case MSG_GET_CID_SUCCESS:
                try {
                    // Reads BleInfo again because runnReadCID may just have stored a new CID in
                    // it; a missing CID gives the 1001 toast.
                    BleInfo bleInfo = (BleInfo) SharePreferencesUtil.getObject(BleInfo.class);
                    if (bleInfo != null && bleInfo.getCid() != null) {
                        String deviceCode = bleInfo.getCid();
                        deviceManager.joinMatch(username, token, deviceCode, "");
                    } else {
                        showToast("获取手环信息失败(1001)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MSG_GET_CID:
                // Starts the CID read on the background thread after a 2000 ms delay.
                mHandler.postDelayed(runnReadCID, 2000L);
                break;

            case WX_UNINSTALL:
                // Tells the page the WeChat payment could not start, whether WeChat is missing or
                // sendReq returned false.
                if (Build.VERSION.SDK_INT >= 19) {
                    webview.evaluateJavascript("javascript:notifyPay('WX_FAIL')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                } else {
                    webview.loadUrl("javascript:notifyPay('WX_FAIL')");
                }
                break;

            // Alipay's answer to a payment of type 3: a paid order (9000) tells the page, as 1249280 does
            case 0:
                // mData holds the Alipay result string by now, because the pay thread replaced it
                // before sending message 0.
                if ("9000".equals(new PayResult(mData).getResultStatus())) {
                    baseHandler.sendEmptyMessage(1249280);
                }
                break;

            // msg.obj must be a String, since it is cast directly for the toast.
            case 1249281:
                showToast((String) msg.obj);
                break;

            case 1249280:
                if (Build.VERSION.SDK_INT >= 19) {
                    webview.evaluateJavascript("javascript:notifyPay('success')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                } else {
                    webview.loadUrl("javascript:notifyPay('success')");
                }
                break;

            case FAIL:
                showToast("网络连接异常，请稍候再试");
                break;

            case ERROR_CODE1:
                showToast("获取手环信息失败(1001)");
                break;
            case ERROR_CODE2:
                showToast("获取手环信息失败(1002)");
                break;
            case ERROR_CODE3:
                showToast("获取手环信息失败(1003)");
                break;
            case ERROR_CODE4:
                showToast("获取手环信息失败(1004)");
                break;
            case ERROR_CODE5:
                showToast("网络连接异常，请稍候再试(1005)");
                break;
            case ERROR_CODE7:
                showToast("蓝牙连接异常(1007)");
                break;

        }
    }

    /**
     * Methods here are called by the WebView on its JavaScript bridge thread, not the UI thread,
     * so they hand their work off through baseHandler or new threads.
     */
    private final class Contact {
        @JavascriptInterface
        public void call(String id) {
            if (id != null) {
                // "exit" closes the activity; every other non-null id starts the bracelet CID
                // read.
                if (id.equals("exit")) {
                    finish();
                } else {
                    baseHandler.sendEmptyMessage(MSG_GET_CID);
                }
            }
        }

        @JavascriptInterface
        public void callPay(String text, String type) {
            // Stored before the type check, so mData changes even when the type is neither "1" nor
            // "3".
            AdActivity.this.mData = text;
            try {
                // Type "1" is a WeChat payment, run on a new thread; only "1" and "3" start a
                // payment.
                if (type.equalsIgnoreCase("1")) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {

                            api = WXAPIFactory.createWXAPI(getApplicationContext(), null);

                            // The receiver is registered before the request is sent, so the
                            // end-of-payment broadcast cannot arrive unheard.
                            registerBroadcast();

                            req = new PayReq();

                            sendPayReq(mData);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else if (type.equalsIgnoreCase("3")) {
                    // Type "3" is an Alipay payment; PayTask.pay blocks until the user finishes,
                    // which is why it runs on its own thread.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(AdActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(mData, true);
                            // Overwrites the payment text with the result, which case 0 in
                            // handleEventMsg parses.
                            mData = result;
                            baseHandler.sendEmptyMessage(0);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires api and req to be created first, as the type "1" runnable does; it parses payData
     * into req, registers the app id taken from it, then sends the request.
     */
    private void sendPayReq(String payData) {
        if(api.isWXAppInstalled()) {
            genPayReq(payData);
            api.registerApp(req.appId);
            boolean isok = api.sendReq(req);
            // A false return from sendReq is reported to the page the same way as WeChat not being
            // installed.
            if(!isok) {
                baseHandler.sendEmptyMessage(WX_UNINSTALL);
            } else {
                // Marks the request as sent; the actual outcome arrives later through the WXPay
                // broadcast.
                mData = "false";
            }
        } else {
            baseHandler.sendEmptyMessage(WX_UNINSTALL);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the stored AD_CID, drops any pending CID read and every queued baseHandler
        // message so nothing reaches the page after teardown.
        try {
            SharePreferencesUtil.setValue("AD_CID", "");
            mHandler.removeCallbacks(runnReadCID);
            baseHandler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // The WebView is detached from its parent before destroy(), then nulled so later callbacks
        // see no view.
        if (webview != null) {
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }

        UMShareAPI.get(this).release();
    }


    // 按 key=value& 的固定顺序依次取出微信支付参数
    private void genPayReq(String payData) {
        // Field names are ignored and only their order counts: appId, nonceStr, packageValue,
        // partnerId, prepayId, timeStamp, sign. For "a=1&b=2&c=3&d=4&e=5&f=6&g=7", the first '='
        // is at 1 and the first '&' at 3, giving appId "1". Each later search starts from the
        // previous '&', giving "2" through "6", and sign is everything after the seventh '=', "7".
        // A value holding '=' or '&' shifts every later field.
        int startIndex = payData.indexOf("=") + 1;
        int endIndex = payData.indexOf("&");
        req.appId = payData.substring(startIndex, endIndex);

        // Searching for '=' from the previous '&' skips the separator just used, so each field is
        // read in turn.
        startIndex = payData.indexOf("=", endIndex) + 1;
        endIndex = payData.indexOf("&", startIndex);
        req.nonceStr = payData.substring(startIndex, endIndex);

        startIndex = payData.indexOf("=", endIndex) + 1;
        endIndex = payData.indexOf("&", startIndex);
        req.packageValue = payData.substring(startIndex, endIndex);

        startIndex = payData.indexOf("=", endIndex) + 1;
        endIndex = payData.indexOf("&", startIndex);
        req.partnerId = payData.substring(startIndex, endIndex);

        startIndex = payData.indexOf("=", endIndex) + 1;
        endIndex = payData.indexOf("&", startIndex);
        req.prepayId = payData.substring(startIndex, endIndex);

        startIndex = payData.indexOf("=", endIndex) + 1;
        endIndex = payData.indexOf("&", startIndex);
        req.timeStamp = payData.substring(startIndex, endIndex);

        // The last field has no trailing '&', so sign runs to the end of the string.
        startIndex = payData.indexOf("=", endIndex) + 1;
        req.sign = payData.substring(startIndex);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // The only action this receiver listens for; it is registered anew for each WeChat
        // payment.
        intentFilter.addAction("com.cylalix.pay.ACTION_WX_PAY_END");
        registerReceiver(WXPay, intentFilter);
    }

    private void unregisterBroadcast() {
        unregisterReceiver(WXPay);
    }

    /**
     * On the end-of-payment broadcast it tells the page "success", then unregisters itself, so it
     * handles one broadcast per registration.
     */
    private BroadcastReceiver WXPay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= 19) {
                webview.evaluateJavascript("javascript:notifyPay('success')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            } else {
                webview.loadUrl("javascript:notifyPay('success')");
            }

            unregisterBroadcast();
        }
    };

    /**
     * One listener serves every clickable view, telling them apart by view id.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Built on every click, but only the two WeChat cases use it.
            UMWeb web = new UMWeb(url);
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();

                    break;
                case R.id.iv_icon_share:
                    // blankView is the share panel overlay: the share icon opens it, and cancel or
                    // a tap on the overlay closes it.
                    if (blankView.getVisibility() == View.GONE) {
                        blankView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.share_cancel:
                    if (blankView.getVisibility() == View.VISIBLE) {
                        blankView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.blankView:
                    if (blankView.getVisibility() == View.VISIBLE) {
                        blankView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.share_to_qzone:
                    if (isInstallQQ()) {
                        // Final so the posted runnable can read it; the image list holds the local
                        // file path of the launcher icon wrapped in image.
                        final Bundle qzoneParams = new Bundle();
                        qzoneParams.putInt("req_type", 1);
                        qzoneParams.putString("title", "刷了么");
                        qzoneParams.putString("summary", event_title);
                        qzoneParams.putString("targetUrl", url);
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(image.asFileImage().getAbsolutePath());
                        qzoneParams.putStringArrayList("imageUrl", imageUrls);
                        // The progress shown here is dismissed by shareListener, or by onResume
                        // when the user comes back.
                        showProgress("", "");
                        baseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTencent.shareToQzone(AdActivity.this, qzoneParams, shareListener);
                            }
                        });
                        blankView.setVisibility(View.GONE);
                    }

                    break;
                case R.id.share_to_qq:
                    if (isInstallQQ()) {
                        Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString("title", "刷了么");
                        params.putString("summary", event_title);
                        params.putString("targetUrl", url);
                        showProgress("", "");
                        // Unlike QZone, the QQ share carries no image and is sent at once rather
                        // than posted.
                        mTencent.shareToQQ(AdActivity.this, params, shareListener);
                        blankView.setVisibility(View.GONE);
                    }

                    break;
                case R.id.share_to_wx:
                    if (isInstallWX()) {
                        // A WeChat chat share uses the fixed title with event_title as the
                        // description, while the moments share below uses event_title as the title
                        // and an empty description.
                        SHARE_MEDIA wxMedia = SHARE_MEDIA.WEIXIN;
                        web.setTitle("刷了么");
                        web.setDescription(event_title);
                        web.setThumb(image);
                        new ShareAction(AdActivity.this).setPlatform(wxMedia).withMedia(web)
                                .setCallback(mUMShareListener).share();
                        blankView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.share_to_wx_circle:
                    if (isInstallWX()) {
                        SHARE_MEDIA friendMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                        web.setTitle(event_title);
                        web.setDescription("");
                        web.setThumb(image);
                        new ShareAction(AdActivity.this).setPlatform(friendMedia).withMedia(web)
                                .setCallback(mUMShareListener).share();
                        blankView.setVisibility(View.GONE);
                    }
                    break;

                case R.id.tv_refresh:

                    // Reloads the page that failed if one is recorded, otherwise the entry URL.
                    if (!com.fenleren.utilities.Utils.isNull(failUrl)) {
                        webview.loadUrl(failUrl);
                    } else {
                        webview.loadUrl(url);
                    }

                    break;

                case R.id.layout_back1:

                    // failUrl still equal to url means the entry page itself failed, so there is
                    // nothing to go back to and the activity closes; otherwise, when online, the
                    // failed page is reloaded and the page is shown again.
                    if (failUrl.equals(url)) {
                        finish();
                    } else {
                        if (Utils.isNetworkAvailable(AdActivity.this)) {
                            webview.loadUrl(failUrl);
                            no_connet.setVisibility(View.GONE);
                            webview.setVisibility(View.VISIBLE);
                        } else {
                            showToast("网络不给力");
                        }

                    }

                    break;
            }
        }
    };

    // 在后台线程读取手环 CID，结果经 baseHandler 回传
    private Runnable runnReadCID = new Runnable() {
        // Runs on mHandlerThread. A cached CID in BleInfo is reported at once; otherwise the CID
        // is read from the card over an open channel and saved into BleInfo before success is
        // reported. A lost GATT connection or a null CID gives ERROR_CODE7.
        public void run() {
            if (mHandlerThread.isInterrupted()) {
                baseHandler.sendEmptyMessage(RUNNABLE_CLOSE);
            } else {
                if (StateNotifier.isGattConnected) {
                    BleInfo bleInfo = (BleInfo) SharePreferencesUtil.getObject(BleInfo.class);
                    if (null != bleInfo && bleInfo.getCid() != null) {
                        baseHandler.sendEmptyMessage(MSG_GET_CID_SUCCESS);
                    } else {
                        try {
                            // When the card cannot be opened the read ends with no message; the
                            // return still runs the finally block, so closeCard is called either
                            // way.
                            if (ApduHelper.getInstance().openCard()) {
                                String mdType = CardManager.getInstance().getCid();
                                if (mdType == null) {
                                    baseHandler.sendEmptyMessage(ERROR_CODE7);
                                } else {
                                    // Saving the CID lets handleEventMsg read it back from the
                                    // stored BleInfo.
                                    bleInfo.setCid(mdType);
                                    SharePreferencesUtil.setObject(bleInfo);
                                    baseHandler.sendEmptyMessage(MSG_GET_CID_SUCCESS);
                                }
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            ApduHelper.getInstance().closeCard();
                        }
                    }
                } else {
                    baseHandler.sendEmptyMessage(ERROR_CODE7);
                }
            }
        }
    };

    /**
     * Callbacks for the WeChat shares; each result shows a toast and hides the progress shown at
     * start.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showProgress("", "");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
            dismissProgress();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败");
            dismissProgress();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消");
            dismissProgress();
        }

    };

    /**
     * Being offline takes priority: the network toast is shown and false returned even if WeChat
     * is installed; the install prompt appears only when online.
     */
    private boolean isInstallWX() {
        boolean isInstall = Utils.isApplicationInstalled(AdActivity.this, "com.tencent.mm");
        if (!NetworkUtil.checkNet(AdActivity.this)) {
            showToast(getString(R.string.network_dismiss));
            isInstall = false;
        } else if (!isInstall) {
            showToast("请先安装微信");
        }
        return isInstall;
    }

    /**
     * Same rule as isInstallWX, checking for the QQ package.
     */
    private boolean isInstallQQ() {
        boolean isInstall = Utils.isApplicationInstalled(AdActivity.this, "com.tencent.mobileqq");
        if (!NetworkUtil.checkNet(AdActivity.this)) {
            showToast(getString(R.string.network_dismiss));
            isInstall = false;
        } else if (!isInstall) {
            showToast("请先安装QQ");
        }
        return isInstall;
    }

    /**
     * Callbacks for the QQ and QZone shares, also fed from onActivityResult; errors show the SDK's
     * own message.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToast("分享成功");
            dismissProgress();
        }

        @Override
        public void onError(UiError uiError) {
            showToast(uiError.errorMessage);
            dismissProgress();
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
            dismissProgress();
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10103 and 10104 go to the Tencent SDK with shareListener; every other
        // result goes to UMShareAPI.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onResume() {
        super.onResume();
        // Skipped on the first resume; on later ones a share's progress dialog may still be
        // showing after returning from the other app, so it is dismissed here.
        if (number > 0) {
            dismissProgress();
        }
        number++;
        // The workaround is given 1 while the activity is in the foreground and 0 from onPause.
        workaround.setTime(1);
    }

    protected void onPause() {
        super.onPause();
        workaround.setTime(0);
    }

}
