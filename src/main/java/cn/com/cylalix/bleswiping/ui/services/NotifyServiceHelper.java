/*
 * Static helpers used by the band services. They persist step, distance and calorie data to shared
 * preferences or, as Java-serialized blobs, to a SQLite table. They also store battery level and
 * step target, track the day of the last history sync, extract SMS text and contact names, and run
 * a "find my phone" alert. The alert's dialog and media player are static and shared, so
 * getWatchCall, stopMusic and findPhoneAlertTimeout all act on the same objects. getWatchCall
 * schedules MSG_TIME_OUT on the caller's handler, and findPhoneAlertTimeout dismisses the dialog
 * and stops the sound.
 */
package cn.com.cylalix.bleswiping.ui.services;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.view.WindowManager;

import cn.com.cylalix.bleswiping.persistence.DBServices;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.HisSpEntity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyServiceHelper {

    /**
     * True only when "updateHisDate" equals today as yyyy-MM-dd in the default time zone.
     * setHisHealthDataDate writes that key, so history counts as fetched once per calendar day.
     */
    public static boolean hasHisHealthData() {
        String date = SharePreferencesUtil.getValue("updateHisDate");
        Date nowDay = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sf.format(nowDay);
        return today.equals(date);
    }

    public static void setHisHealthDataDate() {
        Date nowDay = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sf.format(nowDay);
        SharePreferencesUtil.setValue("updateHisDate", today);
    }

    private static final String TAG = "NotifyServiceHelper_Logger";
    private static AudioManager am;
    public static int CallCount = 0;

    private static MediaPlayer m_mpMedia = null;
    private static AlertDialog m_adAlert = null;

    /**
     * Evaluates to 36865; it is the handler message that closes the find-phone alert.
     */
    public static final int MSG_TIME_OUT = 36864 + 1;
    private static int StreamVolume = 0;

    public static void saveCurSpData(SportEntity objHealth) {
        LogUtil.e(TAG, "Cur--" + objHealth.getDate() + "--"
                + objHealth.getStep() + "--" + objHealth.getDis() + "--"
                + objHealth.getCal());
        // Both saved objects are dereferenced without checks, so a bound profile and a StepEntity
        // must already be in preferences.
        final BleProfileEntity m_objBle = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        StepEntity stepEntity = (StepEntity) SharePreferencesUtil.getObject(StepEntity.class);

        Date nowDay = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sf.format(nowDay);
        SharePreferencesUtil.setValue("updateDate", today);

        // 存储设备MAC地址
        stepEntity.setMac(m_objBle.getAddr());
        // 步数，卡路里，距离存入当前数据
        stepEntity.setStep(objHealth.getStep());
        // kcal数据值按设备类型放大一千倍或一百倍
        if (DeviceType.isA1601() || DeviceType.isA1602()) {
            // Calories are scaled by device type: a value of 12 is stored as 12000 on A1601/A1602
            // and as 1200 on A1501. Other types keep whatever calorie value the stored StepEntity
            // already had.
            stepEntity.setCal(objHealth.getCal() * 1000);
        } else if (DeviceType.isA1501()) {
            stepEntity.setCal(objHealth.getCal() * 100);
        }
        stepEntity.setDis(objHealth.getDis());
        // 每条单独的数据的存储时间插入表
        stepEntity.setSaveTime(today);

        // saveTime holds only the date, while updateTime records the full timestamp of this write.
        stepEntity.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        SharePreferencesUtil.setObject(stepEntity);
    }

    public static void saveHisSpData(SportEntity healthInfoEntity, final Context context) {

        LogUtil.e(TAG, "His--" + healthInfoEntity.getDate() + "--"
                + healthInfoEntity.getStep() + "--"
                + healthInfoEntity.getDis() + "--"
                + healthInfoEntity.getCal());
        // A fresh entity, so for device types other than A1501/A1601/A1602 the calorie field stays
        // at its default.
        HisSpEntity entity = new HisSpEntity();
        // kcal数据值按设备类型放大一千倍或一百倍
        if (DeviceType.isA1601() || DeviceType.isA1602()) {
            entity.setCal(healthInfoEntity.getCal() * 1000);
        } else if (DeviceType.isA1501()) {
            entity.setCal(healthInfoEntity.getCal() * 100);
        }
        entity.setDis(healthInfoEntity.getDis());
        entity.setDate(healthInfoEntity.getDate());
        entity.setStep(healthInfoEntity.getStep());
        // Each call appends a new "HisSp" row through setDataBase; nothing is replaced.
        setDataBase("HisSp", entity, context);

    }

    public static void saveRawSpData(BleProfileEntity bleProfileEntity,
            Object obj, Context context) {
        // obj must be a SportListEntity or the cast throws before any branch runs.
        SportListEntity sportListEntity = (SportListEntity) obj;
        if (DeviceType.isA1501(bleProfileEntity)) {

            // A1501 stores only the inner sport data as a "RawSp" blob row. A1601/A1602 store the
            // whole list in preferences, and any other type saves nothing.
            setDataBase("RawSp", sportListEntity.getSport(), context);

        } else if (DeviceType.isA1601(bleProfileEntity)
                || DeviceType.isA1602(bleProfileEntity)) {
            LogUtil.e(TAG, "Raw--" + obj.toString());
            SportListEntity entity = (SportListEntity) obj;
            SharePreferencesUtil.setObject(entity);
        }

    }

    public static void saveSpTarget(int targetStep) {
        LogUtil.e(TAG, "target---" + targetStep);
        // Clamps to 0..30000 and rounds down to whole thousands; the integer division happens
        // before Math.round, so round has no effect. For example, 12999 becomes 12000 and is
        // stored as "12", 45000 is stored as "30", and -5 is stored as "0".
        targetStep = targetStep < 0 ? 0 : targetStep;
        targetStep = targetStep > 30 * 1000 ? 30 * 1000 : Math
                .round(targetStep / 1000) * 1000;
        String step = String.valueOf(targetStep / 1000);
        SharePreferencesUtil.setValue("step", step);
    }

    /**
     * Same lookup as the phone receiver's: the first row's DISPLAY_NAME, or "" for no cursor, no
     * match or SecurityException.
     */
    public static String getContactNameFromPhoneBook(Context context,
            String phoneNum) {

        try {
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER};
            String contactName = "";
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNum));

            Cursor pCur = context.getContentResolver().query(uri, projection,
                    null, null, null);

            if (pCur == null) {
                return contactName;
            }
            if (pCur.getCount() > 0 && pCur.moveToFirst()) // 读取当前游标指向的记录，如果记录存在，就取内容
            {
                contactName = pCur
                        .getString(pCur
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                pCur.close();
            }
            return contactName;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAddr() {
        String addr = null;
        // Returns null while unbinding, outside normal BLE mode, with no saved profile, or when
        // Utils.isNull rejects the stored address.
        if (!AppConst.IS_UNBINDING) { // 判断是否绑定状态
            BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
                    .getObject(BleProfileEntity.class);

            if (AppConst.BLE_MODE_NORMAL && objBle != null) {
                if (!Utils.isNull(objBle.getAddr())) {
                    addr = objBle.getAddr();
                }
            } else {
                addr = null;
            }
        }
        return addr;
    }

    public static String getSmsMsg(Context context, Intent intent) {
        String msg = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null)// 接收到了短信内容
        {
            // The "pdus" extra carries the raw message parts. A missing bundle or missing PDUs
            // makes the method return null.
            Object[] myOBJpdus = (Object[]) bundle.get("pdus"); // 获得PDU格式短信信息

            SmsMessage[] msges = null;
            if (myOBJpdus != null) {
                msges = new SmsMessage[myOBJpdus.length];
                StringBuffer stringBufferSMS = new StringBuffer();
                for (int i = 0; i < myOBJpdus.length; i++) {
                    msges[i] = SmsMessage
                            .createFromPdu((byte[]) myOBJpdus[i]);
                    Date date = new Date(msges[i].getTimestampMillis()); // 获取短信日期时间
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String receiveTime = format.format(date);

                    Logger.e(" number:" + msges[i].getOriginatingAddress()
                            + "\n body:" + msges[i].getDisplayMessageBody()
                            + "\n time:" + receiveTime);
                    String sCall = getContactNameFromPhoneBook(context,
                            msges[i].getOriginatingAddress());
                    String sMsg = "";
                    if (sCall.equals("")) {
                        sMsg += msges[i].getOriginatingAddress();
                    }
                    // Bodies of all PDUs are joined in order, so a multipart SMS comes back as one
                    // string without sender or time.
                    stringBufferSMS.append(msges[i].getDisplayMessageBody());
                }
                msg = stringBufferSMS.toString();
            }
        }
        return msg;
    }

    public static void getWatchCall(final Context context, final Handler hdUI) {
        /* 取得手机设置实体类 */
        final SettingEntity objSet = (SettingEntity) SharePreferencesUtil
                .getObject(SettingEntity.class);

        // Acts only when the call_setting switch is 1. It skips if a find-phone dialog is already
        // showing, so repeated requests do not stack dialogs or restart the ringtone.
        if (objSet.getCall_setting() == 1) {
            if (m_adAlert == null || !m_adAlert.isShowing()) {
                playMusic(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setMessage("亲，你的手机已找到！");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Pressing OK stops the sound and cancels the pending timeout, so
                                // the timeout path does not run for a dialog already handled.
                                stopMusic();
                                hdUI.removeMessages(MSG_TIME_OUT);
                            }
                        });
                m_adAlert = builder.create();
                // The dialog is shown from a plain Context, so its window gets a system type.
                // Coolpad models and any model whose upper-cased name contains "MI" (for example
                // "Redmi Note") use TYPE_SYSTEM_ALERT; all others use TYPE_TOAST.
                if (Build.MODEL.contains("Coolpad")
                  || Build.MODEL.toUpperCase().contains("MI")) {
                    m_adAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    m_adAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_TOAST);
                }
                // 超时后通过handler消息关闭窗口
                m_adAlert.show();
                // After 12000 ms the handler receives MSG_TIME_OUT unless OK removed it first.
                hdUI.sendEmptyMessageDelayed(MSG_TIME_OUT, 12000);
            }
        }

    }

    public static void playMusic(Context context) {
        // Created lazily from the default ringtone of type 4, RingtoneManager's TYPE_ALARM.
        // MediaPlayer.create returns null on failure, and then nothing plays.
        if (m_mpMedia == null) {
            try {

                m_mpMedia = MediaPlayer
                        .create(context, RingtoneManager
                                .getActualDefaultRingtoneUri(context, 4));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (m_mpMedia != null) {
            if (!m_mpMedia.isPlaying()) {
                // Loops until stopMusic. The isPlaying check keeps a second call from restarting
                // the sound.
                m_mpMedia.setLooping(true);
                m_mpMedia.start();
            }

        }
    }

    public static void stopMusic() {
        if (m_mpMedia != null) {
            m_mpMedia.stop();
            // Releasing and nulling the player makes the next playMusic build a new one, since a
            // stopped player cannot simply be started again.
            m_mpMedia.release();
            m_mpMedia = null;
        }
    }

    public static void findPhoneAlertTimeout() {
        // Only dismisses the dialog; the reference is kept, and getWatchCall's isShowing check
        // lets a new alert replace it.
        if (m_adAlert != null) {
            if (m_adAlert.isShowing())
                m_adAlert.dismiss();
        }
        stopMusic();
    }

    /**
     * Java-serializes oValue into bytes and inserts one row (dataname = sName, data = blob) into
     * table "Test", creating the table first through DBServices. If oValue is not Serializable,
     * the resulting IOException is caught and nothing is inserted.
     */
    public static void setDataBase(String sName, Object oValue, Context context) {

        // 实例化一个ByteArrayOutputStream对象.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 然后将得到的字符数据装载到ObjectOutputStream
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            oos.writeObject(oValue);
            oos.flush();
            // 最后，用toByteArray()方法将ByteArrayOutputStream中的数据保存为byte数组，然后就往数据库存去.
            byte[] buf = baos.toByteArray();
            oos.close();
            baos.close();

            ContentValues values = new ContentValues();
            values.put("dataname", sName);
            values.put("data", buf);

            DBServices dbservices = new DBServices(context);

            // 没有数据表时新建一张表
            if (dbservices != null) {
                dbservices.createTable();
                SQLiteDatabase sd = dbservices.getWritableDatabase();

                sd.insert("Test", null, values);
                sd.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 手环返回电量值
    public static void saveBattery(int batty) {
        // Writes the level both as the "battery" string and into SettingEntity. The SettingEntity
        // must already exist, as it is dereferenced without a check.
        LogUtil.e(TAG, "batty " + batty);

        SharePreferencesUtil.setValue("battery", String.valueOf(batty));
        /*
         * 同步更新SettingEntity中的设备电量值，与SP保持一致
         */
        SettingEntity settingEntity = (SettingEntity) SharePreferencesUtil.getObject(SettingEntity.class);
        settingEntity.setEquip_battery(batty);
        SharePreferencesUtil.setObject(settingEntity);
    }

    // 注册手机状态改变和短信广播
    public static void registerPhoneReceiver(Context context, BroadcastReceiver phoneBroadcastReceiver) {
        IntentFilter sFilter = new IntentFilter();
        sFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        sFilter.addAction("com.cylalix.phone.ACTION_PHONE_STATE");
        sFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // 1000 is the highest priority Android allows for ordered broadcasts such as SMS_RECEIVED,
        // so this receiver sees them before lower-priority ones.
        sFilter.setPriority(1000);
        context.registerReceiver(phoneBroadcastReceiver, sFilter);
    }
}
