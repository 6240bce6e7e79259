/*
 * Gives the app one shared channel to the band's health functions: command methods forward to a
 * single XPayBleHealthManager, raw band bytes enter through dataReceived, and the manager reports
 * decoded replies through cbNotify. cbNotify sorts each reply into one of three listener groups
 * (health, device, system); each group is a ListenerProxy, and cbNotify calls the proxy listener
 * made from it. Listeners may be added or removed at any time, and the instance is never replaced
 * once getInstance has built it, so registrations stay until removed.
 */
package cn.com.cylalix.bleswiping.bluetooth.controller;

import cn.com.cylalix.blehealthlib.XPayBleHealthManager;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleDeviceListener;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleHealthListener;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleSystemListener;
import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.PersonInfoEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.commlib.listener.NotifyCallback;

import java.util.ArrayList;

/**
 * 手环健康控制类
 * Hands each command to XPayBleHealthManager (which blocks up to 4 s for the reply, so call it off
 * the UI thread) and spreads the decoded replies over the health, device and system listeners.
 */
public class BleHealthController {
    /**
     * Built lazily by getInstance and only assigned there, so every caller shares one manager and
     * one set of listener groups.
     */
    private static BleHealthController m_ctrlBleHealth = null; // 单一实例
    private XPayBleHealthManager m_mgBleHealth = null; // 蓝牙健康控制
    /**
     * Field initializers run in textual order, so each ListenerProxy must be declared before the
     * proxy listener created from it on the next line; swapping them would call
     * createProxyListener on null.
     */
    private ListenerProxy<IBleHealthListener> m_objLsnHealth = new ListenerProxy<IBleHealthListener>(IBleHealthListener.class);
    private IBleHealthListener m_lsnHealth = m_objLsnHealth.createProxyListener(); // 健康回调
    private ListenerProxy<IBleDeviceListener> m_objLsnDevice = new ListenerProxy<IBleDeviceListener>(IBleDeviceListener.class);
    private IBleDeviceListener m_lsnDevice = m_objLsnDevice.createProxyListener(); // 设备回调
    private ListenerProxy<IBleSystemListener> m_objLsnSystem = new ListenerProxy<IBleSystemListener>(IBleSystemListener.class);
    private IBleSystemListener m_lsnSystem = m_objLsnSystem.createProxyListener(); // 系统回调

    private BleHealthController() {
        // cbNotify is declared at the end of the class, but all instance field initializers run
        // before the constructor body, so the manager receives a callback that is already set.
        m_mgBleHealth = new XPayBleHealthManager(cbNotify);
    }

    /**
     * 单一实例对象
     */
    public synchronized static BleHealthController getInstance() {
        // The method lock makes concurrent first calls build only one controller, and so only one
        // manager.
        if (m_ctrlBleHealth == null) {
            m_ctrlBleHealth = new BleHealthController();
        }
        return m_ctrlBleHealth;
    }

    public void addHealthListener(IBleHealthListener lsn) {
        m_objLsnHealth.add(lsn);
    }

    public void removeHealthListener(IBleHealthListener lsn) {
        m_objLsnHealth.remove(lsn);
    }

    public void addDeviceListener(IBleDeviceListener lsn) {
        m_objLsnDevice.add(lsn);
    }

    public void removeDeviceListener(IBleDeviceListener lsn) {
        m_objLsnDevice.remove(lsn);
    }

    public void addSystemListener(IBleSystemListener lsn) {
        m_objLsnSystem.add(lsn);
    }

    public void removeSystemListener(IBleSystemListener lsn) {
        m_objLsnSystem.remove(lsn);
    }

    /**
     * 接收手环健康数据
     */
    public void dataReceived(byte[] data) {
        // The manager decodes these bytes and answers through cbNotify; passing null is how free
        // lets a waiting command go.
        m_mgBleHealth.dataReceived(data);
    }

    /**
     * 连接断开: a command still waiting for its reply is let go at once (no reply comes from a
     * band that is gone). The instance and its listeners stay, since the screens keep them.
     */
    public void free() {
        m_mgBleHealth.dataReceived(null);
    }

    // ------------------------------------------------------------------
    // 命令
    // ------------------------------------------------------------------

    public boolean getBattery() {
        // Each command returns the manager's boolean unchanged; the controller adds no checks,
        // retries or threading of its own.
        return m_mgBleHealth.getBattery();
    }

    public boolean getVersion() {
        return m_mgBleHealth.getVersion();
    }

    public boolean sycTime() {
        return m_mgBleHealth.sycTime();
    }

    public boolean setSpTarget(int steps) {
        return m_mgBleHealth.setSportTarget(steps);
    }

    public boolean getSpData(int index) {
        return m_mgBleHealth.getSportData(index);
    }

    /**
     * Some names differ from the manager's: getSpDetail calls getSportList, setSpTarget calls
     * setSportTarget, setSmsMsg calls setSmsNotify and setPhoneCall calls setCallingNotify, so
     * search by the manager's name when tracing a command.
     */
    public boolean getSpDetail(int index) {
        return m_mgBleHealth.getSportList(index);
    }

    public boolean getSleepData(int index) {
        return m_mgBleHealth.getSleepData(index);
    }

    public boolean getActionTrigger() {
        return m_mgBleHealth.getActionTrigger();
    }

