/*
 * Drives one card order from start to finish on a BLE-connected device: it creates or looks up the
 * order, may take payment, then runs a recharge, a card opening or an app download against the
 * card. initModule sends the first order request, and the manager objects post their replies to
 * baseHandler, where handleEventMsg switches on the message code and starts the next request, so
 * the flow is a chain of request, reply message and next request. Multi-step card work is a loop:
 * each server reply gives an APDU and a next step, the card's answer is sent back with that step,
 * and step "FF" ends it. orderDetailResponse, userName, token and cid are shared by every stage,
 * and most endings set a result code before finishing the activity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.entities.ECashEntity;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.ui.manager.CardXMLManager;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.ActionSheetDialog;

import com.fenleren.acpay.ACPay;
import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayResult;
import com.fenleren.utilities.Utils;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.response.ApplyQuancunResponse;
import com.cn.cylalix.tyjlsdk.entity.response.CreateOrderResponse;
import com.cn.cylalix.tyjlsdk.entity.response.DownloadResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PersonalizeResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PrepareQuancunResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QcResponse;
import com.cn.cylalix.tyjlsdk.entity.response.TransferConfirmResponse;
import com.cn.cylalix.tyjlsdk.manager.ICCardManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IStateChangeListener so a lost GATT link, unbinding, Bluetooth turned off or network
 * loss each become a MSG_INTERRUPTED message that stops the flow.
 */
public class PreAfterPayLayer extends DeviceObserverActivity implements IStateChangeListener {
    /**
     * Used as the log tag and as the name of the HandlerThread.
     */
    public static final String TAG = "PrePayActivity_Logger";

    /**
     * Doubles as a handler message code and, on finish, as the activity result code; the other
     * MSG_ values passed to setResult work the same way.
     */
    public static final int MSG_INTERRUPTED = -1;
    public static final int MSG_PAY_CANCELED = 0x102;
    public static final int MSG_PAY_FAIL = 0x103;
    public static final int MSG_PAY_START = 0x1101;
    public static final int MSG_OPENCARD_START = 0x1201;
    public static final int MSG_OPENCARD_SUCCESS = 0x1202;
    public static final int MSG_OPENCARD_FAIL = 0x1203;
    public static final int MSG_RECHARGE_START = 0x1104;
    public static final int MSG_RECHARGE_SUCCESS = 0x1105;
    public static final int MSG_RECHARGE_FAIL = 0x1106;

    public static final int MSG_DOWNLOAD_START = 0x11301;
    public static final int MSG_DOWNLOAD_SUCCESS = 0x11302;
    public static final int MSG_DOWNLOAD_FAIL = 0x11303;

    public static final int MSG_TC_RECHARGE_SUCCESS = 0x3181;
    public static final int MSG_TC_RECHARGE_FAIL = 0x3182;

    public static final int MSG_OLD_RECHARGE_FAIL = 0x15303;

    /**
     * Values of the "tag" intent extra; they choose whether initModule creates a new order or
     * queries an existing one.
     */
    public static final int TAG_ORDER_DETAIL = 18;
    public static final int TAG_CREATE_ORDER = 19;


    /**
     * Passed to queryOrderDetail and read back with getTag, so checkOrderRespTag can tell a first
     * lookup from the lookup made after payment.
     */
    public static final int PAY_RESULT_TAG = 2;
    public static final int CREATE_ORDER_TAG = 1;


    private OrderManager orderManager;
    private JlSdkDeviceManager deviceManager;
    private ICCardManager icCardManager;

    /**
     * Only one of the two requests is filled, depending on tag; userName and token are copied from
     * whichever one it is.
     */
    private CreateOrderRequest createOrderRequest;
    private OrderDetailRequest orderDetailRequest;

    /**
     * extData holds cardNo and reserveData holds phoneNo and pin from the intent; both are sent as
     * JSON only for com code 100302 in startOpenCard.
     */
    private Map<String, String> extData;
    private Map<String, String> reserveData;


    /**
     * Set on the main thread in handleEventMsg and read by the background threads and runnables;
     * every stage after the detail query needs orderDetailResponse to be non-null.
     */
    private CreateOrderResponse createOrderResponse;
    private OrderDetailResponse orderDetailResponse;

    /**
     * Each is replaced by the latest server reply just before its runnable is submitted; the
     * runnable reads the field itself when it runs, not a copy taken at submit time.
     */
    private PersonalizeResponse personalizeResponse;
    private DownloadResponse downloadResponse;

    private QcResponse qcResponse;

    /**
     * Read from the shared preferences key "CID" and passed into every personalize, download and
     * qc call.
     */
    private String cid;
    private String userName;
    private String token;

    /**
     * -1 when the extra is missing, which makes initModule finish at once.
     */
    private int tag;

    /**
     * Set by MSG_INTERRUPTED; after that handleEventMsg drops every message, so late replies
     * cannot start more card work or a second finish.
     */
    private boolean interrupted = false;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Set by startQc and never cleared; it makes an interruption end through endFailedQc and the
     * failure screen instead of a plain finish.
     */
    private boolean isQcProcessing = false;

    /**
     * Parsed from seConfigure.xml by readXml; null when the file is missing or cannot be parsed.
     */
    private List<CardInstructEntity> mCardList = null;

