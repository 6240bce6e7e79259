/*
 * Shows a failed recharge order, received as an OrderDetailResponse extra, and offers retry,
 * refund or a call to a support number depending on the order state. intLayout binds the views,
 * hides buttons for states 7 and 9, and registers with EventBus. setListener relies on those bound
 * buttons, loads the stored user, and creates an OrderManager whose refund progress reaches
 * handleEventMsg through baseHandler. The screen closes after a successful refund, on certain
 * results for request 61, and on an SlmEvent with code 4358.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.manager.PrePayManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.TipView;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.cn.cylalix.tyjlsdk.utils.ICCardRequestBuilder;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import de.greenrobot.event.EventBus;

public class RechargeFailedActivity extends TipViewActivity {
    private UserEntity user;
    private Button recharge;
    private Button btn_refund;
    private LinearLayout layout_back;
    private Button btn_recharge_contact;
    private TextView tv_info;
    private LinearLayout containerView;
    private static final String TAG = "RechargeFailActivity_Logger";
    private OrderDetailResponse orderDetailResponse;
    private OrderManager orderManager;
    /**
     * Only onActivityResult compares against this code.
     */
    private static final int CODE_RECHARGE = 61;

    @Override
    protected int getResID() {
        return R.layout.activity_recharge_offline;
    }

    @Override
    protected void intLayout() {
        containerView = (LinearLayout) findViewById(R.id.settingListContainerView);
        tipView = new TipView(this, containerView);

        recharge = (Button) findViewById(R.id.btn_recharge_again);
        btn_refund = (Button) findViewById(R.id.btn_refund);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        btn_recharge_contact = (Button) findViewById(R.id.btn_recharge_contact);
        tv_info = (TextView) findViewById(R.id.tv_info);
        orderDetailResponse = (OrderDetailResponse) getIntent()
                .getSerializableExtra("OrderDetailResponse");

        // States are compared as strings. State "7" hides refund but keeps retry and the checklist
        // text. State "9" leaves only the contact button of the three, with its own message. A
        // null state matches neither case, so every button stays as laid out.
        if (String.valueOf(7).equals(orderDetailResponse.getState()) ||
                String.valueOf(9).equals(orderDetailResponse.getState())) {
            btn_refund.setVisibility(View.GONE);
        }

        if (String.valueOf(9).equals(
                orderDetailResponse.getState())) {
            tv_info.setText("当订单充值无法完成，请联系\n客服核查订单后再试");
            btn_refund.setVisibility(View.GONE);
            recharge.setVisibility(View.GONE);
            btn_recharge_contact.setVisibility(View.VISIBLE);
        } else {
            tv_info.setText("1.网络环境是否正常；\n" +
                    "2.蓝牙是否正常开启；\n" +
                    "3.手环是否正常连接。");
        }

        // 订阅
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        user = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        // Passing baseHandler makes refund progress arrive as messages 8272, 8273 and 8274 in
        // handleEventMsg.
        orderManager = new OrderManager(this, baseHandler);

        recharge.setOnClickListener(onSingleClickListener);
        btn_refund.setOnClickListener(onSingleClickListener);
        layout_back.setOnClickListener(onSingleClickListener);
        btn_recharge_contact.setOnClickListener(onSingleClickListener);
    }

    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.btn_recharge_again:
                    recharge();
                    break;

                case R.id.btn_refund:
                    refund();
                    break;

                case R.id.layout_back:
                    finish();
                    break;

                case R.id.btn_recharge_contact:
                    showNormalDialog();
                    break;
            }
        }
    };

    /**
     * The left button only dismisses. The right button dismisses, then opens the dialer with the
     * number prefilled through ACTION_DIAL, so no call is placed without the user's action.
     */
    private void showNormalDialog() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("是否拨打电话号码\n400-000-0000")//
                .btnText("取消", "确定")//
                .style(1)//
                .titleTextSize(23)//
                .showAnim(new FlipVerticalSwingEnter())//
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                        startActivity(intent);
                    }
                });

    }

    private void recharge() {
        // Retry requires both a connected GATT and no running health read. Otherwise, the else-if
        // chain reports the first reason it finds, logging to file and showing a toast. Bluetooth
        // being off is checked before the connection state.
        if (StateNotifier.isGattConnected && !StateNotifier.isReadingHealth()) {// 可以重试
            OrderDetailRequest request = ICCardRequestBuilder.buildOrderDetailRequest(user.getUserName(), user.getToken(), orderDetailResponse.getOrderCode());
            PrePayManager manager = new PrePayManager(this);
            // Rechecks the existing order code with the same checkOrder(request, 2) call that
            // RechargeActivity uses after an abnormal return.
            manager.checkOrder(request, 2);
        } else if (!StateNotifier.isBleOn) {
            Logger.file(TAG, "蓝牙未打开...");
            showToast("蓝牙未打开");
        } else if (!StateNotifier.isGattConnected) {
            Logger.file(TAG, "蓝牙服务正在连接中,请稍后...");
            showToast("蓝牙服务正在连接中...");
        } else if (StateNotifier.isReadingHealth()) {
            Logger.file(TAG, "正在同步数据中，请稍候...");
            showToast("正在同步数据中...");
        } else {
            Logger.file(TAG, "蓝牙连接异常，请稍后再试...");
            showToast("蓝牙连接异常，请稍后再试...");
        }
    }

    private void refund() {
        // Asks for a refund of the order's post-discount amount; the outcome comes back only
        // through handleEventMsg.
        orderManager.payRefund(user.getUserName(),
                user.getToken(), orderDetailResponse.getOrderCode(),
                orderDetailResponse.getPostDiscAmount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in intLayout, so onEventMainThread stops receiving
        // events for a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleEventMsg(Message message) {
        super.handleEventMsg(message);
        switch (message.what) {
            case 8272:
                showProgress("", "正在申请退款...");
                break;
            // On refund success, opens OrderListActivity with state "4" and the order's card
            // number, sets the static Tag flag, and closes this screen.
            case 8273:
                dismissProgress();
                Intent intent = new Intent(RechargeFailedActivity.this,
                        OrderListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("state", "4");
                intent.putExtra("cardNo", orderDetailResponse.getCardNo());
                intent.putExtras(bundle);
                startActivity(intent);
                OrderListActivity.Tag = true;
                finish();
                break;

            case 8274:
                showToast("退款失败");
                dismissProgress();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 61 is handled. RESULT_OK closes the screen only when data carries
        // isQcProcessing as true. The codes 4358, 4357, 4881 and 12674 close it whether or not
        // data is null.
        if (requestCode == CODE_RECHARGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("isQcProcessing") && data.getBooleanExtra("isQcProcessing", false)) {
                    finish();
                }
            } else if (resultCode == 4358 || resultCode == 4357
                    || resultCode == 4881 || resultCode == 12674) {
                finish();
            }
        }
    }

    @Override
    public void onEventMainThread(SlmEvent event) {
        // Only code 4358 closes the screen; any other event code is ignored.
        switch (event.code) {
            case 4358: {
                LogUtil.e(TAG, "收到需要关闭页面消息");
                finish();
                break;
            }
        }
    }
}
