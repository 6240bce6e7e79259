/*
 * Callback interface through which device-level results reach a listener: int status codes for
 * call, switch and alarm requests, plus the battery level, lists of notify-switch and alarm
 * entries, the product and hardware version strings, and the balance-switch state.
 */
package cn.com.cylalix.bleswiping.bluetooth.listener;

import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;

import java.util.ArrayList;

public interface IBleDeviceListener
{
    void deviceCall(int code);
    void getBattery(int battery);
    void setFindPhoneSwitch(int code);
    void getFindPhoneSwitch(int code);
    void setNotifySwitch(int code);
    void getNotifySwitch(ArrayList<NotifySwitchEntity> listNotifySwitchEntities);
    void setAlarm(int code);
    void getAlarm(ArrayList<AlarmEntity> listAlarmEntities);
    void getVersion(String mProductId, String mHardVersion);
    void getBalanceSwitch(int code);

}
