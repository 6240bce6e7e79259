/*
 * Bridges the health command layer to the BLE link and makes each command a blocking request/reply
 * exchange. XPayHealthManager gets this object as its HealthCannelHandler, and the handle override
 * passes each buffer it receives on to sendBleData; the public get/set methods only delegate to
 * that manager. sendBleData writes the frame to the health write characteristic, then polls a flag
 * for up to four seconds. dataReceived sets that flag once it has decoded the device's reply
 * through Codex into the NotifyCallback.
 */
package cn.com.cylalix.blehealthlib;

import android.util.Log;

import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.PersonInfoEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.jni.Codex;
import cn.com.cylalix.commlib.listener.NotifyCallback;
import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.healthlib.XPayHealthManager;
import cn.com.cylalix.healthlib.handler.HealthCannelHandler;

import java.util.ArrayList;

public class XPayBleHealthManager extends HealthCannelHandler {

    /**
     * Upper bound in milliseconds for the wait in sendBleData; with 10 ms steps the loop polls at
     * most 400 times.
     */
    private final static int TIMEOUT = 4000; //发送超时时间
    /**
     * Reply flag shared by sendBleData and dataReceived: it is cleared before each write and set
     * when any reply arrives.
     */
    private boolean m_bRecevice = false;
    private XPayHealthManager m_mgXPayHealth = null;
    private NotifyCallback m_cbNotify = null;
    /**
     * Frame of the latest send, kept so a timeout can report which request went unanswered.
     */
    private byte[] m_buffSendData = null;

    public XPayBleHealthManager(NotifyCallback cbNotify) {
        m_cbNotify = cbNotify;
        m_mgXPayHealth = new XPayHealthManager(this);
    }

    public boolean await() {

        return m_mgXPayHealth.await();
    }

    public boolean bindID(String id) {

        return m_mgXPayHealth.bindID(id);
    }

    public void dataReceived(byte[] buff) {

        // A null buffer skips decoding but still sets the flag below, so it ends a waiting
        // sendBleData without any decoded callback.
        if(buff != null) {
            // The callback is set again before every decode, so decoded health results go to this
            // instance's NotifyCallback.
            Codex.setHealthCallback(m_cbNotify);
            Codex.decode(buff, buff.length);
        }
        m_bRecevice = true;
    }

    public boolean getActionTrigger() {

        return m_mgXPayHealth.getActionTrigger();
    }

    public boolean getAlarm() {

        return m_mgXPayHealth.getAlarm();
    }

    public boolean getBalanceSwitch() {

        return m_mgXPayHealth.getBalanceSwitch();
    }

    public boolean getBattery() {

        return m_mgXPayHealth.getBattery();
    }

    public boolean getDeviceInfo() {

        return m_mgXPayHealth.getDeviceInfo();
    }

    public boolean getFindPhoneSwitch() {

        return m_mgXPayHealth.getFindPhoneSwitch();
    }

    public boolean getNotifySwitch() {

        return m_mgXPayHealth.getNotifySwitch();
    }

    public boolean getPersonInfo() {

        return m_mgXPayHealth.getPersonInfo();
    }

    public boolean getSleepData(int dataID) {

        return m_mgXPayHealth.getSleepData(dataID);
    }

    public boolean getSleepSwitch() {

        return m_mgXPayHealth.getSleepSwitch();
    }

    public boolean getSportData(int dataID) {

        return m_mgXPayHealth.getSportData(dataID);
    }

    public boolean getSportList(int dataID) {

        return m_mgXPayHealth.getSportList(dataID);
    }

    public boolean getSportTarget() {

        return m_mgXPayHealth.getSportTarget();
    }

    public boolean getVersion() {

        return m_mgXPayHealth.getVersion();
    }

    @Override
    public void handle(byte[] buff) {
        // Exceptions from sending are only logged, and the boolean result is dropped; a timeout
        // still reaches the caller through healthRespError.
        try {
            sendBleData(buff);
        }catch(Exception e) {
            Log.e("handle", e.getMessage());
        }
    }

    public boolean reset() {

        return m_mgXPayHealth.reset();
    }

    public boolean restoreSport(int delay, int length) {

        return m_mgXPayHealth.restoreSport(delay, length);
    }

