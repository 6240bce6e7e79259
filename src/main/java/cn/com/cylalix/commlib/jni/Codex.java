/*
 * Bridges a native library, loaded when the class initialises, to Java callbacks. The static
 * natives take byte arrays or a model string, while each instance method hands one result to
 * whichever NotifyCallback or SeCallback is registered. Both callbacks sit in static fields, so
 * every Codex instance shares them and a later set call replaces the earlier one. No forwarder
 * checks for null, so register the callbacks first or the call throws NullPointerException.
 */
package cn.com.cylalix.commlib.jni;

import android.util.Log;

import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.PersonInfoEntity;
import cn.com.cylalix.commlib.entity.SePowerEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;
import cn.com.cylalix.commlib.listener.NotifyCallback;
import cn.com.cylalix.commlib.listener.SeCallback;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.util.ArrayList;

/**
 * Codex.<br>
 * 提供本地函数.
 *
 */
public class Codex
{
    /**
     * These natives bind to the library loaded below; if loading failed, calling any of them
     * throws UnsatisfiedLinkError.
     */
    public static native int decode(byte[] data, int length);
    public static native int decodeCode(byte[] data, int length);
    public static native int isFinish(byte[] data, int length);
    public static native void setProductModel(String model);
    private static final String TAG = "Codex";

    /**
     * Null until setHealthCallback runs; SE results go to the separate callback below.
     */
    private static NotifyCallback m_cbNotify = null;
    private static SeCallback m_cbSe = null;

    static
    {
        try
        {
            // Android resolves this name to libjulink.so in the app's native library directory.
            System.loadLibrary("julink");
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            // The failure is only logged so the class still loads; the natives then fail at call
            // time.
            Log.e(TAG, "load library fail");
        }
    }

    /**
     * Replaces any earlier callback; passing null makes every health forwarder throw.
     */
    public static void setHealthCallback(NotifyCallback cb)
    {
        m_cbNotify = cb;
    }

    public static void setSeCallback(SeCallback cb)
    {
        m_cbSe = cb;
    }

    /**
     * Each forwarder passes its argument to the callback method of the same name; lists and arrays
     * go through as the same reference.
     */
    public void setAlarm(int arg) {
        m_cbNotify.setAlarm(arg);
    }

    public void getAlarm(ArrayList<AlarmEntity> entity) {
        m_cbNotify.getAlarm(entity);
    }
    public void bindID(int arg){
        m_cbNotify.bindID(arg);
    }
    public void unbindID(int arg){
        m_cbNotify.unbindID(arg);
    }
    public void getDeviceInfo(String entity) {
        m_cbNotify.getDeviceInfo(entity);
    }
    public void getVersion(String type, String entity) {
        m_cbNotify.getVersion(type, entity);
    }

    public void setActionTrigger(int arg){
        m_cbNotify.setActionTrigger(arg);
    }
    /**
     * The Object argument is cast, so anything other than an ActionTriggerEntity throws
     * ClassCastException.
     */
    public void getActionTrigger(Object object){
        m_cbNotify.getActionTrigger((ActionTriggerEntity) object);
    }

    public void getBattery(int arg) {
        m_cbNotify.getBattery(arg);
    }

    public void getHeartRate(int arg) {
        // Every reading is logged at error level under tag devuser before it is forwarded.
        Log.e("devuser", "getHeartRate:"+arg);
        m_cbNotify.getHeartRate(arg);
    }
    public void await(int arg){
        m_cbNotify.await(arg);
    }
    public void deviceCall(int arg){
        m_cbNotify.deviceCall(arg);
    }
    public void setFindPhoneSwitch(int arg){
        m_cbNotify.setFindPhoneSwitch(arg);
    }
    public void getFindPhoneSwitch(int arg){
        m_cbNotify.getFindPhoneSwitch(arg);
    }
    public void setCallNotify(int arg){
        m_cbNotify.setCallNotify(arg);
    }
    public void setMsmNotify(int arg){
        m_cbNotify.setMsmNotify(arg);
    }
    public void reset(int ret){
        m_cbNotify.reset(ret);
    }
    public void getSportList(ArrayList<SportListEntity> switchEntity){
        m_cbNotify.getSportList(switchEntity);
    }

    public void sycTime(int ret){
        m_cbNotify.sycTime(ret);
    }

    public void getSportData(java.util.ArrayList<SportEntity> entity) {
        m_cbNotify.getSportData(entity);
    }

    public void getNotifySwitch(java.util.ArrayList<NotifySwitchEntity> switchEntity){
        m_cbNotify.getNotifySwitch(switchEntity);
    }
    public void setNotifySwitch(int ret){
        m_cbNotify.setNotifySwitch(ret);
    }

    public void setHeartRateSwitch(int ret){
        m_cbNotify.setHeartRateSwitch(ret);
    }

    public void setDfu(int ret){
        m_cbNotify.setDfu(ret);
    }

    public void setSleepSwitch(int ret){
        m_cbNotify.setSleepSwitch(ret);
    }

    /**
     * Cast as above; a non-SleepSwitchEntity throws ClassCastException.
     */
    public void getSleepSwitch(Object o){
        m_cbNotify.getSleepSwitch((SleepSwitchEntity) o);
    }

    public void sportFinish(int ret){
        m_cbNotify.sportFinish(ret);
    }

    /**
     * Same cast rule, here for SleepEntity.
     */
    public void getSleepData(Object o){
        m_cbNotify.getSleepData((SleepEntity) o);
    }

    public void setPersonInfo(int ret){
        m_cbNotify.setPersonInfo(ret);
    }

    /**
     * Same cast rule, here for PersonInfoEntity.
     */
    public void getPersonInfo(Object o){
        m_cbNotify.getPersonInfo((PersonInfoEntity) o);
    }



    /**
     * Only logs the two ints and the bytes as hex; nothing reaches a callback.
     */
    public void onDataChanaged(int allen, int data, byte[] datas){
        Log.e("onDataChanaged", allen+"---"+data+"---"+ ConvertUtil.bytesToHex(datas));
    }

    //se
    public void setSeBatApdu(byte[] param){
        // The SE forwarders need setSeCallback to have run, or they throw NullPointerException.
        m_cbSe.setSeBatApdu(param);
    }

    public void setSePowerError(byte[] param){
        m_cbSe.setSePowerError(param);
    }

    /**
     * The power argument must be a SePowerEntity or the cast throws.
     */
    public void sePowerResp(Object power){
        m_cbSe.sePowerResp((SePowerEntity) power);
    }

    public void seDataResp(byte[] param){
        m_cbSe.seDataResp(param);
    }

    public void getSeVersion(int result){
        m_cbSe.getSeVersion(result);
    }

    public void balanceSwitch(int result){
        m_cbSe.balanceSwitch(result);
    }

    public void getBalanceSwitch(int result){
        // Unlike the SE forwarders around it, this one calls the health callback, so it depends on
        // setHealthCallback.
        m_cbNotify.getBalanceSwitch(result);
    }
}
