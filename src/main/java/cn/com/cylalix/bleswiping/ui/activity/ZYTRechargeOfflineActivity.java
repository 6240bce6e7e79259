/*
 * Shows a static screen, opened when a recharge returns a non-zero errCode, whose only action is
 * to finish when the back area is tapped.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class ZYTRechargeOfflineActivity extends BaseActivity {
    private LinearLayout layout_back;

    @Override
    protected int getResID() {
        return R.layout.activity_zytrecharge_ofline;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) this.findViewById(R.id.layout_back);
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
}
