/*
 * Shows the screen for a recharge that did not complete and lets the user retry it, request a
 * refund, or leave. intLayout reads the user name and the serialized order from the launching
 * intent. setListener loads the stored user and the SDK client before wiring the buttons. A retry
 * first checks the shared Bluetooth state, then opens KsPreAfterPayLayer for a result that may
 * close this screen. A refund goes through an SDK callback that posts a message to baseHandler, so
 * the move to the order list happens in handleEventMsg.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.widget.TipView;
import cn.com.cylalix.lib_ksclient.JlQcSdkApi;
import cn.com.cylalix.lib_ksclient.bean.OrderInfo;
import cn.com.cylalix.lib_ksclient.http.HttpCallBack;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import org.json.JSONObject;

public class KsRechargeFailedActivity extends TipViewActivity{

    private static final String TAG = "KsRechargeFailActivity_Logger";

    private LinearLayout containerView;
    private Button recharge,btn_refund;
    private LinearLayout layout_back;

    /**
     * Request code for the retry screen; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int CODE_RECHARGE = 61;
    private OrderInfo orderInfo;

    /**
     * Copied from the order's initialOrderId and used as the refund's order number; it stays null
     * when the intent carries no order.
     */
    private String out_trade_no;
    /**
     * Starts as an empty string, so the retry intent has a user name even when the launcher sent
     * none.
     */
    private String userName = "";
    /**
     * Passed to the order list after a refund; it stays empty if the intent had no order.
     */
    private String cardNo = "";

    private JlQcSdkApi jlQcSdkApi;
    private UserEntity user;

    @Override
    protected int getResID(){
        return R.layout.activity_recharge_offline;
    }

    @Override
    protected void intLayout(){
        containerView = (LinearLayout) findViewById(R.id.settingListContainerView);
        tipView = new TipView(this, containerView);
        recharge = (Button) findViewById(R.id.btn_recharge_again);
        btn_refund = (Button) findViewById(R.id.btn_refund);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

        Intent intent = getIntent();
        if(intent.hasExtra("userName")){
            userName = intent.getStringExtra("userName");
        }

        // When this extra is absent, orderInfo stays null, and a retry forwards that null to the
        // next screen.
        if(getIntent().hasExtra("OrderInfo")){
            orderInfo = (OrderInfo)getIntent().getSerializableExtra("OrderInfo");
            out_trade_no = orderInfo.initialOrderId;
            cardNo = orderInfo.cardNo;
        }
        // The refund button starts hidden, so its click handler only runs if the button is later
        // made visible.
        btn_refund.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        user = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        jlQcSdkApi = JlQcSdkApi.getInstance(this);
        recharge.setOnClickListener(onSingleClickListener);
        btn_refund.setOnClickListener(onSingleClickListener);
        layout_back.setOnClickListener(onSingleClickListener);
    }

    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()){
                //重新充值
                case R.id.btn_recharge_again:
                    // The value 20 is passed unchanged to KsPreAfterPayLayer as its "tag" extra.
                    recharge(orderInfo,20);
                    break;
                //申请退款
                case R.id.btn_refund:
                    refund(out_trade_no);
                    break;
                case R.id.layout_back:
                    finish();
                    break;
            }
        }
    };


    private void recharge(OrderInfo entity, int tag) {
        // The retry proceeds only with a connected GATT link and no health sync running. Otherwise
        // the checks below pick one toast in priority order: Bluetooth off, still connecting,
        // syncing, and finally a generic connection error.
        if(StateNotifier.isGattConnected && !StateNotifier.isReadingHealth()) {
            Intent intent = new Intent(KsRechargeFailedActivity.this, KsPreAfterPayLayer.class);
            intent.putExtra("tag",tag);
            intent.putExtra("userName",userName);
            intent.putExtra("OrderInfo",entity);
            // Started for a result so that onActivityResult can close this screen once the retry
            // reports that it is processing.
            startActivityForResult(intent,CODE_RECHARGE);
        }else {
            if (!StateNotifier.isBleOn) {
                Logger.file(TAG, "蓝牙未打开...");
                showToast("蓝牙未打开");
                return;
            }
            if (!StateNotifier.isGattConnected) {
                Logger.file(TAG, "蓝牙服务正在连接中,请稍后...");
                showToast("蓝牙服务正在连接中...");
                return;
            }
            if (StateNotifier.isReadingHealth()) {
                Logger.file(TAG, "正在同步数据中，请稍候...");
                showToast("正在同步数据中...");
                return;
            }
            Logger.file(TAG, "蓝牙连接异常，请稍后再试...");
            showToast("蓝牙连接异常，请稍后再试...");
        }
    }

    /**
     * 退款
     */
    private void refund(String out_trade_no){
        // Both callbacks hide the progress dialog and pass the outcome to handleEventMsg through
        // baseHandler, so the navigation runs on the handler's thread rather than in the callback.
        jlQcSdkApi.refund(out_trade_no, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissProgress();
                baseHandler.obtainMessage(8273).sendToTarget();
            }

            @Override
            public void onFail(int i, String s) {
                dismissProgress();
                baseHandler.obtainMessage(8274).sendToTarget();
            }
        });
    }

    /**
     * 处理事件
     */
    @Override
    protected void handleEventMsg(Message msg){
        super.handleEventMsg(msg);
        switch (msg.what) {
            // Shows a progress dialog with a refund-in-progress message.
            case 8272:
                showProgress("","正在申请退款...");
                break;
            case 8273:
                dismissProgress();
                // After a successful refund, opens the order list with state "4" and the card
                // number and sets the static KsOrderListActivity.Tag flag. It then finishes this
                // screen so back does not return here.
                Intent intent = new Intent(KsRechargeFailedActivity.this, KsOrderListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("state", "4");
                intent.putExtra("cardNo",cardNo);
                intent.putExtras(bundle);
                startActivity(intent);
                KsOrderListActivity.Tag = true;
                finish();
                break;
            case 8274:
                showToast("退款失败");
                dismissProgress();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CODE_RECHARGE:
                switch (resultCode){
                    // Closes only when the retry screen returned isQcProcessing as true; a plain
                    // RESULT_OK without that flag leaves this screen open.
                    case Activity.RESULT_OK:
                        /**
                         * 充值处理中则关闭本页面
                         */
                        if(data!=null && data.hasExtra("isQcProcessing") && data.getBooleanExtra("isQcProcessing",
                            false)){
                            finish();
                        }
                        break;
                    // Result code 12288 from the retry screen closes this page without further
                    // checks.
                    case 12288:
                        finish();
                        break;
                }
                break;
        }
    }
}
