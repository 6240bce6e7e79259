package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.cylalix.bleswiping.R;

/**
 * In-app browser for pages the app links to (the raffle page, pushed message links): the mall web
 * screen (IntegralItemActivity) on the url extra. With the extra isShowTitle "no" the title bar is
 * hidden, for pages that bring their own.
 */
public class MyWebBrowserActivity extends IntegralItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IntegralItemActivity loads its URL extra.
        getIntent().putExtra("URL", getIntent().getStringExtra("url"));
        // This call must come after the copy above, because the parent reads URL from the intent.
        // A missing url extra copies null.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResID() {
        return R.layout.activity_my_web_browser;
    }

    @Override
    protected void intLayout() {
        super.intLayout();
        // Only the exact value "no" hides the bar; any other value, or no extra at all, keeps it.
        if ("no".equals(getIntent().getStringExtra("isShowTitle"))) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
    }
}
