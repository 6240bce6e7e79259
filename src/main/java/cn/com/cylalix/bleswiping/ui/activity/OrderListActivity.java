/*
 * Hosts the top-up order list inside a single fragment container. intLayout reads the "state",
 * "comCode" and "cardNo" extras, passes them to a new OrderListFragment and shows it through
 * updateFragment. updateFragment keeps curFragment, and the activity forwards handler messages and
 * onResume to it. The back arrow and the hardware back key both finish the activity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.fragment.BaseFragment;
import cn.com.cylalix.bleswiping.ui.fragment.OrderListFragment;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.TipView;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class OrderListActivity extends TipViewActivity {

    private static final String TAG = "OrderListActivity";
    /**
     * Public static flag set false when an activity started from here returns result code 0; it is
     * not reset in this class.
     */
    public static boolean Tag = true;
    private LinearLayout containerView, layout_back;
    private BaseFragment orderFragment;
    private FragmentManager fragmentManager;
    private BaseFragment curFragment;
    /**
     * Default to empty strings when the extras are absent, while state may be null.
     */
    private String comCode = "", cardNo = "";

    @Override
    protected int getResID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void intLayout() {
        Intent intent = getIntent();
        String state = intent.getStringExtra("state");
        if (intent.hasExtra("comCode")) {
            comCode = intent.getStringExtra("comCode");
        }
        if (intent.hasExtra("cardNo")) {
            cardNo = intent.getStringExtra("cardNo");
        }
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        containerView = (LinearLayout) findViewById(R.id.orderListContainerView);

        // Wraps the container in a TipView assigned to the inherited tipView field.
        tipView = new TipView(this, containerView);
        fragmentManager = getSupportFragmentManager();
        orderFragment = new OrderListFragment();
        ((OrderListFragment) orderFragment).setCurrentPage(state, comCode,
                cardNo);
        updateFragment(orderFragment, "充值订单", true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        fragmentManager
                .addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        int backStackCount = fragmentManager
                                .getBackStackEntryCount();
                        // Only logs the back stack depth; it does not change what is shown.
                        LogUtil.e(TAG, "OnBackStackChanged backStackCount：" + backStackCount);
                    }
                });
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
        switch (resultCode) {
            // Result code 0 is Activity.RESULT_CANCELED; any other result is ignored.
            case 0:
                LogUtil.e(TAG, "退款详情返回");
                Tag = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        // Messages reach the fragment only after updateFragment has set curFragment.
        if (curFragment != null) {
            curFragment.handleEventMsg(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (curFragment != null) {
            // Lets the fragment refresh through iOnResume, since it is only attached, not
            // recreated, when the activity resumes.
            curFragment.iOnResume();
        }
    }

    /**
     * @param fragment
     * @param addToBackStack true 添加到history回退栈当中 false不添加
     */
    public void updateFragment(Fragment fragment, String tag,
                               boolean addToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // Detaches the old fragment before replacing the container, so only one fragment is
            // attached to vg_fragment_order.
            if (curFragment != null) {
                fragmentTransaction.detach(curFragment);
            }
            // Updated before the commit, so if the transaction throws, curFragment already points
            // to the new fragment.
            curFragment = (BaseFragment) fragment;
            // 切换
            fragmentTransaction.replace(R.id.vg_fragment_order, fragment, tag);
            // 添加显示
            fragmentTransaction.attach(fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(String.valueOf(tag));
            }
            // Commits even after state has been saved without throwing, at the cost of losing this
            // change if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // Finishing here skips the default back handling, which would otherwise pop the entry
        // added by updateFragment and leave the container empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
}
