/*
 * A bottom dialog that lets the user pick one payment method for an order and passes the choice
 * back through IUserSelectInterface. The constructor stores the order, a bitmask of allowed modes
 * and the callback, and loads the user from preferences. onCreateView shows only the rows whose
 * bit is set, preselects a default payType and fills in the order number and amounts.
 * setUiBeforShow wires the clicks: a row tap switches payType and re-queries the fee through
 * httpCallback and handler, while close or confirm reports the clicked view id with a cancel text
 * or payType and dismisses.
 */
package cn.com.cylalix.bleswiping.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderFeeResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 要以 .show()方法结束
 */
public class SlmPayDialog extends BottomBaseDialog<SlmPayDialog> {
    /**
     * Gets the final result: the clicked view id plus either payType or the cancel text.
     */
    private IUserSelectInterface selectInterface;
    private Context context;
    /**
     * Message codes for handler: MSG_SUCCESS carries the returned total amount as obj, and
     * MSG_FAIL carries a text that handler does not use.
     */
    private final int MSG_SUCCESS = 0;
    private final int MSG_FAIL = 1;
    private Toast mToast;
    private Dialog progressDialog;
    private TextView tv_preDiscAmount;
    private TextView tv_transAmt;
    private TextView tv_order_no;
    private ImageView image_close;
    private LinearLayout btnPayConfirm;
    private LinearLayout lIsWXPay;
    private LinearLayout lIsTBPay;
    private LinearLayout lIsYLPay;
    private LinearLayout layout_preDiscAmount;
    private ToggleButton wx_choose;
    private ToggleButton zfb_choose;
    private ToggleButton yl_choose;
    /**
     * Holds "1", "3" or "4"; it is sent to the fee query and returned on confirm, and it stays
     * null if paymentMode hits no switch case and no row is tapped.
     */
    private String payType;
    /**
     * Bitmask of allowed methods: 0x01 shows lIsTBPay, 0x02 shows lIsWXPay and 0x04 shows
     * lIsYLPay.
     */
    private int paymentMode;
    private OrderDetailResponse orderDetailResponse;
    private OrderManager orderManager = null;
    private UserEntity userEntity = null;

    public SlmPayDialog(Context context, int paymentMode, IUserSelectInterface selectInterface, OrderDetailResponse orderDetailResponse) {
        this(context, null, paymentMode, selectInterface, orderDetailResponse);
    }

    public SlmPayDialog(Context context, View animateView, int paymentMode, IUserSelectInterface selectInterface, OrderDetailResponse orderDetailResponse) {
        super(context, animateView);
        this.context = context;
        this.selectInterface = selectInterface;
        this.paymentMode = paymentMode;
        this.orderDetailResponse = orderDetailResponse;
        orderManager = new OrderManager();
        // The stored user supplies the user name and token that queryPayOrderFee sends with each
        // fee request.
        userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        init();
    }

