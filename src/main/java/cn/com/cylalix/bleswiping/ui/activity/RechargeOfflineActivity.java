/*
 * Offers two exits from an offline-recharge screen: one button opens the order list, the back area
 * just closes this screen. getResID supplies the layout, intLayout looks up both views, and
 * setListener attaches their click handlers, so setListener must run after intLayout or the fields
 * are still null.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;

public class RechargeOfflineActivity extends BaseActivity {
    private Button recharge;
    private LinearLayout layout_back;
    private int enterState;

    @Override
    protected int getResID() {
        return R.layout.activity_recharge_offline;
    }

    @Override
    protected void intLayout() {
        recharge = (Button) findViewById(R.id.btn_recharge_again);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

    }

    @Override
    protected void setListener() {
        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the string "0" under the "state" key to the order list, then finishes so
                // pressing back there skips this screen.
                Intent intent = new Intent(RechargeOfflineActivity.this, OrderListActivity.class);
                Bundle bundle = new Bundle();
                String state = "0";
                bundle.putString("state", state);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
