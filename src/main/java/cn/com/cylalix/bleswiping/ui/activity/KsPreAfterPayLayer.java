/*
 * Drives one card top-up on a band reached over Bluetooth, in one of three modes chosen by the
 * intent's "tag" extra: create a new order, pay again for an existing order, or repeat only the
 * card load (QC) of an already paid order. SDK calls run on a private HandlerThread, and their
 * callbacks post message codes to baseHandler, which handleEventMsg switches on to advance the
 * flow. The full path is create order, payment sheet, ACPay payment, order query, then qc. During
 * qc the SDK calls back into the IWriter methods, which exchange APDUs with the card through
 * ApduHelper. isQcProcessing decides whether a failure leaves through the recharge-failed page or
 * just finishes.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.ui.manager.CardXMLManager;
import cn.com.cylalix.bleswiping.ui.manager.KsUploadOrderManager;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.widget.ActionSheetDialog;
import cn.com.cylalix.lib_ksclient.ChargePresenter;
import cn.com.cylalix.lib_ksclient.JlQcSdkApi;
import cn.com.cylalix.lib_ksclient.QueryOrderReturn;
import cn.com.cylalix.lib_ksclient.bean.OrderInfo;
import cn.com.cylalix.lib_ksclient.bean.OrderListResult;
import cn.com.cylalix.lib_ksclient.bean.ResultQueryOrder;
import cn.com.cylalix.lib_ksclient.interf.OrderListReturn;
import cn.com.cylalix.lib_ksclient.interf.PayReturn;
import cn.com.cylalix.lib_ksclient.interf.QCReturn;

import com.fenleren.acpay.ACPay;
import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayResult;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * 1.充值之前：传入的参数是CreateOrderRequest
 * 2.非支付：传入 OrderInfo 到圈存
 * 3.圈存：传入 OrderInfo 到圈存
 * 充值前，表示充值之前的下单充值类；
 * 非支付是指，之前已下单，但是圈存失败，而且没有支付情况下，支付后还没圈存前的情况
 * 圈存是指，已下单并且支付之后，没有圈存情况下所出现的界面
 */

public class KsPreAfterPayLayer extends DeviceObserverActivity implements IStateChangeListener, ChargePresenter.IWriter, QCReturn, PayReturn, OrderListReturn, QueryOrderReturn {
    /**
     * Message codes posted to baseHandler and switched on in handleEventMsg; they share one
     * integer space with the codes declared further down, so any new value must not reuse an
     * existing one.
     */
    public static final int MSG_ORDER_CREATE_START = 0x2010;
    public static final int MSG_ORDER_CREATE_SUCCESS = 0x2011;
    public static final int MSG_ORDER_CREATE_FAIL = 0x2012;
    public static final int MSG_PAY_AGAIN_START = 0x2020;
    public static final int MSG_QC_AGAIN_START = 0x2022;
    public static final int MSG_QC_AGAIN_PROCESS = 0x2021;
    public static final int MSG_QC_START = 0x2023;

    /**
     * Order passed in for the pay-again and QC-again modes; it stays null in create-order mode.
     */
    private OrderInfo orderInfo;
    /**
     * Amount as a Double; it is sent to the SDK as a string such as "50.0" and reused for the
     * payment sheet, the success page and the failed-order extras.
     */
    private Double transAmt;
    private OrderDetailResponse orderDetailResponse;
    private CreateOrderRequest createOrderRequest;
    /**
     * Card number reported back in getInfo and used for uploads and result pages; it starts as ""
     * until a mode sets it.
     */
    private String cardNo = "";

    public static final String TAG = "KsPreAfterPayLayer";
    /**
     * Background looper for every blocking SDK call and upload, so network and card I/O stay off
     * the thread that handles baseHandler.
     */
    private HandlerThread mHandlerThread;

