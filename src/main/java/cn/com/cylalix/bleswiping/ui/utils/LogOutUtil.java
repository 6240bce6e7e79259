/*
 * Logs the user out and wipes the device binding state. exitLogin disconnects the BLE manager,
 * calls clearUnbindCache, removes step, user and group data from shared preferences, clears web
 * cookies for a named user, and finally opens LoginActivity unless it is already on top.
 * clearUnbindCache can also be called on its own. It resets static flags and in-memory caches
 * first, then overwrites the persisted binding, firmware, wallet and settings values with empty or
 * default values. Both methods work through the static SharePreferencesUtil store, so they affect
 * every screen that reads those keys.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.com.cylalix.blemanagerlib.XPayBleManager;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.cards.SeHelper;
import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.ui.activity.LoginActivity;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.RunningSetEntity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.manager.WalletManager;
import cn.com.cylalix.bleswiping.ui.services.NotifyServiceHelper;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

public class LogOutUtil {

    public static void exitLogin(Context context) {
        // The BLE instance may not exist yet, so disconnect only runs when one is present.
        XPayBleManager m_mgBle = WatchNotifyService.getBleInstance();
        if (m_mgBle != null) {
            m_mgBle.disConnect();
        }
        LogOutUtil.clearUnbindCache();
        SharePreferencesUtil.setValue("MonthStep", "");// 清除月的步骤
        SharePreferencesUtil.setValue("EVENT", "");
        SharePreferencesUtil.removeObject(StepEntity.class);
        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        // The stored user, the cookies and the login names are only cleared when a user with a
        // name is stored. Names containing "qq" or "weixin" are also blanked, so they are not
        // prefilled on the login screen.
        if (mUserEntity != null && mUserEntity.getUserName() != null) {
            SharePreferencesUtil.removeObject(UserEntity.class);
            if (SharePreferencesUtil.getValue("username") != null && (
                    SharePreferencesUtil.getValue("username").contains("qq")
                            || SharePreferencesUtil.getValue("username")
                            .contains("weixin"))) {
                SharePreferencesUtil.setValue("nikeName", "");
                SharePreferencesUtil.setValue("username", "");
            }

            // The sync manager is created before CookieManager is used, as the older WebView
            // cookie API requires.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }

        SharePreferencesUtil.removeObject(GroupEntity.class);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the top activity of the most recent task; this needs at least one running task.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // When the top is not LoginActivity, context must be an Activity, because it is cast and
        // finished after the login screen starts.
        if (!LoginActivity.class.getCanonicalName().equals(cn.getClassName())) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * In-memory state is cleared before the persisted copies, so listeners reading statics see the
     * unbound state right away. An empty BleInfo overwrites the stored one.
     */
    public static void clearUnbindCache() {
        StateNotifier.isBound = false;
        SeHelper.clear();
        AppConst.setBleProfile(null);
        WalletManager.getInstance().clearCards();
        BleInfo bleInfo = new BleInfo();
        SharePreferencesUtil.setObject(bleInfo);

        BleProfileEntity oldBle = (BleProfileEntity) SharePreferencesUtil
                .getObject(BleProfileEntity.class);

        //只保留心率型号
        BleProfileEntity objBleProfile = new BleProfileEntity();
        // A fresh profile replaces the stored one. If the old one supports heart rate, only its
        // device model is copied over, e.g. a stored HR band keeps its model and loses everything
        // else.
        if (DeviceType.isHRSupported(oldBle)) {
            DeviceEntity deviceEntity = new DeviceEntity();
            deviceEntity.setModel(oldBle.getDevice().getModel());
            objBleProfile.setDevice(deviceEntity);
        }
        SharePreferencesUtil.setObject(objBleProfile);

        SharePreferencesUtil.setValue("wallet_update_time", "0");
        SharePreferencesUtil.setValue("bleBand", "FALSE");// 保存绑定状态
        SharePreferencesUtil.setValue("blance", 0.00f);
        SharePreferencesUtil.setValue("responseData", "");
        SharePreferencesUtil.setValue("GAC", "");
        SharePreferencesUtil.setValue("FirmwareVer", "");
        SharePreferencesUtil.setValue("SeVersion", "");
        SharePreferencesUtil.setValue("updateDate",
                "");
        SharePreferencesUtil.setValue("connectTimes", "0");// 保存重试次数

        SharePreferencesUtil.setValue("SleepStartTime", "");
        SharePreferencesUtil.setValue("SleepEndTime", "");

        SharePreferencesUtil.setValue("updateHisDate",
                "");// 保存记录更新时间
        SharePreferencesUtil.setValue("battery", "");
        SharePreferencesUtil.setValue("INIT_BLANCE", false);
        SharePreferencesUtil.setValue("INIT_ALARM", true);//重新初始闹钟
        SharePreferencesUtil.setValue("CID", "");
        SharePreferencesUtil.setValue("AppList", "");
        // Read-modify-write: only battery and hex version are reset, and the other settings are
        // kept.
        SettingEntity entity = (SettingEntity) SharePreferencesUtil.getObject(SettingEntity.class);
        entity.setEquip_battery(0);
        entity.setHex_verison("");
        SharePreferencesUtil.setObject(entity);
        LogOutUtil.clearStepCache();
        SharePreferencesUtil.removeObject(SportListEntity.class);
        SharePreferencesUtil.removeObject(RunningSetEntity.class);
        // The static call counter is reset so notification counting starts again after unbinding.
        NotifyServiceHelper.CallCount = 0;
    }

    public static void clearStepCache() {
        SharePreferencesUtil.removeObject(StepEntity.class);
    }
}
