/*
 * Shows a web page for the logged-in user in a WebView, or sends the user to login when the stored
 * profile is incomplete. onCreate checks the network and builds the page address from the stored
 * user's telephone and uid. It also installs a WebViewClient that keeps navigation in the same
 * view and switches the progress bar and the no-connection panel. Back key presses walk the
 * WebView history before leaving, and onDestroy tears the WebView down.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

public class FinancingActivity extends BaseActivity {

    /**
     * Bound in intLayout and set to null in onDestroy after it is destroyed, which is why
     * onDestroy checks it before use.
     */
    private WebView webview;
    private LinearLayout layout_back, no_connet;
    private ProgressBar progressBar;

    @Override
    protected int getResID() {
        return R.layout.activity_financing;
    }

    @Override
    protected void intLayout() {
        webview = (WebView) findViewById(R.id.webview);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        no_connet = (LinearLayout) findViewById(R.id.no_connet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                FinancingActivity.this.finish();
            }
        });

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webview is used right after super.onCreate, so the views must already be bound by then
        // or this throws a NullPointerException; JavaScript is enabled before any page is loaded.
        webview.getSettings().setJavaScriptEnabled(true);
        if (NetworkUtil.checkNet(this)) {

            // Only a stored user with name, phone and uid may open the page
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            if (mUserEntity!=null && mUserEntity.getUserName()!=null &&  mUserEntity.getTelephone()!=null &&  mUserEntity.getUid()!=null) {
                String temp = "http://m.partner.example/sgreg/xpreg?userName=USERNAME&xp_uid=UID";
                // The USERNAME placeholder is filled with the telephone number, not with
                // getUserName(); UID then receives the uid.
                String temp2 = temp.replace("USERNAME", mUserEntity.getTelephone());
                String temp3 = temp2.replace("UID", mUserEntity.getUid());
                String url = temp3;

                webview.loadUrl(url);
            } else {
                // When any of the three fields is missing, the screen opens login and finishes;
                // the WebViewClient below is still installed on the finishing activity.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                    // A finished load hides the no-connection panel, so a later successful load
                    // clears a panel left by an earlier error.
                    no_connet.setVisibility(View.GONE);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error hides the spinner and shows the no-connection panel; nothing
                    // here loads the page again.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    progressBar.setVisibility(View.GONE);
                    no_connet.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no network, nothing is loaded and no WebViewClient is set, so only the
            // no-connection panel appears.
            no_connet.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only when it has none does
        // the key fall through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // The WebView is detached from its parent before destroy() and then nulled, so a
            // second pass skips this block.
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }
}
