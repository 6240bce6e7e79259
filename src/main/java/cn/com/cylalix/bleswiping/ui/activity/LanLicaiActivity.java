package cn.com.cylalix.bleswiping.ui.activity;

import cn.com.cylalix.bleswiping.R;

/**
 * 懒理财: the partner's wealth-management web page, reached from its notice dialog (DialogUtils.showABXDialog).
 */
public class LanLicaiActivity extends HelpActivity {
    /**
     * Returned by url(); the partner page this screen opens, under the lanlicai_title title.
     */
    private static final String PAGE_URL = "http://m.lanlicai.example/";

    @Override
    protected int title() {
        return R.string.lanlicai_title;
    }

    @Override
    protected String url() {
        return PAGE_URL;
    }
}
