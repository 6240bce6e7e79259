package cn.com.cylalix.bleswiping.ui.activity;

import cn.com.cylalix.bleswiping.R;

/**
 * 城市通: the partner's city-service web page, offered among the life entries (LifeAdapter).
 */
public class CityconActivity extends HelpActivity {
    /**
     * Only the title and page differ from HelpActivity. Its web view, progress bar and back
     * handling are reused.
     */
    private static final String PAGE_URL = "http://m.citycon.example/";

    @Override
    protected int title() {
        return R.string.citycon_title;
    }

    @Override
    protected String url() {
        return PAGE_URL;
    }
}
