/*
 * Sets up process-wide state when the app process starts. On the main thread it loads the asset
 * properties file into static SDK and app settings, then prepares preferences, logging and a
 * device identifier, starts reading the card XML, and decides whether the guide page should show.
 * Meanwhile a single background thread initializes sharing, crash reporting, push, HTTPS
 * certificates and image loading. Results reach the rest of the app through static fields such as
 * the instance, DEVICE_ID and mCardList. The main-thread steps keep a fixed order because later
 * ones use what earlier ones stored.
 */
package cn.com.cylalix.bleswiping.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.LocalAdEntity;
import cn.com.cylalix.bleswiping.ui.entity.ServerAdEntity;
import cn.com.cylalix.bleswiping.ui.manager.WalletXmlManager;
import cn.com.cylalix.bleswiping.ui.profile.NormalProfile;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.jpush.android.api.JPushInterface;

import com.fenleren.utilities.log.AndroidLogTool;
import com.fenleren.utilities.log.LogLevel;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.CacheFileManager;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.cn.cylalix.tyjlsdk.utils.NetConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TravelApplication extends CrashReportingApplication {
    private static final String TAG = "TravelApplication_Logger";
    public static String Debug = "FF";
    /**
     * Holds the identifier chosen by initDeviceId during onCreate; it stays empty until then.
     */
    public static String DEVICE_ID = "";

    //遍历出来的AID集合
    public static List<CardInstructEntity> mCardList = null;
    /**
     * Assigned at the start of onCreate, so getInstance returns null for any caller that runs
     * before the application object is created.
     */
    private static TravelApplication m_pInstatnce= null;
    /**
     * One worker thread, so the SDK setup submitted in onCreate runs off the main thread in
     * submission order while onCreate carries on.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TravelApplication getInstance() {
        return m_pInstatnce;
    }// getInstance()

    /**
     * 获取当前进程名
     */
    private String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for the running-process entry whose pid equals this process's pid; the result is
        // null when the system returns no list, no entry matches, or the matching entry has no
        // name.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo proInfo = iterator.next();
                if (proInfo.pid == android.os.Process.myPid() && proInfo.processName != null) {
                    processName = proInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Config.DEBUG = AppConst.DEBUG;
        m_pInstatnce = this;
        // Everything in this task runs on the executor thread at the same time as the steps below,
        // so neither those steps nor the first screens can count on the share, push, certificate
        // or image-loader setup having finished.
        executor.submit(new Runnable() {
            @Override
            public void run() {

                UMShareAPI.get(TravelApplication.this);
                initBugly();//统计bug，以便判断崩溃原因
                JPushInterface.init(TravelApplication.this);
                //极光推送权限请求
                JPushInterface.requestPermission(TravelApplication.this);

                //SSL证书信任
                initHttpCerts();
                initImageLoader(TravelApplication.this);
                PlatformConfig.setWeixin(AppConst.WX_APP_ID, AppConst.WX_APP_KEY);
                PlatformConfig.setQQZone(AppConst.APP_ID, AppConst.APP_KEY);
            }
        });


        // Comes first on this thread, replacing the compiled-in static defaults with values from
        // the assets file before the remaining steps run.
        loadProperties();
        // Preferences must be set up before initDeviceId and checkIsUpdated, which both read or
        // write through SharePreferencesUtil.
        initSharePreference();
        initLogger();
        initDeviceId();
        //读取xml中客户端需要的参数
        initXml();

        checkIsUpdated();

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes held in secondary dex files load
        // during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * 检测是否已经更新过，以便跳转升级指导页面
     */
    private void checkIsUpdated(){
        NormalProfile objNormal = new NormalProfile();
        String vserionCode = SharePreferencesUtil.getValue("versionCode");
        LocalAdEntity localAdEntity = (LocalAdEntity)SharePreferencesUtil.getObject(LocalAdEntity.class);//本地缓存广告保存实体类
        ServerAdEntity serverAdEntity = (ServerAdEntity)SharePreferencesUtil.getObject(ServerAdEntity.class);//服务地缓存广告保存实体类
        // Per the comments below, guide 0 shows the guide page and 1 skips it. If the server ad
        // list exists and differs from the cached local list, the guide shows only when the stored
        // count of downloaded pictures equals the server list size: three server pictures with a
        // count of 3 give 0, while a count of 2 or the default -1 gives 1. Otherwise the stored
        // version code decides: none stored gives 0, a stored 5 against an installed 6 gives 0,
        // and equal values give 1.
        if (serverAdEntity.getPics() != null
                && (localAdEntity.getPics() == null || !Utils.listIsTheSame(localAdEntity.getPics(),serverAdEntity.getPics()))){//当值更新后，以下载完成大小来判断是否有图片下载完成
            if (SharePreferencesUtil.getIntValue("download_success_size",-1) == serverAdEntity.getPics().size()){//已下载完成
                objNormal.setGuide(0);
            }else {//未下载
                objNormal.setGuide(1);
            }
        }else {
            if (com.fenleren.utilities.Utils.isNull(vserionCode)) {//App第一次安装即显示引导页
                objNormal.setGuide(0);
            }else if (Integer.parseInt(vserionCode) < com.fenleren.utilities.Utils.getVersion(this)) {//App更新后立即显示引导页
                objNormal.setGuide(0);
            }else {
                objNormal.setGuide(1);
            }
        }

        // The decision is not returned; it is stored as a NormalProfile object in preferences.
        SharePreferencesUtil.setObject(objNormal);
    }


    @Override
    public String getReportUrl() {
        return null;
    }

    @Override
    public Bundle getCrashResources() {
        return null;
    }
    private void initBugly() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initSharePreference() {
        SharePreferencesUtil.init(this);
        //蓝牙对象的初始化
        BleProfileEntity bleProfileEntity = (BleProfileEntity)SharePreferencesUtil.getObject(BleProfileEntity.class);//蓝牙属性
        // Publishes the saved BLE profile through AppConst, where code such as
        // AboutUsActivity.bindDevice reads it with getBleProfile.
        AppConst.setBleProfile(bleProfileEntity);
    }


    /**
     * 初始化Logger
     */
    private void initLogger() {
        // Tags output with SLM_Logger, logs every level and prints four stack frames per entry,
        // with no frame offset.
        Logger.init("SLM_Logger", this)
                .methodCount(4)
                .logLevel(LogLevel.FULL)
                .methodOffset(0)
                .logTool(new AndroidLogTool());
    }

    /**
     * 初始化图片加载器
     */
    private static void initImageLoader(Context context) {
        // Loads images on threads two steps below normal priority and keeps one size per image in
        // memory. Disc cache files are named by MD5 and capped at 100, and the most recent request
        // is served first (LIFO).
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(100)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * 配置Https证书
     */
    private void initHttpCerts() {
        try {
            // Each file under assets/certs is passed to NetConfig as a certificate; an IOException
            // from listing or opening ends the loop, keeping only the certificates added before
            // it.
            String[] certFiles = getAssets().list("certs");
            if (certFiles != null) {
                for (String cert : certFiles) {

                    InputStream is = getAssets().open("certs/" + cert);
                    NetConfig.addCertificate(is);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备ID。
     */
    private void initDeviceId() {
        CacheFileManager.init(this);
        // Tries sources in order and stops at the first non-empty one: the hardware serial, then
        // ANDROID_ID when the serial is empty or equals Build.UNKNOWN, then the telephony device
        // ID, and finally a random UUID. A device with no serial, ANDROID_ID or telephony ID
        // therefore gets a new UUID on each launch, since this method does not read back the value
        // it saved.
        DEVICE_ID = Build.SERIAL;
        //进而获取ANDROID_ID
        if (com.fenleren.utilities.Utils.isNull(DEVICE_ID) || Build.UNKNOWN.equals(DEVICE_ID)) {
            DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        //进一步获取IMEI号
        if (com.fenleren.utilities.Utils.isNull(DEVICE_ID)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            DEVICE_ID = tm.getDeviceId();
        }
        //若没有获取到手机设备码，则生成随机UUID
        if (com.fenleren.utilities.Utils.isNull(DEVICE_ID)) {
            DEVICE_ID = UUID.randomUUID().toString();
        }
        //缓存IMEI号，并将该设备码更新到SDK中
        SharePreferencesUtil.setValue("IMEI", DEVICE_ID);
        CommandUtil.IMEI = DEVICE_ID;
        LogUtil.e(TAG, "DEVICE_ID:" + CommandUtil.IMEI);
    }


    private void initXml(){
        // The card list arrives only through onReadXmlSuccess, so mCardList stays null until that
        // callback runs. After a failure it also stays null, and the failure is only logged.
        final WalletXmlManager mWalletXmlManager = WalletXmlManager.getInstance(this);
        mWalletXmlManager.setListener(new WalletXmlManager.IReadXmlListener() {
            @Override
            public void onReadXmlStart() {

            }
            @Override
            public void onReadXmlSuccess(List<CardInstructEntity> cardList) {
                mCardList = cardList;
            }

            @Override
            public void onReadXmlFail(String err) {
                LogUtil.e(TAG, err);
            }
        });
        mWalletXmlManager.initXml();
    }

    /**
     * 配置文件app.properties
     */
    private void loadProperties() {
        AssetManager assetManager = this.getAssets();
        Properties properties = new Properties();
        try {
            // If the file cannot be opened or read, the IOException skips every assignment below
            // and all static fields keep their compiled-in values; a key absent from the file
            // falls back to the default given with it.
            properties.load(assetManager.open("file/app.properties"));
            SdkConst.SERVER_HOST = properties.getProperty("SERVER_HOST", "http://server.example/service/");

            AppConst.MONEY_AMOUNT = Double.parseDouble(properties.getProperty("MONEY_AMOUNT", "500"));

            AppConst.DEBUG = Boolean.parseBoolean(properties.getProperty("DEBUG", "false"));
            cn.com.cylalix.lib_ksclient.http.Api.url = properties.getProperty("KS_URL", cn.com.cylalix.lib_ksclient.http.Api.url);
            com.obvalia.plugin.utils.Consts.SERVER_IP = properties.getProperty("ZYT_SERVER_IP", com.obvalia.plugin.utils.Consts.SERVER_IP);
            com.obvalia.plugin.utils.Consts.SERVER_PORT = Integer.parseInt(properties.getProperty("ZYT_SERVER_PORT", "" + com.obvalia.plugin.utils.Consts.SERVER_PORT));
            com.obvalia.plugin.utils.Consts.TXN2001_URL = properties.getProperty("ZYT_TXN2001_URL", com.obvalia.plugin.utils.Consts.TXN2001_URL);
            cn.com.cylalix.bleswiping.utils.Encrypt.privateKey = properties.getProperty("RSA_PRIVATE_KEY", cn.com.cylalix.bleswiping.utils.Encrypt.privateKey);

            // Derived URLs are plain concatenations, so SERVER_HOST must end with a slash: a host
            // ending in /service/ gives a SERVER_URL ending in /service/app and an UPLOAD_URL
            // ending in /service/upload.
            SdkConst.INTEGRAL_URL = SdkConst.SERVER_HOST + "static/html/shop/exchange-index.html";//兑换
            SdkConst.MALL_URL = SdkConst.SERVER_HOST + "static/html/shop/index.html";//商城url
            SdkConst.ADDRESS_URL = SdkConst.SERVER_HOST + "static/html/shop/user-address.html";//收货地址url
            SdkConst.RAFFLE_URL = SdkConst.SERVER_HOST + "static/html/raffle/index.html";//抽奖界面
            SdkConst.UPLOAD_URL = SdkConst.SERVER_HOST + "upload";
            SdkConst.SERVER_URL = SdkConst.SERVER_HOST + "app";
            // AppConst.SERVER_HOST receives the app endpoint URL, not the raw host read from the
            // file.
            AppConst.SERVER_HOST = SdkConst.SERVER_URL;
            AppConst.MALL_URL = SdkConst.MALL_URL;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