    private void init() {
        // Widens the dialog to 0.98 of the screen width.
        widthScale(0.98f);
        TranslateAnimation anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 6, Animation.RELATIVE_TO_SELF, 0);
        anim1.setInterpolator(new DecelerateInterpolator());
        anim1.setDuration(350);
        anim1.setStartOffset(150);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_pay, null);
        image_close = (ImageView) inflate.findViewById(R.id.image_close);
        lIsWXPay = (LinearLayout) inflate.findViewById(R.id.cbIsWXPay);
        lIsTBPay = (LinearLayout) inflate.findViewById(R.id.cbIsTBPay);
        lIsYLPay = (LinearLayout) inflate.findViewById(R.id.cbIsYLPay);
        btnPayConfirm = (LinearLayout) inflate.findViewById(R.id.pay_confirm);
        tv_preDiscAmount = (TextView) inflate.findViewById(R.id.tv_preDiscAmount);
        tv_transAmt = (TextView) inflate.findViewById(R.id.tv_transAmt);
        tv_order_no = (TextView) inflate.findViewById(R.id.tv_order_no);
        layout_preDiscAmount = (LinearLayout) inflate.findViewById(R.id.layout_preDiscAmount);
        wx_choose = (ToggleButton) inflate.findViewById(R.id.wx_choose);
        zfb_choose = (ToggleButton) inflate.findViewById(R.id.zfb_choose);
        yl_choose = (ToggleButton) inflate.findViewById(R.id.yl_choose);
        // Each bit is tested on its own, so 0x05 (0x01 | 0x04) shows lIsTBPay and lIsYLPay and
        // hides lIsWXPay.
        if ((paymentMode & 0x01) == 0x01) {
            lIsTBPay.setVisibility(View.VISIBLE);
        } else {
            lIsTBPay.setVisibility(View.GONE);
        }
        if ((paymentMode & 0x02) == 0x02) {
            lIsWXPay.setVisibility(View.VISIBLE);
        } else {
            lIsWXPay.setVisibility(View.GONE);
        }
        if ((paymentMode & 0x04) == 0x04) {
            lIsYLPay.setVisibility(View.VISIBLE);
        } else {
            lIsYLPay.setVisibility(View.GONE);
        }
        switch (paymentMode) {
            // Modes 0x01 and 0x05 check zfb_choose, whose row is visible in both, and set its
            // payType.
            case 0x01:
            case 0x05:
                wx_choose.setChecked(false);
                zfb_choose.setChecked(true);
                yl_choose.setChecked(false);
                payType = "3";
                break;
            // Both 0x02 and 0x06 contain bit 0x02, so the row holding wx_choose is visible and
            // becomes the default with payType "1".
            case 0x02:
            case 0x06:
                wx_choose.setChecked(true);
                zfb_choose.setChecked(false);
                yl_choose.setChecked(false);
                payType = "1";
                break;
            // Masks 0x03 and 0x07 show the row with wx_choose, so they land on payType "1".
            case 0x03:
            case 0x07:
                wx_choose.setChecked(true);
                zfb_choose.setChecked(false);
                yl_choose.setChecked(false);
                payType = "1";
                break;
            // Only the lIsYLPay row is shown for 0x04, so yl_choose is checked. Values outside
            // 0x01..0x07 match no case and leave the layout's toggle states and a null payType.
            case 0x04:
                wx_choose.setChecked(false);
                zfb_choose.setChecked(false);
                yl_choose.setChecked(true);
                payType = "4";
                break;
        }

        tv_order_no.setText(orderDetailResponse.getOrderCode());
        // The amounts are compared with a 0.001 tolerance rather than equality: 10.0 against 10.0
        // hides the pre-discount row, while 10.0 against 8.5 shows it.
        if (orderDetailResponse.getTransAmt() - orderDetailResponse.getPostDiscAmount() > -0.001 && orderDetailResponse.getTransAmt() - orderDetailResponse.getPostDiscAmount() < 0.001) {
            layout_preDiscAmount.setVisibility(View.GONE);
        } else {
            layout_preDiscAmount.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string prints the number in Java's default form, so 8.5
        // becomes "8.5".
        tv_preDiscAmount.setText(orderDetailResponse.getTransAmt() + "");
        tv_transAmt.setText(orderDetailResponse.getPostDiscAmount() + "");
        return inflate;
    }

    /**
     * On success the response is cast to OrderFeeResponse and its total is posted to handler, so
     * the view update runs on the thread whose looper created handler, not in the callback.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onSuccess(BaseBizBean baseBizBean) {
            OrderFeeResponse orderFeeResponse = (OrderFeeResponse) baseBizBean;
            handler.obtainMessage(MSG_SUCCESS, orderFeeResponse.getTotalAmt()).sendToTarget();
        }

        @Override
        public void onFail(BaseBizBean baseBizBean) {
            handler.obtainMessage(MSG_FAIL, "请求失败").sendToTarget();
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success hides the progress dialog and replaces tv_transAmt with the queried total.
            // Failure only hides it, so the previous amount stays on screen.
            switch (msg.what) {
                case MSG_SUCCESS:
                    dismissProgressDialog();
                    tv_transAmt.setText("" + msg.obj.toString());
                    break;
                case MSG_FAIL:
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void setUiBeforShow() {
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is reported with the fixed cancel text in place of a payType.
                selectInterface.setSelectValue(v.getId(), "支付已取消");
                dismiss();
            }
        });

        lIsWXPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row handler sets payType, checks only its own toggle so the three stay
                // exclusive, and then re-queries the fee for the new type.
                payType = "1";
                wx_choose.setChecked(true);
                zfb_choose.setChecked(false);
                yl_choose.setChecked(false);
                queryPayOrderFee();
            }
        });
        lIsTBPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "3";
                wx_choose.setChecked(false);
                zfb_choose.setChecked(true);
                yl_choose.setChecked(false);
                queryPayOrderFee();
            }
        });
        lIsYLPay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                payType = "4";
                wx_choose.setChecked(false);
                zfb_choose.setChecked(false);
                yl_choose.setChecked(true);
                queryPayOrderFee();
            }
        });
        btnPayConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Confirm returns whatever payType was last set, by preselection or by a row tap.
                selectInterface.setSelectValue(v.getId(), payType);
                dismiss();
            }
        });
    }

    /**
     * Queries only when context is set and the network check passes, otherwise it shows a toast.
     * It sends the pre-discount transAmt with the current payType, and any exception is printed
     * and swallowed.
     */
    private void queryPayOrderFee() {
        if (context != null) {
            try {
                if (NetworkUtil.checkNet(context)) {
                    showProgressDialog("正在加载...");
                    orderManager.queryPayOrderFee(userEntity.getUserName(), userEntity.getToken(), payType, orderDetailResponse.getTransAmt(), httpCallback);
                } else {
                    showToast("网络异常，请检查网络是否畅通");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One Toast is reused, so a repeated message replaces the shown text instead of queueing
     * another toast.
     */
    public void showToast(String text) {
        try {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built lazily and only once per show cycle, as a cancelable dialog; the isShowing check keeps
     * repeated row taps from showing it twice.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.showAnimationDialog(getContext(), msg);
            progressDialog.setCancelable(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }
}
