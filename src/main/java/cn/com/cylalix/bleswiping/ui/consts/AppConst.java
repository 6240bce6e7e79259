package cn.com.cylalix.bleswiping.ui.consts;

import cn.com.cylalix.bleswiping.ui.entity.CardInfoEntity;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

/**
 * Holds process-wide settings and flags as static fields. Values set at runtime last only for the
 * life of the process, and every caller sees the same copy.
 */
public class AppConst {

    // 是否进入Debug模式
    public static boolean DEBUG = true;
    // App server endpoint of the app-layer RestManager: SdkConst.SERVER_URL, set with it by loadProperties
    public static String SERVER_HOST = "";
    // Shop page: SdkConst.MALL_URL, set with it by loadProperties
    public static String MALL_URL = "";
    // The card read last by the record screens (reset before each read)
    public static CardInfoEntity cardEntity = null;
    // 初始配置文件在sdcard上的存储目录
    public final static String INI_FILE_DIR = "/file/city_new";
    // 天气配置文件在sdcard上的存储目录
    public final static String INI_FILE_WEATHER_DIR = "/file/weather_city";
    //电子现金配置文件在sdcard上的存储目录
    public final static String INI_ECASH_FILE_DIR = "/file/ecash";
    // 当前销毁的Activity是否为MainActivity
    public static boolean IS_MAINACTIVITY_START = false;
    // 蓝牙设备是否正在解绑
    public static boolean IS_UNBINDING = false;
    // 是否正在处理运动数据
    public static boolean IS_READING_SPORT = false;
    // 是否为首次启用
    public static boolean IS_FIRST_ENABLE = false;
    // 普通圈存
    public static boolean BLE_MODE_NORMAL = true;
    //线下支付固定金额
    public static double MONEY_AMOUNT = 0.01;
    //主密钥
    public static String MAIN_KEY = null;
    //工作密钥
    public static String WORK_KEY = null;
    //pin密钥
    public static String PIN_KEY = null;
    // QQSDK
    public static String APP_ID = "YOUR_QQ_APP_ID";
    public static String APP_KEY = "YOUR_QQ_APP_KEY";

    //wx_sdk
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_APP_KEY = "YOUR_WX_APP_KEY";

    // 中原通key
    public static String ZYT_ACQBIN = "29000003";
    public static String ZYT_KEY = "YOUR_ZYT_KEY";

    /**
     * The BLE profile shared across the app. It is null until setBleProfile is called, and while
     * it is null the no-argument checks in DeviceType all return false.
     */
    private static BleProfileEntity BLE_PROFILE = null;
    public static BleProfileEntity getBleProfile() {
        return BLE_PROFILE;
    }

    /**
     * Replaces the shared profile for every reader. Passing null clears it, so model checks
     * without an argument report false afterwards.
     */
    public static void setBleProfile(BleProfileEntity objEntity) {
        BLE_PROFILE = objEntity;
    }


}
