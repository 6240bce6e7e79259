/*
 * Declares the Java entry points of the native library "julink", which the static initializer
 * loads the first time the class is used. Every method is a static native call. Each one takes
 * plain values or entity objects and returns a byte array made by the native code. The class keeps
 * no state of its own and builds nothing in Java, so the meaning of each returned array is decided
 * entirely on the native side.
 */
package cn.com.cylalix.healthlib.jni;

import android.util.Log;

import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.PersonInfoEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;

import java.util.ArrayList;

public class XPayHealth {
    static
    {
        try
        {
            // The library is loaded once per class load, before any native method can run. Calling
            // a native method while the library is not loaded fails at the call.
            System.loadLibrary("julink");
        } catch (Exception e)
        {
            Log.e("Health", "load library fail");
        }
    }
    private static final String TAG = "Health";
    public static native byte[] bindID(String pid,int type);

    public static native byte[] unbindID();

    public static native byte[] reset();

    public static native byte[] getVersion();

    /**
     * time reaches the native side as a String with a type code, and Java does no parsing of it.
     */
    public static native byte[] sycTime(String time, int type);

    public static native byte[] getPersonInfo();

    public static native byte[] setPersonInfo(PersonInfoEntity pie);

    public static native byte[] getBalanceSwitch();

    public static native byte[] getFindPhoneSwitch();

    public static native byte[] setFindPhoneSwitch(int type);

    public static native byte[] getAlarm();

    public static native byte[] setAlarm(ArrayList<AlarmEntity> list);

    public static native byte[] getNotifySwitch();

    public static native byte[] setNotifySwitch(ArrayList<NotifySwitchEntity> nse);

    public static native byte[] getBattery();

    public static native byte[] setSportTarget(int target);

    public static native byte[] getSportTarget();

    public static native byte[] getDeviceInfo();

    /**
     * The sport and sleep queries take an int startTime, so the caller must fit the start value
     * into 32 bits.
     */
    public static native byte[] getSportList(int startTime);

    public static native byte[] getSportData(int startTime);

    public static native byte[] getSleepData(int startTime);

    public static native byte[] getActionTrigger();

    public static native byte[] setActionTrigger(ActionTriggerEntity ate);

    public static native byte[] getSleepSwitch();

    public static native byte[] setSleepSwitch(SleepSwitchEntity sse);

    public static native byte[] setHeartRateSwitch(int switchType, int time);

    /**
     * The number is passed as raw bytes, so the caller chooses its encoding before the call.
     */
    public static native byte[] setSmsNotify(byte[] number, int msgType);

    public static native byte[] setCallingNotify(int switchType, byte[] number, int msgType);

    public static native byte[] setFindDeviceNotify();

    public static native byte[] await();

    public static native byte[] setDfu();

    public static native byte[] setDuf();

    public static native byte[] restoreSport(String time, int type, int model,int switchType);
}
