/*
 * Drives one paid order through its card operation (a recharge, a card opening or an application
 * download) by alternating server requests through the SDK managers with APDU exchanges against
 * the card on a BLE device. initModule reads the order from the intent, and checkOrderState and
 * checkOrderType choose the flow. Replies come back as message codes that handleEventMsg switches
 * on; each either ends the screen or hands the next card step to a background thread, which calls
 * the server again. Fields such as the latest step response, checkNo, cardInfo and the reserve
 * values carry state between those steps. Connectivity callbacks post MSG_INTERRUPTED, which stops
 * the flow.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.entities.ECashEntity;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.response.ApplyQuancunResponse;
import com.cn.cylalix.tyjlsdk.entity.response.DownloadResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PersonalizeResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PrepareQuancunResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QcResponse;
import com.cn.cylalix.tyjlsdk.entity.response.TransferConfirmResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.ICCardManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IStateChangeListener so that losing Bluetooth, the GATT link, the binding or the
 * network turns into a MSG_INTERRUPTED message carrying the toast text.
 */
public class AfterPayLayer extends DeviceObserverActivity implements IStateChangeListener {


    public static final int MSG_INTERRUPTED = -1;
    /**
     * The start, success and fail codes are posted to baseHandler and also reused as activity
     * result codes through setResult, so the caller can tell which flow ended and how.
     */
    public static final int MSG_RECHARGE_START = 0x1104;
    public static final int MSG_RECHARGE_SUCCESS = 0x1105;
    public static final int MSG_RECHARGE_FAIL = 0x1106;
    public static final int MSG_OPENCARD_START = 0x1201;
    public static final int MSG_OPENCARD_SUCCESS = 0x1202;
    public static final int MSG_OPENCARD_FAIL = 0x1203;
    public static final int MSG_DOWNLOAD_START = 0x11301;
    public static final int MSG_DOWNLOAD_SUCCESS = 0x11302;
    public static final int MSG_DOWNLOAD_FAIL = 0x11303;
    public static final int MSG_TC_RECHARGE_SUCCESS = 0x3181;
    public static final int MSG_TC_RECHARGE_FAIL = 0x3182;
    public static final int MSG_OLD_RECHARGE_FAIL = 0x15303;

    /**
     * Also names the HandlerThread created in initModule.
     */
    public static final String TAG = "PrePayActivity_Logger";

    private ICCardManager icCardManager;
    private JlSdkDeviceManager deviceManager;

    /**
     * Once set by MSG_INTERRUPTED, handleEventMsg ignores every later message, so replies that
     * arrive after a disconnect no longer drive the flow.
     */
    private boolean interrupted = false;//this activity is interrupted by others
    /**
     * Set only by startQc. It decides whether an interruption opens the recharge-failed screen
     * through endFailedQc or just closes this screen.
     */
    private boolean isQcProcessing = false;// Qc or apdu is processing
    /**
     * Read from the "CID" preference and passed to every qc, personalize, downloadApp and
     * deviceBind call.
     */
    private String cid;
    /**
     * The latest step responses. handleEventMsg writes each one on the handler thread just before
     * submitting the matching runnable, which reads it on m_esThread.
     */
    private QcResponse qcResponse;
    private DownloadResponse downloadResponse;
    private PersonalizeResponse personalizeResponse;

    /**
     * startQc fails a 5500 or 6100 recharge at once when this shared list is null, and prapareQc
     * looks up card info in it.
     */
    private List<CardInstructEntity> mCardList = TravelApplication.mCardList;
    private String apduRecord; //当需要查询交易记录时，该数据为交易记录的APDU列表

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private OrderDetailResponse orderDetailResponse;// 出行链平台订单
    private int tag;
    private String userName;
    private String token;
    private Map<String, String> extData;
    private Map<String, String> reserveData;
    /**
     * Stored by prapareQc from the prepare response and used by case 13124 to encrypt the
     * "noWriteCard" confirm. If no prepare reply has arrived it is still null.
     */
    private String checkNo = null;

    /**
     * Filled while preparing a recharge and sent with applyQuancun. For 5500 the reserve values
     * are card replies; the 6100 branch leaves them null.
     */
    private String reserve1 = null;
    private String reserve2 = null;
    private String reserve3 = null;
    private String cardInfo = null;
    private String cardAppInfo = null;
    /**
     * A single worker, so the step runnables run one at a time in the order their replies arrived.
     * onDestroy nulls it, and the null checks in handleEventMsg then skip late replies.
     */
    private ExecutorService m_esThread = null;

