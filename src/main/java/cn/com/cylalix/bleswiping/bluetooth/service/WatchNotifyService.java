/*
 * Keeps a BLE wristband in step with the phone: it creates the BLE manager, listens to its link,
 * health and secure-element callbacks, and retries the connection every 3 s while Bluetooth is on
 * and a device address is stored. When the link reports state 22 in normal mode, bleHandler gets
 * MSG_NORMAL_DATA, which sets up the health controller and queues a sync (battery, step target,
 * time, paged step data) on a single-thread executor; when the sync finishes or fails, a card ID
 * read and device bind follow. Incoming SMS and call-state events are forwarded to the band on
 * short-lived threads. Progress is shared through static flags on StateNotifier and ApduHelper and
 * announced to other components as broadcasts.
 */
package cn.com.cylalix.bleswiping.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.cylalix.blemanagerlib.XPayBleManager;
import cn.com.cylalix.blemanagerlib.listener.IBleNotifyListener;
import cn.com.cylalix.blemanagerlib.listener.IBleTransListener;
import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.bluetooth.controller.BleHealthController;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleDeviceListener;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleHealthListener;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.SeHelper;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.entity.Sms;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.listener.SmsContentObserver;
import cn.com.cylalix.bleswiping.ui.receiver.PhoneBroadcastReceiver;
import cn.com.cylalix.bleswiping.ui.services.NotifyServiceHelper;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import com.fenleren.utilities.date.DateUtil;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手环消息通知服务
 */
