/*
 * Turns phone call state into SlmEvent posts on the default EventBus, always with id 5632, but
 * only when the saved SettingEntity has phone_setting equal to 1. The second argument is the state
 * code: 0 for idle or hang-up, 1 for ringing with the caller's contact name, number or "未知", and 2
 * for off-hook. On a phone-state broadcast with SDK above 19, onReceive only registers the
 * listener with TelephonyManager, and the listener's callbacks do the posting. On older versions
 * onReceive reads the call state and posts directly. Outgoing-call broadcasts are only logged.
 */
package cn.com.cylalix.bleswiping.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import de.greenrobot.event.EventBus;

/**
 * 手机来电状态监听广播接收器，负责来电提醒
 * 
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "message";
    /**
     * Static, so it outlives a single receiver instance; it is written only on the pre-20 path.
     */
    private static String mIncomingNumber = null;
    /**
     * Set by each onReceive and read by the listener for the contact lookup. The listener is
     * registered from onReceive, so this field is filled before any callback can use it.
     */
    private Context context;
    public static long SYSTEM_TIME = 0;
    /**
     * One listener per receiver instance. Every state broadcast on API above 19 passes this same
     * object to listen again rather than creating a new one.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Intent intent = new Intent();
            /* 取得手机设置实体类 */
            SettingEntity objSet = (SettingEntity) SharePreferencesUtil
                    .getObject(SettingEntity.class);
            Logger.file(TAG, "phone setting:" + objSet.getPhone_setting());
            LogUtil.e(TAG, "incomingNumber:" + incomingNumber);
            // 如果手机来电提醒开启状态
            if (objSet.getPhone_setting() == 1) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        System.out.println("挂断:CALL_STATE_IDLE");
                        /*
                         * 双卡机挂机其中一个卡，界面显示卡的信息时，第二个卡可能为空，所以来电号码为空
                         * 所以这里正常手机下，来电号码不可能为空，但是双卡其中一个启用时，通话状态更新时，
                         * 来电号码为空，后续状态中会收到来电号码，做特殊处理
                         */
                        if (incomingNumber != null) {
                            if (incomingNumber.equalsIgnoreCase("")) {
                                System.out.println("双卡另外一张卡的挂断消息");
                                String phoneName = Build.MANUFACTURER
                                        + Build.MODEL;
                                if (!Utils.isNull(phoneName)) {
                                    if (phoneName.toUpperCase().contains("HTC")) {
                                        EventBus.getDefault().post(
                                                new SlmEvent(
                                                        5632,
                                                        0,
                                                        null));
                                    }
                                }
                            } else {
                                EventBus.getDefault().post(
                                        new SlmEvent(5632,
                                                0, null));
                            }
                        } else {
                            EventBus.getDefault().post(
                                    new SlmEvent(5632,
                                            0, null));
                        }

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        System.out.println("挂断:CALL_STATE_OFFHOOK");
                        // Code 2 tells subscribers the call was answered or placed. This repeats
                        // the outer check on the same objSet, so it always passes here.
                        if (objSet.getPhone_setting() == 1) {
                            // 返回那个手机状态变化的广播
                            EventBus.getDefault().post(
                                    new SlmEvent(5632,
                                            2, null));
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        System.out.println("响铃:来电号码" + incomingNumber);

                        // A hidden or missing number is reported as "未知". Otherwise the contact
                        // name is used, falling back to the raw number when the phone book has no
                        // match.
                        if (incomingNumber == null
                                || incomingNumber.equals("")) {
                            // 返回未知
                            EventBus.getDefault().post(
                                    new SlmEvent(5632,
                                            1, "未知"));
                        } else {
                            String sCall = getContactNameFromPhoneBook(context,
                                    incomingNumber);
                            // The lookup yields "" for no match, no cursor or a missing contacts
                            // permission, and each of those falls back to the number.
                            String sCallIn = sCall.equals("") ? incomingNumber
                                    : sCall;
                            EventBus.getDefault().post(
                                    new SlmEvent(5632,
                                            1, sCallIn));
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    };

    /*
     * 来电过程：CALL_STATE_RINGING,CALL_STATE_INCALL,CALL_STATE_IDLE
     * 挂断：CALL_STATE_INCALL,CALL_STATE_IDLE 拒绝：CALL_STATE_RINGING,CALL_STATE_IDLE
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // Assumes every delivered intent has an action; a null action would throw on equals.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phoneNumber = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogUtil.i(TAG, "call OUT:" + phoneNumber);
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // 获取当前的呼叫状态，若果是空闲，则说明了是本次是挂断电话
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            /* 取得手机设置实体类 */
            SettingEntity objSet = (SettingEntity) SharePreferencesUtil
                    .getObject(SettingEntity.class);

            // android API 为20以上时使用监听方式
            if (Build.VERSION.SDK_INT > 19) {
                // From API 20 up, the broadcast only triggers registration; the state itself
                // arrives through onCallStateChanged.
                tManager.listen(phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            } else {

                // Before API 20 the state is read synchronously. Anything other than ringing,
                // including off-hook, posts 0, so answering a call on API 19 is reported as a
                // hang-up.
                int nCallState = tManager.getCallState();
                if (nCallState == TelephonyManager.CALL_STATE_RINGING) {
                    Logger.file(TAG, "phone setting:" + objSet.getPhone_setting());
                    if (objSet.getPhone_setting() == 1) {
                        // The number comes from the broadcast's extras, not the listener, and is
                        // kept in the static field.
                        mIncomingNumber = intent
                                .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                        LogUtil.e(TAG, "获取电话号码:" + mIncomingNumber);
                        LogUtil.e(TAG, "callstate:" + nCallState + " number:"
                                + mIncomingNumber);
                        if (mIncomingNumber == null
                                || mIncomingNumber.equals("")) {
                            // 返回未知
                            EventBus.getDefault().post(
                                    new SlmEvent(5632,
                                            1, "未知"));
                        } else {
                            String sCall = getContactNameFromPhoneBook(context,
                                    mIncomingNumber);

                            String sCallIn = sCall.equals("") ? mIncomingNumber
                                    : sCall;
                            EventBus.getDefault().post(
                                    new SlmEvent(5632,
                                            1, sCallIn));
                        }
                    }
                } else { // 挂机

                    if (objSet.getPhone_setting() == 1) {
                        EventBus.getDefault().post(
                                new SlmEvent(5632,
                                        0, null));
                    }

                }
            }
        }
    }

    /**
     * Queries PhoneLookup's filter URI with the encoded number and takes DISPLAY_NAME from the
     * first matching row. It returns "" when the resolver gives no cursor, when there are no rows,
     * or when reading contacts throws SecurityException.
     */
    private String getContactNameFromPhoneBook(Context context, String phoneNum) {

        try {
            String[] projection = new String[] {
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER };
            String contactName = "";
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
            Cursor pCur = context.getContentResolver().query(uri, projection, null, null, null);

            if (pCur == null) {
                return contactName;
            }
            if (pCur.getCount() > 0 && pCur.moveToFirst()) //读取当前游标指向的记录，如果记录存在，就取内容
            {
                contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                pCur.close();
            }
            return contactName;
        } catch (SecurityException e) {
            e.printStackTrace();
            return "";
        }

    }
}