    /**
     * cardInfo and cardAppInfo may be pre-filled by initRecharge; otherwise prapareQc fetches them
     * from the card list.
     */
    private String cardInfo = null;//卡品牌信息
    private String cardAppInfo = null;//卡应用信息
    /**
     * Sent with applyQuancun; it stays null unless CompareRecords has set it.
     */
    private String apduRecord;
    /**
     * The three reserve values are filled per com code in prapareQc and then sent with
     * applyQuancun.
     */
    private String reserve1 = null;//RANDOM
    private String reserve2 = null;//TRADE
    private String reserve3 = null;//8D
    /**
     * Saved from the prepare reply; the 13124 case reuses it to encrypt its confirmation, so it is
     * still null if that case runs before prapareQc.
     */
    private String checkNo = null;

    /**
     * Starts at 3, can be overridden by the "PaymentMode" extra, and is overwritten from the card
     * list when the order is in state 0.
     */
    private int paymentMode = 3;

    /**
     * A single thread, so step runnables run one at a time, in the order submitted, off the main
     * thread; onDestroy sets it to null so later replies submit nothing.
     */
    private ExecutorService m_esThread = null;

    @Override
    protected int getResID() {
        return R.layout.activity_pre_after_layer;
    }

    @Override
    protected void intLayout() {

    }

    @Override
    protected void initModule() {
        super.initModule();
        // The payment client is set up with the app id and key here, before applyPay can start a
        // payment.
        ACPay.getInstance(this);//初始化支付所需信息
        ACPay.setAppIdAndSecret(CommandUtil.appId, CommandUtil.APPKEY);
        cid = SharePreferencesUtil.getValue("CID");
        // All three managers share baseHandler, which is how their replies reach handleEventMsg
        // and childHandleEventMsg.
        orderManager = new OrderManager(this, baseHandler);
        deviceManager = new JlSdkDeviceManager(this, baseHandler);
        icCardManager = new ICCardManager(this, baseHandler);

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // A missing tag gives -1, which matches neither constant and finishes the activity.
        tag = getIntent().getIntExtra("tag", -1);
        extData = new HashMap<String, String>();
        reserveData = new HashMap<String, String>();
        // Optional extras; an absent one leaves its key out of the map rather than storing null.
        if (getIntent().hasExtra("cardNo"))
            extData.put("cardNo", getIntent().getStringExtra("cardNo"));
        if (getIntent().hasExtra("phoneNo"))
            reserveData.put("phoneNo", getIntent().getStringExtra("phoneNo"));
        if (getIntent().hasExtra("pin")) {
            reserveData.put("pin", getIntent().getStringExtra("pin"));
        }
        if (getIntent().hasExtra("PaymentMode")) {
            paymentMode = getIntent().getIntExtra("PaymentMode", 3);
        }

        // The request goes out before userName and token are read, which works because the reply
        // only arrives later as a handler message on this same main thread.
        if (tag == TAG_CREATE_ORDER) {
            createOrderRequest = (CreateOrderRequest) getIntent().getSerializableExtra("CreateOrderRequest");
            // A CreateOrderResponse comes back as message 8209, which then asks for the order
            // detail.
            orderManager.createOrder(createOrderRequest);
            userName = createOrderRequest.getUserName();
            token = createOrderRequest.getToken();
        } else if (tag == TAG_ORDER_DETAIL) {
            orderDetailRequest = (OrderDetailRequest) getIntent().getSerializableExtra("OrderDetailRequest");
            // Tagged CREATE_ORDER_TAG, so its detail reply is routed to checkOrderState.
            orderManager.queryOrderDetail(orderDetailRequest, CREATE_ORDER_TAG);
            userName = orderDetailRequest.getUserName();
            token = orderDetailRequest.getToken();
        } else {
            showToast("未知的订单行为");
            PreAfterPayLayer.this.finish();
        }
        // Created after the first request, but replies are handled on the main thread only after
        // initModule returns, so the executor exists before any step runnable is submitted.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(downloadRunnable);
            mHandler.removeCallbacksAndMessages(personalizationRunnable);
        }


