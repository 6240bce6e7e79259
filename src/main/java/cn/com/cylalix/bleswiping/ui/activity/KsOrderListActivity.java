package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.fragment.KsOrderListFragment;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.TipView;

import com.fenleren.utilities.listener.OnSingleClickListener;

/**
 * Hosts one KsOrderListFragment for the Kunshan card's orders, opened on the tab given by the
 * state extra (a decimal tab index, put directly or in a Bundle) for the cardNo and comCode
 * extras. Kunshan counterpart of OrderListActivity.
 */
public class KsOrderListActivity extends TipViewActivity {

    private static final String TAG = "KsOrderListActivity";
    /**
     * Set true by the screens that open this list; KsOrderListFragment reloads its tab on resume
     * while it is true. Cleared when a child activity returns result code 0.
     */
    public static boolean Tag = true;
    private LinearLayout containerView, layout_back;
    private KsOrderListFragment orderFragment;
    private String comCode = "", cardNo = "";

    @Override
    protected int getResID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void intLayout() {
        Intent intent = getIntent();
        String state = intent.getStringExtra("state");
        // comCode and cardNo are overwritten only when the extra exists, so they stay "" when it
        // is absent.
        if (intent.hasExtra("comCode")) {
            comCode = intent.getStringExtra("comCode");
        }
        if (intent.hasExtra("cardNo")) {
            cardNo = intent.getStringExtra("cardNo");
        }
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        containerView = (LinearLayout) findViewById(R.id.orderListContainerView);

        tipView = new TipView(this, containerView);
        orderFragment = new KsOrderListFragment();
        // The tab and card are set before the transaction, so the fragment has them when it is
        // attached.
        orderFragment.setCurrentPage(state, comCode, cardNo);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vg_fragment_order, orderFragment, "充值订单");
        // commitAllowingStateLoss does not throw IllegalStateException when the state has already
        // been saved. The fragment is built afresh in intLayout anyway.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {
        super.setListener();
        layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment opens the refund detail and the pay layer with this activity as the
        // caller; their code 0 (also a plain back) keeps the list as it is on resume.
        if (resultCode == 0) {
            LogUtil.e(TAG, "退款详情返回");
            Tag = false;
        }
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        // Every event the base class receives is also handed to the fragment, after the base has
        // handled it.
        orderFragment.handleEventMsg(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded on every resume, including returns from the refund detail and the pay layer.
        // Tag decides in the fragment whether the tab reloads.
        orderFragment.iOnResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back just closes the screen, and the superclass never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
