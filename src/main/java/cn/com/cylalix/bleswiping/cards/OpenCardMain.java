/*
 * Sends a list of APDU hex strings to the card over Bluetooth, one after another on a background
 * thread, and reports progress and outcome through IStatusListener. Each constructor starts its
 * own HandlerThread and a Handler bound to its looper. startOpenCard checks the Bluetooth state
 * and posts runnableOpenCard to that handler. The runnable passes each command to ApduHelper and
 * stops at the first failure or accepted end. The longer constructor stores account and card
 * fields and does not set mArryApdu.
 */
package cn.com.cylalix.bleswiping.cards;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.cards.bluetooth.BleISO7816;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.ui.entity.AppListEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServiceManager;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 开通圈存
 */
public class OpenCardMain {
    public static final int STATUS_RANDOM = 0;// 下载随机数
    public static final int STATUS_AUTH = 1;// 双向认证
    public static final int STATUS_OPEN_CARD = 2;// 开通圈存
    static ReadWriteLock rwl = new ReentrantReadWriteLock();
    /**
     * Counts APDUs sent and is incremented before each send. The runnable never resets it, so a
     * second run on the same instance continues from the previous total.
     */
    public int mStep = 0;

    private final String TAG = "OpenCardMain";
    private String seid;
    private String userName;
    private String mobile;
    private String token;
    private String regNbr;
    private String custName;
    private String regtype;
    private String comCode;
    private String step;
    private String CardRand;
    private String rApdu;
    private String strdes;
    private String ats;
    private Context context;
    private AppListEntity m_Entity;
    /**
     * Hex command strings. Spaces are removed before each send, so 'AB CD' and 'ABCD' are sent
     * alike.
     */
    private ArrayList<String> mArryApdu;
    private IStatusListener listener;
    private Object m_objDevice = null;
    private Dialog OpenCardDialog = null;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * 蓝牙操作状态回调
     */
    public interface IStatusListener {
        /**
         * 服务器响应
         *
         * @param nStatus   当前步骤（0：卡随机数；1：双向认证；2：开卡圈存）
         * @param sResponse 当前步骤处理结果
         */
        public void onResponse(int nStatus, String sResponse);

        /**
         * 蓝牙APDU操作成功
         */
        public void onSuccess();

        /**
         * 蓝牙APDU操作成功
         */
        public void onSuccess(String sStatus);

        /**
         * Called when Bluetooth is not ready at start, when sendApdu3 returns null, or when a
         * response reports an error.
         */
        public void onFail();

        /**
         * Receives the number of APDUs sent so far after each accepted response. With two commands
         * on a fresh instance it gets 1, then 2.
         */
        public void processing(int step);
    }

    public OpenCardMain() {
    }

    /**
     * 构造函数
     *
     * @param context   APP上下文实例化
     * @param comCode   城市卡代码
     * @param m_Entity  城市实体
     * @param moblile   手机号
     * @param userName  用户名
     * @param token     Token值
     * @param regtype   注册类型
     * @param regNbr    注册号
     * @param custName  客户名称
     * @param seid      圈存SEID
     * @param listener  同服务器交互响应回调
     */
    public OpenCardMain(Context context, String comCode, AppListEntity m_Entity, String moblile,
                        String userName, String token, String regtype, String regNbr, String custName,
                        String seid, IStatusListener listener) {

        this.context = context;
        this.comCode = comCode;
        this.m_Entity = m_Entity;
        this.mobile = moblile;
        this.seid = seid;
        this.listener = listener;
        step = "0";
        this.userName = userName;
        this.token = token;
        this.regtype = regtype;
        this.regNbr = regNbr;
        this.custName = custName;
        // The thread is started before getLooper is called so that its looper exists. Every
        // listener callback from runnableOpenCard then runs on this thread rather than the UI
        // thread, so UI work inside those callbacks must be posted back.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 蓝牙流程实例化构造函数
     * @param context 上下文
     * @param mArryApdu 蓝牙APDU数组
     * @param listener 蓝牙操作状态回调
     */
    public OpenCardMain(Context context, ArrayList<String> mArryApdu, IStatusListener listener) {
        this.context = context;
        this.listener = listener;
        this.mArryApdu = mArryApdu;
        this.m_objDevice = new BleISO7816();
        step = "0";
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mStep = 0;
    }

    /**
     * 启动APDU执行流程，异步线程操作
     */
    public void startOpenCard() {
        try {
            // 蓝牙已开启且已连接时才执行
            if (ServiceManager.getBleSwitch() == 12
                    && ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED) {
                mHandler.post(runnableOpenCard);
            } else {
                // Clears any queued run before reporting failure, so a run posted earlier cannot
                // start after onFail.
                removeRunnable();
                listener.onFail();
            }
        } catch (Exception e) {
            // Exceptions from the state checks or the listener are only printed, and the caller
            // gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 依次发送APDU指令并回调结果
     */
    private Runnable runnableOpenCard = new Runnable() {
        @Override
        public void run() {
            try {
                ApduResponse apduResponse = new ApduResponse();
                for (int i = 0; i < mArryApdu.size(); i++) {
                    LogUtil.e(TAG, "APDU--->" + mArryApdu.get(i));
                    mStep++;
                    // Commands go out strictly one at a time: the next one is sent only after this
                    // call returns.
                    apduResponse = ApduHelper.getInstance().sendApdu3(mArryApdu.get(i).replace(" ", ""));

                    if (apduResponse == null) {
                        listener.onFail();
                        return;
                    }
                    // 圈存指令返回6982时视为成功
                    if (mArryApdu.get(i).replace(" ", "").contains("800E0000") && apduResponse.getSw() == 0x6982) {
                        listener.onSuccess();
                        return;
                    } else if (apduResponse.isErr()) {
                        listener.onFail();
                        return;
                    } else {
                        listener.processing(mStep);
                    }
                    // After the last command, processing is called first and then onSuccess with
                    // the hex of the final response data. An empty list produces no callback at
                    // all.
                    if (i == mArryApdu.size() - 1) {
                        LogUtil.e("onSuccess", ConvertUtil.bytesToHex(apduResponse.getApdu()));
                        listener.onSuccess(ConvertUtil.bytesToHex(apduResponse.getApdu()));
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop without onFail, so the listener gets no result for
                // this run.
                e.printStackTrace();
            }
        }
    };


    private void removeRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnableOpenCard);//remove 任务
        }
    }
}