    public boolean restoreSport(int step, int cal) {
        return m_mgBleHealth.restoreSport(step, cal);
    }

    public boolean setSmsMsg(String msg) {
        return m_mgBleHealth.setSmsNotify(msg);
    }

    public boolean setPhoneCall(int action, String name) {
        return m_mgBleHealth.setCallingNotify(action, name);
    }

    public boolean setAlarm(ArrayList<AlarmEntity> listAlarm) {
        return m_mgBleHealth.setAlarm(listAlarm);
    }

    public boolean setNotifySwitch(ArrayList<NotifySwitchEntity> listNotifySwitch) {
        return m_mgBleHealth.setNotifySwitch(listNotifySwitch);
    }

    public boolean setFindPhoneSwitch(int onoff) {
        return m_mgBleHealth.setFindPhoneSwitch(onoff);
    }

    public boolean setDfu() {
        return m_mgBleHealth.setDfu();
    }

    public boolean setHeartRateSwitch(int mode, int timeout) {
        return m_mgBleHealth.setHeartRateSwitch(mode, timeout);
    }

    /**
     * 手环回复: the decoded replies, each handed on to the listeners of its kind.
     */
    private NotifyCallback cbNotify = new NotifyCallback() {

        @Override
        public void setAlarm(int result) {
            // Alarm, call, find-phone, version, battery, notify-switch and balance-switch replies
            // go to device listeners; errors, action trigger, heart rate, sport, sleep and time
            // sync go to health listeners; only setDfu goes to system listeners.
            m_lsnDevice.setAlarm(result);
        }

        @Override
        public void getAlarm(ArrayList<AlarmEntity> entity) {
            m_lsnDevice.getAlarm(entity);
        }

        // bindID, unbindID, await, setCallNotify, setMsmNotify, getDeviceInfo, reset,
        // setPersonInfo and getPersonInfo have empty bodies, so those replies end here and reach
        // no listener.
        @Override
        public void bindID(int result) {
        }

        @Override
        public void unbindID(int result) {
        }

        @Override
        public void await(int result) {
        }

        @Override
        public void deviceCall(int result) {
            m_lsnDevice.deviceCall(result);
        }

        @Override
        public void setFindPhoneSwitch(int result) {
            m_lsnDevice.setFindPhoneSwitch(result);
        }

        @Override
        public void getFindPhoneSwitch(int result) {
            m_lsnDevice.getFindPhoneSwitch(result);
        }

        @Override
        public void setCallNotify(int result) {
        }

        @Override
        public void setMsmNotify(int result) {
        }

        @Override
        public void getDeviceInfo(String hardwareVersion) {
        }

        @Override
        public void getVersion(String type, String version) {
            m_lsnDevice.getVersion(type, version);
        }

        @Override
        public void healthRespError(int ret, byte[] data) {
            // The result code and raw bytes are passed on as received; any decoding of a failed
            // reply is left to the health listeners.
            m_lsnHealth.healthRespError(ret, data);
        }

        @Override
        public void reset(int result) {
        }

        @Override
        public void setActionTrigger(int result) {
            m_lsnHealth.setActionTrigger(result);
        }

        @Override
        public void getActionTrigger(ActionTriggerEntity entity) {
            m_lsnHealth.getActionTrigger(entity);
        }

        @Override
        public void getBattery(int battery) {
            m_lsnDevice.getBattery(battery);
        }

        @Override
        public void getHeartRate(int ret) {
            m_lsnHealth.getHeartRate(ret);
        }

        @Override
        public void getSportList(ArrayList<SportListEntity> sportListEntity) {
            m_lsnHealth.getSportList(sportListEntity);
        }

        @Override
        public void sycTime(int ret) {
            // The time-sync reply goes to health listeners, not device listeners, although the
            // battery and version replies go to the device group.
            m_lsnHealth.sycTime(ret);
        }

        @Override
        public void getSportData(ArrayList<SportEntity> entity) {
            m_lsnHealth.getSportData(entity);
        }

        @Override
        public void sportFinish(int ret) {
            m_lsnHealth.sportFinish(ret);
        }

        @Override
        public void setSleepSwitch(int ret) {
            m_lsnHealth.setSleepSwitch(ret);
        }

        @Override
        public void getSleepSwitch(SleepSwitchEntity switchEntity) {
            m_lsnHealth.getSleepSwitch(switchEntity);
        }

        @Override
        public void setNotifySwitch(int ret) {
            m_lsnDevice.setNotifySwitch(ret);
        }

        @Override
        public void getNotifySwitch(ArrayList<NotifySwitchEntity> switchEntity) {
            m_lsnDevice.getNotifySwitch(switchEntity);
        }

        @Override
        public void setHeartRateSwitch(int ret) {
            m_lsnHealth.setHeartRateSwitch(ret);
        }

        @Override
        public void setDfu(int ret) {
            // The firmware-update reply is the only call made on the system listener group.
            m_lsnSystem.setDfu(ret);
        }

        @Override
        public void getSleepData(SleepEntity entity) {
            m_lsnHealth.getSleepData(entity);
        }

        @Override
        public void setPersonInfo(int ret) {
        }

        @Override
        public void getPersonInfo(PersonInfoEntity entity) {
        }

        @Override
        public void getBalanceSwitch(int result) {
            m_lsnDevice.getBalanceSwitch(result);
        }
    };
}