    @Override
    protected int getResID() {
        return R.layout.activity_pre_after_layer;
    }

    @Override
    protected void intLayout() {

    }

    /**
     * Managers, the HandlerThread and the data maps are created before checkOrderState because
     * checkOrderType starts a flow straight away that uses deviceManager, icCardManager and
     * extData.
     */
    @Override
    protected void initModule() {
        super.initModule();

        // Can be null if nothing was stored. Only checkOrderType guards against that; the card
        // step paths call mBleProfile.getAddr() directly.
        mBleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        cid = SharePreferencesUtil.getValue("CID");
        userName = userEntity.getUserName();
        token = userEntity.getToken();

        deviceManager = new JlSdkDeviceManager(this, baseHandler);
        icCardManager = new ICCardManager(this, baseHandler);
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper());

        tag = getIntent().getIntExtra("tag", -1);

        extData = new HashMap<String, String>();
        reserveData = new HashMap<String, String>();

        // Only extras present in the intent become keys. With just "cardNo" in the intent,
        // startOpenCard later serializes extData to {"cardNo":"…"} and reserveData to "{}".
        if(getIntent().hasExtra("cardNo")){
            extData.put("cardNo",getIntent().getStringExtra("cardNo"));
        }

        if(getIntent().hasExtra("phoneNo")){
            reserveData.put("phoneNo",getIntent().getStringExtra("phoneNo"));
        }
        if(getIntent().hasExtra("pin"))
        {
            reserveData.put("pin",getIntent().getStringExtra("pin"));
        }

        // Without an order there is nothing to process, so the screen closes with a toast.
        // Otherwise the order's state and type pick the flow.
        orderDetailResponse = (OrderDetailResponse) getIntent().getSerializableExtra("OrderDetailResponse");
        if (orderDetailResponse != null) {
            checkOrderState(orderDetailResponse);
        } else {
            showToast("未知的订单行为");
            finish();
        }

