/*
 * Callback interface that delivers health results to a listener: heart rate, sport and sleep data,
 * switch and action-trigger settings, and int status codes for set operations and time sync.
 */
package cn.com.cylalix.bleswiping.bluetooth.listener;

import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import java.util.ArrayList;

public interface IBleHealthListener
{
    void getHeartRate(int heartRate);
    void sportFinish(int sportRespCode);
    void sycTime(int code);
    void getSportData(ArrayList<SportEntity> listSport);
    void getSportList(ArrayList<SportListEntity> listSportItem);
    void setSleepSwitch(int code);
    void getSleepSwitch(SleepSwitchEntity sleepSwitchEntity);
    void getSleepData(SleepEntity sleepEntity);
    void setActionTrigger(int code);
    void getActionTrigger(ActionTriggerEntity actionTriggerEntity);
    void setHeartRateSwitch(int code);
    /**
     * Unlike the other callbacks, this one passes the raw response type and parameter bytes rather
     * than a parsed result.
     */
    void healthRespError(int resptype, byte[] bytesRespParam);

}
