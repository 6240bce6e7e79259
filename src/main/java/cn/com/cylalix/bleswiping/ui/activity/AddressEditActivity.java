package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Bundle;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;

/**
 * The user's delivery addresses for the points mall: the mall web screen (IntegralItemActivity)
 * on the server's address page, SdkConst.ADDRESS_URL.
 */
public class AddressEditActivity extends IntegralItemActivity {

    /**
     * The URL extra is put before super.onCreate runs the parent's setup, and it replaces any URL
     * the caller gave.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IntegralItemActivity loads its URL extra.
        getIntent().putExtra("URL", SdkConst.ADDRESS_URL);
        super.onCreate(savedInstanceState);
    }
}
