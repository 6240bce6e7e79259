/*
 * Shows an event web page in a WebView, loaded from the "event_url" intent extra, with a progress
 * bar and a no-connection layout. When each page finishes loading, it calls the page's showname
 * function with the stored user name. Page script can reach a bridge object registered as
 * "contact". Its call method opens a dialog that leads to FinancingActivity, and its jsexit method
 * closes the activity. The Back key walks the WebView history before leaving, and onDestroy
 * detaches and destroys the WebView.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

public class SportMatchActivity extends BaseActivity {
    private WebView webview;
    private LinearLayout layout_back;
    private TextView tv_title;
    private LinearLayout no_connet;
    private ProgressBar progressBar;
    private String username;
    /**
     * Holds the dialog opened from page script so that both its click listener and the error path
     * can dismiss it and clear the reference.
     */
    private Dialog ALCDialog = null;

    @Override
    protected int getResID() {
        return R.layout.activity_ad;
    }

    @Override
    protected void intLayout() {
        // Android accepts window features only before the content view is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webview = (WebView) findViewById(R.id.webview);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        no_connet = (LinearLayout) findViewById(R.id.no_connet);
        progressBar =  (ProgressBar) findViewById(R.id.progressBar);
        tv_title.setText("炫步暴走大赛");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient());
        String event_url = getIntent().getStringExtra("event_url");
        UserEntity mUserEntity = SharePreferencesUtil.getObject(UserEntity.class);
        // If no user is stored, username stays null, and escapeJs later turns it into the text
        // "null" for the page.
        if (mUserEntity != null) {
            username = mUserEntity.getUserName();
        }

        // Both a network connection and a non-empty URL are required. Otherwise nothing is loaded,
        // no WebViewClient is set, and only the no-connection layout is shown.
        if (NetworkUtil.checkNet(this) && !Utils.isNull(event_url)) {
            webview.loadUrl(event_url);
            // Page script reaches the Contact instance under the name "contact", for example
            // contact.call(...).
            webview.addJavascriptInterface(new Contact(), "contact");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView, and returning true tells the
                    // WebView the navigation was handled here.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                    super.onPageStarted(view, url, facIcon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                    no_connet.setVisibility(View.GONE);
                    // evaluateJavascript exists only from KitKat (API 19) onward. Older devices
                    // run the same call through a javascript: URL instead, and the empty callback
                    // discards the result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webview.evaluateJavascript("javascript:showname('" + escapeJs(username) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        webview.loadUrl("javascript:showname('" + escapeJs(username) + "')");
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    progressBar.setVisibility(View.GONE);
                    // A load error hides the progress bar and shows the no-connection layout in
                    // place of the page.
                    no_connet.setVisibility(View.VISIBLE);
                }

            });
        } else {
            no_connet.setVisibility(View.VISIBLE);
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before each
        // quote is not doubled again. For example, it's becomes it\'s and a\b becomes a\\b.
        // Reversing the order would turn it's into it\\'s, which closes the string early.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is any, and only then falls through to
        // the default behaviour of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // The WebView is removed from its parent before destroy() and then set to null, so
            // later code sees that it is gone.
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }

            webview.removeAllViews();
            webview.destroy();

            webview = null;
        }
    }

    private final class Contact {
        public void showcontacts() {
        }

        @JavascriptInterface
        public void getUsername() {
        }

        @JavascriptInterface
        public void call(String phone) {
            try {
                // Builds the dialog for the phone value passed by the page. Its click handler
                // first dismisses the dialog and clears the field, then opens FinancingActivity.
                ALCDialog = DialogUtils.showPayBackDialog(SportMatchActivity.this, phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ALCDialog != null && ALCDialog.isShowing()) {
                            ALCDialog.dismiss();
                            ALCDialog = null;
                        }
                        Intent intent = new Intent(SportMatchActivity.this, FinancingActivity.class);
                        startActivity(intent);
                    }
                });
                ALCDialog.show();
            } catch (Exception e) {

                // On any exception while building or showing the dialog, a dialog that is still
                // showing is dismissed and the field is cleared.
                if (ALCDialog != null && ALCDialog.isShowing()) {
                    ALCDialog.dismiss();
                    ALCDialog = null;
                }
            }
        }

        @JavascriptInterface
        public void jsexit() {
            // Lets the page close this activity.
            finish();
        }
    }

}