        // shutdown lets a running step finish but accepts no new work; nulling the field makes
        // every submit site skip.
        if (m_esThread != null) {
            m_esThread.shutdown();
            m_esThread = null;
        }
    }

    @Override
    protected void childHandleEventMsg(Message msg) {
        super.childHandleEventMsg(msg);

        // Codes 1143, 1159 and 4098 end the flow like an interruption but without setting
        // interrupted or showing a toast; during a recharge they go through endFailedQc, otherwise
        // the activity just finishes.
        switch (msg.what) {
            case 1143:
            case 1159:
            case 4098: {
                Logger.file(TAG, "MSG_INTERRUPTED2");
                if (isQcProcessing) {
                    endFailedQc(MSG_INTERRUPTED);
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void handleEventMsg(Message msg) {
        // The base class sees every message first; the interrupted check only guards the cases
        // below.
        super.handleEventMsg(msg);
        if (interrupted)
            return;
        switch (msg.what) {
            case MSG_INTERRUPTED: {
                // interrupted is set before anything else so replies queued after this message are
                // dropped.
                interrupted = true;
                dismissProgress();
                showToast((String) msg.obj);
                if (isQcProcessing) {
                    Logger.file(TAG, "MSG_INTERRUPTED");
                    endFailedQc(MSG_INTERRUPTED);
                } else {
                    Logger.file(TAG, "MSG_INTERRUPTED1");
                    PreAfterPayLayer.this.setResult(MSG_INTERRUPTED);
                    PreAfterPayLayer.this.finish();
                }
                break;
            }
            case MSG_OPENCARD_START: {//激活
                showProgress("", "正在开卡...");
                break;
            }
            case MSG_OPENCARD_SUCCESS: {//激活成功
                // Clears the cached "AppList" preference after a successful activation; the
                // download success case does the same.
                SharePreferencesUtil.setValue("AppList", "");
                dismissProgress();
                showToast("激活成功");
                PreAfterPayLayer.this.setResult(MSG_OPENCARD_SUCCESS);
                PreAfterPayLayer.this.finish();
                break;
            }
            case MSG_OPENCARD_FAIL: {//激活失败
                // closeCard runs on its own thread, so the card may still be closing when finish
                // runs.
                closeCard();
                dismissProgress();
                PreAfterPayLayer.this.finish();
                break;
            }
            case MSG_DOWNLOAD_START: {//申请
                showProgress("", "正在申请...");
                break;
            }
            case MSG_DOWNLOAD_SUCCESS: {//申请成功
                SharePreferencesUtil.setValue("AppList", "");
                dismissProgress();
                showToast("申请成功");
                PreAfterPayLayer.this.setResult(MSG_DOWNLOAD_SUCCESS);
                PreAfterPayLayer.this.finish();
                break;
            }
            case MSG_DOWNLOAD_FAIL: {//申请失败
                closeCard();
                dismissProgress();
                PreAfterPayLayer.this.finish();
                break;
            }
            case MSG_PAY_START: {//支付
                // obj is the pay type string handed on to the payment client.
                applyPay((String) msg.obj);
                break;
            }
            case MSG_RECHARGE_START: {//充值
                showProgress("", "正在充值...");
                break;
            }
            case MSG_RECHARGE_SUCCESS: {
                closeCard();
                dismissProgress();
                showToast("充值成功");
                // msg.obj is the point string from the last recharge step. A missing value counts
                // as 0 points.
                gotoQcSuccessActivity(orderDetailResponse, msg.obj == null ? 0 : Integer.parseInt((String) msg.obj));
                PreAfterPayLayer.this.setResult(MSG_RECHARGE_SUCCESS);
                PreAfterPayLayer.this.finish();
                break;
            }
            case MSG_RECHARGE_FAIL: {
                showToast("充值失败");
                dismissProgress();
                endFailedQc(MSG_RECHARGE_FAIL);
                break;
            }
            // Ends with result code 8210 after the order-creation failure toast.
            case 8210: {
                dismissProgress();
                showToast("订单创建失败");
                PreAfterPayLayer.this.setResult(8210);
                PreAfterPayLayer.this.finish();
                break;
            }
            case 8208: {
                showProgress("", "");
                break;
            }
            case 8209: {
                // Both start paths meet here: the new order code is queried with CREATE_ORDER_TAG,
                // so the flow continues at 8225 just as when an existing order was given.
                createOrderResponse = (CreateOrderResponse) msg.obj;
                orderManager.queryOrderDetail(userName, token, createOrderResponse.getOrderCode(), CREATE_ORDER_TAG);
                break;
            }
            case 8226: {
                showToast("订单查询失败");
                dismissProgress();
                PreAfterPayLayer.this.setResult(8226);
                PreAfterPayLayer.this.finish();
                break;
            }
            case 8224: {
                showProgress("", "");
                break;
            }
            case 8225: {
                dismissProgress();
                // Stored in the field every later stage reads, then routed by its tag.
                orderDetailResponse = (OrderDetailResponse) msg.obj;
                checkOrderRespTag(orderDetailResponse);
                break;
            }
            // 4881 ends through the failure screen with result 4881; 13090 to 13092 reuse that
            // result code after showing the text they carry.
            case 4881: {
                showToast("充值失败");
                dismissProgress();
                endFailedQc(4881);
                break;
            }
            case 13121: {
                applyQc((ApplyQuancunResponse) msg.obj);
                break;
            }
            case MSG_OLD_RECHARGE_FAIL: {
                closeCard();
                // obj is a short error code such as "3203"; the card is closed and that code
                // string is sent to transferConfirm in place of an encrypted card reply.
                icCardManager.transferConfirm(userName, token, orderDetailResponse.getOrderCode(), msg.obj.toString());
                break;
            }
            case 13122: {
                showToast("充值失败1000");
                dismissProgress();
                endFailedQc(MSG_RECHARGE_FAIL);
                break;
            }
            case MSG_PAY_CANCELED: {
                showToast("您已取消支付");
                dismissProgress();
                PreAfterPayLayer.this.setResult(MSG_PAY_CANCELED);
                PreAfterPayLayer.this.finish();
                break;
            }
            case MSG_PAY_FAIL: {
                showToast((String) msg.obj);
                dismissProgress();
                PreAfterPayLayer.this.setResult(MSG_PAY_FAIL);
                PreAfterPayLayer.this.finish();
                break;
            }
            case 13089: {
                TransferConfirmResponse transferConfirmResponse = (TransferConfirmResponse) msg.obj;
                dismissProgress();
                showToast("充值成功");
                int point = 0;
                // The reply may be null; points stay 0 unless both the reply and its point are
                // present.
                if (transferConfirmResponse != null && transferConfirmResponse.getPoint() != null) {
                    point = transferConfirmResponse.getPoint();
                }
                gotoQcSuccessActivity(orderDetailResponse, point);
                PreAfterPayLayer.this.setResult(MSG_RECHARGE_SUCCESS);
                PreAfterPayLayer.this.finish();
                break;
            }
            case 13104: {
                showProgress("", "正在充值...");
                break;
            }
            case 13123: {
                dismissProgress();
                closeCard();
                showToast("充值成功");
                // Same success path as 13089 but always with 0 points.
                gotoQcSuccessActivity(orderDetailResponse, 0);
                PreAfterPayLayer.this.setResult(MSG_RECHARGE_SUCCESS);
                PreAfterPayLayer.this.finish();
                break;
            }
            case 13090:
            case 13091:
            case 13092: {
                showToast(msg.obj.toString());
                dismissProgress();
                endFailedQc(4881);
                break;
            }
            case 13106: {
                showToast("充值失败1000");
                dismissProgress();
                endFailedQc(MSG_RECHARGE_FAIL);
                break;
            }
            case 13105: {
                // The prepare reply; prapareQc talks to the card and then calls applyQuancun.
                prapareQc((PrepareQuancunResponse) msg.obj);
                break;
            }
            case 13124: {
                closeCard();
                // Confirms with the literal "noWriteCard" encrypted under the checkNo saved by
                // prapareQc and the device address.
                String mStrApdu = CardManager.getInstance().encryptApdu("noWriteCard", checkNo, mBleProfile.getAddr());
                icCardManager.transferConfirm(userName, token, orderDetailResponse.getOrderCode(), mStrApdu);
                break;
            }
            case 12801: {
                // The reply is stored before the runnable is submitted because
                // personalizationRunnable reads the field, not the message; 12817 and
                // MSG_TC_RECHARGE_SUCCESS follow the same pattern.
                personalizeResponse = (PersonalizeResponse) msg.obj;

                if (m_esThread != null) {
                    m_esThread.submit(personalizationRunnable);
                }

                break;
            }
            case 12802: {
                // 12802 and 12818 show the text they carry and finish without setting a result
                // code.
                showToast((String) msg.obj);
                dismissProgress();
                finish();
                break;
            }
            case 12817: {
                downloadResponse = (DownloadResponse) msg.obj;

                if (m_esThread != null) {
                    m_esThread.submit(downloadRunnable);
                }

                break;
            }
            case 12818: {
                showToast((String) msg.obj);
                dismissProgress();
                finish();
                break;
            }
            case 4880: {
                // The recharge only begins when this message arrives.
                startQc();
                break;
            }
            case MSG_TC_RECHARGE_SUCCESS: {
                qcResponse = (QcResponse) msg.obj;

                if (m_esThread != null) {
                    m_esThread.submit(processTcQcRunnable);
                }

                break;
            }
            case MSG_TC_RECHARGE_FAIL: {
                showToast((String) msg.obj);
                dismissProgress();
                endFailedQc(MSG_TC_RECHARGE_FAIL);
            }
            default:
                break;
        }
    }

    /**
     * Marks the recharge as running first, so any interruption from here on goes to the failure
     * screen. Com codes 5500 and 6100 take the prepare/apply path, which needs the card list from
     * seConfigure.xml; every other com code runs the server-driven qc step loop, starting at step
     * "00", whose replies come back as QcResponse through MSG_TC_RECHARGE_SUCCESS.
     */
    private void startQc() {
        isQcProcessing = true;

        if (orderDetailResponse.getComCode().equalsIgnoreCase("5500") ||
                orderDetailResponse.getComCode().equalsIgnoreCase("6100")) {
            mCardList = readXml();
            // Without the card list neither com code can be handled, so the recharge fails at
            // once.
            if (mCardList == null) {
                this.baseHandler.sendEmptyMessage(MSG_RECHARGE_FAIL);
            } else {
                // Card I/O blocks, so the state check and prepare call run on a fresh thread;
                // results come back only through baseHandler.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // States other than "3" and "5" start a new prepare; for those two states
                        // the code below posts code 3203 through MSG_OLD_RECHARGE_FAIL.
                        if (!orderDetailResponse.getState().equals("3") && !orderDetailResponse.getState().equals("5")) {
                            initRecharge();
                        } else {
                            boolean mBool = false;

                            if (!mBool) {//因执行失败而充值失败，不允许再充
                                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3203").sendToTarget();
                            } else {
                                apduRecord = CardManager.getInstance(mCardList).CompareRecords(
                                        orderDetailResponse.getComCode(), orderDetailResponse.getQcTime());
                                if (apduRecord == null) {//表明首次充值，无充值记录
                                    ApduHelper.getInstance().closeCard();
                                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3201").sendToTarget();
                                } else {
                                    initRecharge();
                                }
                            }
                        }
                    }
                }.start();
            }
        } else {
            // The null APDU and step "00" ask the server for the first step.
            icCardManager.qc(orderDetailResponse.getOrderCode(), cid, "00", null, userName, token);
        }
    }

    /**
     * Sends prepareQuancun with the order's com code, amount and order code; its
     * PrepareQuancunResponse is handled at 13105 by prapareQc.
     */
    private void initRecharge() {
        if (orderDetailResponse.getComCode().equalsIgnoreCase("2300")) {
            // For com code 2300 the card's e-cash data for the amount is read first, and its GAC
            // and GPO values go with the request; a null read closes the card and reports 3202.
            ECashEntity eCashEntity = CardManager.getInstance().getEcashRecharge(orderDetailResponse.getTransAmt() + "");
            if (eCashEntity == null) {
                ApduHelper.getInstance().closeCard();
                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3202").sendToTarget();
            } else {
                // Drops the last four characters of the money string, for example "0000100000"
                // becomes "000010"; a string shorter than four characters throws here.
                cardInfo = eCashEntity.getMoney().substring(0, eCashEntity.getMoney().length() - 4);//余额去掉末4位
                // Pre-fills cardAppInfo with the order's card number, so prapareQc skips its
                // card-list lookup.
                cardAppInfo = orderDetailResponse.getCardNo();
                icCardManager.prepareQuancun(userName, token, orderDetailResponse.getComCode(),
                        orderDetailResponse.getTransAmt(), eCashEntity.getsGAC(), eCashEntity.getsGPO(), orderDetailResponse.getOrderCode());
            }
        } else {
            icCardManager.prepareQuancun(userName, token, orderDetailResponse.getComCode(), orderDetailResponse.getTransAmt(), null, null, orderDetailResponse.getOrderCode());
        }
    }

    /**
     * Starts personalization at step "00" with no APDU; replies arrive as 12801 and
     * personalizationRunnable continues the steps.
     */
    private void startOpenCard() {

        if (orderDetailResponse.getComCode().equalsIgnoreCase("100302")) {
            Gson gson = new Gson();
            // Gson turns each map into a JSON object, e.g. a cardNo of "6200" gives
            // {"cardNo":"6200"}; an empty map becomes {}.
            String extDataJson = gson.toJson(extData);
            String reserveDataJson = gson.toJson(reserveData);
            icCardManager.personalize(orderDetailResponse.getOrderCode(), cid, "00", null, userName, token, extDataJson, reserveDataJson);
        } else {
            icCardManager.personalize(orderDetailResponse.getOrderCode(), cid, "00", null, userName, token, null, null);
        }
    }

    /**
     * Starts the download at step "00"; replies arrive as 12817 and downloadRunnable continues the
     * steps.
     */
    private void startDownLoadApp() {
        icCardManager.downloadApp(cid, orderDetailResponse.getOrderCode(), orderDetailResponse.getComCode(), "00", null, userName, token);
    }


    /**
     * Shows the failure screen, then returns the launching intent with isQcProcessing set to true
     * as result data, so the caller can tell the failure came during a recharge; ret becomes the
     * result code.
     */
    private void endFailedQc(int ret) {
        gotoQcFailActivity(orderDetailResponse);
        Intent intent = getIntent();
        intent.putExtra("isQcProcessing", true);
        PreAfterPayLayer.this.setResult(ret, intent);
        PreAfterPayLayer.this.finish();
    }

    /**
     * Runs on its own thread because every card exchange blocks. It saves checkNo, opens the card,
     * decrypts the server APDU with checkNo and the device address, gathers per-com-code data from
     * the card, then encrypts the card's answer and sends applyQuancun, whose ApplyQuancunResponse
     * is handled at 13121. Each failure posts its own code through MSG_OLD_RECHARGE_FAIL and
     * stops.
     */
    private void prapareQc(PrepareQuancunResponse quancunResponse) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An empty APDU fails before the card is opened.
                if (Utils.isNull(quancunResponse.getApdu())) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3211").sendToTarget();
                } else {
                    checkNo = quancunResponse.getCheckNo();

                    boolean mBool = ApduHelper.getInstance().openCard();

                    String mSendApdu = CardManager.getInstance().decryptApdu(quancunResponse.getApdu(), quancunResponse.getCheckNo(), mBleProfile.getAddr());

                    // A failed decryption and a failed open both report 3203.
                    if (Utils.isNull(mSendApdu)) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3203").sendToTarget();
                    } else if (!mBool) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3203").sendToTarget();
                    } else {
                        String mApdu = null;
                        if (orderDetailResponse.getComCode().equalsIgnoreCase("5500")) {

                            // May already hold the order's card number from initRecharge.
                            if (cardAppInfo == null) {
                                cardAppInfo = CardManager.getInstance(mCardList).getCardAppInfo(orderDetailResponse.getComCode());
                            }

                            if (cardAppInfo == null) {//未截取到卡应用信息
                                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3204").sendToTarget();
                                return;
                            }

                            String strApdu = "00a40000021001|00a40000021101|00b201c417";
                            // The whole string goes to SendApdu in one call; its answer becomes
                            // reserve1, and a null answer stops with 3205.
                            reserve1 = CardManager.getInstance().SendApdu(strApdu);
                            if (reserve1 == null) {
                                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3205").sendToTarget();
                                return;
                            }


                            // Takes characters 16 to 31 of cardAppInfo, 16 hex characters or 8
                            // bytes, so cardAppInfo must be at least 32 characters long.
                            String strTmp = cardAppInfo.substring(16, 32);
                            byte[] mByte = {(byte) 0XFF, (byte) 0XFF, (byte) 0XFF,
                                    (byte) 0XFF, (byte) 0XFF, (byte) 0XFF,
                                    (byte) 0XFF, (byte) 0XFF,};
                            // XORs those 8 bytes with the eight 0xFF bytes above; the command
                            // carries the slice followed by that XOR result in hex.
                            byte[] strTmpX0r = ConvertUtil.Xor(ConvertUtil.strToBytes(strTmp), mByte);
                            strApdu = "00a40000021001|0088000010" + strTmp + ConvertUtil.bytesToHex(strTmpX0r);
                            reserve2 = CardManager.getInstance().SendApdu(strApdu);
                            if (reserve2 == null) {
                                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3206").sendToTarget();
                                return;
                            }

                            // The decrypted APDU must hold a "#": the part before it is sent first
                            // and its answer kept as reserve3, and the answer to the part after it
                            // is the one encrypted below; without a "#" indexOf returns -1 and
                            // substring throws.
                            String beforeSeparator = mSendApdu.substring(0, mSendApdu.indexOf("#"));
                            Logger.file(TAG, "reserve3_1:" + beforeSeparator);
                            reserve3 = CardManager.getInstance().SendApdu(beforeSeparator);
                            String afterSeparator = mSendApdu.substring(mSendApdu.indexOf("#") + 1, mSendApdu.length());
                            Logger.file(TAG, "reserve3_2:" + afterSeparator);
                            mApdu = CardManager.getInstance().SendApdu(afterSeparator);
                        } else if (orderDetailResponse.getComCode().equalsIgnoreCase("2300")) {
                            // For 2300 the three reserve values come from the prepare reply
                            // instead of the card.
                            reserve1 = quancunResponse.getRandomNo();
                            reserve2 = quancunResponse.getTradeDate();
                            reserve3 = quancunResponse.getFile8D();
                            mApdu = CardManager.getInstance().SendApdu(mSendApdu);
                        } else if (orderDetailResponse.getComCode().equalsIgnoreCase("6100")) {
                            // 6100 needs both brand and app info; a missing brand reports 3207 and
                            // missing app info reports 3208.
                            if (cardInfo == null) {
                                cardInfo = CardManager.getInstance(mCardList).getCardInfo(orderDetailResponse.getComCode());
                            }

                            if (cardInfo == null) {//未截取到卡品牌信息
                                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3207").sendToTarget();
                                return;
                            }

                            if (cardAppInfo == null) {
                                cardAppInfo = CardManager.getInstance(mCardList).getCardAppInfo(orderDetailResponse.getComCode());
                            }

                            if (cardAppInfo == null) {//未截取到卡应用信息
                                baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3208").sendToTarget();
                                return;
                            }

                            mApdu = CardManager.getInstance().SendApdu(mSendApdu);
                        }

                        // For any com code not matched above, mApdu is still null when it is
                        // encrypted here.
                        String mReturn = CardManager.getInstance().encryptApdu(mApdu, quancunResponse.getCheckNo(), mBleProfile.getAddr());
                        // The card and reserve values are sent as they stand, so those not filled
                        // for this com code go as null.
                        icCardManager.applyQuancun(userName, token, orderDetailResponse.getOrderCode(), orderDetailResponse.getCardNo(),
                                cardInfo, cardAppInfo, "00000000000000000000000000000000", mReturn, apduRecord, reserve1, reserve2, reserve3);
                    }
                }
            }
        }.start();
    }

    /**
     * On a new thread, decrypts the apply reply's APDU, sends it to the card, encrypts the answer
     * with the same checkNo and device address, closes the card and calls transferConfirm. An
     * empty APDU, a failed decryption and a null card answer report 3210, 3208 and 3209 through
     * MSG_OLD_RECHARGE_FAIL.
     */
    private void applyQc(ApplyQuancunResponse applyQuancunResponse) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (Utils.isNull(applyQuancunResponse.getApdu())) {
                    baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3210").sendToTarget();
                } else {
                    String mSendApdu = CardManager.getInstance().decryptApdu(applyQuancunResponse.getApdu(), applyQuancunResponse.getCheckNo(), mBleProfile.getAddr());

                    if (Utils.isNull(mSendApdu)) {
                        baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3208").sendToTarget();
                    } else {
                        String mApduResult = CardManager.getInstance().SendApdu(mSendApdu);

                        if (mApduResult == null) {
                            baseHandler.obtainMessage(MSG_OLD_RECHARGE_FAIL, "3209").sendToTarget();
                        } else {
                            String mBtReturn = CardManager.getInstance().encryptApdu(mApduResult, applyQuancunResponse.getCheckNo(), mBleProfile.getAddr());
                            // The card is closed before the confirmation goes out.
                            closeCard();
                            icCardManager.transferConfirm(userName, token, orderDetailResponse.getOrderCode(), mBtReturn);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Closes the card on a throwaway thread so the main thread never waits on the BLE link.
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

    private void processTcDwonload(DownloadResponse downloadResponse) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (downloadResponse.getErr_code().equalsIgnoreCase("SUCCESS")) {
                    if (!downloadResponse.getNextStep().equalsIgnoreCase("FF")) {
                        LogUtil.e(TAG, downloadResponse.getApdu());
                        if (!Utils.isNull(downloadResponse.getApdu())) {
                            String mApdu = null;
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
                    baseHandler.obtainMessage(MSG_DOWNLOAD_FAIL, downloadResponse.getErr_code_desc() + "").sendToTarget();
                }
            }
        }.start();
    }

    private void processTcPersonalization(PersonalizeResponse personalizeResponse) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (personalizeResponse.getErr_code().equalsIgnoreCase("SUCCESS")) {
                    if (!personalizeResponse.getNextStep().equalsIgnoreCase("FF")) {
                        LogUtil.e(TAG, personalizeResponse.getApdu());
                        if (!Utils.isNull(personalizeResponse.getApdu())) {
                            String mApdu = null;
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
        }.start();
    }


    private void checkOrderRespTag(OrderDetailResponse orderDetailResponse) {
        // getTag is cast to int; CREATE_ORDER_TAG checks the state, PAY_RESULT_TAG only moves on
        // once the state is "2", and any other tag is ignored.
        switch ((int) orderDetailResponse.getTag()) {

            case CREATE_ORDER_TAG: {
                checkOrderState();
                break;
            }
            case PAY_RESULT_TAG: {
                if (String.valueOf(2).equals(orderDetailResponse.getState())) {
                    checkOrderType();
                } else {
                    // Any other state after payment is shown in a toast and the activity finishes
                    // without a result code.
                    showToast("正在确认订单状态，请稍候再试：" + orderDetailResponse.getState());
                    PreAfterPayLayer.this.finish();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Parses the state as an int, so a non-numeric state throws. State 0 shows the payment choice,
     * states 2 to 5 go straight to the card work, and other states do nothing and leave the screen
     * open.
     */
    private void checkOrderState() {
        switch (Integer.parseInt(orderDetailResponse.getState())) {
            case 0: {
                mCardList = readXml();

                // The card list gives the payment mode per com code, overwriting any value from
                // the intent.
                paymentMode = CardManager.getInstance(mCardList).getPaymentMode(orderDetailResponse.getComCode());

                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(PreAfterPayLayer.this, paymentMode,
                        baseHandler, orderDetailResponse);
                // Not cancelable, so the dialog must end through one of its own actions.
                actionSheetDialog.setCancelable(false);
                actionSheetDialog.show();

                break;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                checkOrderType();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Type 1 recharges, type 4 opens the card and type 7 downloads an app; each posts its START
     * message first so its progress dialog shows, and other types do nothing. The type is parsed
     * as an int, so a non-numeric type throws.
     */
    private void checkOrderType() {
        switch (Integer.parseInt(orderDetailResponse.getType())) {
            case 1: {
                baseHandler.sendEmptyMessage(MSG_RECHARGE_START);
                // Binds the device with its BLE address and mode "1"; startQc itself only runs
                // when message 4880 arrives.
                deviceManager.deviceBind(userName, token, cid, mBleProfile.getAddr(), "1");
                break;
            }
            case 4: {
                baseHandler.sendEmptyMessage(MSG_OPENCARD_START);
                startOpenCard();
                break;
            }
            case 7: {
                baseHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
                startDownLoadApp();
                break;
            }
            default:
                break;
        }
    }

    private void applyPay(String payType) {
        // The result comes back through PayCallback.done.
        ACPay.getInstance(this).startInternalPay(userName, token, CommandUtil.IMEI, payType, orderDetailResponse.getOrderCode(), new PayCallback());
    }

    @Override
    public void setGattConnectState(boolean isOn) {
        // Only a false state posts; the message text becomes the toast in the MSG_INTERRUPTED
        // case, and the three setters below work the same way.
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
     * SUCCESS does not start card work directly; it queries the order again with PAY_RESULT_TAG so
     * the state is checked first. CANCEL and FAIL go through baseHandler, and any other result is
     * ignored.
     */
    class PayCallback implements ACCallback {

        @Override
        public void done(ACPayResult acResult) {
            switch (acResult.getResult()) {
                case "SUCCESS":
                    orderManager.queryOrderDetail(userName, token, orderDetailResponse.getOrderCode(), PAY_RESULT_TAG);
                    Log.e("Logger", "ACPayResult:" + "用户支付成功");
                    break;
                case "CANCEL":
                    baseHandler.obtainMessage(MSG_PAY_CANCELED).sendToTarget();
                    Log.e("Logger", "ACPayResult:" + "用户取消支付");
                    break;
                case "FAIL":
                    // Builds the toast text from the error message and detail info; a null part
                    // appears as "null".
                    String errMsg = "支付失败, 原因: " + acResult.getErrMsg() + ", " + acResult.getDetailInfo();
                    Log.e("Logger", "ACPayResult:" + errMsg);
                    baseHandler.obtainMessage(MSG_PAY_FAIL, errMsg).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts SlmEvent 5473 on the default EventBus before opening the success screen with the
     * points and order detail; callers set the result and finish afterwards.
     */
    public void gotoQcSuccessActivity(OrderDetailResponse orderDetailResponse, int point) {
        EventBus.getDefault().post(new SlmEvent(5473));

        Intent rechargeSuccess = new Intent(PreAfterPayLayer.this, RechargeSuccessActivity.class);
        rechargeSuccess.putExtra("point", point);
        rechargeSuccess.putExtra("OrderDetailResponse", orderDetailResponse);
        startActivity(rechargeSuccess);
    }

    /**
     * Opens the failure screen with the order detail; endFailedQc sets the result.
     */
    public void gotoQcFailActivity(OrderDetailResponse orderDetailResponse) {
        Intent intent = new Intent(PreAfterPayLayer.this, RechargeFailedActivity.class);
        intent.putExtra("OrderDetailResponse", orderDetailResponse);
        startActivity(intent);
    }

    /**
     * Returns null when seConfigure.xml is missing under the app's files dir or when parsing
     * throws, since the exception is only printed.
     */
    public List<CardInstructEntity> readXml() {
        // The local list shadows the field; callers assign the result themselves.
        List<CardInstructEntity> mCardList = null;
        try {
            String fileName = getFilesDir().getAbsolutePath() + "/xml/seConfigure.xml";
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            mCardList = CardXMLManager.getInstance().getCardInstructEntityList(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCardList;

    }

    /**
     * Reads qcResponse when it runs. For example, a reply with step "00", nextStep "01" and an
     * APDU makes recharge3018 run it on the card, and the answer is sent back as step "01"; this
     * repeats until nextStep is "FF", which posts MSG_RECHARGE_SUCCESS with the point value.
     */
    private Runnable processTcQcRunnable = new Runnable() {
        @Override
        public void run() {
            // "SUCCESS" is the receiver, so a null error code counts as failure instead of
            // throwing.
            if ("SUCCESS".equalsIgnoreCase(qcResponse.getErr_code())) {
                if (!qcResponse.getNextStep().equalsIgnoreCase("FF")) {
                    LogUtil.e(TAG, qcResponse.getApdu());
                    if (!Utils.isNull(qcResponse.getApdu())) {
                        String mApdu = null;


                        // Runs the APDU against expectSW with checkNo, the device address and
                        // step; a null result is sent as an empty string so the server still
                        // receives the step.
                        mApdu = CardManager.getInstance().recharge3018(qcResponse.getApdu(),
                                qcResponse.getExpectSW(), qcResponse.getCheckNo(), mBleProfile.getAddr(), qcResponse.getStep());
                        if (mApdu == null) {
                            mApdu = "";
                        }
                        icCardManager.qc(orderDetailResponse.getOrderCode(), cid, qcResponse.getNextStep(), mApdu, userName, token);
                    } else {
                        // With no APDU the next step is requested with null card data.
                        icCardManager.qc(orderDetailResponse.getOrderCode(), cid, qcResponse.getNextStep(), null, userName, token);
                    }
                } else {
                    Logger.file("充值成功");
                    baseHandler.obtainMessage(MSG_RECHARGE_SUCCESS, qcResponse.getPoint()).sendToTarget();
                }
            } else {
                Logger.file("充值失败" + qcResponse.getErr_code_desc());
                // Any server error ends as MSG_RECHARGE_FAIL with a fixed text, which leads to
                // endFailedQc.
                baseHandler.obtainMessage(MSG_RECHARGE_FAIL, "充值失败1004").sendToTarget();
            }
        }
    };

    /**
     * Same step loop as recharge, but for app download. It takes the com code from
     * orderDetailResponse.
     */
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (downloadResponse.getErr_code().equalsIgnoreCase("SUCCESS")) {
                if (!downloadResponse.getNextStep().equalsIgnoreCase("FF")) {
                    LogUtil.e(TAG, downloadResponse.getApdu());
                    if (!Utils.isNull(downloadResponse.getApdu())) {
                        String mApdu = null;
                        // Card steps go through CardManager.openCard, the same call
                        // personalization uses; a null answer is sent as "".
                        mApdu = CardManager.getInstance().openCard(downloadResponse.getApdu(), downloadResponse.getExpectSW(),
                                downloadResponse.getCheckNo(), mBleProfile.getAddr(), downloadResponse.getStep());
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
                    // nextStep "FF" ends with MSG_DOWNLOAD_SUCCESS; a server error posts
                    // err_code_desc with MSG_DOWNLOAD_FAIL, which closes the card and finishes.
                    baseHandler.obtainMessage(MSG_DOWNLOAD_SUCCESS, "申请成功").sendToTarget();
                }
            } else {
                Logger.file("申请失败" + downloadResponse.getErr_code_desc());
                baseHandler.obtainMessage(MSG_DOWNLOAD_FAIL, downloadResponse.getErr_code_desc() + "").sendToTarget();
            }
        }
    };

    /**
     * Personalization step loop on m_esThread: each run sends one APDU through openCard and
     * requests nextStep, ending with MSG_OPENCARD_SUCCESS at "FF" or MSG_OPENCARD_FAIL carrying
     * the error description.
     */
    private Runnable personalizationRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalizeResponse.getErr_code().equalsIgnoreCase("SUCCESS")) {
                if (!personalizeResponse.getNextStep().equalsIgnoreCase("FF")) {
                    LogUtil.e(TAG, personalizeResponse.getApdu());
                    if (!Utils.isNull(personalizeResponse.getApdu())) {
                        String mApdu = null;
                        mApdu = CardManager.getInstance().openCard(personalizeResponse.getApdu(), personalizeResponse.getExpectSW(),
                                personalizeResponse.getCheckNo(), mBleProfile.getAddr(), personalizeResponse.getStep());
                        Logger.file(TAG, "开卡当前步数：" + personalizeResponse.getStep() + " 开卡返回指令：" + mApdu);

                        if (mApdu == null) {
                            mApdu = "";
                        }
                        // Later steps pass null for extData and reserveData; only the first call
                        // in startOpenCard may send them.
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
}
