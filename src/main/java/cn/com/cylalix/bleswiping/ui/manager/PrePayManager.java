/*
 * Runs the payment flow for an Activity. It either creates an order or looks one up, reads the
 * order state, shows a payment dialog for a newly created unpaid order, starts an ACPay payment,
 * and after a successful payment queries the order again to choose a result screen. Callbacks from
 * OrderManager and ACPay move their UI work onto the main thread through runOnUiThread. The tag
 * carried by QueryOrderDetailCallback tells checkOrderState whether the lookup followed order
 * creation, the only case in which an unpaid order opens the dialog. userName and token are set by
 * checkOrder and reused by every later query and by the payment, so a checkOrder overload must be
 * called first. One progress dialog is shared by all steps.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.activity.AfterPayLayer;
import cn.com.cylalix.bleswiping.ui.activity.RechargeFailedActivity;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.IUserSelectInterface;
import cn.com.cylalix.bleswiping.widget.SlmPayDialog;

import com.fenleren.acpay.ACPay;
import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayResult;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.response.CreateOrderResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.cn.cylalix.tyjlsdk.utils.ICCardRequestBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 支付管理类，负责处理创建订单，查询订单，支付，支付结果确定，跳转相应的结果页面
 */
public class PrePayManager {
    /**
     * Tags passed through QueryOrderDetailCallback: 1 marks a lookup right after creating an
     * order, and 2 marks a lookup after a payment result.
     */
    public static final int CREATE_ORDER_TAG = 1;
    public static final int PAY_RESULT_TAG = 2;
    private static final String TAG = "PrePayManager_Logger";
    private Activity activity;
    /**
     * The default of 3 is replaced by CardManager's mode for the order's comCode just before the
     * payment dialog is built.
     */
    private int paymentMode = 3;// 支付方式
    /**
     * Taken from the application-wide list; when that is null the constructor falls back to
     * reading the card configuration XML.
     */
    private List<CardInstructEntity> mCardList = TravelApplication
            .mCardList;
    private String userName;
    private String token;
    private CreateOrderRequest mCreateOrderRequest;
    private OrderDetailRequest mOrderDetailRequest;
    private CreateOrderResponse mCreateOrderResponse;
    private OrderDetailResponse mOrderDetailResponse;
    private Dialog dialog;
    private OrderManager orderManager;

    public PrePayManager(Activity activity) {
        this.activity = activity;
        this.orderManager = new OrderManager(activity);
        // ACPay is initialised and given the app id and key here, before applyPay can start any
        // payment.
        ACPay.getInstance(activity);
        ACPay.setAppIdAndSecret(CommandUtil.appId, CommandUtil.APPKEY);
        if (mCardList == null) {
            // readXml can still return null when the file is absent or parsing fails.
            mCardList = readXml();
        }
    }

    /**
     * Entry for a new order: stores the request and its credentials, then creates the order and
     * continues to lookup and payment.
     */
    public void checkOrder(CreateOrderRequest createOrderRequest) {
        mCreateOrderRequest = createOrderRequest;
        userName = createOrderRequest.getUserName();
        token = createOrderRequest.getToken();
        createOrderAndPay(createOrderRequest);
    }

    /**
     * Entry for an existing order; the tag decides whether an unpaid state opens the payment
     * dialog or is reported as abnormal.
     */
    public void checkOrder(OrderDetailRequest orderDetailRequest, int tag) {
        mOrderDetailRequest = orderDetailRequest;
        userName = orderDetailRequest.getUserName();
        token = orderDetailRequest.getToken();
        queryOrderDetail(orderDetailRequest, tag);
    }

    private void createOrderAndPay(CreateOrderRequest createOrderRequest) {
        LogUtil.e(TAG, "createOrderAndPay start...");
        showProgress("创建订单...");
        orderManager.createOrder(createOrderRequest, new HttpCallback() {
            @Override
            public void onSuccess(final BaseBizBean baseBizBean) {
                LogUtil.e(TAG, "createOrder onSuccess...");
                // Dialog and toast work is posted through runOnUiThread, so it runs on the main
                // thread whatever thread OrderManager calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The cast relies on createOrder delivering a CreateOrderResponse on
                        // success.
                        CreateOrderResponse createOrderResponse = (CreateOrderResponse) baseBizBean;
                        mCreateOrderResponse = createOrderResponse;
                        // Chains straight into a lookup of the new order under CREATE_ORDER_TAG,
                        // using the userName and token saved by checkOrder.
                        queryOrderDetail(createOrderResponse);
                    }
                });
            }