    /**
     * Set by success() once an order exists; payInfo feeds ACPay, and out_trade_no is the id used
     * for queryOrder, qc and uploads. Retry modes preload out_trade_no from initialOrderId.
     */
    private String out_trade_no, payInfo;
    private Handler mHandler;
    private JlQcSdkApi jlQcSdkApi;
    private String userName;
    private String cid;
    private KsUploadOrderManager ksUploadOrderManager;
    private boolean interrupted = false;
    private List<CardInstructEntity> mCardList = null;
    private int paymentMode = 1;
    private Dialog dialog;
    /**
     * Mode from the intent extra "tag", defaulting to -1, which falls into the unknown-mode branch
     * below.
     */
    private int tag;
    private float orderAmount;

    @Override
    protected int getResID() {
        return R.layout.activity_pre_after_layer;
    }

    @Override
    protected void intLayout() {
        cid = SharePreferencesUtil.getValue("CID");
        // The SDK instance is a shared singleton, so this activity registers itself as the card
        // writer and as the receiver for load, order-creation and order-list results before any
        // request is made.
        jlQcSdkApi = JlQcSdkApi.getInstance(this);
        jlQcSdkApi.setIWriter(this);
        jlQcSdkApi.setQCReturn(this);
        jlQcSdkApi.setCreatOrderReturn(this);
        jlQcSdkApi.setOrderListReturn(this);
        // The thread must be started before getLooper() is called; the handler is built on its
        // looper.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == TAG_CREATE_ORDER) {
            createOrderRequest = (CreateOrderRequest) getIntent().getSerializableExtra("CreateOrderRequest");
            userName = createOrderRequest.getUserName();
            // The progress message is queued before createOrder so the spinner shows while the
            // request runs.
            baseHandler.obtainMessage(MSG_ORDER_CREATE_START).sendToTarget();
            transAmt = createOrderRequest.getTransAmt();
            cardNo = createOrderRequest.getCardNo();
            // Creates a fresh order; the sixth argument, the earlier order id, is empty because no
            // order exists yet. Success arrives in success(), failure in fail().
            jlQcSdkApi.createOrder(userName, transAmt.toString(), createOrderRequest.getCardNo(), "", "2", "", "0");
        } else if (tag == TAG_PAY_AGAIN) {
            userName = getIntent().getStringExtra("userName");
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
            baseHandler.obtainMessage(MSG_PAY_AGAIN_START).sendToTarget();
            float amount = orderInfo.orderAmount;
            // Going through Float.toString keeps the decimal the user saw: 0.1f widened directly
            // gives 0.10000000149011612, while this path gives 0.1, so transAmt + "" sends "0.1".
            BigDecimal decimalAmount = new BigDecimal(Float.toString(amount));
            transAmt = decimalAmount.doubleValue();
            Log.e(TAG, "开始请求数据创建订单2");
            cardNo = orderInfo.cardNo;
            out_trade_no = orderInfo.initialOrderId;
            // Same request as a new order, but the sixth argument carries the existing order id,
            // so the SDK gets the order to pay again.
            jlQcSdkApi.createOrder(userName, transAmt + "", orderInfo.cardNo, "", "2", orderInfo.initialOrderId, "0");
        } else if (tag == TAG_QC_AGAIN) {
            userName = getIntent().getStringExtra("userName");
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
            baseHandler.obtainMessage(MSG_QC_AGAIN_PROCESS).sendToTarget();
            cardNo = orderInfo.cardNo;
            float amount = orderInfo.orderAmount;
            BigDecimal decimalAmount = new BigDecimal(Float.toString(amount));
            transAmt = decimalAmount.doubleValue();
            Log.e(TAG, "继续圈存");
            out_trade_no = orderInfo.initialOrderId;
            // Skips ordering and payment and goes straight to qc on the background thread; the
            // flag is set first so a failure during the load leads to the recharge-failed page.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isQcProcessing = true;
                    jlQcSdkApi.qc(orderInfo.initialOrderId, "", userName, transAmt + "");
                }
            });
        } else {
            // Any other tag, including the -1 default, ends the screen at once.
            showToast("未知的订单行为");
            finish();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null) {
            // Pending uploads still run before the looper ends.
            mHandlerThread.quitSafely();
        }
    }

    @Override
    public void setGattConnectState(boolean isOn) {
        // Each of the four state listeners below reacts only to the "off" transition and posts
        // MSG_INTERRUPTED with a reason text that handleEventMsg shows as a toast.
        if (!isOn) {
            baseHandler.obtainMessage(MSG_INTERRUPTED, "中断：蓝牙连接已断开").sendToTarget();
        }
    }


    @Override
    public void setBindState(boolean isOn) {
        if (!isOn) {
            baseHandler.obtainMessage(MSG_INTERRUPTED, "中断：手环已解绑").sendToTarget();
        }
    }

    @Override
    public void setBleState(boolean isOn) {
        if (!isOn) {
            baseHandler.obtainMessage(MSG_INTERRUPTED, "中断：蓝牙已关闭").sendToTarget();
        }
    }

    @Override
    public void setNetworkState(boolean isOn) {
        if (!isOn) {
            baseHandler.obtainMessage(MSG_INTERRUPTED, "中断：网络连接已断开").sendToTarget();
        }
    }

    @Override
    public void orderInfos(OrderListResult orderListResult) {
    }

    @Override
    public void queryOrder(ResultQueryOrder result) {
        Log.e(TAG, " queryOrder ==" + result.trade_state);
        // Only trade state "2" leads to loading the card; any other state is reported as a load
        // failure with the whole result text.
        if (result.trade_state.equalsIgnoreCase("2")) {
            baseHandler.obtainMessage(MSG_QC_START).sendToTarget();
        } else {
            baseHandler.obtainMessage(MSG_QC_FAIL, result.toString()).sendToTarget();
        }
    }

    @Override
    public void fail(int i, String s) {
        Log.e(TAG, "接口返回失败 i:" + i + "--描述：" + s);
        // Code 0 maps to message 1143 and everything else to MSG_FAIL; handleEventMsg treats both
        // the same way, going to the failed page if qc has started and otherwise just finishing.
        switch (i) {
            case 0:
                baseHandler.obtainMessage(1143, s).sendToTarget();
                break;
            default:
                baseHandler.obtainMessage(MSG_FAIL, s).sendToTarget();
                break;
        }
    }

    @Override
    public void fail(int i, int i1, String s) {
        Log.e(TAG, "接口返回失败 i:" + i + "--描述：" + s);
        switch (i) {
            case 0:
                baseHandler.obtainMessage(1143, s).sendToTarget();
                break;
            default:
                baseHandler.obtainMessage(MSG_FAIL, s).sendToTarget();
                break;
        }
    }

    @Override
    public void success(String payInfo, String out_trade_no, String createTime) {
        Log.e(TAG, "createorder  payInfo==" + payInfo + "\n  out_trade_no ==" + out_trade_no
                + "\n  createTime==" + createTime);
        // Stores the order data needed by the later steps before the UI step, which then opens the
        // payment sheet.
        this.out_trade_no = out_trade_no;
        this.payInfo = payInfo;
        // 上传订单
        baseHandler.obtainMessage(MSG_ORDER_CREATE_SUCCESS).sendToTarget();
    }

    @Override
    public void complete(String returCode, String returnDes) {
        Log.e("complete", "returnCode==" + returCode + "  returnDes==" + returnDes);
        // Only return code "00" counts as a successful card load; any other code takes the failure
        // path with returnDes as the message.
        if (returCode.equalsIgnoreCase("00")) {
            baseHandler.obtainMessage(MSG_QC_SUCCESS, returnDes).sendToTarget();
        } else {
            baseHandler.obtainMessage(MSG_QC_FAIL, returnDes).sendToTarget();
        }
    }

    /**
     * Tag values and result codes; TAG_PAY_AGAIN, TAG_CREATE_ORDER and TAG_QC_AGAIN select the
     * branches in intLayout, and the MSG_ values are also used as activity result codes.
     */
    public static final int CREATE_ORDER_TAG = 1;
    public static final int PAY_RESULT_TAG = 2;
    public static final int MSG_INTERRUPTED = -1;
    public static final int TAG_PAY_AGAIN = 18;
    public static final int TAG_CREATE_ORDER = 19;
    public static final int TAG_QC_AGAIN = 20;
    public static final int TAG_QC_TRY_AGAIN = 21;
    public static final int MSG_PAY_START = 0x1101;
    public static final int MSG_PAY_SUCCESS = 0x0104;
    public static final int MSG_PAY_FAIL = 0x0103;
    public static final int MSG_PAY_CANCELED = 0x0102;
    public static final int MSG_FAIL = 0x8400;
    public static final int MSG_QC_SUCCESS = 0x3000;
    public static final int MSG_QC_FAIL = 0x3001;

    /**
     * 回调之后的UI处理
     */
    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        // Runs the UI side of each step; codes not listed fall through with nothing done beyond
        // the superclass handling.
        switch (msg.what){
            case MSG_INTERRUPTED:
                interrupted = true;
                dismissProgress();
                showToast((String) msg.obj);
                // Once qc has begun, the order is paid but may not be loaded, so the user is sent
                // to the failed page to retry; before that point the screen just closes with
                // MSG_INTERRUPTED as its result.
                if (isQcProcessing) {
                    Logger.file(TAG, "MSG_INTERRUPTED");
                    endFailedQc(MSG_INTERRUPTED);
                } else {
                    Logger.file(TAG, "MSG_INTERRUPTED1");
                    setResult(MSG_INTERRUPTED);
                    finish();
                }
                break;
            // 接口失败及其他错误消息
            case 1143:
            case 1159:
            case 4098:
                // Failure codes with no message of their own; they close the screen the same way
                // as MSG_FAIL.
                Logger.file(TAG, "MSG_INTERRUPTED2");
                if (isQcProcessing) {
                    endFailedQc(-1);
                } else {
                    finish();
                }
                break;
            // Starts the ACPay payment with the payInfo saved by success(); PayCallback turns the
            // outcome into MSG_PAY_SUCCESS, MSG_PAY_CANCELED or MSG_PAY_FAIL.
            case MSG_PAY_START:
                //支付
                ACPay.getInstance(this).startInternalPay(payInfo, "3", new PayCallback());
                break;
            case MSG_PAY_SUCCESS:
                // 得到订单状态
                showProgressDialog("充值中...");
                // After payment the order state is checked on the background thread; the answer
                // returns through queryOrder(ResultQueryOrder).
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        jlQcSdkApi.queryOrder(out_trade_no, KsPreAfterPayLayer.this);
                    }
                });
                break;
            // Cancel and failure both end before any load has started, so no failed-order page is
            // opened.
            case MSG_PAY_CANCELED:
                showToast("您已取消支付");
                dismissProgress();
                setResult(MSG_PAY_CANCELED);
                finish();
                break;
            case MSG_PAY_FAIL:
                showToast((String) msg.obj);
                dismissProgress();
                setResult(MSG_PAY_FAIL);
                finish();
                break;
            case MSG_ORDER_CREATE_FAIL:
                dismissProgressDialog();
                showToast("订单创建失败");
                setResult(MSG_ORDER_CREATE_FAIL);
                finish();
                break;
            case MSG_ORDER_CREATE_SUCCESS:
                dismissProgressDialog();
                // The payment sheet is shown first, then the "2101" upload is queued on the
                // background thread for the new out_trade_no.
                checkOrderState();
                upLoadOnLineOrder("2101");
                break;
            case MSG_FAIL:
                // Same ending as the 1143 group: failed page with retry data if qc has started,
                // plain finish otherwise.
                if(isQcProcessing) {
                    endFailedQc(-1);
                } else {
                    finish();
                }
                break;
            case MSG_QC_SUCCESS:
                // The "2102" upload is queued before finish, and the handler thread outlives the
                // activity until onDestroy quits it safely, so the upload still runs.
                upLoadOnLineOrder("2102");
                showToast("充值成功");
                dismissProgressDialog();
                gotoQcSuccessActivity();
                setResult(MSG_QC_SUCCESS);
                finish();
                break;
            case MSG_QC_FAIL:
                // 充值失败
                upLoadOnLineOrder("2102");
                showToast(msg.obj.toString());
                // Marks the result with the isQcProcessing extra and opens the failed page even if
                // the flag was never set here.
                endFailedQc(-1);
                break;
            case MSG_QC_START:
                // qc blocks on card I/O, so it runs on the background thread; the flag is set
                // there just before the call.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isQcProcessing =true;
                        jlQcSdkApi.qc(out_trade_no, "", userName, transAmt + "");
                    }
                });
                // Uploads "2102" for out_trade_no when the load starts, in addition to the "2102"
                // uploads at success and failure.
                upLoadOnLineOrder("2102");
                break;
            case MSG_ORDER_CREATE_START:
                showProgressDialog("创建订单...");
                break;
            case MSG_PAY_AGAIN_START:
                showProgressDialog("创建订单...");
                break;
            case MSG_QC_AGAIN_START:
                // Calls qc directly from the handler thread, unlike the other qc calls, which are
                // posted to mHandler.
                jlQcSdkApi.qc(orderInfo.initialOrderId, "", userName, transAmt + "");
                break;
            case MSG_QC_AGAIN_PROCESS:
                showProgressDialog("充值中...");
                break;
        }
    }

    private void showProgressDialog(String msg) {
        // An existing dialog is reused, so msg only takes effect when no dialog is held;
        // dismissProgressDialog clears the field, which lets the next call build a dialog with new
        // text.
        if (dialog == null) {
            dialog = DialogUtils.showAnimationDialog(this, msg);
        }
        showDialog(dialog);
    }

    private void dismissProgressDialog() {
        // Dismissal goes through dismissDialog, which also drops the field so the next progress
        // dialog is rebuilt.
        dismissDialog(dialog);
    }

    private void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            // isDestroyed exists only from API 17, so older versions fall back to isFinishing;
            // showing a dialog on a dead window would throw.
            if (Build.VERSION.SDK_INT >= 17) {
                if (!KsPreAfterPayLayer.this.isDestroyed() && !dialog.isShowing()) {
                    dialog.show();
                }
            } else if (!KsPreAfterPayLayer.this.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (!KsPreAfterPayLayer.this.isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                    // The field is cleared only when a showing dialog is dismissed; a dialog that
                    // is not showing stays held and is reused.
                    this.dialog = null;

                }
            } else if (!KsPreAfterPayLayer.this.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
                this.dialog = null;

            }
        }
    }


    private void upLoadOnLineOrder(final String tag) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The manager is created lazily on the background thread and only used there, so
                // every upload for this screen goes through one instance built with the current
                // cardNo.
                if (ksUploadOrderManager == null) {
                    ksUploadOrderManager = new KsUploadOrderManager(getApplicationContext(), userEntity, cardNo);
                }
                // out_trade_no is read when the task runs, not when it is queued, so it uses
                // whatever order id is stored at that moment.
                ksUploadOrderManager.uploadOrder(out_trade_no, tag);
            }
        });
    }

    /**
     * 是否处于圈存流程
     */
    private boolean isQcProcessing = false;

    /**
     * 弹出支付方式选择框
     */
    private void checkOrderState() {
        // mCardList is null if the config file is missing or fails to parse.
        mCardList = readXml();
        OrderDetailResponse orderDetailResponse = new OrderDetailResponse();
        orderDetailResponse.setComCode("215300");
        orderDetailResponse.setOrderCode(out_trade_no);
        orderDetailResponse.setTransAmt(transAmt);
        // The sheet gets an order detail built locally: fixed company code, the created order id,
        // and transAmt as both the amount and the discounted amount.
        orderDetailResponse.setPostDiscAmount(transAmt);
        paymentMode = 1;
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, paymentMode, baseHandler, orderDetailResponse);
        // The sheet cannot be dismissed with back, so it is handed baseHandler and the order
        // detail before it is shown.
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.show();
    }

    public void gotoQcSuccessActivity() {
        // Posts event 5473 on the default EventBus before opening the success page with the order
        // id, card number and amount.
        EventBus.getDefault().post(new SlmEvent(5473));
        Intent intent = new Intent(this, KsRechargeSuccessActivity.class);
        intent.putExtra("point", 0);
        intent.putExtra("OrderCode", out_trade_no);
        intent.putExtra("CardNo", cardNo);
        intent.putExtra("TransAmt", transAmt);
        startActivity(intent);
    }

    /**
     * 圈存失败跳转
     */
    public void gotoQcFailActivity() {
        OrderInfo orderInfo = new OrderInfo();
        Intent intent = new Intent(this, KsRechargeFailedActivity.class);
        orderInfo.cardNo = cardNo;
        orderInfo.initialOrderId = out_trade_no;
        // Converts the amount back to a float through its string form, e.g. 0.1 becomes "0.1" and
        // then 0.1f, the same form that the retry modes read from orderAmount.
        orderInfo.orderAmount = Float.valueOf(transAmt + "");
        intent.putExtra("userName", userName);
        intent.putExtra("OrderInfo", orderInfo);
        startActivity(intent);
    }

    /**
     * 圈存错误
     */
    private void endFailedQc(int ret) {
        // The failed page receives "userName" and "OrderInfo", the same extras that the pay-again
        // and QC-again modes read.
        gotoQcFailActivity();
        Intent intent = new Intent();
        // The caller gets the given result code plus a flag saying the load stage had been
        // reached.
        intent.putExtra("isQcProcessing", true);
        setResult(ret, intent);
        finish();
    }

    @Override
    public String[] getInfo(String balanceApdu, String cardNoApdu, String randomApdu) {
        String[] result = null;
        Log.e(TAG, "balanceApdu:" + balanceApdu);
        Log.e(TAG, "cardNoApdu:" + cardNoApdu);
        Log.e(TAG, "randomApdu:" + randomApdu);
        String blance = "";
        String random = "";
        // The card must be powered on first; if that fails, null is returned and no APDU is sent.
        boolean mCardOpen = ApduHelper.getInstance().XRZopenCard();
        Log.e(TAG, "上电情况:" + mCardOpen);
        if (mCardOpen) {
            ApduResponse response = ApduHelper.getInstance().sendApdu(balanceApdu);
            if (response != null && !response.isErr()) {
                blance = ConvertUtil.bytesToHexString(response.getApdu());
                // Drops the last four hex digits, the two-byte status word that ends an APDU
                // response; the rest is a hex count in hundredths, e.g. "000003E8" gives 1000, so
                // the balance string is "10.0".
                blance = blance.substring(0, blance.length() - 4);
                blance = Long.valueOf(blance.trim(), 16)
                        / 100.0f + "";
                Log.e(TAG, "blance:" + blance);

                // The random-number response is checked only for null, not for an error status,
                // before its status word is stripped.
                response = ApduHelper.getInstance().sendApdu(randomApdu);
                if (response != null) {
                    random = ConvertUtil.bytesToHexString(response.getApdu());
                    random = random.substring(0, random.length() - 4);
                    // Result order is balance, card number, random; a null return means the card
                    // could not be read.
                    result = new String[]{blance, this.cardNo, random};
                }
            }
        }
        return result;
    }

    @Override
    public String validate(String apdu) {
        Log.e(TAG, "validate:" + apdu);
        String result = null;
        ApduResponse response = ApduHelper.getInstance().sendApdu(apdu);
        if (response != null) {
            result = ConvertUtil.bytesToHexString(response.getApdu());
            Log.e(TAG, "validate写卡结果:" + result);
        }
        return result;
    }

    @Override
    public String[] writer8050(String apdu) {
        String[] result = null;
        Log.e(TAG, "writer8050:" + apdu);
        // Sent through KsSendApdu, unlike the other commands, which use sendApdu.
        ApduResponse response = ApduHelper.getInstance().KsSendApdu(apdu);
        if (response != null) {
            String respose = ConvertUtil.bytesToHexString(response.getApdu());
            Log.e(TAG, "writer8050写卡结果:" + respose);
            if (!response.isErr()) {
                // Fixed hex offsets: 8 digits balance, 4 digits transNo, 4 digits skipped, then 8
                // digits random and 8 digits mac1, so the response must hold at least 16 bytes.
                String balance = respose.substring(0, 8);
                String transNo = respose.substring(8, 12).toUpperCase();
                String random = respose.substring(16, 24).toUpperCase();
                String mac1 = respose.substring(24, 32).toUpperCase();
                result = new String[]{balance, transNo, random, mac1};
            } else {
                Log.e(TAG, "writer8050写卡结果:" + respose);
            }
        }
        return result;
    }

    @Override
    public String[] writer8052(String apdu) {
        Log.e(TAG, "writer8052:" + apdu);
        String result = null;
        String tac = null;
        String[] str = null;
        // Returns null only when the first response is null; its error status is not checked.
        ApduResponse response = ApduHelper.getInstance().sendApdu(apdu);
        if (response != null) {
            tac = ConvertUtil.bytesToHexString(response.getApdu());
            // tac is the response without its trailing status word.
            tac = tac.substring(0, tac.length() - 4);
            Log.e(TAG, "writer8052写卡结果:" + tac);
            // A fixed command string, with commands split by "|", whose response, status word
            // stripped, becomes the second element.
            response = ApduHelper.getInstance().sendApdu("00a40000023f00|00a40000021001|0084000004");
            if (response != null) {
                result = ConvertUtil.bytesToHexString(response.getApdu());
                result = result.substring(0, result.length() - 4);
                // If the second command gets no response, the array still returns tac with a null
                // second element.
                str = new String[]{tac, result};
            } else {
                str = new String[]{tac, result};
            }
        }
        return str;
    }

    @Override
    public String modifyInterChangeDate(String apdu) {
        Log.e(TAG, "modifyInterChangeDate:" + apdu);
        String result = null;
        // Passes the APDU through and returns the whole response hex, status word included, or
        // null if there was no response.
        ApduResponse response = ApduHelper.getInstance().sendApdu(apdu);
        if (response != null) {
            result = ConvertUtil.bytesToHexString(response.getApdu());
            Log.e(TAG, "modifyInterChangeDate写卡结果:" + result);
        }
        return result;
    }

    class PayCallback implements ACCallback {
        @Override
        public void done(ACPayResult acPayResult) {
            // Only the three result strings are handled; any other value posts nothing, so the
            // flow does not move on.
            switch (acPayResult.getResult()) {
                case "SUCCESS":
                    Log.e("Logger", "ACPayResult:用户支付成功");
                    baseHandler.obtainMessage(MSG_PAY_SUCCESS).sendToTarget();
                    break;
                case "CANCEL":
                    baseHandler.obtainMessage(MSG_PAY_CANCELED).sendToTarget();
                    Log.e("Logger", "ACPayResult:用户取消支付");
                    break;
                case "FAIL":
                    String msg = "支付失败, 原因: " + acPayResult.getErrMsg() + ", " + acPayResult.getDetailInfo();
                    Log.e("Logger", "ACPayResult:" + msg);
                    baseHandler.obtainMessage(MSG_PAY_FAIL, msg).sendToTarget();
                    break;
            }
        }
    }

    public List<CardInstructEntity> readXml() {
        List<CardInstructEntity> cardList = null;
        String filePath;
        try {
            filePath = getFilesDir().getAbsolutePath() + "/xml/seConfigure.xml";
            File file = new File(filePath);
            // A missing file returns null right away; a parse exception is printed and also yields
            // null.
            if (!file.exists()) {
                return null;
            } else {
                cardList = CardXMLManager.getInstance().getCardInstructEntityList(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardList;

    }
}