        m_esThread = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");

    }

    /**
     * shutdown lets an already submitted step runnable finish but refuses new ones. Nulling the
     * field makes handleEventMsg skip submission rather than hit the refused executor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(downloadRunnable);
            mHandler.removeCallbacksAndMessages(personalizationRunnable);
        }

        if (m_esThread != null) {
            m_esThread.shutdown();
            m_esThread = null;
        }
    }

    /**
     * These three codes count as an interruption. During a recharge they go through endFailedQc
     * with MSG_INTERRUPTED; otherwise the screen just closes. Unlike handleEventMsg, this path
     * neither checks nor sets interrupted.
     */
    @Override
    protected void childHandleEventMsg(Message msg) {
        super.childHandleEventMsg(msg);
        switch (msg.what) {
            case 1143:
            case 1159:
            case 4098:
                Logger.file(TAG, "MSG_INTERRUPTED2");
                if (isQcProcessing) {//next step is processing for qc or  apdu
                    endFailedQc(MSG_INTERRUPTED);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Central dispatcher for the progress, success and failure codes and for the SDK's step
     * replies. Long card work is never done here; it is handed to m_esThread or to a new Thread.
     */
    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        if (!interrupted) {
            switch (msg.what) {
                case MSG_INTERRUPTED:
                    // Set first so that any message already queued behind this one is dropped.
                    interrupted = true;
                    dismissProgress();
                    showToast((String) msg.obj);
                    if (isQcProcessing) {
                        Logger.file(TAG, "MSG_INTERRUPTED");
                        endFailedQc(MSG_INTERRUPTED);
                    } else {
                        Logger.file(TAG, "MSG_INTERRUPTED1");
                        setResult(MSG_INTERRUPTED);
                        finish();
                    }
                    break;

                case MSG_RECHARGE_START:
                    showProgress("", "正在充值...");
                    break;
                // msg.obj is the Integer point posted by processTcQcRunnable and is shown on the
                // success screen.
                case MSG_RECHARGE_SUCCESS:
                    closeCard();
                    dismissProgress();
                    showToast("充值成功");
                    gotoQcSuccessActivity(orderDetailResponse, (Integer) msg.obj);
                    setResult(MSG_RECHARGE_SUCCESS);
                    finish();
                    break;
                // Instead of failing straight away, the order is queried again.
                // QueryOrderDetailCallback then opens the failure screen with whatever order data
                // it gets.
                case MSG_RECHARGE_FAIL:
                    showToast("充值失败");
                    queryOrderDetail(userName, token, orderDetailResponse.getOrderCode());
                    break;
                case MSG_OPENCARD_START:
                    showProgress("", "正在开卡...");
                    break;
                case MSG_OPENCARD_SUCCESS:
                    //清空卡信息
                    SharePreferencesUtil.setValue("AppList", "");
                    dismissProgress();
                    showToast("激活成功");
                    setResult(MSG_OPENCARD_SUCCESS);
                    finish();
                    break;
                // The failure text in msg.obj is not shown here. The card is released and the
                // screen closes with no result code set.
                case MSG_OPENCARD_FAIL:
                    closeCard();
                    dismissProgress();
                    finish();
                    break;
                case MSG_DOWNLOAD_START:
                    showProgress("", "正在申请...");
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    //清空卡信息
                    SharePreferencesUtil.setValue("AppList", "");
                    dismissProgress();
                    showToast("申请成功");
                    setResult(MSG_DOWNLOAD_SUCCESS);
                    finish();
                    break;
                case MSG_DOWNLOAD_FAIL:
                    closeCard();
                    dismissProgress();
                    finish();
                    break;
                // The reply is stored in the field before submission so the runnable reads this
                // step's values. Because the executor is single-threaded, a step starts only after
                // the previous run() has returned.
                case 12817:// download step response
                    downloadResponse = (DownloadResponse) (msg.obj);
                    if (m_esThread != null) {
                        m_esThread.submit(downloadRunnable);
                    }
                    break;
                case 12818:// download request failed
                    showToast((String) msg.obj);
                    dismissProgress();
                    finish();
                    break;
                case 12801:// personalization step response
                    personalizeResponse = (PersonalizeResponse) (msg.obj);
                    if (m_esThread != null) {
                        m_esThread.submit(personalizationRunnable);
                    }
                    break;
                case 12802:// personalization request failed
                    showToast((String) msg.obj);
                    dismissProgress();
                    finish();
                    break;
                // Each reply of the server-driven qc loop, which startQc begins with step "00" for
                // companies other than 5500 and 6100, is handled here.
                case MSG_TC_RECHARGE_SUCCESS:
                    qcResponse = (QcResponse) (msg.obj);
                    if (m_esThread != null) {
                        m_esThread.submit(processTcQcRunnable);
                    }
                    break;
                case MSG_TC_RECHARGE_FAIL:
                    showToast((String) msg.obj);
                    dismissProgress();
                    queryOrderDetail(userName, token, orderDetailResponse.getOrderCode());
                    break;

                case 4880:// card info ready
                    // The recharge starts here, which also marks it as in progress through
                    // isQcProcessing.
                    startQc();
                    break;
                case 4881:// card info failed
                    showToast("充值失败");
                    dismissProgress();
                    endFailedQc(4881);
                    break;
                case 13104:// prepare quancun started
                    showProgress("", "正在充值...");
                    break;
                case 13106:// prepare quancun failed
                    showToast("充值失败1000");
                    dismissProgress();
                    endFailedQc(MSG_RECHARGE_FAIL);
                    break;
                case 13105:// prepare quancun succeeded
                    // The card exchange for this reply runs on its own thread inside prapareQc.
                    // Its result goes to applyQuancun, whose reply comes back as 13121 or 13122.
                    prapareQc((PrepareQuancunResponse) msg.obj);
                    break;
                case 13121:// apply quancun succeeded
                    applyQc((ApplyQuancunResponse) msg.obj);
                    break;
                case 13122:// apply quancun failed
                    showToast("充值失败1000");
                    dismissProgress();
                    endFailedQc(MSG_RECHARGE_FAIL);
                    break;
                // Success without a point value, so 0 is shown.
                case 13123:// transfer confirmed

                    dismissProgress();
                    closeCard();
                    showToast("充值成功");
                    gotoQcSuccessActivity(orderDetailResponse, 0);
                    setResult(MSG_RECHARGE_SUCCESS);
                    finish();
                    break;
                case 13124:// confirm the transfer without writing the card
                    closeCard();
                    // The fixed "noWriteCard" text is encrypted with the stored checkNo and the
                    // device address and sent as the confirm payload.
                    String mStr = CardManager.getInstance().encryptApdu("noWriteCard", checkNo, mBleProfile.getAddr());
                    icCardManager.transferConfirm(userName, token, orderDetailResponse.getOrderCode(), mStr);
                    break;
                // These three codes share one failure path. msg.obj must be non-null because
                // toString() is called on it.
                case 13090:
                case 13091:
                case 13092:// transfer confirm failed
                    showToast(msg.obj.toString());
                    dismissProgress();
                    endFailedQc(4881);
                    break;
                case 13089:// transfer confirmed with point
                    TransferConfirmResponse transferConfirmResponse = (TransferConfirmResponse) msg.obj;
                    dismissProgress();
                    showToast("充值成功");
                    int point = 0;
                    // The point comes from the confirm response: "12" gives 12, a missing point
                    // gives 0, and a non-numeric one makes Integer.valueOf throw
                    // NumberFormatException.
                    if(transferConfirmResponse != null
                            && transferConfirmResponse.getPoint() != null){
                        point = Integer.valueOf(transferConfirmResponse.getPoint());
                    }
                    gotoQcSuccessActivity(orderDetailResponse, Integer.valueOf(point));
                    setResult(MSG_RECHARGE_SUCCESS);
                    finish();
                    break;
                // msg.obj is one of the short codes posted by startQc, prapareQc or applyQc. It is
                // passed as the confirm payload as-is, not through encryptApdu.
                case MSG_OLD_RECHARGE_FAIL:
                    closeCard();
                    icCardManager.transferConfirm(userName, token, orderDetailResponse.getOrderCode(), msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One step of the server-driven recharge. On SUCCESS with a nextStep other than "FF", it runs
     * the server's APDU on the card through recharge3018 and sends the card reply, tagged with
     * nextStep, back through qc. That reply arrives as MSG_TC_RECHARGE_SUCCESS and runs this
     * again. "FF" ends the loop, and any other err_code fails it.
     */
    private Runnable processTcQcRunnable = new Runnable() {
        @Override
        public void run() {
            if ("SUCCESS".equalsIgnoreCase(qcResponse.getErr_code())) {
                if (!qcResponse.getNextStep().equalsIgnoreCase("FF")) {
                    LogUtil.e(TAG, qcResponse.getApdu());
                    if (!Utils.isNull(qcResponse.getApdu())) {
                        String mApdu = CardManager.getInstance().recharge3018(qcResponse.getApdu(), qcResponse.getExpectSW(), qcResponse.getCheckNo(), mBleProfile.getAddr(), qcResponse.getStep());
                        // A null card reply becomes "FFFF" so the server still gets a value. The
                        // download and personalization loops use an empty string in that case.
                        if (mApdu == null) {
                            mApdu = "FFFF";
                        }
                        icCardManager.qc(orderDetailResponse.getOrderCode(), cid, qcResponse.getNextStep(), mApdu, userName, token);
                    } else {
                        icCardManager.qc(orderDetailResponse.getOrderCode(), cid, qcResponse.getNextStep(), null, userName, token);
                    }
                } else {

                    Logger.file("充值成功");
                    // A missing point counts as 0. Integer.valueOf throws if the final response's
                    // point is not numeric. The success message is then never sent.
                    int point = 0;
                    if (qcResponse.getPoint() != null) {
                        point = Integer.valueOf(qcResponse.getPoint());
                    }
                    // Sent to baseHandler so the success screen is opened from the handler rather
                    // than from the worker thread.
                    baseHandler.obtainMessage(MSG_RECHARGE_SUCCESS, point).sendToTarget();
                }
            } else {
                Logger.file("充值失败" + qcResponse.getErr_code_desc());
                // The server's description is only logged; the fail case shows its own toast.
                baseHandler.obtainMessage(MSG_RECHARGE_FAIL, "充值失败1004").sendToTarget();
            }
        }
    };

    /**
     * Same loop shape as the recharge: each SUCCESS step runs the APDU through openCard and calls
     * downloadApp with nextStep and the order's company code until nextStep is "FF". A step
     * without an APDU sends null.
     */
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (downloadResponse.getErr_code().equalsIgnoreCase("SUCCESS")) {
                if (!downloadResponse.getNextStep().equalsIgnoreCase("FF")) {
                    LogUtil.e(TAG, downloadResponse.getApdu());
                    if (!Utils.isNull(downloadResponse.getApdu())) {
                        String mApdu = CardManager.getInstance().openCard(downloadResponse.getApdu(), downloadResponse.getExpectSW(), downloadResponse.getCheckNo(), mBleProfile.getAddr(), downloadResponse.getStep());
                        Logger.file(TAG, "申请当前步数：" + downloadResponse.getStep() + " 申请返回指令：" + mApdu);
                        if (mApdu == null) {
                            mApdu = "";
                        }
                        icCardManager.downloadApp(cid, orderDetailResponse.getOrderCode(), orderDetailResponse.getComCode(), downloadResponse.getNextStep(), mApdu, userName, token);
                    } else {
                        icCardManager.downloadApp(cid, orderDetailResponse.getOrderCode(), orderDetailResponse.getComCode(), downloadResponse.getNextStep(), null, userName, token);
                    }
                } else {
                    Logger.file("申请成功");
                    baseHandler.obtainMessage(MSG_DOWNLOAD_SUCCESS, "申请成功").sendToTarget();
                }
            } else {
                Logger.file("申请失败" + downloadResponse.getErr_code_desc());
                // Concatenating with "" turns a null description into the text "null".
                baseHandler.obtainMessage(MSG_DOWNLOAD_FAIL, downloadResponse.getErr_code_desc() + "").sendToTarget();
            }
        }
    };

    /**
     * Same loop as the download but through personalize. Later steps pass null for both JSON
     * arguments; only the first call from startOpenCard can carry them.
     */
    private Runnable personalizationRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalizeResponse.getErr_code().equalsIgnoreCase("SUCCESS")) {
                if (!personalizeResponse.getNextStep().equalsIgnoreCase("FF")) {
                    LogUtil.e(TAG, personalizeResponse.getApdu());

                    if (!Utils.isNull(personalizeResponse.getApdu())) {
                        String mApdu = CardManager.getInstance().openCard(personalizeResponse.getApdu(), personalizeResponse.getExpectSW(), personalizeResponse.getCheckNo(), mBleProfile.getAddr(), personalizeResponse.getStep());
                        Logger.file(TAG, "开卡当前步数：" + personalizeResponse.getStep() + " 开卡返回指令：" + mApdu);
                        if (mApdu == null) {

                            mApdu = "";
                        }
                        icCardManager.personalize(orderDetailResponse.getOrderCode(), cid, personalizeResponse.getNextStep(), mApdu, userName, token, null, null);
                    } else {
                        icCardManager.personalize(orderDetailResponse.getOrderCode(), cid, personalizeResponse.getNextStep(), null, userName, token, null, null);
                    }
                } else {
                    Logger.file("开卡成功");
                    baseHandler.obtainMessage(MSG_OPENCARD_SUCCESS, "激活成功").sendToTarget();
                }
            } else {
                Logger.file("开卡失败" + personalizeResponse.getErr_code_desc());
                baseHandler.obtainMessage(MSG_OPENCARD_FAIL, personalizeResponse.getErr_code_desc() + "").sendToTarget();
            }
        }
    };

    /**
     * Companies 5500 and 6100 use the prepare/apply/transfer-confirm exchange. All others use the
     * server-driven qc loop, starting at step "00" with no APDU. isQcProcessing is set before
     * either branch so that an interruption from now on shows the failure screen.
     */
    private void startQc() {
        isQcProcessing = true;
        if (!(orderDetailResponse.getComCode().equalsIgnoreCase("5500") || orderDetailResponse.getComCode().equalsIgnoreCase("6100"))) {
            icCardManager.qc(orderDetailResponse.getOrderCode(), cid, "00", null, userName, token);
            return;
        }

        if (mCardList == null) {
            // Sent without msg.obj, so the MSG_RECHARGE_FAIL case re-queries the order and then
            // shows the failure screen.
            baseHandler.sendEmptyMessage(MSG_RECHARGE_FAIL);
            return;
        }
        // Card commands block, so this work runs on a new thread rather than on the handler's
        // thread or m_esThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The card is opened before any command is sent. The success and failure paths
                // later release it through closeCard or ApduHelper.closeCard.
                ApduHelper.getInstance().openCard();
                if (orderDetailResponse.getState().equals("3") || orderDetailResponse.getState().equals("5")) {
                    boolean mBool = false;
                    if (!mBool) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3203").sendToTarget();
                        return;
                    }

                    apduRecord = CardManager.getInstance(mCardList).CompareRecords(orderDetailResponse.getComCode(), orderDetailResponse.getQcTime());
                    if (apduRecord == null) {
                        ApduHelper.getInstance().closeCard();
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3201").sendToTarget();
                        return;
                    }
                }

                // Runs on this background thread, so initRecharge's card reads do not block the
                // handler.
                initRecharge();
            }
        }.start();
    }

    /**
     * Sends the prepare request whose reply arrives as 13105 or 13106.
     */
    private void initRecharge() {
        if (orderDetailResponse.getComCode().equalsIgnoreCase("2300")) {
            ECashEntity eCashEntity = CardManager.getInstance().getEcashRecharge(orderDetailResponse.getTransAmt() + "");

            if (eCashEntity == null) {
                ApduHelper.getInstance().closeCard();
                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3202").sendToTarget();
                return;

            } else {
                cardInfo = eCashEntity.getMoney().substring(0, eCashEntity.getMoney().length() - 4);
                cardAppInfo = orderDetailResponse.getCardNo();

                icCardManager.prepareQuancun(userName, token, orderDetailResponse.getComCode(), orderDetailResponse.getTransAmt(), eCashEntity.getsGAC(), eCashEntity.getsGPO(), orderDetailResponse.getOrderCode());
            }

        } else {
            // Any other company code sends the prepare request without card data.
            icCardManager.prepareQuancun(userName, token, orderDetailResponse.getComCode(), orderDetailResponse.getTransAmt(), null, null, orderDetailResponse.getOrderCode());
        }

    }

    /**
     * The first personalization step is "00" with no card reply. Only company 100302 also sends
     * the intent extras as two JSON strings.
     */
    private void startOpenCard() {
        if (orderDetailResponse.getComCode().equalsIgnoreCase("100302")) {
            Gson gson = new Gson();
            String mString = gson.toJson(extData);
            String mString2 = gson.toJson(reserveData);
            icCardManager.personalize(orderDetailResponse.getOrderCode(), cid, "00", null, userName, token, mString, mString2);
        } else {
            icCardManager.personalize(orderDetailResponse.getOrderCode(), cid, "00", null, userName, token, null, null);
        }
    }


    /**
     * Starts the download loop at step "00" with no card reply. The reply comes back as 12817 or
     * 12818.
     */
    private void startDownLoadApp() {
        icCardManager.downloadApp(cid, orderDetailResponse.getOrderCode(), orderDetailResponse.getComCode(), "00", null, userName, token);
    }


    /**
     * Used after a failed recharge. A new OrderManager is built for each query, and the callback
     * finishes the flow whatever the outcome.
     */
    private void queryOrderDetail(String userName, String token, String orderCode) {
        LogUtil.e(TAG, "充值失败再次查询订单");
        //查出订单详情
        OrderManager orderManager = new OrderManager(this);
        orderManager.queryOrderDetail(userName, token, orderCode, new QueryOrderDetailCallback());
    }

    /**
     * Both outcomes end in endFailedQc with MSG_RECHARGE_FAIL. The work is posted to the UI thread
     * because it dismisses the dialog and starts activities.
     */
    class QueryOrderDetailCallback implements HttpCallback {
        @Override
        public void onSuccess(final BaseBizBean baseBizBean) {
            LogUtil.e(TAG, "queryOrderDetail onSuccess...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    // The refreshed order replaces the old one so the failure screen shows its
                    // current data. The cast assumes the bean is an OrderDetailResponse.
                    orderDetailResponse = (OrderDetailResponse) baseBizBean;
                    endFailedQc(MSG_RECHARGE_FAIL);

                }
            });

        }

        @Override
        public void onFail(BaseBizBean baseBizBean) {
            LogUtil.e(TAG, "queryOrderDetail onFail...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    endFailedQc(MSG_RECHARGE_FAIL);
                }
            });

        }
    }

    /**
     * Opens the failure screen and returns the launching intent, with isQcProcessing set to true,
     * under result code ret (MSG_INTERRUPTED, 4881 or MSG_RECHARGE_FAIL). finish() only schedules
     * the close, so the EventBus post after it still runs.
     */
    private void endFailedQc(int ret) {
        gotoQcFailActivity(orderDetailResponse);
        Intent intent = getIntent();
        intent.putExtra("isQcProcessing", true);
        setResult(ret, intent);
        finish();
        EventBus.getDefault().post(new SlmEvent(MSG_RECHARGE_FAIL));
    }


    @Override
    public void setGattConnectState(boolean isOn) {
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

    /**
     * Posts two EventBus events before opening the success screen, which receives the point value
     * and the order.
     */
    public void gotoQcSuccessActivity(OrderDetailResponse orderDetailResponse, int point) {
        EventBus.getDefault().post(new SlmEvent(4358));
        EventBus.getDefault().post(new SlmEvent(5473));
        Intent rechargeSuccess = new Intent(this, RechargeSuccessActivity.class);
        rechargeSuccess.putExtra("point", point);
        rechargeSuccess.putExtra("OrderDetailResponse", orderDetailResponse);
        startActivity(rechargeSuccess);
    }

    public void gotoQcFailActivity(OrderDetailResponse orderDetailResponse) {
        Intent rechargeFail = new Intent(this, RechargeFailedActivity.class);
        rechargeFail.putExtra("OrderDetailResponse", orderDetailResponse);
        startActivity(rechargeFail);
    }

    /**
     * Runs on a new thread. It decrypts the prepare reply's APDU with its checkNo and the device
     * address, runs company-specific card commands, encrypts the card's answer and sends it
     * through applyQuancun. Each missing piece instead posts MSG_OLD_RECHARGE_FAIL with its own
     * code, which is then sent through transferConfirm.
     */
    private void prapareQc(final PrepareQuancunResponse quancunResponse) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (Utils.isNull(quancunResponse.getApdu())) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3211").sendToTarget();
                    return;
                }

                // Kept in the field for the later "noWriteCard" confirm in case 13124.
                checkNo = quancunResponse.getCheckNo();


                String mApdu = null;
                String mSendApdu = CardManager.getInstance().decryptApdu(quancunResponse.getApdu(), quancunResponse.getCheckNo(), mBleProfile.getAddr());

                if (Utils.isNull(mSendApdu)) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3203").sendToTarget();
                    return;
                }
                // Company 5500 needs cardAppInfo, taken from the card list when not already set.
                // The replies to two fixed command sequences are kept in reserve1 and reserve2.
                if (orderDetailResponse.getComCode().equalsIgnoreCase("5500")) {
                    if (cardAppInfo == null) {
                        cardAppInfo = CardManager.getInstance(mCardList).getCardAppInfo(orderDetailResponse.getComCode());
                    }
                    if (cardAppInfo == null) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3204").sendToTarget();
                        return;
                    }

                    reserve1 = CardManager.getInstance().SendApdu("00a40000021001|00a40000021101|00b201c417");
                    if (reserve1 == null) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3205").sendToTarget();
                        return;
                    }


                    // cardAppInfo must be at least 32 characters long. Characters 16 to 31 are
                    // used, and a shorter string makes substring throw
                    // StringIndexOutOfBoundsException.
                    String strTmp = cardAppInfo.substring(16, 32);

                    byte[] temp3 = new byte[8];
                    temp3[0] = (byte) 0xFF;
                    temp3[1] = (byte) 0xFF;
                    temp3[2] = (byte) 0xFF;
                    temp3[3] = (byte) 0xFF;
                    temp3[4] = (byte) 0xFF;
                    temp3[5] = (byte) 0xFF;
                    temp3[6] = (byte) 0xFF;
                    temp3[7] = (byte) 0xFF;
                    // XOR with eight 0xFF bytes inverts every bit of the bytes made from strTmp.
                    // The command then carries strTmp followed by that complement.
                    byte[] temp4 = ConvertUtil.Xor(ConvertUtil.strToBytes(strTmp), temp3);

                    String strApdu = "00a40000021001|0088000010" + strTmp + ConvertUtil.bytesToHex(temp4);

                    reserve2 = CardManager.getInstance().SendApdu(strApdu);
                    if (reserve2 == null) {

                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3206").sendToTarget();
                        return;
                    }

                    // The decrypted text must contain "#". For "A#B", "A" is sent first and its
                    // reply kept in reserve3, then "B" is sent and its reply becomes mApdu.
                    // Without "#", indexOf returns -1 and substring throws.
                    String str1 = mSendApdu.substring(0, mSendApdu.indexOf("#"));
                    Logger.file(TAG, "reserve3_1:" + str1);
                    reserve3 = CardManager.getInstance().SendApdu(str1);
                    String str2 = mSendApdu.substring(mSendApdu.indexOf("#") + 1, mSendApdu.length());
                    Logger.file(TAG, "reserve3_2:" + str2);
                    mApdu = CardManager.getInstance().SendApdu(str2);
                } else if (orderDetailResponse.getComCode().equalsIgnoreCase("2300")) {
                    reserve1 = quancunResponse.getRandomNo();
                    reserve2 = quancunResponse.getTradeDate();
                    reserve3 = quancunResponse.getFile8D();
                    mApdu = CardManager.getInstance().SendApdu(mSendApdu);
                } else if (orderDetailResponse.getComCode().equalsIgnoreCase("6100")) {
                    if (cardInfo == null) {
                        cardInfo = CardManager.getInstance(mCardList).getCardInfo(orderDetailResponse.getComCode());
                    }

                    if (cardInfo == null) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3207").sendToTarget();
                        return;

                    }

                    if (cardAppInfo == null) {
                        cardAppInfo = CardManager.getInstance(mCardList).getCardAppInfo(orderDetailResponse.getComCode());
                    }

                    if (cardAppInfo == null) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3208").sendToTarget();
                        return;

                    }

                    mApdu = CardManager.getInstance().SendApdu(mSendApdu);

                }

                // The card's answer is encrypted with the same checkNo and address that decrypted
                // the request.
                String mReturn = CardManager.getInstance().encryptApdu(mApdu, quancunResponse.getCheckNo(), mBleProfile.getAddr());


                icCardManager.applyQuancun(userName, token, orderDetailResponse.getOrderCode(), orderDetailResponse.getCardNo(), cardInfo, cardAppInfo, "00000000000000000000000000000000", mReturn, apduRecord, reserve1, reserve2, reserve3);
            }
        }.start();

    }

    /**
     * One decrypt, send and encrypt round for the apply reply. The card is released before
     * transferConfirm, and the confirm result comes back to handleEventMsg.
     */
    private void applyQc(final ApplyQuancunResponse applyQuancunResponse) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (Utils.isNull(applyQuancunResponse.getApdu())) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3210").sendToTarget();
                    return;
                }

                String mSendApdu = CardManager.getInstance().decryptApdu(applyQuancunResponse.getApdu(), applyQuancunResponse.getCheckNo(), mBleProfile.getAddr());

                if (Utils.isNull(mSendApdu)) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3208").sendToTarget();
                    return;
                }

                String mApdu = CardManager.getInstance().SendApdu(mSendApdu);
                if (mApdu == null) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3209").sendToTarget();
                    return;
                }
                String mReturn = CardManager.getInstance().encryptApdu(mApdu, applyQuancunResponse.getCheckNo(), mBleProfile.getAddr());
                closeCard();
                icCardManager.transferConfirm(userName, token, orderDetailResponse.getOrderCode(), mReturn);
            }
        }.start();

    }

    /**
     * ApduHelper.closeCard runs on a new thread, so callers do not wait for it. Messages handled
     * afterwards may run before the card is actually closed.
     */
    private void closeCard() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                ApduHelper.getInstance().closeCard();
            }
        }.start();
    }

    private void checkOrderState(OrderDetailResponse orderDetailResponse) {
        // parseInt throws NumberFormatException on a non-numeric state. Placing default between
        // cases does not change matching: "4" reaches checkOrderType, while "1" shows "订单状态异常:1"
        // and finishes.
        switch (Integer.parseInt(orderDetailResponse.getState())) {
            case 0://0 未支付
                showToast("订单状态异常:未支付");
                finish();
                break;
            default:
                showToast("订单状态异常:" + orderDetailResponse.getState());
                finish();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                checkOrderType();
                break;
        }
    }

    /**
     * Type 1 (recharge) only binds the device when a BLE address is stored; without one the
     * progress dialog shows but no request is sent. Types 4 and 7 begin their server step loops.
     * Any other type starts nothing and does not close the screen.
     */
    private void checkOrderType() {
        // 1 充值, 4 开卡, 7 下载
        switch (Integer.parseInt(orderDetailResponse.getType())) {
            case 1:
                baseHandler.sendEmptyMessage(MSG_RECHARGE_START);
                if (mBleProfile != null && !Utils.isNull(mBleProfile.getAddr())) {
                    deviceManager.deviceBind(userName, token, cid, mBleProfile.getAddr(), "1");
                }
                break;
            case 4:
                baseHandler.sendEmptyMessage(MSG_OPENCARD_START);
                startOpenCard();
                break;
            case 7:
                baseHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
                startDownLoadApp();
                break;
            default:
                break;
        }
    }

}