    public boolean sendBleData(byte[] buff) {

        // The flag is cleared before the write so that only a reply arriving after this point can
        // end the wait.
        m_bRecevice = false;
        m_buffSendData = buff;
        // The UUIDs come from DeviceConst.BLE_PROFILE, which XPayBleManager.finishEnable assigns
        // once the notify channels are enabled. A null service or characteristic returns false
        // without sending.
        String service = DeviceConst.BLE_PROFILE.getDevice().getSrv_health();
        String characteristic = DeviceConst.BLE_PROFILE.getDevice().getWri_health();
        if(service == null || characteristic == null) {
            return false;
        }
        // A failed write returns false at once, with no wait and no error callback.
        if(!BleServiceManager.getInstance().sendData(service, characteristic, buff)) {
            return false;
        }
        int iWaitTime = 0;
        // Waits in 10 ms sleeps, and an interrupt is only printed. Example: a reply after 35 ms
        // ends the loop at the next check, with iWaitTime at 40.
        while(!m_bRecevice) {
            iWaitTime = iWaitTime + 10;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(iWaitTime >= TIMEOUT) {
                break;
            }
        }

        // On timeout the response buffered in BleServiceManager is cleared, and the callback gets
        // error code 1 plus the unanswered frame.
        if(iWaitTime >= TIMEOUT) {
            BleServiceManager.getInstance().cleanResp();
            m_cbNotify.healthRespError(1, m_buffSendData);
            return false;
        }

        return true;
    }

    public boolean setActionTrigger(ActionTriggerEntity triggerEntity) {

        return m_mgXPayHealth.setActionTrigger(triggerEntity);
    }

    public boolean setAlarm(ArrayList<AlarmEntity> alListAlarmEntities) {

        return m_mgXPayHealth.setAlarm(alListAlarmEntities);
    }

    public boolean setCallingNotify(int action, String remarks) {
        if(remarks != null) {
            // The remark text goes through ConvertUtil.toUnicode and then strToBytes, and its byte
            // length is passed along. A null remark sends a null buffer of length 0.
            byte[] buff = ConvertUtil.strToBytes(ConvertUtil.toUnicode(remarks));
            return m_mgXPayHealth.setCallingNotify(action, buff, buff.length);
        } else {
            return m_mgXPayHealth.setCallingNotify(action, null, 0);
        }
    }

    public boolean setDfu() {

        return m_mgXPayHealth.setDfu();
    }

    public boolean setFindDeviceNotify() {

        return m_mgXPayHealth.setFindDeviceNotify();
    }

    public boolean setFindPhoneSwitch(int onoff) {

        return m_mgXPayHealth.setFindPhoneSwitch(onoff);
    }

    public boolean setHeartRateSwitch(int mode, int timeout) {

        return m_mgXPayHealth.setHeartRateSwitch(mode, timeout);
    }

    public boolean setNotifySwitch(ArrayList<NotifySwitchEntity> alListAlarmItems) {

        return m_mgXPayHealth.setNotifySwitch(alListAlarmItems);
    }

    public boolean setPersonInfo(PersonInfoEntity info) {

        return m_mgXPayHealth.setPersonInfo(info);
    }

    public boolean setSleepSwitch(SleepSwitchEntity sleepSwitchEntity) {

        return m_mgXPayHealth.setSleepSwitch(sleepSwitchEntity);
    }

    public boolean setSmsNotify(String smsString) {
        if(smsString != null) {
            // Line feeds and carriage returns are stripped before the same conversion used for
            // call remarks. A null message sends a null buffer with length 0.
            byte[] buff = ConvertUtil.strToBytes( ConvertUtil.toUnicode( smsString.replaceAll("\n","").replaceAll("\r","")));
            return m_mgXPayHealth.setSmsNotify(buff, buff.length);
        } else {
            return m_mgXPayHealth.setSmsNotify(null, 0);
        }
    }

    public boolean setSportTarget(int steps) {

        return m_mgXPayHealth.setSportTarget(steps);
    }

    public boolean sycTime() {

        return m_mgXPayHealth.sycTime();
    }

    public boolean unbindID() {

        return m_mgXPayHealth.unbindID();
    }
}
