/*
 * Shows a fixed notice page in a WebView, with a back button that closes the activity; the page
 * starts loading as soon as intLayout binds the views.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class IntegralNoticeActivity extends BaseActivity {

    private static String TAG = IntegralNoticeActivity.class.getSimpleName();

    private static String NOTICE_URL = "http://www.pointsapp.example/staticActivity/shop/app/notice.html";

    private LinearLayout layout_back;
    private WebView wb_notice;

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_integral_notice;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        wb_notice = (WebView) findViewById(R.id.wb_notice);
        // The load starts before the client is attached; the client only affects how later
        // navigation is handled.
        wb_notice.loadUrl(NOTICE_URL);
        // With an empty WebViewClient set, links tapped in the page load inside this WebView
        // instead of being handed to another app.
        wb_notice.setWebViewClient(new WebViewClient() {
        });
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
    }
}
