/*
 * Two clickable views share one listener that picks the action by view id. The back bar closes the
 * screen. The mall entry opens IntegralItemActivity with the mall address in its URL extra, which
 * that screen loads.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.fenleren.utilities.listener.OnSingleClickListener;

/**
 * 使用积分页面: says where points are spent (the points mall) and opens the mall.
 */
public class IntegralUseActivity extends BaseActivity {
    private LinearLayout layout_back;
    private View gotoMall;

    /**
     * One instance serves both views; ids other than the two handled fall to default and do
     * nothing.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.tv_goto_mall:
                    Intent intent = new Intent(IntegralUseActivity.this, IntegralItemActivity.class);
                    intent.putExtra("URL", SdkConst.MALL_URL);
                    // This screen stays open beneath the mall, so leaving the mall comes back
                    // here.
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_integral_use;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        gotoMall = findViewById(R.id.tv_goto_mall);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        gotoMall.setOnClickListener(onClickListener);
    }
}
