/*
 * Runs a wristband firmware upgrade screen. It compares the target version from the launching
 * intent with the stored one, downloads the package over HTTP into app-private storage and
 * decrypts it through UpgradeManager. It then puts the band into DFU mode and lets the upgrade
 * library drive the OTA transfer. The m_nStep field decides what the download button does, moving
 * from none to download to DFU-ready to DFU-started. Work on other threads (the OkHttp callback,
 * the single-thread executor and the upgrade and BLE listener callbacks) hands its results to
 * mHandler as message codes. mHandler then updates the dialogs, the progress bar and the step on
 * the main thread. During the upgrade the global DeviceConst.CONNTYPE is set to OTA, so a
 * disconnect leads to a reconnect, and a delayed message fails the upgrade unless a reconnect
 * cancels it first.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.blemanagerlib.XPayBleManager;
import cn.com.cylalix.blemanagerlib.listener.IBleTransListener;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.controller.BleHealthController;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleSystemListener;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.NumberProgressBar;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.upgradelib.UpgradeManager;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 固件升级
 */

public class FirmwareActivity extends BaseActivity implements IUpgradeListener, IBleSystemListener, IBleTransListener {

    private static String TAG = "FirmwareActivity";
    private LinearLayout layout_back;
    private TextView tv_new_version;
    private TextView tv_version_state;
    private Button btn_download;
    private TextView tv_tips;
    /**
     * 没有步骤
     */
    private final int STEP_NONE = -1;
    /**
     * 下载固件步骤
     */
    private final int STEP_DOWN = 1;
    /**
     * 固件已下载，可进入DFU模式
     */
    private final int STEP_DFU_MODE = 2;
    /**
     * DFU模式下开始升级
     */
    private final int STEP_DFU_START = 3;
    /**
     * 取消下载
     */
    private final int MSG_DOWN_CANCEL = 0x100;
    /**
     * 下载失败
     */
    private final int MSG_DOWNLOAD_FAILED = 0x101;
    /**
     * 正在下载
     */
    private final int MSG_DOWNLOADING = 0x102;
    /**
     * 下载完成
     */
    private final int MSG_DOWNLOADED = 0x103;
    /**
     * 初始化升级，手环进入DFU模式
     */
    private final int MSG_UPGRADE_INIT = 0x104;
    /**
     * 升级进度
     */
    private final int MSG_UPGRADE_PROGRESS = 0x105;
    /**
     * 升级成功
     */
    private final int MSG_UPGRADE_SUCCESS = 0x106;
    /**
     * 升级失败
     */
    private final int MSG_UPGRADE_FAILED = 0x107;
    /**
     * 重连超时
     */
    private final int MSG_RECONNECT_TIMEOUT = 0x108;

    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000). setDfu uses it as the delay of the
     * reconnect-timeout message.
     */
    private final int RECONNECT_TIMEOUT = 2 * 60 * 1000;

    /**
     * 保存路径
     */
    private String m_sPath = null;

    /**
     * 手环连接信息
     */
    private BleProfileEntity m_objBle = null;
    /**
     * 进度条
     */
    private NumberProgressBar m_barProgress = null;
    /**
     * 进度值
     */
    private int m_nProgress = 0;
    /**
     * 下载Dialog
     */
    private Dialog m_dlgDown = null;

    /**
     * 升级确认Dialog
     */
    private Dialog m_dlgRepair = null;
    /**
     * 取消下载标记
     */
    private boolean m_bCanelFlag = false;

    /**
     * 升级
     */
    private UpgradeManager m_mgUpgrade = null;
    /**
     * 手环业务管理器
     */
    private XPayBleManager m_mgBle = null;

    /**
     * 升级处理的线程池
     */
    private ExecutorService m_esThread = null;

    /**
     * 当前升级流程位置
     */
    private int m_nStep = STEP_NONE;

    /**
     * The Handler is created with no Looper argument while the activity is built, so it runs on
     * the main thread. Download and upgrade callbacks write m_nProgress just before posting
     * MSG_DOWNLOADING or MSG_UPGRADE_PROGRESS, and this method reads it to move the bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWN_CANCEL: {
                    // Cancel and failure both return the step to STEP_NONE, so the next button
                    // press starts a new download.
                    m_nStep = STEP_NONE;
                    hideDownDialog();
                    break;
                }
                case MSG_DOWNLOAD_FAILED: {
                    m_nStep = STEP_NONE;
                    Toast.makeText(FirmwareActivity.this, "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
                    hideDownDialog();
                    break;
                }
                case MSG_DOWNLOADING: {
                    if (m_barProgress != null) {
                        m_barProgress.setProgress(m_nProgress);
                    }
                    break;
                }
                case MSG_DOWNLOADED: {
                    // The step is set before decryption so that a failed decryption below can drop
                    // it back to STEP_NONE, and the next press downloads again.
                    m_nStep = STEP_DFU_MODE;
                    if (m_dlgDown != null) {
                        if (m_dlgDown.isShowing())
                            m_dlgDown.dismiss();
                    }
                    // The name must match the one downloadFirmFile wrote: files dir + versionCode
                    // + ".zip". For example, versionCode 1.2.3 gives <filesDir>/1.2.3.zip.
                    String sFileName = m_sPath + versionCode + ".zip";
                    boolean bIsOK = m_mgUpgrade.decryptUpgradeFile(sFileName);
                    if (bIsOK) {
                        if (btn_download != null) {
                            btn_download.setText("立即升级");
                        }
                    } else {
                        m_nStep = STEP_NONE;
                    }
                    break;
                }

                // Posted only by the confirm button in the click listener, which has just shown a
                // fresh m_dlgDown. The DFU command is sent only while that dialog is visible.
                case MSG_UPGRADE_INIT: {
                    m_nStep = STEP_DFU_START;
                    if (m_dlgDown != null) {
                        if (m_dlgDown.isShowing()){
                            TextView tv_state = (TextView) m_dlgDown.findViewById(R.id.tv_state);
                            tv_state.setVisibility(View.VISIBLE);
                            tv_state.setText("正在初始化");

                            Logger.file("固件升级流程开始,手环进入dfu模式，蓝牙断开...");
                            // The DFU command goes to the single-thread executor instead of the
                            // main thread. When the controller answers through setDfu(int), the
                            // reconnect timeout is armed.
                            m_esThread.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // CONNTYPE is set to OTA before the command, so the disconnect
                                    // that follows is handled in connResult as an upgrade
                                    // reconnect.
                                    DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_OTA;
                                    BleHealthController.getInstance().setDfu();
                                }
                            });
                        }
                    }
                    break;
                }
                case MSG_UPGRADE_PROGRESS: {
                    // The state text is updated only when a progress bar exists, that is, after
                    // one of the dialogs has been built.
                    if (m_barProgress != null) {
                        m_barProgress.setProgress(m_nProgress);
                        if (m_dlgDown != null) {
                            if (m_dlgDown.isShowing()) {
                                TextView tv_state = (TextView) m_dlgDown.findViewById(R.id.tv_state);
                                tv_state.setText("正在升级固件");
                            }
                        }
                    }
                    break;
                }
                case MSG_UPGRADE_SUCCESS: {
                    Toast.makeText(FirmwareActivity.this,"升级成功",Toast.LENGTH_LONG).show();
                    if (m_dlgDown != null) {
                        if (m_dlgDown.isShowing())
                            m_dlgDown.dismiss();
                    }
                    // Stores the new version as current, so updateVersionText and later
                    // getFirmVersion calls show it. This branch then hides the upgrade controls
                    // directly instead of comparing versions again.
                    SharePreferencesUtil.setValue("FirmwareVer", versionCode);
                    updateVersionText();
                    tv_new_version.setText("当前已是最新版本");
                    btn_download.setVisibility(View.GONE);
                    TextView tv_version_detail = (TextView) findViewById(R.id.tv_version_detail);
                    tv_version_detail.setVisibility(View.GONE);
                    break;
                }
                // Both codes share one branch, and msg.obj tells them apart. For the timeout,
                // setDfu stores the constant MSG_RECONNECT_TIMEOUT (0x108) itself. For a failure,
                // onUpgradeProgress stores its code. Both senders box an int, so the cast unboxes
                // an Integer.
                case MSG_UPGRADE_FAILED:
                case MSG_RECONNECT_TIMEOUT:
                    int pro = (int) msg.obj;
                    if(MSG_RECONNECT_TIMEOUT == pro) {
                        Toast.makeText(FirmwareActivity.this, "升级失败，重连超时", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(FirmwareActivity.this, "升级失败 CODE:" + msg.obj, Toast.LENGTH_LONG).show();
                    }

                    if (m_dlgDown != null) {
                        if (m_dlgDown.isShowing())
                            m_dlgDown.dismiss();
                    }

                    // Restores normal mode, so later disconnects are no longer treated as upgrade
                    // reconnects, and resets the step. If the target is still newer,
                    // getFirmVersion also deletes the downloaded package, so a retry downloads it
                    // again.
                    AppConst.BLE_MODE_NORMAL = true;
                    DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_NORMAL;
                    m_nStep = STEP_NONE;
                    updateVersionText();
                    getFirmVersion();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 事件响应
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                // Presses while m_nStep is STEP_DOWN or STEP_DFU_START match neither branch and
                // are ignored. This keeps a second download or a second DFU start from being
                // launched.
                case R.id.btn_download:
                    if (STEP_NONE == m_nStep) {
                        m_nStep = STEP_DOWN;
                        //开始下载固件
                        showDownDialog();
                    } else if (STEP_DFU_MODE == m_nStep) {

                        // Battery is stored as a string. A missing or empty value skips the check.
                        // Because the test is strictly below 30, "25" blocks the upgrade and "30"
                        // lets it go on.
                        String battery = SharePreferencesUtil.getValue("battery");
                        if (battery !=null && !battery.equals("") && Integer.parseInt(battery)<30){
                            Toast.makeText(FirmwareActivity.this,"手环电量小于30%，请充电后再尝试升级！",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!StateNotifier.isGattConnected){
                            Toast.makeText(FirmwareActivity.this,"手环未连接，请重新连接后再尝试升级",Toast.LENGTH_LONG).show();
                            return;
                        }

                        String sContent = "请仔细阅读温馨提示，再次确认是否升级";
                        // A second confirmation. Only the confirm button builds the upgrade dialog
                        // and posts MSG_UPGRADE_INIT. Cancel only closes the prompt and leaves
                        // m_nStep at STEP_DFU_MODE, so the user can press again.
                        m_dlgRepair = DialogUtils.getNFCNoticeDialog2(FirmwareActivity.this, sContent, "继续升级", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_dlgRepair.dismiss();
                                // Unlike the download dialog, this one gets no button text or
                                // listener. m_barProgress is pointed at this dialog's bar before
                                // MSG_UPGRADE_INIT, and that handler needs m_dlgDown to be
                                // showing.
                                m_dlgDown = DialogUtils.getFirmwareDialog(FirmwareActivity.this, "正在升级手环固件 版本" + versionCode,
                                        "温馨提示：升级过程中请勿让手环远离手机", null, null);
                                m_dlgDown.show();
                                m_barProgress = (NumberProgressBar) m_dlgDown.findViewById(R.id.progress);
                                mHandler.sendEmptyMessage(MSG_UPGRADE_INIT);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_dlgRepair.dismiss();
                            }
                        });
                        m_dlgRepair.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_firmware_upgrade;
    }

    /**
     * Binds the views, builds the download directory path, creates the executor, and registers
     * this activity with the upgrade manager, the BLE manager and the health controller. onDestroy
     * removes the same registrations.
     */
    @Override
    protected void intLayout() {

        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        tv_new_version = (TextView) findViewById(R.id.tv_new_version);
        tv_version_state = (TextView) findViewById(R.id.tv_version_state);
        btn_download = (Button) findViewById(R.id.btn_download);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        // Saved connection profile. connResult reconnects with it and skips the reconnect when it
        // is null.
        m_objBle = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);

        // The trailing slash lets file names be built as m_sPath + versionCode + ".zip".
        m_sPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";

        LogUtil.e(TAG, "path " + m_sPath);

        // One worker thread. MSG_UPGRADE_INIT runs the DFU command on it, and onDestroy shuts it
        // down.
        m_esThread = Executors.newSingleThreadExecutor();

        m_mgUpgrade = UpgradeManager.getInstance();
        m_mgUpgrade.addListener(this);

        // The service may return null. In that case no BLE listener is added, and onDestroy checks
        // the same field before removing one.
        m_mgBle = WatchNotifyService.getBleInstance();
        if (m_mgBle != null) {
            m_mgBle.addListener(this);
        }
        BleHealthController.getInstance().addSystemListener(this);

        UpgradeManager.getInstance().addListener(this);

        // getData must run before getFirmVersion, which reads versionCode and versionLog.
        getData();

        tv_tips.setText("温馨提示：固件升级或修复可能会导致手环出现异常，您在进行升级或修复的过程中，请保持手机和手环蓝牙处于稳定连接状态并且电量充足，如出现手环异常，请立即联系售后客服咨询处理。升级过程中发生手环点不亮的现象属于正常，请耐心等待！");

        // The intent's finVersion is shown first. getFirmVersion replaces it when a version is
        // stored in preferences.
        if (finVersion != null) {
            tv_version_state.setText(finVersion);
        }

        getFirmVersion();

        m_nStep = STEP_NONE;
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        btn_download.setOnClickListener(onClickListener);
    }

    /**
     * Resets CONNTYPE to normal even if an upgrade is running, shuts down the executor and removes
     * every listener that intLayout added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_NORMAL;
        if (m_esThread != null) {
            m_esThread.shutdown();
            m_esThread = null;
        }
        if (m_mgUpgrade != null) {
            m_mgUpgrade.removeListener(this);
        }

        if (m_mgBle != null) {
            m_mgBle.removeListener(this);
        }
        BleHealthController.getInstance().removeSystemListener(this);

        UpgradeManager.getInstance().removeListener(this);
    }

    /**
     * Values from the intent extras: target version, change log, download URL and the version
     * shown at start. finVersion is later overwritten from preferences.
     */
    private String versionCode;
    private String versionLog;
    private String julianVersionPath;
    private String finVersion;

    /**
     * Bundle.getString returns null for a missing key. A null versionCode makes getFirmVersion
     * report the firmware as current and hide the button.
     */
    private void getData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        versionCode = bundle.getString("versionCode");
        versionLog = bundle.getString("versionLog");
        julianVersionPath = bundle.getString("julianVersionPath");
        finVersion = bundle.getString("finVersion");

    }


    /**
     * Returns 2 only when the new version, with its dots removed and parsed as an integer, is
     * greater than the old one. Equal or older versions, a null or empty old version, and strings
     * that fail to parse all return 0. For example, 5.2.12 against 5.2.11 gives 5212 > 5211, so 2.
     */
    private int compareVersion(String version, String oldVersion) {
        int i = 0;
        if (oldVersion == null || oldVersion.equals("")) {
            return i;
        }
        try {
            // 将两个版本号去除点,例如将 5.2.11 变为 5211 再进行比较
            String tempOldVersion = oldVersion.replaceAll("\\.", "");
            String tempNewVersion = version.replaceAll("\\.", "");
            int oldFirmVersionNum = Integer.parseInt(tempOldVersion);
            int newFirmVersionNum = Integer.parseInt(tempNewVersion);
            if (oldFirmVersionNum < newFirmVersionNum) {
                return 2;
            } else {
                return i;
            }
        } catch (Exception e) {
            return i;
        }
    }

    /**
     * The displayed version is FirmwareVer plus SeVersion when one is stored: 1.2.3 and 45 give
     * 1.2.3.45. Only FirmwareVer is compared with versionCode. When the target is newer, this
     * removes any saved package, shows the change log and sets the button to download. In every
     * other case the button is hidden and the firmware is reported as current.
     */
    private void getFirmVersion() {

        String oldVersion = SharePreferencesUtil.getValue("FirmwareVer");
        String oldSeVersion = SharePreferencesUtil.getValue("SeVersion");

        if (!oldVersion.equals("")) {

            if (!oldSeVersion.equals("")) {
                finVersion = oldVersion + "." + oldSeVersion;
            } else {
                finVersion = oldVersion;
            }
            tv_version_state.setText(finVersion);
        }

        // finVersion may come from the intent when no version is stored. oldVersion is then empty,
        // so the inner check still hides the button.
        if (versionCode != null && finVersion != null) {
            if ((oldVersion != null) && !oldVersion.equals("")) {
                int nCode = compareVersion(versionCode, oldVersion);
                LogUtil.e(TAG, "returnCode " + nCode);
                if (nCode == 2) {
                    tv_new_version.setText("发现新固件，新固件版本号" + versionCode);
                    // downloadFirmFile skips the download when the file already exists, so an
                    // earlier package for this version is removed first.
                    deleteFirmFile();
                    btn_download.setText("立即下载");
                    if (versionLog != null) {
                        TextView tv_version_detail = (TextView) findViewById(R.id.tv_version_detail);
                        tv_version_detail.setVisibility(View.VISIBLE);
                        tv_version_detail.setText(versionLog);
                    }
                } else {
                    tv_new_version.setText("当前已是最新版本");
                    btn_download.setVisibility(View.GONE);
                    TextView tv_version_detail = (TextView) findViewById(R.id.tv_version_detail);
                    tv_version_detail.setVisibility(View.GONE);
                }
            } else {
                tv_new_version.setText("当前已是最新版本");
                btn_download.setVisibility(View.GONE);
                TextView tv_version_detail = (TextView) findViewById(R.id.tv_version_detail);
                tv_version_detail.setVisibility(View.GONE);
            }
        } else {
            tv_new_version.setText("当前已是最新版本");
            btn_download.setVisibility(View.GONE);
            TextView tv_version_detail = (TextView) findViewById(R.id.tv_version_detail);
            tv_version_detail.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下载Dialog
     */
    private void showDownDialog() {

        // The cancel flag is cleared for each new download. The cancel button sets it, which ends
        // the read loop in saveStream at its next check, and posts MSG_DOWN_CANCEL.
        m_bCanelFlag = false;
        m_dlgDown = DialogUtils.getFirmwareDialog(this, "正在下载手环固件 版本 " + versionCode,
                "温馨提示：更新内容较大，建议在WIFI下更新，土豪请随意", "取消下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_bCanelFlag = true;
                        mHandler.sendEmptyMessage(MSG_DOWN_CANCEL);
                    }
                });

        m_barProgress = (NumberProgressBar) m_dlgDown.findViewById(R.id.progress);

        // The download starts on its own thread before the dialog is shown. Its progress messages
        // use the m_barProgress fetched just above.
        downloadFirmFile();
        m_dlgDown.show();
    }

    /**
     * 隐藏下载Dialog
     */
    private void hideDownDialog() {
        if (m_dlgDown != null) {
            if (m_dlgDown.isShowing())
                m_dlgDown.dismiss();
        }

        // Removing the package after a cancel or failure keeps the existence check in
        // downloadFirmFile from skipping the next download.
        String sFileName = m_sPath + versionCode + ".zip";
        File fFile = new File(sFileName);
        if (fFile.exists()) {
            fFile.delete();
        }
    }

    /**
     * 下载文件到存本地
     *
     * @param hexFile file
     * @param index   索引号
     * @param radio   比例关系
     */
    private void saveStream(final File hexFile, final String versionPath, final int index, final int radio) {
        // index and radio let one download fill part of the bar: progress = count / length * 100 /
        // radio + index * 50. With radio 1 and index 0, the only call here, 512 of 1024 bytes
        // gives 50. MSG_DOWNLOADED is posted only when radio is 1, or for index 1 when radio is 2.
        OkHttpClient client = new OkHttpClient();

        try {
            Request request = new Request.Builder()
                    .url(versionPath)
                    .build();

            // enqueue runs the request on OkHttp's own threads, so both callbacks report only
            // through mHandler. A network error or a non-2xx status posts MSG_DOWNLOAD_FAILED.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        return;
                    }

                    Headers responseHeaders = response.headers();
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    }

                    try{
                        FileOutputStream fos = new FileOutputStream(hexFile);

                        int count = 0;
                        int numread;
                        byte[] buf = new byte[1024];
                        long length = response.body().contentLength();

                        InputStream is = response.body().byteStream();
                        // Reads 1 KB at a time and writes each chunk. The loop stops when read
                        // returns -1 at end of stream, which posts MSG_DOWNLOADED, or when the
                        // cancel flag is seen after a write.
                        do {
                            numread = is.read(buf);
                            count += numread;
                            m_nProgress = (int) ((((float) count) / length) * 100.0F / radio) + (index * 50);
                            mHandler.sendEmptyMessage(MSG_DOWNLOADING);

                            if (numread <= 0) {
                                if ((radio == 2 && index == 1) || radio == 1) {
                                    mHandler.sendEmptyMessage(MSG_DOWNLOADED);
                                }
                                break;
                            }

                            fos.write(buf, 0, numread);
                        } while (!m_bCanelFlag);
                        fos.close();
                        is.close();

                    }catch (Exception e){
                        // An I/O error during writing is reported as a download failure, and the
                        // handler then deletes the file.
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Building the request fails on a malformed or null URL. This is reported the same way
            // as a network failure.
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    private void downloadFirmFile() {

        // Creates the directory if needed and downloads only when no file with this name exists.
        // saveStream returns as soon as the request is enqueued, so this thread ends quickly.
        final String saveFileName = m_sPath + versionCode + ".zip";

        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(m_sPath);
                if (!file.exists()) {
                    file.mkdir();
                }

                String sFileName = saveFileName;
                File fFile = new File(sFileName);
                if (!fFile.exists()) {
                    // The whole file is one part, with index 0 and radio 1. Progress runs from 0
                    // to 100, and completion posts MSG_DOWNLOADED.
                    saveStream(fFile, julianVersionPath, 0, 1);
                }
            }
        }).start();
    }

    /**
     * 删除文件
     */
    private void deleteFirmFile() {
        // Same path that downloadFirmFile writes and the MSG_DOWNLOADED step decrypts.
        String sFileName = m_sPath + versionCode + ".zip";
        File fFile = new File(sFileName);
        if (fFile.exists()) {
            fFile.delete();
        }
    }

    /**
     * 刷新显示的固件版本
     */
    private void updateVersionText() {
        // Shows only FirmwareVer, without the SeVersion suffix that getFirmVersion adds.
        String version = SharePreferencesUtil.getValue("FirmwareVer");
        if (tv_version_state != null) {
            finVersion = version;
            tv_version_state.setText(finVersion);
        }
    }

    /**
     * Called after the DFU request. It keeps CONNTYPE at OTA and posts the timeout message with
     * obj equal to its own code, so the handler can tell it from an upgrade failure. If connResult
     * sees a reconnect within 120000 ms, it removes the message. Otherwise the handler reports
     * failure and restores normal mode.
     */
    @Override
    public void setDfu(int state) {
        DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_OTA;
        //2分钟内未重连成功则判定升级失败
        Message msg = new Message();
        msg.what = MSG_RECONNECT_TIMEOUT;
        msg.obj = MSG_RECONNECT_TIMEOUT;
        mHandler.sendMessageDelayed(msg,RECONNECT_TIMEOUT);
        Logger.file("dfu模式回调成功，发起等待固件升级超时事件...");
    }

    /**
     * Bytes the upgrade manager asks to send are passed straight back to sendUpgradeData with
     * selector 0. The hex dump is only logged.
     */
    @Override
    public void onUpgradeContinueControl(byte[] bytes) {
        LogUtil.e(TAG, "onUpgradeContinueControl--bytes:" + ConvertUtil.bytesToHex(bytes));
        //CONTROL
        UpgradeManager.getInstance().sendUpgradeData(0, bytes);
    }

    /**
     * Same as the control path but with selector 1.
     */
    @Override
    public void onUpgradeContinueData(byte[] bytes) {
        LogUtil.e(TAG, "onUpgradeContinueData--bytes:" + ConvertUtil.bytesToHex(bytes));
        //DATA
        UpgradeManager.getInstance().sendUpgradeData(1, bytes);
    }

    /**
     * State 1 reports progress, 0 success and -1 failure. On failure, progress carries the code
     * shown in the toast. Other states are ignored. CONNTYPE returns to normal on both success and
     * failure.
     */
    @Override
    public void onUpgradeProgress(int state, int progress) {
        LogUtil.e(TAG, "onUpgradeProgress--state:" + state + "--progress:" + progress);
        if (1 == state) {
            m_nProgress = progress;
            mHandler.obtainMessage(MSG_UPGRADE_PROGRESS).sendToTarget();
        } else if (0 == state) {
            m_nProgress = progress;
            DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_NORMAL;
            mHandler.obtainMessage(MSG_UPGRADE_SUCCESS).sendToTarget();
        } else if (-1 == state) {
            mHandler.obtainMessage(MSG_UPGRADE_FAILED, progress).sendToTarget();
            DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_NORMAL;
        }
    }

    @Override
    public void upgradeRespError(byte[] bytes) {

    }
    /**
     * Returns an empty array, so no SE data is supplied.
     */
    @Override
    public byte[] onUpgradeContinueSe(byte[] bytes) {
        return new byte[0];
    }

    /**
     * Only two states are handled. In OTA mode a disconnect starts a reconnect with the saved
     * profile, posted to the UI thread. A successful reconnect cancels the timeout armed by
     * setDfu, so the upgrade fails by timeout only if no reconnect arrives within two minutes.
     */
    @Override
    public void connResult(int connState, String mac) {
        switch (connState) {
            // 蓝牙断开
            case 18:
                if (DeviceConst.CONNTYPE ==DeviceConst.CONN_TYPE_OTA){
                    Logger.file("固件升级模式下，蓝牙断开,开始重连...");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (m_objBle != null) {
                                m_mgBle.reconnect(m_objBle);
                            }
                        }
                    });
                }
                break;
            // 重连成功
            case 22:
                // removeMessages does nothing when no timeout is pending. The check only decides
                // whether to log.
                if(mHandler.hasMessages(MSG_RECONNECT_TIMEOUT)){
                    mHandler.removeMessages(MSG_RECONNECT_TIMEOUT);
                    Logger.file("重连成功，移除升级超时事件...");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void setBleSwitch(int i) {

    }

    @Override
    public void getBondState(int i) {

    }

    /**
     * Starts the OTA: initOta, then upgradeOta. The transfer then runs through the
     * onUpgradeContinue and onUpgradeProgress callbacks. No step check guards this call.
     */
    @Override
    public void onCharacteristicRead() {
        UpgradeManager.getInstance().initOta();
        UpgradeManager.getInstance().upgradeOta();
    }
}
