/*
 * Loads the URL passed as the "URL" extra in a WebView, with a progress bar, a failure view with a
 * retry control, and a JavaScript bridge named contact. Through the bridge the page can close the
 * activity or start an ACPay payment. failUrl links the WebViewClient callbacks: it starts as the
 * target URL, is cleared when a page starts, is set by a load error, and is checked when the page
 * finishes to choose between the failure view and the WebView. After each finished page the
 * activity calls the page's sendData with Utils.getJsonData output. Payment results and the
 * delayed progress-bar hide go as messages through baseHandler to handleEventMsg, which calls the
 * page's notifyPay for payments.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.acpay.ACPay;
import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayResult;
import com.fenleren.utilities.listener.OnSingleClickListener;

public class IntegralItemActivity extends BaseActivity {

    /**
     * Holds a value after a load error and until the next page start; the refresh control reloads
     * it in preference to mUrl.
     */
    private String failUrl;
    private static String TAG = IntegralItemActivity.class.getSimpleName();
    private WebView webview;
    private ProgressBar progressBar;
    private View failView;
    private View back,refreshView;
    private String mUrl;
    /**
     * Message codes read by handleEventMsg after the base class has handled the message.
     */
    private static final int MSG_HIDE_PROGRRESS = 0x001;
    private static final int MSG_SUCCESS_PAGE = 0x002;
    private static final int MSG_WX_FAILE_PAGE = 0x003;
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.tv_refresh:
                    // Retries the failing URL if one is recorded, judged by Utils.isNull;
                    // otherwise it reloads the starting URL.
                    if (!Utils.isNull(failUrl)) {
                        webview.loadUrl(failUrl);
                    }
                    else {
                        webview.loadUrl(mUrl);
                    }
                    break;

            }
        }
    };

    @Override
    public void handleEventMsg(Message msg){
        super.handleEventMsg(msg);
        switch (msg.what){
            case MSG_HIDE_PROGRRESS:
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case MSG_SUCCESS_PAGE:
                gotoResultPage(true);
                break;
            case MSG_WX_FAILE_PAGE:
                gotoResultPage(false);
                break;
        }
    }

    @Override
    protected int getResID() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void intLayout() {
        webview = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        failView = findViewById(R.id.failView);
        back = findViewById(R.id.layout_back);
        refreshView = findViewById(R.id.tv_refresh);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is filled and then hidden 800 ms later through
                // MSG_HIDE_PROGRRESS, so a full bar shows briefly.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    //延迟隐藏progressbar
                    baseHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRRESS,800);
                } else {
                    // Only an INVISIBLE bar is shown again here; a bar set GONE by onReceivedError
                    // stays hidden until the delayed hide for a completed load makes it INVISIBLE.
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void setListener() {
        refreshView.setOnClickListener(onSingleClickListener);
        back.setOnClickListener(onSingleClickListener);
    }

    @Override
    protected void initModule() {
        super.initModule();
        ACPay.getInstance(this);
        ACPay.setAppIdAndSecret("YOUR_APP_ID", "YOUR_APP_SECRET");
        //支持javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // 内容缩放至适应屏幕宽度
        webview.getSettings().setLoadWithOverviewMode(true);
        //不使用缓存：
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setDomStorageEnabled(true);
        // 允许访问文件
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The URL extra is both the first page and the initial failUrl; onPageStarted clears
        // failUrl once loading begins.
        mUrl = getIntent().getStringExtra("URL");
        failUrl = mUrl;
        // Exposes WebExit to page scripts as contact; from API 17 on, only its
        // @JavascriptInterface methods can be reached from JavaScript.
        webview.addJavascriptInterface(new WebExit(), "contact");
        webview.setWebViewClient(new WebViewClient(){
            // tel: links are handed to an ACTION_VIEW intent and the method returns true so the
            // WebView does not load them; any other URL returns false and loads in the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG,url);
                boolean is = false;
                if(url.startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    is = true;
                }
                return is;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG,"start");
                // Cleared on every page start, so an earlier error does not keep the failure view
                // up after a successful retry.
                failUrl = "";
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d(TAG,"finish:"+url);
                if (null != webview) {
                    // evaluateJavascript exists only from API 19; older versions run the same call
                    // through a javascript: URL. Either way the JSON is placed inside single
                    // quotes in the script.
                    if (Build.VERSION.SDK_INT >= 19) {
                        webview.evaluateJavascript("javascript:sendData('" + Utils.getJsonData(TAG) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.e(TAG, "onReceiveValue " + value);
                            }
                        });
                    } else {
                        webview.loadUrl("javascript:sendData('" + Utils.getJsonData(TAG) + "')");
                    }

                }
                // onReceivedError runs between page start and page finish for a failed load, so a
                // non-empty failUrl here means this load failed.
                if(!Utils.isNull(failUrl))
                {
                    failView.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                } else {
                    failView.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                LogUtil.d(TAG,"error");
                // Errors for tel: URLs are ignored because those go to an intent instead of
                // loading. Any other error hides the bar and records the URL for the retry.
                if (!failingUrl.startsWith("tel:")) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    progressBar.setVisibility(View.GONE);
                    failUrl = failingUrl;
                }
            }
        });
        webview.loadUrl(mUrl);

    }
    /**
     * Bridge methods run on a WebView background thread, not the UI thread. call finishes the
     * activity only for the exact id "exit".
     */
    private class WebExit {
        @JavascriptInterface
        public void call(String id) {
            if (id != null) {
                if (id.equals("exit")) {
                    finish();
                }
            }
        }
        @JavascriptInterface
        public void callPay(String out_trade_no, final String payType) {
            // startInternalPay receives the order number and pay type supplied by the page; the
            // result string in the callback decides which message is posted.
            ACPay.getInstance(IntegralItemActivity.this).startInternalPay (out_trade_no,payType, new ACCallback() {
                @Override
                public void done(final ACPayResult acResult) {
                    // A result string other than SUCCESS, CANCEL or FAIL posts no message, so in
                    // that case the page gets no notifyPay call.
                    switch (acResult.getResult()) {
                        case "SUCCESS":
                            //用户已完成支付, 可以在这里弹出付款成功提示框
                            baseHandler.obtainMessage(MSG_SUCCESS_PAGE).sendToTarget();
                            Log.e("Logger","ACPayResult:用户支付成功");
                            break;
                        case "CANCEL":
                            //用户已取消支付, 可以在这里弹出取消支付提示框
                            baseHandler.obtainMessage(MSG_SUCCESS_PAGE).sendToTarget();
                            Log.e("Logger","ACPayResult:用户取消支付");
                            break;
                        case "FAIL":
                            //该订单支付失败, 可以在这里针对订单失败作出处理, 同时也可以根据失败原因做相应处理
                            if(-14 == acResult.getErrCode()) {
                                baseHandler.obtainMessage(MSG_WX_FAILE_PAGE).sendToTarget();
                            }
                            else {
                                baseHandler.obtainMessage(MSG_SUCCESS_PAGE).sendToTarget();
                            }
                            String errMsg = "支付失败, 原因: " + acResult.getErrMsg() + ", " + acResult.getDetailInfo();
                            Log.e("Logger","ACPayResult:" + errMsg);
                            break;
                    }
                }
            });
        }
    }
    /**
     * Tells the page the payment outcome by calling its notifyPay with 'success' or 'WX_FAIL'. It
     * uses the same API 19 split as the sendData call and ignores the returned value.
     */
    private void gotoResultPage(boolean isSuccess)
    {
        if(isSuccess)
        {
            if (Build.VERSION.SDK_INT >= 19) {
                webview.evaluateJavascript("javascript:notifyPay('success')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {}
                });
            } else {
                webview.loadUrl("javascript:notifyPay('success')");
            }
        }else {
            if (Build.VERSION.SDK_INT >= 19) {
                webview.evaluateJavascript("javascript:notifyPay('WX_FAIL')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {}
                });
            } else {
                webview.loadUrl("javascript:notifyPay('WX_FAIL')");
            }
        }

    }
}
