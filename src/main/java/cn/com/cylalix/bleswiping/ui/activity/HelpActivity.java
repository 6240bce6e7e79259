/*
 * Shows one web page in a WebView under a titled bar, with a progress bar and a no-connection
 * view. Subclasses such as CityconActivity override just title() and url(). initModule loads the
 * page once, after its WebViewClient is set. The progress bar follows each load, an error uncovers
 * the no-connection view, and back walks the WebView's history first.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.fenleren.utilities.listener.OnSingleClickListener;

/**
 * 使用帮助: the help page the app server publishes with its other static pages. The partners' plain web screens
 * reuse it with their own title and page.
 */
public class HelpActivity extends BaseActivity {
    private static final String HELP_PAGE = "static/html/help.html";
    private WebView webview;
    private LinearLayout layout_back;
    private View no_connet;
    private ProgressBar progressBar;

    @Override
    protected int getResID() {
        return R.layout.activity_plain_web;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        webview = (WebView) findViewById(R.id.webview);
        no_connet = findViewById(R.id.no_connet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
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
    protected void initModule() {
        super.initModule();
        webview.getSettings().setJavaScriptEnabled(true);
        // With a client set, links the page follows open inside this WebView rather than in a
        // browser, and its callbacks drive the progress bar.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                // Hides the spinner as onPageFinished would, and uncovers the no-connection view
                // over the failed page.
                no_connet.setVisibility(View.VISIBLE);
            }
        });
        // Loaded after the client is set, so the first page's start and finish already reach the
        // progress bar.
        webview.loadUrl(url());
    }

    protected int title() {
        return R.string.help_title;
    }

    protected String url() {
        // Joined with no separator, so the page path follows SERVER_HOST directly.
        return SdkConst.SERVER_HOST + HELP_PAGE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the pages opened inside the WebView and closes the screen only when
        // no earlier page is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