public class WatchNotifyService extends Service implements IBleTransListener,
        IBleNotifyListener, IBleHealthListener, IBleDeviceListener {
    /**
     * Message codes handled by bleHandler, so work that callbacks trigger runs on the handler's
     * thread.
     */
    public static final int MSG_SMS_RECEIVED = 0x101;
    public static final int MSG_TIME_OUT = 0;
    public static final int MSG_CALL_PHONE = 0x1;
    public static final int MSG_NORMAL_DATA = 0x5;
    public static final int MSG_READ_CID = 0x6;

    /**
     * Values of the int extra "command" read in onStartCommand; the default COMMAND_DO_NOTHING
     * matches no case.
     */
    public static final int COMMAND_DO_NOTHING = 0x0;
    public static final int COMMAND_SYNC_TIME = 0x21;
    public static final int COMMAND_SPORT_DETAIL = 0x22;
    public static final int COMMAND_SLEEP_DATA = 0x23;
    public static final int COMMAND_SET_TARGET = 0x24;
    public static final int COMMAND_GET_ACTION_TRIGGER = 0x25;

    /**
     * Also bleHandler message codes; the sport-list and sleep callbacks post their results under
     * these so saving and broadcasting happen on the handler thread.
     */
    public static final int TYPE_RAW_SPORT_DATA = 18;
    public static final int TYPE_SLEEP_DATA = 19;
    /**
     * Interval between reconnect attempts, used by both the first post in startTimer and each
     * reschedule in runnReconnect.
     */
    private final int DELAY_TIME = 3 * 1000;//3000ms
    private static final String TAG = "WatchNotify_Logger";
    /**
     * Static so getBleInstance can expose it; it is assigned in onCreate, so callers see null
     * before the service first starts.
     */
    private static XPayBleManager m_mgBle = null;
    public static int CallCount = 0; //来电提醒标志
    /**
     * Count of failed reconnect attempts; reset to 0 when state 22 arrives in normal mode and when
     * Bluetooth is switched off.
     */
    public static int retryTime = 0; //重试提示次数
    private SmsContentObserver smsContentObserver;
    private JlSdkDeviceManager deviceManager;
    /**
     * Ensures SlmEvent 5476 is posted only once per run of failed reconnects; cleared at the same
     * points as retryTime.
     */
    private boolean isRetryNotified = false;
    /**
     * Stays null until updateHealthManager runs after the first state 22, so every helper that
     * sends to the band checks for null and does nothing before then.
     */
    private BleHealthController m_ctrlBleHealth = null;
    /**
     * A single worker runs the queued band commands one at a time, in the order they were
     * submitted.
     */
    private ExecutorService m_esThread = null;
    private BroadcastReceiver brPhone;
    /**
     * Created while the service is being constructed, so it is bound to that thread's looper; BLE
     * callbacks post here rather than acting directly.
     */
    private Handler bleHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CALL_PHONE:
                    // The handler itself is passed along so the helper can post further messages
                    // to it.
                    NotifyServiceHelper.getWatchCall(getApplicationContext(), this);
                    break;
                case MSG_SMS_RECEIVED:
                    Sms sms = (Sms) msg.obj;
                    // Forwarding happens only when the stored setting's msg_setting is 1.
                    final SettingEntity entity = SharePreferencesUtil.getObject(SettingEntity.class);
                    if (entity.getMsg_setting() == 1) {
                        try {
                            // Blanks are removed by Utils.replaceBlank before the text is logged
                            // and sent.
                            final String smsBody = Utils.replaceBlank(sms.body);
                            Logger.file(TAG, "sms:" + smsBody);
                            if (null == msg) {
                                Logger.file("SMS：NULL");
                                break;
                            }
                            Logger.file("SMS：" + smsBody.length());
                            // The send runs on a new thread so the handler thread does not wait on
                            // it; its boolean result is only logged.
                            new Thread(new Runnable() {
                                public void run() {
                                    // Short-circuits to false when the controller has not been
                                    // created yet, so nothing is sent before the first connection.
                                    boolean b = m_ctrlBleHealth != null && m_ctrlBleHealth.setSmsMsg(smsBody);
                                    Logger.file("SMS_SEND:" + b);
                                }
                            }).start();
                        } catch (Exception e1) {
                            Logger.file(TAG, "SMS_Exception1:" + e1.getMessage());
                            e1.printStackTrace();
                        }
                    }
                    break;
                case MSG_NORMAL_DATA:
                    reloadDeviceData();
                    break;
                case MSG_READ_CID:
                    readCid();
                    break;
                case TYPE_RAW_SPORT_DATA:
                    //保存当前的step数据，如果是历史的就直接上传
                    BleProfileEntity objBleProile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
                    // Saves the raw sport list entity against the stored profile, then broadcasts
                    // ACTION_SEND_RAW_SP through onReadStepDataFinish.
                    NotifyServiceHelper.saveRawSpData(objBleProile, msg.obj, getApplicationContext());
                    onReadStepDataFinish();
                    break;
                case TYPE_SLEEP_DATA:
                    byte[] sleepAll = (byte[]) msg.obj;
                    onReadSleepDataFinish(sleepAll);
                    break;
                case 0x9001:
                    NotifyServiceHelper.findPhoneAlertTimeout();
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Reschedules itself every DELAY_TIME while Bluetooth is on and a profile with an address
     * exists; once either condition fails it stops, and only startTimer starts it again. It keeps
     * rescheduling after a successful reconnect too; connResult's stopTimer on state 22 ends the
     * chain.
     */
    private Runnable runnReconnect = new Runnable() {
        public void run() {
            if (StateNotifier.isBleOn && AppConst.getBleProfile() != null && !Utils.isNull(AppConst.getBleProfile().getAddr())) {
                int state = m_mgBle.reconnect(AppConst.getBleProfile());
                // Any result other than 22 counts as a failure; for example, results on attempts 1
                // and 2 stay silent, and on attempt 3 retryTime becomes 3 and event 5476 is posted
                // once.
                if (state != 22) {
                    retryTime++;
                    if (retryTime > 2 && !isRetryNotified) {
                        EventBus.getDefault().post(new SlmEvent(5476));
                        isRetryNotified = true;
                    }

                    LogUtil.e(TAG, "runnReconnect retryTime = " + retryTime);
                }

                bleHandler.postDelayed(this, DELAY_TIME); // 3秒后重试连接
            }
        }
    };

    /**
     * Builds the broadcast receiver and the SMS content observer; neither is registered here,
     * because onCreate does that.
     */
    public WatchNotifyService() {

        brPhone = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String sAction = intent.getAction();
                Logger.file("sAction=" + sAction);
                LogUtil.e("connet", "sAction=" + sAction);

                // A null text from getSmsMsg is only logged; otherwise the text goes to the band
                // on its own thread, and a false result covers a missing controller.
                if ("android.provider.Telephony.SMS_RECEIVED".equals(sAction)) {
                    final SettingEntity entity = SharePreferencesUtil.getObject(SettingEntity.class);
                    if (entity.getMsg_setting() == 1) {
                        try {
                            final String msg = NotifyServiceHelper.getSmsMsg(context, intent);
                            if (null == msg) {
                                Logger.file("SMS：NULL");
                            } else {
                                Logger.file("SMS：" + msg.length());
                                new Thread(new Runnable() {
                                    public void run() {
                                        boolean b = m_ctrlBleHealth != null && m_ctrlBleHealth.setSmsMsg(msg);
                                        Logger.file("SMS_SEND:" + b);
                                    }
                                }).start();
                            }
                        } catch (Exception e1) {
                            Logger.file(TAG, "SMS_Exception:" + e1.getMessage());
                            e1.printStackTrace();
                        }
                    }
                } else if (intent.getAction().equals("android.intent.action.TIME_SET")) {
                    //修改系统时间
                    updateNormalData();

                } else if (intent.getAction().equals("android.intent.action.DATE_CHANGED")) {
                    //时间变更
                    SharePreferencesUtil.removeObject(StepEntity.class);
                }

            }
        };
        smsContentObserver = new SmsContentObserver(this, bleHandler);
    }

    /**
     * Static so the same filter setup can be used with any context; priority 1000 places this
     * receiver early among ordered receivers of these actions.
     */
    public static void registerPhoneReceiver(Context cContext, BroadcastReceiver brPhone) {
        IntentFilter objFilter = new IntentFilter();
        objFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        objFilter.addAction("com.cylalix.phone.ACTION_PHONE_STATE");
        objFilter.addAction("android.intent.action.TIME_SET");
        objFilter.addAction("android.intent.action.DATE_CHANGED");
        objFilter.setPriority(1000);
        cContext.registerReceiver(brPhone, objFilter);
    }

    public static XPayBleManager getBleInstance() {
        return m_mgBle;
    }

    @Override
    public void onCreate() {
        // The order matters: the executor and EventBus registration come first, the BLE manager
        // and its listeners must exist before checkDeviceState reads m_mgBle, and the reconnect
        // timer starts last.
        super.onCreate();
        // 创建线程池
        m_esThread = Executors.newSingleThreadExecutor();
        // 注册bus
        EventBus.getDefault().register(this);
        m_mgBle = new XPayBleManager(this);
        if (null != m_mgBle) {
            m_mgBle.addListener(this);
            m_mgBle.addNotifyListener(this);
        }

        // 注册广播
        registerPhoneReceiver(this, brPhone);

        // Manufacturer and model are joined and upper-cased; only when the result contains the
        // matched string is the SMS database observer registered, and onDestroy repeats the same
        // test so registration and removal stay paired.
        String phoneName = Build.MANUFACTURER + Build.MODEL;

        if (!com.fenleren.utilities.Utils.isNull(phoneName)
                && phoneName.toUpperCase().contains("COOLPAD")) {
            // 注册短信
            registerSmsContentObservers();
        }

        // Used later by bindDevice; it receives bleHandler as well.
        deviceManager = new JlSdkDeviceManager(this, bleHandler);
        checkDeviceState();
        CallCount = 0;
        startTimer(); // *开启定时器
    }

    private void registerSmsContentObservers() {
        // Observes the SMS content URI together with all of its descendants (true).
        Uri smsUri = Uri.parse("content://sms");
        LogUtil.e(TAG, "短信数据库注册");
        getContentResolver().registerContentObserver(smsUri, true,
                smsContentObserver);
    }

    private void unRegisterSmsContentObservers() {
        LogUtil.e(TAG, "短信数据库取消");
        getContentResolver().unregisterContentObserver(smsContentObserver);
    }

    /**
     * Returns no binder, so clients drive the service only through onStartCommand intents.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: it stops pending reconnects, unregisters the receiver and EventBus,
        // detaches and frees the BLE manager, and detaches the controller when one exists.
        super.onDestroy();
        stopTimer();
        unregisterReceiver(brPhone);
        EventBus.getDefault().unregister(this);
        if (null != m_mgBle) {
            m_mgBle.removeListener(this);
            m_mgBle.removeNotifyListener(this);
            m_mgBle.free();
        }
        if (null != m_ctrlBleHealth) {
            m_ctrlBleHealth.removeHealthListener(this);
            m_ctrlBleHealth.removeDeviceListener(this);
        }

        String phoneName = Build.MANUFACTURER + Build.MODEL;
        if (!com.fenleren.utilities.Utils.isNull(phoneName)
                && phoneName.toUpperCase().contains("COOLPAD")) {
            unRegisterSmsContentObservers();
        }

        if (null != m_esThread) {
            // Lets already queued band commands finish, but the executor accepts no new ones; a
            // later submit would throw RejectedExecutionException.
            m_esThread.shutdown();
        }
    }

    /**
     * Posts one delayed run; callers call stopTimer first so that at most one runnReconnect is
     * pending.
     */
    private void startTimer() {
        bleHandler.postDelayed(runnReconnect, DELAY_TIME);
    }

    private void stopTimer() {
        bleHandler.removeCallbacks(runnReconnect);
    }

    /**
     * With a stored address, takes the controller singleton and registers this service for health
     * and device callbacks.
     */
    private void updateHealthManager() {
        if (AppConst.getBleProfile() != null && !Utils.isNull(AppConst.getBleProfile().getAddr())) {
            m_ctrlBleHealth = BleHealthController.getInstance();
            m_ctrlBleHealth.addHealthListener(this);
            m_ctrlBleHealth.addDeviceListener(this);
        } else {
            m_ctrlBleHealth.removeHealthListener(this);
            m_ctrlBleHealth.removeDeviceListener(this);
        }
    }

    /**
     * Queued on the executor in a fixed order: start flags and broadcast, battery and step target
     * (skipped for A1501), time sync, then step data from index 0, whose replies continue in
     * getSportData. With the default "step" value "10", the target sent is 10 * 1000 = 10000; a
     * non-numeric value throws inside the task, and the later steps do not run.
     */
    private void updateNormalData() {
        Logger.file(TAG, "开始同步健康数据");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {

                    onReadSpDataStart();

                    if (!DeviceType.isA1501()) {
                        m_ctrlBleHealth.getBattery();

                        String step = SharePreferencesUtil.getValue("step", "10");
                        m_ctrlBleHealth.setSpTarget(Integer.parseInt(step) * 1000);
                    }

                    m_ctrlBleHealth.sycTime();


                    // 获取计步数据
                    m_ctrlBleHealth.getSpData(0);
                }
            });
        }
    }

    /**
     * The controller must be set up before the sync, because updateNormalData does nothing while
     * m_ctrlBleHealth is null.
     */
    private void reloadDeviceData() {
        updateHealthManager();
        updateNormalData();
    }

    /**
     * Requests one page of step data; getSportData calls this with the next index until the sync
     * is done.
     */
    private void getSpData(final int type) {
        Log.e(TAG, "getSpData...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    m_ctrlBleHealth.getSpData(type);
                }
            });
        }
    }

    /**
     * Uses the same "step" preference scaling as updateNormalData, so "8" becomes a target of
     * 8000.
     */
    private void setSpTarget() {
        Log.e(TAG, "setSpTarget...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    String step = SharePreferencesUtil.getValue("step", "10");
                    m_ctrlBleHealth.setSpTarget(Integer.parseInt(step) * 1000);
                }
            });
        }
    }

    /**
     * Writes cached step and calorie values back to the band; used only from checkIfNeedRestore.
     */
    private void restoreSport(final int step, final int cal) {
        Log.e(TAG, "restoreSport...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    m_ctrlBleHealth.restoreSport(step, cal);
                }
            });
        }
    }

    /**
     * A cached "CID" value only triggers the finish broadcast, with no new read and no bind.
     * Without one, the card read runs on the executor; only a non-null value other than
     * "OPEN_CARD_FAIL" or "Exception" is cached, so a failed read is tried again on the next sync.
     * The finish broadcast and bindDevice run with whatever value was returned.
     */
    private void readCid() {
        String saved_cid = SharePreferencesUtil.getValue("CID");
        Logger.file(TAG, "缓存cid：" + saved_cid);
        if (Utils.isNull(saved_cid)) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    //检查连接是否可用
                    onReadCidStart();
                    String read_cid = "";
                    // Without a profile that holds a device, read_cid stays "" and is still passed
                    // on to finish and bind.
                    if (null != AppConst.getBleProfile() && null != AppConst.getBleProfile().getDevice()) {
                        read_cid = CardManager.getInstance().getCid();
                        if (read_cid == null || read_cid.equalsIgnoreCase("OPEN_CARD_FAIL") || read_cid.equalsIgnoreCase("Exception")) {
                            Logger.file("read cid failed = " + read_cid);
                        } else {
                            SharePreferencesUtil.setValue("CID", read_cid);
                            Logger.file("read cid success = " + read_cid);
                        }
                    }

                    onReadCidFinish(read_cid);
                    bindDevice(read_cid);
                }
            });
        } else {
            onReadCidFinish(saved_cid);
        }

    }

    /**
     * Queues a sport detail request for the given type on the executor.
     */
    private void getSpDetail(final int type) {
        Log.e(TAG, "getSpDetail...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    m_ctrlBleHealth.getSpDetail(type);
                }
            });
        }
    }

    /**
     * A1501 asks for page 1 only and lets the callback walk the later pages. Other devices ask for
     * page 1 and then page 0; the single worker keeps that order, so page 1 is stored before page
     * 0 triggers the merge.
     */
    private void getSleepData() {
        Log.e(TAG, "getSleepData...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    if (DeviceType.isA1501()) {
                        m_ctrlBleHealth.getSleepData(1);
                    } else {
                        m_ctrlBleHealth.getSleepData(1);
                        m_ctrlBleHealth.getSleepData(0);
                    }
                }
            });
        }

    }

    /**
     * Single-page request used by the A1501 sleep callback to fetch page index + 1.
     */
    private void getSleepData(final int index) {
        Log.e(TAG, "getSleepData...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    m_ctrlBleHealth.getSleepData(index);
                }
            });
        }

    }

    /**
     * Queues a request for the trigger setting; the reply only reaches the log in
     * getActionTrigger(ActionTriggerEntity).
     */
    private void getActionTrigger() {
        Log.e(TAG, "getActionTrigger...");
        if (m_ctrlBleHealth != null) {
            m_esThread.submit(new Runnable() {
                public void run() {
                    m_ctrlBleHealth.getActionTrigger();
                }
            });
        }

    }

    /**
     * Broadcasts the state first, then acts on it. On 18 it restarts the reconnect loop unless in
     * OTA mode and frees the controller. On 22 it stops the loop; in normal mode it resets the
     * retry state and posts MSG_NORMAL_DATA so the sync starts from the handler thread.
     */
    @Override
    public void connResult(int connState, String addr) {
        gattConnectionChanged(connState);
        switch (connState) {
            case 18:
                if (DeviceConst.CONNTYPE == DeviceConst.CONN_TYPE_OTA) {

                } else {
                    // Stop before start, so a restart never leaves two reconnect chains running.
                    stopTimer();
                    startTimer();
                }
                if (m_ctrlBleHealth != null) {
                    m_ctrlBleHealth.free();
                }

                break;
            case 22://通信通道初始化完毕
                stopTimer();
                if (DeviceConst.CONNTYPE == DeviceConst.CONN_TYPE_NORMAL) {
                    retryTime = 0;
                    isRetryNotified = false;
                    bleHandler.obtainMessage(MSG_NORMAL_DATA).sendToTarget();
                    if (DeviceType.isA1501()) {
                        DeviceType.SYSTEM_TIME = System.currentTimeMillis();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setBleSwitch(int power) {
        // Delegates to bleSwitchChanged, which updates flags, the timer and the broadcast.
        bleSwitchChanged(power);
    }

    @Override
    public void getBondState(int nState) {

    }

    @Override
    public void onCharacteristicRead() {

    }

    @Override
    public void sycTime(int state) {
        Logger.file(TAG, "同步时间回调完成：" + state);
    }

    @Override
    public void setSleepSwitch(int state) {

    }

    @Override
    public void getSleepSwitch(SleepSwitchEntity obj) {

    }

    @Override
    public void setActionTrigger(int state) {
        Logger.file(TAG, "setActionTrigger：" + state);
    }

    @Override
    public void getActionTrigger(ActionTriggerEntity triggerEntity) {
        Logger.file(TAG, "getAction_type：" + triggerEntity.getType() + "\ngetAction_value:" + triggerEntity.getCondition());
    }


    /**
     * Only the first entity is used. Today's data is stored as the current value (on A1501 after
     * comparing it with the cache), and older data as history. A1501 always asks for the next
     * index, and its end is signalled by sportFinish. Other devices stop at the last page or when
     * history already exists: with total 3, index 1 requests index 2, and index 2 finishes because
     * 3 <= 2 + 1.
     */
    @Override
    public void getSportData(ArrayList<SportEntity> sport) {
        if (sport != null && sport.size() > 0) {
            SportEntity sportEntity = sport.get(0);
            Logger.file(TAG, "运动数据：" + sportEntity.getStep() + "--date：" + sportEntity.getDate());
            if (sportEntity != null) {
                if (DateUtil.isToday(sportEntity.getDate())) {
                    if (DeviceType.isA1501()) {
                        checkIfNeedRestore(sportEntity);
                    } else {
                        NotifyServiceHelper.saveCurSpData(sportEntity);
                    }
                } else {
                    NotifyServiceHelper.saveHisSpData(sportEntity, getApplicationContext());
                }
            }
            if (DeviceType.isA1501()) {
                getSpData(sportEntity.getIndex() + 1);
            } else {
                if (isHisSpDataFinish(sportEntity)) {
                    LogUtil.e(TAG, "历史运动数据读取完成...");
                    onReadSpDataFinish();
                } else {
                    getSpData(sportEntity.getIndex() + 1);
                }
            }

        }
    }

    /**
     * Hold earlier sleep pages until the last page arrives and all of them can be joined.
     */
    private SleepEntity index1Sleep;
    private SleepEntity index2Sleep;

    /**
     * A1501 pages run from 1 up to getTotal(); pages 1 and 2 are kept, and the page whose index
     * reaches the total is appended after them. For example, with a total of 3 and 10 bytes per
     * page, the result is 30 bytes. Other devices keep page 1 and merge when page 0 arrives, into
     * a buffer twice page 0's length, so the two pages are expected to be the same size.
     */
    @Override
    public void getSleepData(SleepEntity sleep) {
        if (sleep != null) {
            Logger.file(TAG, "睡眠数据：" + ConvertUtil.bytesToHex(sleep.getRaw_sleep()) + "--date：" + sleep.getDate());
        }
        if (DeviceType.isA1501()) {
            int nIndex = sleep.getIndex();
            if (nIndex == 1) {
                index1Sleep = sleep;
            } else if (nIndex == 2) {
                index2Sleep = sleep;
            }
            if (nIndex < sleep.getTotal()) {
                //请求下一个数据
                getSleepData(nIndex + 1);
            } else {
                int len = index1Sleep.getRaw_sleep().length + index2Sleep.getRaw_sleep().length + sleep.getRaw_sleep().length;
                byte[] sleepAll = new byte[len];

                System.arraycopy(index1Sleep.getRaw_sleep(), 0, sleepAll, 0, index1Sleep.getRaw_sleep().length);
                System.arraycopy(index2Sleep.getRaw_sleep(), 0, sleepAll, index1Sleep.getRaw_sleep().length, index2Sleep.getRaw_sleep().length);
                System.arraycopy(sleep.getRaw_sleep(), 0, sleepAll, index1Sleep.getRaw_sleep().length + index2Sleep.getRaw_sleep().length, sleep.getRaw_sleep().length);

                LogUtil.e(TAG, "getRawSleepAll---" + ConvertUtil.bytesToHex(sleepAll));

                bleHandler.obtainMessage(TYPE_SLEEP_DATA, sleepAll).sendToTarget();
            }
        } else {
            if (sleep.getIndex() == 1) {
                index1Sleep = sleep;
            } else if (sleep.getIndex() == 0) {
                byte[] sleepAll = new byte[sleep.getRaw_sleep().length * 2];

                System.arraycopy(index1Sleep.getRaw_sleep(), 0, sleepAll, 0, index1Sleep.getRaw_sleep().length);
                System.arraycopy(sleep.getRaw_sleep(), 0, sleepAll, index1Sleep.getRaw_sleep().length, sleep.getRaw_sleep().length);

                LogUtil.e(TAG, "getRawSleepAll---" + ConvertUtil.bytesToHex(sleepAll));

                bleHandler.obtainMessage(TYPE_SLEEP_DATA, sleepAll).sendToTarget();
            }
        }
    }


    /**
     * Only the first list entry is posted for saving. On A1501, step data paging then starts at
     * index 1.
     */
    @Override
    public void getSportList(ArrayList<SportListEntity> sportListEntities) {
        SportListEntity entity = sportListEntities.get(0);
        bleHandler.obtainMessage(TYPE_RAW_SPORT_DATA, entity).sendToTarget();
        Logger.file(TAG, "运动详情：" + ConvertUtil.bytesToHex(entity.getSport()) + "--date：" + entity.getDate());
        if (DeviceType.isA1501()) {
            getSpData(1);
        }
    }

    @Override
    public void setHeartRateSwitch(int state) {

    }

    @Override
    public void getHeartRate(int data) {
    }

    /**
     * An error response ends the sync only while one is flagged as running; it then takes the
     * timeout path, which still moves on to the CID read.
     */
    @Override
    public void healthRespError(int errorCode, byte[] errorRawData) {
        Logger.file("healthRespError:" + ConvertUtil.bytesToHex(errorRawData));
        LogUtil.e(TAG, "healthRespError:" + ConvertUtil.bytesToHex(errorRawData));
        if (StateNotifier.isSynchronizing()) {
            onReadHealthTimeout();
        }
    }

    /* A1501返回运动命令的结束 */
    @Override
    public void sportFinish(int state) {
        LogUtil.e(TAG, "health DATA_FINISH A1501" + "---sportFinish:" + state);
        Logger.file("health DATA_FINISH A1501");
        onReadSpDataFinish();
    }

    /**
     * Stores the level and posts it on EventBus as a boxed Integer for any subscriber of that
     * type.
     */
    @Override
    public void getBattery(int battery) {
        Logger.file("getBattery:" + battery);
        NotifyServiceHelper.saveBattery(battery);
        EventBus.getDefault().post(battery);
    }

    @Override
    public void getAlarm(ArrayList<AlarmEntity> listAlarm) {

    }

    @Override
    public void setAlarm(int data) {

    }

    @Override
    public void getVersion(String version, String info) {
        Logger.file(TAG, "getVersion:" + version);
        // The version string is kept under the "FirmwareVer" preference.
        SharePreferencesUtil.setValue("FirmwareVer", version);
    }

    @Override
    public void setNotifySwitch(int data) {
        LogUtil.e(TAG, "setNotifySwitch:");
    }

    @Override
    public void getNotifySwitch(ArrayList<NotifySwitchEntity> list) {
        StringBuilder sb = new StringBuilder();
        for (NotifySwitchEntity obj : list) {
            sb.append("type:" + obj.getType() + "--rate:" + obj.getRate() + "--state:" + obj.getState());
            sb.append("\n");
        }
        Logger.file(TAG, "getNotifySwitch:" + sb.toString());
    }

    @Override
    public void getBalanceSwitch(int data) {
        Logger.file(TAG, "getBalanceSwitch:" + data);
    }

    @Override
    public void setFindPhoneSwitch(int state) {
        Logger.file(TAG, "setFindPhoneSwitch:" + state);
    }

    @Override
    public void getFindPhoneSwitch(int state) {
        Logger.file(TAG, "getFindPhoneSwitch:" + state);
    }

    @Override
    public void deviceCall(int type) {
        LogUtil.e(TAG, "deviceCall:");
        // A call request from the band is handled on the handler thread by
        // NotifyServiceHelper.getWatchCall.
        bleHandler.obtainMessage(MSG_CALL_PHONE).sendToTarget();
    }

    /**
     * A null intent, as in a restart without redelivery, runs no command. The return value from
     * super decides how the system restarts the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(TAG, "Enter onStartCommand");

        if (intent != null) {
            int command = intent.getIntExtra("command", COMMAND_DO_NOTHING);
            switch (command) {
                case COMMAND_SYNC_TIME:
                    updateNormalData();
                    break;
                case COMMAND_SPORT_DETAIL:
                    getSpDetail(0);
                    break;
                case COMMAND_SLEEP_DATA:
                    getSleepData();
                    break;
                case COMMAND_SET_TARGET:
                    setSpTarget();
                    break;
                case COMMAND_GET_ACTION_TRIGGER:
                    getActionTrigger();
                    break;
                default:
                    break;
            }
        }

        LogUtil.e(TAG, "Leave onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 如果缓存的步数大于手环返回的步数就进行恢复
     */
    private void checkIfNeedRestore(SportEntity sportEntity) {
        // Restores the band only when a cached entry with a save time exists and holds more steps.
        // For example, cache 5000 steps and 12345 cal against a band value of 3000 steps gives
        // restoreSport(5000, 123). A band value of 6000 is simply saved.
        StepEntity stepEntity = SharePreferencesUtil.getObject(StepEntity.class);
        if (null != stepEntity && !Utils.isNull(stepEntity.getSaveTime())) {
            long step = stepEntity.getStep();
            // Cached calories are divided by 100 with integer division before being sent back.
            long cal = stepEntity.getCal() / 100;

            if (step > sportEntity.getStep()) {
                restoreSport((int) step, (int) cal);
            } else {
                NotifyServiceHelper.saveCurSpData(sportEntity);
            }
        } else {
            NotifyServiceHelper.saveCurSpData(sportEntity);
        }
    }

    /**
     * Sets the StateNotifier flags once at startup from the live manager, the stored profile, the
     * Bluetooth adapter and the network; later changes arrive through the callbacks.
     */
    private void checkDeviceState() {
        BleProfileEntity bleProfile = AppConst.getBleProfile();
        if (bleProfile != null) {
            Log.e(TAG, bleProfile.getAddr() + " ---" + bleProfile.getName());
        }
        StateNotifier.isGattConnected = m_mgBle.getBleConnectState() == BleConst.BleState.GATT_CONNECTED;
        StateNotifier.isBound = bleProfile != null && !com.fenleren.utilities.Utils.isNull(bleProfile.getAddr());
        final BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        StateNotifier.isBleOn = blueadapter != null && blueadapter.getState() == BluetoothAdapter.STATE_ON && blueadapter.isEnabled();
        StateNotifier.isNetOn = com.fenleren.utilities.Utils.isNetworkAvailable(this);
    }

    /**
     * Switching on restarts the reconnect loop. Switching off clears the read flags, marks
     * ApduHelper as blocked, stops the loop and resets the retry state. Every change is
     * rebroadcast with the raw power value in "switch".
     */
    private void bleSwitchChanged(int power) {
        Logger.file("bleSwitchChanged:" + power);
        if (power == BluetoothAdapter.STATE_ON) {
            LogUtil.e(TAG, "onBleSwitchListener isBleSwitchOn:true");
            StateNotifier.isBleOn = true;
            // *启动定时器
            stopTimer();
            startTimer();
        } else {
            LogUtil.e(TAG, "onBleSwitchListener isBleSwitchOn:false");
            StateNotifier.isBleOn = false;
            StateNotifier.isReadingCid = false;
            StateNotifier.isReadingHealthData = false;
            ApduHelper.getInstance().IsBleEnable = false;
            ApduHelper.getInstance().IsHealthReadingOrBleoff = true;
            stopTimer();//*停止定时器
            retryTime = 0;
            isRetryNotified = false;
        }

        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_BLE_SWITCH");
        intent.putExtra("switch", power);
        sendBroadcast(intent);
    }

    /**
     * Only states 18 and 22 produce a broadcast, and each updates the connection flags first; any
     * other state changes nothing.
     */
    private void gattConnectionChanged(int connState) {
        String sAction = null;
        Logger.file("onBleStateListener:" + connState);
        switch (connState) {
            case 18:
                sAction = "com.cylalix.ble.ACTION_GATT_DISCONNECTED";
                StateNotifier.isGattConnected = false;
                ApduHelper.getInstance().IsHealthReadingOrBleoff = true;
                StateNotifier.isReadingCid = false;
                StateNotifier.isReadingHealthData = false;
                break;
            case 22:// 通信通道初始化完毕
                sAction = "com.cylalix.ble.ACTION_GATT_CONNECTED";
                StateNotifier.isBleOn = true;
                StateNotifier.isGattConnected = true;

                break;
            default:
                break;
        }

        if (sAction != null) {
            Intent intent = new Intent();
            intent.setAction(sAction);
            sendBroadcast(intent);
        }
    }


    /**
     * Runs on the executor thread at the start of a sync; IsHealthReadingOrBleoff stays true until
     * the finish or timeout path clears it.
     */
    private void onReadSpDataStart() {
        LogUtil.e(TAG, "onReadSpDataStart...");
        StateNotifier.isReadingHealthData = true;
        ApduHelper.getInstance().IsHealthReadingOrBleoff = true;
        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_SYNC_TIME_START");
        sendBroadcast(intent);
    }

    /**
     * Clears the sync flags, records the history date and releases ApduHelper. It then posts
     * MSG_READ_CID, so a CID read follows every completed sync on the handler thread.
     */
    private void onReadSpDataFinish() {
        Logger.file("health DATA_FINISH ");
        LogUtil.e(TAG, "onReadSpDataFinish...");
        StateNotifier.isReadingHealthData = false;
        StateNotifier.isReadingTimeout = false;
        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_HEALTH_DATA_FINISH");
        sendBroadcast(intent);
        NotifyServiceHelper.setHisHealthDataDate();
        ApduHelper.getInstance().IsHealthReadingOrBleoff = false;
        bleHandler.sendEmptyMessage(MSG_READ_CID);
    }

    /**
     * Same as the finish path, but it sets isReadingTimeout and does not record the history date,
     * so history is not marked as read.
     */
    private void onReadHealthTimeout() {
        LogUtil.e(TAG, "onReadHealthTimeout...");
        StateNotifier.isReadingHealthData = false;
        StateNotifier.isReadingTimeout = true;
        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_READ_SP_TIMEOUT");
        sendBroadcast(intent);
        ApduHelper.getInstance().IsHealthReadingOrBleoff = false;
        bleHandler.sendEmptyMessage(MSG_READ_CID);
    }

    private void onReadCidStart() {
        LogUtil.e(TAG, "onReadCidStart...");
        StateNotifier.isReadingCid = true;
        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_READ_CID_START");
        sendBroadcast(intent);
    }

    /**
     * The cid argument is not sent in the broadcast; only the ACTION_READ_CID_FINISH action is.
     */
    private void onReadCidFinish(String cid) {
        LogUtil.e(TAG, "onReadCidFinish...");
        StateNotifier.isReadingCid = false;
        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_READ_CID_FINISH");
        sendBroadcast(intent);
        Logger.file("CID已读取完成");
    }

    /**
     * Binds only when a stored user with a name and token and a profile address all exist; the
     * device type argument is fixed at "1".
     */
    private void bindDevice(String cid) {
        UserEntity userEntity = SharePreferencesUtil.getObject(UserEntity.class);
        BleProfileEntity bleProfileEntity = AppConst.getBleProfile();
        if ((null != userEntity) && (bleProfileEntity != null)) {
            final String userName = userEntity.getUserName();
            final String token = userEntity.getToken();
            final String mac = bleProfileEntity.getAddr();
            if (!Utils.isNull(userName) && !Utils.isNull(token) && !Utils.isNull(mac)) {
                deviceManager.deviceBind(userName, token, cid, mac, "1");
            }
        }
    }

    /**
     * Hands the merged sleep bytes to listeners in the "sleepData" extra.
     */
    private void onReadSleepDataFinish(byte[] data) {
        LogUtil.e(TAG, "onReadSleepDataFinish...");
        // 通知界面
        Intent intent = new Intent();
        intent.setAction("com.cylalix.blecall.ACTION_SEND_SLEEP_SP");
        intent.putExtra("sleepData", data);
        sendBroadcast(intent);
    }

    private void onReadStepDataFinish() {
        LogUtil.e(TAG, "onReadStepDataFinish...");
        Intent intent = new Intent();
        intent.setAction("com.cylalix.blecall.ACTION_SEND_RAW_SP");
        sendBroadcast(intent);
    }

    /**
     * A1501 depends only on whether history data already exists; other devices also finish when
     * the current page is the last one.
     */
    private boolean isHisSpDataFinish(SportEntity sportEntity) {
        return DeviceType.isA1501() ? NotifyServiceHelper.hasHisHealthData()
                : sportEntity.getTotal() <= sportEntity.getIndex() + 1 || NotifyServiceHelper.hasHisHealthData();
    }


    @Override
    public void dataHealthReceive(byte[] data) {
        // Raw health bytes go to the controller for parsing; they are dropped, apart from the log
        // line, while no controller exists.
        if (m_ctrlBleHealth != null) {
            m_ctrlBleHealth.dataReceived(data);
        }
        Logger.file("dataHealthReceive:" + ConvertUtil.bytesToHex(data));
    }

    @Override
    public void dataSEReceived(byte[] data) {
        // Secure-element replies are always forwarded to the SeHelper singleton, whether or not
        // the health controller exists.
        SeHelper.getInstance().dataReceived(data);
        Logger.file("dataSEReceived:" + ConvertUtil.bytesToHex(data));
    }

    //接受来电信息
    public void onEventMainThread(SlmEvent event) throws ExecutionException, InterruptedException {
        // EventBus calls this on the main thread. Only code 5632 is handled: ringing with a number
        // sends setPhoneCall(0, number), and off-hook or idle sends setPhoneCall(1, "NULL"). Both
        // paths share PhoneBroadcastReceiver.SYSTEM_TIME as a 3000 ms debounce, updated inside the
        // sending thread. For example, an event at t = 10000 after a send at t = 8000 differs by
        // 2000 and is dropped.
        if (event.code == 5632) {
            LogUtil.e(TAG, "EventBus收到来电提醒消息:state--" + event.state + "号码：" + event.action);
            switch (event.state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    long time = System.currentTimeMillis();
                    // Spaces are stripped from the number; after stripping, an empty number sends
                    // nothing and resets CallCount.
                    final String sName = event.action.replace(" ", "");
                    try {
                        if ((time - PhoneBroadcastReceiver.SYSTEM_TIME) > 3000) {
                            if ((null != sName) && !sName.equals("")) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        PhoneBroadcastReceiver.SYSTEM_TIME = System.currentTimeMillis();
                                        boolean b = m_ctrlBleHealth != null && m_ctrlBleHealth.setPhoneCall(0, sName);
                                        Logger.file(TAG, "手环来电提醒线程执行结果：" + b);
                                    }
                                }).start();

                            } else {
                                CallCount = 0;

                                //空号码不处理
                            }
                        } else {
                            Long i = time - PhoneBroadcastReceiver.SYSTEM_TIME;
                            Logger.file(TAG, "时间间隔小于3s舍弃：" + i);
                        }
                    } catch (Exception e2) {
                        Logger.file(TAG, "call Exception:" + e2.getMessage());
                        e2.printStackTrace();
                    }
                    break;
                // Has no break, so off-hook shares the idle hang-up handling below.
                case TelephonyManager.CALL_STATE_OFFHOOK:

                case TelephonyManager.CALL_STATE_IDLE:
                    try {

                        long system_Time = System.currentTimeMillis();
                        if (system_Time - PhoneBroadcastReceiver.SYSTEM_TIME > 3000) {
                            new Thread(new Runnable() {
                                public void run() {
                                    PhoneBroadcastReceiver.SYSTEM_TIME = System.currentTimeMillis();
                                    boolean b = m_ctrlBleHealth != null && m_ctrlBleHealth.setPhoneCall(1, "NULL");
                                    Logger.file(TAG, "手环来电提醒挂断线程执行结果：" + b);
                                }
                            }).start();
                        } else {
                            Long i = system_Time - PhoneBroadcastReceiver.SYSTEM_TIME;
                            Logger.file(TAG, "时间间隔小于3s舍弃：" + i);
                        }

                    } catch (Exception e2) {
                        Logger.file(TAG, "call Exception:" + e2.getMessage());
                        e2.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
