/*
 * Lists the health-side events that Codex forwards to. Methods that take an int get a status or a
 * single value, and the rest get entities, lists or strings. Codex has a forwarder for every
 * method here except healthRespError. Every method is void, so a ListenerProxy<NotifyCallback>
 * proxy can be the one registered callback and pass each event on to several listeners.
 */
package cn.com.cylalix.commlib.listener;

import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.PersonInfoEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import java.util.ArrayList;

/**
 * 健康类通知接口.<br>
 */
public interface NotifyCallback
{
    //setNotify,getNotify
    void setAlarm(int result);
    /**
     * The list arrives exactly as Codex got it; Codex does not copy it.
     */
    void getAlarm(ArrayList<AlarmEntity> entity);
    void bindID(int result);
    void unbindID(int result);
    void await(int result);
    void deviceCall(int result);
    void setFindPhoneSwitch(int result);
    void getFindPhoneSwitch(int result);
    void setCallNotify(int result);
    void setMsmNotify(int result);
    //other
    void getDeviceInfo(String hardwareVersion);
    void getVersion(String type, String version);
    /**
     * Nothing in Codex calls this one.
     */
    void healthRespError(int ret, byte[] data);
    void reset(int result);

    void setActionTrigger(int result);
    void getActionTrigger(ActionTriggerEntity entity);
    void getBattery(int battery);
    void getHeartRate(int ret);
    void getSportList(ArrayList<SportListEntity> sportListEntity);
    void sycTime(int ret);
    void getSportData(java.util.ArrayList<SportEntity> entity);
    void sportFinish(int ret);


    void setSleepSwitch(int ret);
    void getSleepSwitch(SleepSwitchEntity switchEntity);

    void setNotifySwitch(int ret);
    void getNotifySwitch(java.util.ArrayList<NotifySwitchEntity> switchEntity);
    void setHeartRateSwitch(int ret);
    void setDfu(int ret);

    void getSleepData(SleepEntity entity);

    void setPersonInfo(int ret);
    void getPersonInfo(PersonInfoEntity entity);

    void getBalanceSwitch(int result);
}