            @Override
            public void onFail(final BaseBizBean baseBizBean) {
                LogUtil.e(TAG, "createOrder onFail...");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the server's description is shown and the flow stops there.
                        Toast.makeText(activity, baseBizBean.getReturnDes(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void queryOrderDetail(OrderDetailRequest orderDetailRequest, int tag) {
        LogUtil.e(TAG, "queryOrderDetail start...");
        showProgress("查询订单...");
        orderManager.queryOrderDetail(orderDetailRequest, new QueryOrderDetailCallback(tag));
    }

    private void queryOrderDetail(CreateOrderResponse createOrderResponse) {
        LogUtil.e(TAG, "queryOrderDetail start...");
        showProgress("查询订单...");
        orderManager.queryOrderDetail(userName, token, createOrderResponse.getOrderCode(), new QueryOrderDetailCallback(CREATE_ORDER_TAG));
    }

    /**
     * Carries the tag from the start of a lookup to checkOrderState, so a single callback type
     * serves both the create path and the after-payment path.
     */
    class QueryOrderDetailCallback implements HttpCallback {
        private int tag;

        public QueryOrderDetailCallback(int tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(final BaseBizBean baseBizBean) {
            LogUtil.e(TAG, "queryOrderDetail onSuccess...");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    OrderDetailResponse orderDetailResponse = (OrderDetailResponse) baseBizBean;
                    mOrderDetailResponse = orderDetailResponse;
                    checkOrderState(orderDetailResponse, tag);
                }
            });
        }

        @Override
        public void onFail(final BaseBizBean baseBizBean) {
            LogUtil.e(TAG, "queryOrderDetail onFail...");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    Toast.makeText(activity, baseBizBean.getReturnDes(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void checkOrderState(final OrderDetailResponse orderDetailResponse, int tag) {
        // The state string is parsed as an int, so a null or non-numeric state throws on the UI
        // thread. 0 means unpaid, 2 to 5 lead to the result page, 9 leads to the failure page, and
        // any other value does nothing.
        switch (Integer.parseInt(orderDetailResponse.getState())) {
            case 0:
                if (tag == CREATE_ORDER_TAG) {
                    // The payment mode offered in the dialog depends on the card type named by the
                    // order's comCode.
                    paymentMode = CardManager.getInstance(mCardList).getPaymentMode(orderDetailResponse.getComCode());//获取对应卡种的支付类型
                    SlmPayDialog slmPayDialog = new SlmPayDialog(activity,paymentMode, new IUserSelectInterface() {
                        @Override
                        public void setSelectValue(int value, Object object) {
                            if (value == R.id.pay_confirm) {
                                // On confirm, the dialog passes the chosen payment type as a
                                // String in object.
                                String payType = (String) object;
                                applyPay(payType, orderDetailResponse);
                            } else if (value == R.id.image_close) {//取消支付
                                LogUtil.e(TAG, "支付取消...");
                                Toast.makeText(activity, "您已取消支付", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, orderDetailResponse);
                    // The dialog cannot be dismissed with Back, so it ends only through confirm or
                    // the close image.
                    slmPayDialog.setCancelable(false);
                    slmPayDialog.show();
                } else {
                    // An unpaid state reached from the after-payment lookup, or from a direct
                    // lookup, is reported as abnormal instead of offering payment again.
                    Toast.makeText(activity, "订单状态异常：未支付", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                gotoAfterPayLayer(orderDetailResponse);
                break;
            case 9:
                gotoQcFailActivity(orderDetailResponse);
                break;
        }
    }

    private void applyPay(final String payType, final OrderDetailResponse orderDetailResponse) {
        // The payment uses the saved userName and token plus the device IMEI; its outcome arrives
        // in PayCallback, which keeps the order details for the follow-up lookup.
        ACPay.getInstance(activity).startInternalPay(userName, token, CommandUtil.IMEI, payType, orderDetailResponse.getOrderCode(), new PayCallback(orderDetailResponse));
    }

    //支付回调
    class PayCallback implements ACCallback {
        private OrderDetailResponse detailResponse;

        public PayCallback(OrderDetailResponse detailResponse) {
            this.detailResponse = detailResponse;
        }

        @Override
        public void done(ACPayResult acResult) {
            LogUtil.e(TAG, "PayCallback done:");
            switch (acResult.getResult()) {
                case "SUCCESS":
                    LogUtil.e(TAG, "ACPayResult.RESULT_SUCCESS:" + acResult.getId());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a success the order is queried again under PAY_RESULT_TAG, so
                            // its new state picks the result or failure page, and a state still at
                            // 0 shows the abnormal-state toast.
                            OrderDetailRequest orderDetailRequest = ICCardRequestBuilder.buildOrderDetailRequest(userName, token, detailResponse.getOrderCode());
                            queryOrderDetail(orderDetailRequest, PAY_RESULT_TAG);
                        }
                    });
                    Log.e("Logger", "ACPayResult:用户支付成功");
                    break;
                case "FAIL":
                    // The message joins the SDK's error text and detail info, and it is shown on
                    // the UI thread and logged.
                    String errMsg = "支付失败, 原因: " + acResult.getErrMsg() + ", "
                            + acResult.getDetailInfo();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("Logger", "ACPayResult:" + errMsg);
                    break;
                case "CANCEL":
                    //用户取消支付
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "您已取消支付", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("Logger", "ACPayResult:用户取消支付");
                    break;
                // Any other result string is ignored without feedback to the user.
                default:
                    break;
            }
        }
    }

    /**
     * 跳转支付后结果页面
     *
     * @param orderDetailResponse 订单详情
     */
    private void gotoAfterPayLayer(OrderDetailResponse orderDetailResponse) {
        Intent intent = new Intent(activity, AfterPayLayer.class);
        intent.putExtra("OrderDetailResponse", orderDetailResponse);
        // Started with request code 0, so the outcome is returned to the hosting activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 充值失败或意外情况时使用
     *
     * @param orderDetailResponse 订单详情
     */
    public void gotoQcFailActivity(OrderDetailResponse orderDetailResponse) {
        Intent intent = new Intent(activity, RechargeFailedActivity.class);
        intent.putExtra("OrderDetailResponse", orderDetailResponse);
        activity.startActivity(intent);
        // After launching the failure screen, an SlmEvent with code 4358 is posted on the default
        // EventBus for any subscribers.
        EventBus.getDefault().post(new SlmEvent(4358));
    }

    /**
     * Loads the card list from xml/seConfigure.xml under the app's files directory. It returns
     * null when the file does not exist, and also when parsing throws, because the local list is
     * only assigned on success.
     */
    public List<CardInstructEntity> readXml() {
        List<CardInstructEntity> mCardList = null;
        try {
            String appDir = activity.getFilesDir().getAbsolutePath();
            String fileName = appDir + "/xml/seConfigure.xml";
            File f = new File(fileName);
            if (!f.exists()) {
                return null;
            }
            mCardList = CardXMLManager.getInstance().getCardInstructEntityList(
                    fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCardList;
    }

    /**
     * The message is used only when a new dialog is created. dismissDialog clears the field after
     * dismissing, so the next show after a dismiss builds a fresh dialog with its own text.
     */
    private void showProgress(String message) {
        if (dialog == null) {
            dialog = DialogUtils.showAnimationDialog(activity, message);
        }
        showDialog(dialog);
    }

    private void dismissProgress() {
        dismissDialog(dialog);
    }

    private void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            // isDestroyed exists only from API 17, so older devices check isFinishing; showing a
            // dialog for a dead activity would fail with a window error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed() && !dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                if (!activity.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                    // The field is cleared only when the dismiss actually happens; if the activity
                    // is already gone, the old dialog stays referenced.
                    this.dialog = null;
                }
            } else {
                if (!activity.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                    this.dialog = null;
                }
            }
        }
    }

    /**
     * These getters expose the last request and response objects stored by the flow, so the caller
     * can read them after the callbacks have run.
     */
    public CreateOrderRequest getmCreateOrderRequest() {
        return mCreateOrderRequest;
    }

    public OrderDetailRequest getmOrderDetailRequest() {
        return mOrderDetailRequest;
    }

    public CreateOrderResponse getmCreateOrderResponse() {
        return mCreateOrderResponse;
    }

    public OrderDetailResponse getmOrderDetailResponse() {
        return mOrderDetailResponse;
    }

}
