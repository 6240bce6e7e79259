/*
 * Shows the market layout full screen and finishes when its menu icon is tapped, which returns the
 * user to the previous screen.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.view.View;
import android.widget.ImageView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class MarketActivity extends BaseActivity{
    private ImageView iv_icon_menu;
    @Override
    protected int getResID() {
        return R.layout.fragment_market;
    }

    @Override
    protected void intLayout() {
        iv_icon_menu = (ImageView) findViewById(R.id.iv_icon_menu);
    }

    @Override
    protected void setListener() {
        // A single-click listener stops rapid repeated taps from calling finish more than once.
        iv_icon_menu.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
