/*
 * Lets the user check, download and install a new firmware image and a new security-module image
 * for the paired wristband. On start it compares the stored firmware and security-module versions
 * with those passed in the launching intent, which sets `returnCode`, the number of upgrade steps
 * and the button mode in `state`. Downloads run on OkHttp callback threads and write hex files
 * into the app's files directory, reporting progress through `mHandler`. Upgrades run on a fresh
 * `HandlerThread` through `UpgradeManager`, whose listener callbacks post progress, success and
 * failure back to `mHandler`. `hdSE` enforces timeouts whenever progress stops arriving.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.SeHelper;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.NumberProgressBar;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.upgradelib.UpgradeManager;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registered as the `UpgradeManager` listener in `onCreate` and removed in `onDestroy`, so upgrade
 * callbacks reach this instance only while it is alive.
 */
public class FirmwareUpgradeActivity extends Activity implements IUpgradeListener {
    private static final String TAG = "FirmwareUpgradeActivity";
    private LinearLayout layout_back;
    private TextView tv_new_version, tv_version_state;
    private Button btn_download;
    private String versionCode, versionLog;
    private String julianVersionPath;//固件版本
    private String seVersionCode, seVersionLog;
    private String seJulianVersionPath; //安全模块版本
    private String finVersion, finSeVersion;
    /**
     * Button mode: 0 means download the hex files, 1 means the files are present and can be
     * installed, 2 means the device is current and the button offers a repair that downloads (if
     * needed) and reinstalls the security module.
     */
    private int state = 0;

    /**
     * Message codes handled by `mHandler`, together with DOWNLOADING and DOWNLOADED below; they
     * share that handler, so their values must stay distinct from those two.
     */
    private final static int DOWNLOAD_FAILED = 3;
    private final static int DOWNLOAD_CANCLE = 4;
    private final static int UPGRADE_PROGRESS = 5;
    private final static int UPGRADE_SUCCESS = 6;
    private final static int UPGRADE_FAILED = 7;
    private final static int UPGRADE_INIT = 8;
    private final static int UPGRADE_WRITE_DEVICE = 9;
    private final static int UPGRADE_WAIT_CONNECT = 10;
    private final static int UPGRADE_SE = 11;
    private final static int UPGRADE_BLE = 12;

    private Dialog downloadDialog = null;
    private Dialog repairDialog = null;
    private NumberProgressBar mProgress;

    /**
     * Codes for `hdSE`, a separate handler, so they may overlap the `mHandler` codes numerically.
     */
    private static final int MSG_SE_TIMEOUT = 1;
    private static final int MSG_SE_UPGRADE_FAIL = 2;

    /**
     * The first limit covers the wait for the first progress report after a security-module
     * upgrade starts; the second is re-armed after every progress report, and tripled once
     * progress reaches 100.
     */
    private static final int SE_TIMEOUT = 10 * 1000;
    private static final int SE_TIMEOUT2 = 60 * 1000;
    /**
     * At most one worker thread exists at a time; `upgradeSE`, `upgradeBle` and `waitForUpgrade2`
     * each quit the previous thread before creating a new one.
     */
    private HandlerThread m_htThread = null;
    private Handler m_hdUpgradeSE = null;

    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private int waitTimes;//循环等待次数
    /**
     * Holds the result of `compareVersion` (0 to 3) and decides in UPGRADE_INIT whether the
     * upgrade starts with the firmware or with the security module.
     */
    private int returnCode = 0;//判断升级情况
    /**
     * Set to 2 only when both files are fetched together; each finished download decrements it,
     * and only the one reaching zero reports DOWNLOADED.
     */
    private final AtomicInteger pendingDownloads = new AtomicInteger();//同时下载中的文件数

    /**
     * Written by download callback threads and upgrade listener callbacks, then read on the main
     * thread when the matching message arrives; it holds only the latest value, not one per
     * message.
     */
    private int progress;// 升级进度
    /**
     * `step` counts the upgrade currently running (1 or 2); `totalStep` is set in `initLayout`,
     * and UPGRADE_SUCCESS compares the two to decide whether another upgrade follows.
     */
    private int step;// 升级步骤
    private int totalStep = 0;// 判断升级总步骤
    /**
     * `timeoutFlag` is true while an `hdSE` timeout is armed; `cancelFlag` is polled by the
     * download loop after each chunk to stop writing.
     */
    private boolean timeoutFlag = false, cancelFlag;
    private UpgradeManager m_mgUpgrade;

    /**
     * Static and reassigned in every `onCreate`; all hex file paths are built as this directory
     * plus a version string plus ".hex".
     */
    private static String savePath;//文件夹地址
    private String saveFileName;//保存文件名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an out-of-memory failure while inflating, it forces collection and finalization once
        // and retries; a second failure propagates.
        try {
            setContentView(R.layout.activity_firmware_upgrade);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
            System.gc();
            setContentView(R.layout.activity_firmware_upgrade);
        }
        // The listener must be added before any upgrade starts, or progress callbacks would be
        // lost.
        m_mgUpgrade = UpgradeManager.getInstance();
        m_mgUpgrade.addListener(this);
        // The internal files directory ends with a slash appended here, so later concatenations
        // such as savePath + versionCode + ".hex" form valid paths.
        savePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
        LogUtil.e(TAG, "path " + savePath);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        versionCode = bundle.getString("versionCode");
        versionLog = bundle.getString("versionLog");
        julianVersionPath = bundle.getString("julianVersionPath");//固件版本地址
        seVersionCode = bundle.getString("seVersionCode");
        seVersionLog = bundle.getString("seVersionLog");
        seJulianVersionPath = bundle.getString("seJulianVersionPath");//安全模块版本地址
        finVersion = bundle.getString("finVersion");
        layout_back = findViewById(R.id.layout_back);
        tv_new_version = findViewById(R.id.tv_new_version);
        tv_version_state = findViewById(R.id.tv_version_state);
        btn_download = findViewById(R.id.btn_download);
        // This intent-supplied text shows only until `initLayout` finds a stored firmware version,
        // which then replaces it.
        if (finVersion != null) {
            tv_version_state.setText(finVersion);
        }
        // Runs after the views are bound, because it writes into them and sets `state`, which the
        // click listener reads.
        initLayout();
        layout_back.setOnClickListener(onClickListener);
        btn_download.setOnClickListener(onClickListener);
    }

    private void initLayout() {
        // Both values are compared against the empty string below, so "not stored" is treated as
        // empty.
        String oldVersion = SharePreferencesUtil.getValue("FirmwareVer");//获取存储的版本号
        String oldSeVersion = SharePreferencesUtil.getValue("SeVersion");//获取存储的安全模块版本号
        // Builds the displayed version as firmware plus "." plus security module, e.g. stored "V"
        // and "05" give "V.05"; with no security-module value only the firmware part shows.
        if (!oldVersion.equals("")) {
            if (!oldSeVersion.equals("")) {
                finVersion = oldVersion + "." + oldSeVersion;
            } else {
                finVersion = oldVersion;
            }
            tv_version_state.setText(finVersion);
        }
        // A comparison needs an offered firmware version, a displayable current version and a
        // stored firmware version; otherwise the screen reports up to date and hides the button
        // entirely.
        if ((versionCode != null && finVersion != null) && (oldVersion != null && !"".equals(oldVersion))) {
            returnCode = compareVersion(versionCode, seVersionCode, oldVersion, oldSeVersion);//固件存在更新状态
            LogUtil.e(TAG, "returnCode " + returnCode);
            // Firmware-only update: the firmware hex file named after `versionCode` decides
            // whether the button downloads or installs, and one step is planned.
            if (returnCode == 2) {//固件更新
                // The suffix shown is the last two characters of `seVersionCode`, the same form
                // that is stored as "SeVersion" after success.
                tv_new_version.setText("发现新固件，新固件版本号" + versionCode + "." + seVersionCode.substring(seVersionCode.length() - 2));
                if (versionLog != null) {
                    TextView tv_version_detail = findViewById(R.id.tv_version_detail);
                    tv_version_detail.setVisibility(View.VISIBLE);
                    tv_version_detail.setText(versionLog);
                }
                // This local name shadows the field of the same name; the field is not set here.
                String saveFileName = savePath + versionCode + ".hex";
                File hexFile = new File(saveFileName);
                if (hexFile.exists()) {
                    btn_download.setText("立即升级");
                    state = 1;
                } else {
                    btn_download.setText("立即下载");
                    state = 0;
                }
                totalStep = 1;
            } else if (returnCode == 1 || returnCode == 3) {//有安全模块更新
                tv_new_version.setText("发现新固件，新固件版本号" + versionCode + "." + seVersionCode.substring(seVersionCode.length() - 2));
                if (seVersionLog != null) {
                    TextView tv_version_detail = findViewById(R.id.tv_version_detail);
                    tv_version_detail.setVisibility(View.VISIBLE);
                    tv_version_detail.setText(seVersionLog);
                }
                String saveFileName = savePath + seVersionCode + ".hex";
                File hexFile = new File(saveFileName);
                if (hexFile.exists()) {
                    btn_download.setText("立即升级");
                    state = 1;
                } else {
                    btn_download.setText("立即下载");
                    state = 0;
                }
                // With both parts, step 1 installs the security module and step 2 the firmware,
                // which UPGRADE_SUCCESS chains to.
                if (returnCode == 1) {//固件跟安全模块同时升级
                    totalStep = 2;
                } else {
                    totalStep = 1;
                }
            } else {
                //无更新
                tv_new_version.setText("当前已是最新版本");
                // Already current: the button turns into a repair action (state 2) that reinstalls
                // the security module as a single step.
                btn_download.setText("立即修复");
                TextView tv_version_detail = findViewById(R.id.tv_version_detail);
                tv_version_detail.setVisibility(View.GONE);
                state = 2;
                totalStep = 1;
            }
        } else {//无更新
            // Unlike the branch above, there is no repair option here because the button is
            // hidden.
            tv_new_version.setText("当前已是最新版本");
            btn_download.setVisibility(View.GONE);
            TextView tv_version_detail = findViewById(R.id.tv_version_detail);
            tv_version_detail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the normal connection type that a successful upgrade switched to the upgrade
        // type in `onUpgradeProgress`.
        DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_NORMAL;
        unregisterUpgrade();
        // Removing pending messages from both main-thread handlers stops delayed timeouts or
        // success messages from touching views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        hdSE.removeCallbacksAndMessages(null);
        if (m_htThread != null) {
            m_htThread.quitSafely();
            m_htThread = null;
        }
    }

    /**
     * 返回 0:无更新.1:全部更新.2:固件更新.3:安全模块更新
     */
    private int compareVersion(String version, String seVersion, String oldVersion, String oldSeVersion) {
        // Returns 0 for no update, 1 when both parts are newer (or the firmware is newer and no
        // security-module version is stored), 2 for firmware only, and 3 for the security module
        // only; an older or equal offer gives 0.
        int backNum = 0;
        // Numeric comparison happens only when the strings differ; the stored security-module
        // value is matched against the whole offered string, while the numbers below use only its
        // last two characters.
        if (!oldVersion.equals(version) || oldSeVersion == null || !oldSeVersion.equals(seVersion)) {
            try {
                // Characters 8 to 12 with dots removed form the number, e.g. a slice "1.2.3" gives
                // 123; a string shorter than 13 characters or a non-numeric slice throws and is
                // caught below.
                int oldFirmVersionNum = Integer.parseInt(oldVersion.substring(8, 13).replaceAll("\\.", ""));//已有固件版本号
                int newFirmVersionNum = Integer.parseInt(version.substring(8, 13).replaceAll("\\.", ""));//最新固件版本号
                // The stored security-module value is parsed whole, while the offered one is cut
                // to its last two characters, e.g. "...07" gives 7.
                if (oldSeVersion != null && !"".equals(oldSeVersion)) {
                    int oldSeVersionNum = Integer.parseInt(oldSeVersion);//已有安全模块版本号
                    int newSeVersionNum = Integer.parseInt(seVersion.substring(seVersion.length() - 2));//最新安全模块版本号
                    if (oldFirmVersionNum < newFirmVersionNum && oldSeVersionNum < newSeVersionNum) {//全部更新
                        backNum = 1;
                    } else if (oldFirmVersionNum < newFirmVersionNum) {
                        backNum = 2;
                    } else if (oldSeVersionNum < newSeVersionNum) {
                        backNum = 3;
                    }
                } else {
                    // Without a stored security-module version, a newer firmware is reported as 1,
                    // which makes `initLayout` plan two steps.
                    if (oldFirmVersionNum < newFirmVersionNum) {//固件有更新最新版
                        backNum = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return backNum;
    }

    /**
     * 后台开始执行下载HEX
     */
    public void downloadHEX() {
        // Both paths are fixed before the thread starts; the work runs off the main thread because
        // the directory check and download setup touch the file system.
        final String saveFileName = savePath + versionCode + ".hex";
        final String saveFileName2 = savePath + seVersionCode + ".hex";
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File HEXFile = new File(saveFileName);
                File HEXFile2 = new File(saveFileName2);
                // File existence is what marks a download as complete, which is why the failure
                // and cancel handlers delete these files.
                if (!HEXFile.exists() && !HEXFile2.exists()) {//判断文件是否存在
                    // Must be set before the two `saveStream` calls because their callbacks
                    // decrement it concurrently.
                    pendingDownloads.set(2);
                    // Index 0 and 1 with a divisor of 2 place each file in its own half of the
                    // progress bar, 0–50 and 50–100.
                    saveStream(HEXFile, julianVersionPath, 0, 2);
                    saveStream(HEXFile2, seJulianVersionPath, 1, 2);
                } else if (!HEXFile.exists()) {
                    // A single missing file uses divisor 1, so its progress fills the whole bar
                    // and its completion alone reports DOWNLOADED.
                    saveStream(HEXFile, julianVersionPath, 0, 1);
                } else if (!HEXFile2.exists()) {
                    saveStream(HEXFile2, seJulianVersionPath, 0, 1);
                } else {
                    // With both files present and repair mode selected, the security-module
                    // upgrade starts directly because no DOWNLOADED message will arrive to trigger
                    // it.
                    if (state == 2) {
                        upgradeSE();
                    }
                }
            }
        }).start();
    }

    /**
     * 删除HEX
     */
    public void deleteHEX() {
        // Called after success and after any failure, so the next `initLayout` shows "download"
        // again.
        String saveFileName = savePath + versionCode + ".hex";
        String saveFileName2 = savePath + seVersionCode + ".hex";
        File HEXFile = new File(saveFileName);
        if (HEXFile.exists()) {
            HEXFile.delete();
        }
        File HEXFile2 = new File(saveFileName2);
        if (HEXFile2.exists()) {
            HEXFile2.delete();
        }
    }

    /**
     * 开始下载，并在下载的过程中写入文件
     */
    private void saveStream(final File hexFile, String versionPath, final int index, final int radio) {
        // Creates a client per call and enqueues the request, so the method returns at once and
        // the body is streamed on an OkHttp worker thread.
        OkHttpClient client = new OkHttpClient();
        try {
            Request request = new Request.Builder()
                    .url(versionPath)
                    .build();
            client.newCall(request).enqueue(
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network errors are reported as DOWNLOAD_FAILED, whose handler
                            // deletes both hex files.
                            mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx status closes the response and reports failure without
                            // creating the file.
                            if (!response.isSuccessful()) {
                                response.close();
                                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                                return;
                            }
                            Headers responseHeaders = response.headers();
                            for (int i = 0; i < responseHeaders.size(); i++) {
                                // Prints every response header to standard output before streaming
                                // the body.
                                System.out.println(responseHeaders.name(i) + ": "
                                        + responseHeaders.value(i));
                            }
                            try {
                                // Opening the stream creates or truncates the target file, so from
                                // here on the file exists even if the download stops midway.
                                FileOutputStream fos = new FileOutputStream(hexFile);
                                int count = 0;
                                byte[] buf = new byte[1024];
                                long length = response.body().contentLength();
                                InputStream is = response.body().byteStream();
                                int numread;
                                while (true) {
                                    numread = is.read(buf);
                                    count = count + numread;
                                    // Percentage within this file, scaled to its share plus its
                                    // offset; e.g. with two files, index 1, and 600 of 1200 bytes
                                    // read: 50 / 2 + 50 = 75.
                                    progress = (int) (((float) count / length) * 100 / radio) + index * 50;
                                    mHandler.sendEmptyMessage(DOWNLOADING);
                                    // End of stream: a lone download reports completion directly;
                                    // of two parallel downloads only the one that brings the
                                    // counter to 0 does.
                                    if (numread <= 0) {
                                        if (radio == 1 || pendingDownloads.decrementAndGet() == 0) {
                                            mHandler.sendEmptyMessage(DOWNLOADED);
                                        }
                                        break;
                                    } else {// 写入文件
                                        fos.write(buf, 0, numread);
                                    }
                                    // Checked only after a chunk is written, so cancelling stops
                                    // at the next chunk; the partial file is removed by the
                                    // DOWNLOAD_CANCLE handler.
                                    if (cancelFlag) {
                                        break;
                                    }
                                }
                                fos.close();
                                is.close();
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Catches synchronous failures while building or enqueueing the request, such as a URL
            // the builder rejects.
            mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * 根据升级情况更新版本号
     * UPGRADE_SE、UPGRADE_FAILED:显示已存储的版本号  UPGRADE_SUCCESS:保存并显示新版本号
     */
    private void updateVersionText(int code) {
        // Both error codes redisplay the versions that remain stored; only success writes the new
        // versions into preferences before showing them.
        switch (code) {
            case UPGRADE_SE:
            case UPGRADE_FAILED:
                String tempSeVersion = SharePreferencesUtil.getValue("SeVersion");
                String version = SharePreferencesUtil.getValue("FirmwareVer");
                if (tv_version_state != null) {
                    if (tempSeVersion != null && !"".equals(tempSeVersion)) {
                        finVersion = version + "." + tempSeVersion;
                    } else {
                        finVersion = version;
                    }
                    tv_version_state.setText(finVersion);
                }
                break;
            case UPGRADE_SUCCESS:
                SharePreferencesUtil.setValue("FirmwareVer", versionCode);
                // Only the last two characters of the security-module version are stored, matching
                // how `compareVersion` parses the stored value back as a whole number.
                SharePreferencesUtil.setValue("SeVersion", seVersionCode.substring(seVersionCode.length() - 2));
                tv_version_state.setText(versionCode + "." + seVersionCode.substring(seVersionCode.length() - 2));
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // Download progress is shown only in download mode; in repair mode the
                    // dialog's bar is left for upgrade progress.
                    if (state == 0 && mProgress != null) {
                        mProgress.setProgress(progress);
                    }
                    break;

                case DOWNLOADED:
                    // In download mode, completion switches the button to install; in repair mode
                    // it goes straight on to the security-module upgrade.
                    if (state == 0) {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        if (btn_download != null) {
                            btn_download.setText("立即升级");
                            state = 1;
                        }
                    } else if (state == 2) {
                        upgradeSE();
                    }
                    break;

                case DOWNLOAD_FAILED:
                    Toast.makeText(FirmwareUpgradeActivity.this, "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Both hex files are removed even if only one download failed, so the next
                    // attempt fetches both again.
                    String saveFileName2 = savePath + versionCode + ".hex";
                    File HEXFile2 = new File(saveFileName2);
                    if (HEXFile2.exists()) {
                        HEXFile2.delete();
                    }
                    String saveFileName = savePath + seVersionCode + ".hex";
                    File HEXFile = new File(saveFileName);
                    if (HEXFile.exists()) {
                        HEXFile.delete();
                    }
                    break;

                case DOWNLOAD_CANCLE:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Same cleanup as a failure, without the network toast.
                    String saveFileName3 = savePath + versionCode + ".hex";
                    File HEXFile11 = new File(saveFileName3);
                    if (HEXFile11.exists()) {
                        HEXFile11.delete();
                    }
                    String saveFileName4 = savePath + seVersionCode + ".hex";
                    File HEXFile22 = new File(saveFileName4);
                    if (HEXFile22.exists()) {
                        HEXFile22.delete();
                    }
                    break;

                case UPGRADE_INIT:// 更新界面
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        TextView tv_state = downloadDialog.findViewById(R.id.tv_state);
                        tv_state.setVisibility(View.VISIBLE);
                        // Every upgrade run starts at step 1; `step` becomes 2 only when
                        // UPGRADE_SUCCESS chains a second upgrade.
                        step = 1;
                        tv_state.setText("正在初始化(" + step + "/" + totalStep + ")");
                        // With `returnCode` 0, as in repair mode, neither branch runs and only the
                        // text changes; repair is started by `downloadHEX` instead.
                        if (returnCode == 2) { //固件更新
                            LogUtil.e(TAG, "enable");
                            try {
                                // This sleep runs inside the main-thread handler, so it holds the
                                // main thread for two seconds before the firmware upgrade thread
                                // starts.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            upgradeBle();
                        } else if (returnCode == 1 || returnCode == 3) {//固件安全模块均更新  安全模块更新
                            upgradeSE();
                        }
                    }
                    break;

                case UPGRADE_WRITE_DEVICE:// 更新界面
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        TextView tv_state = downloadDialog.findViewById(R.id.tv_state);
                        tv_state.setVisibility(View.VISIBLE);
                        tv_state.setText("正在升级固件，请勿进行任何操作(" + step + "/" + totalStep + ")");
                    }
                    break;

                case UPGRADE_WAIT_CONNECT:
                    Toast.makeText(FirmwareUpgradeActivity.this, "升级进行中，请勿进行任何操作", Toast.LENGTH_LONG).show();
                    // Resets the bar to zero through UPGRADE_PROGRESS before the background wait
                    // for reconnection begins.
                    progress = 0;
                    mHandler.sendEmptyMessage(UPGRADE_PROGRESS);
                    //等待一段时间让手环断开后重连
                    waitForUpgrade2();
                    break;

                case UPGRADE_PROGRESS:// 更新界面
                    if (mProgress != null) {
                        mProgress.setProgress(progress);
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            TextView tv_state = downloadDialog.findViewById(R.id.tv_state);
                            tv_state.setText("正在升级固件(" + step + "/" + totalStep + ")");
                        }
                    }
                    break;

                case UPGRADE_SUCCESS:
                    // The final step writes the new versions, hides the button and deletes the hex
                    // files; otherwise step 1 (security module) is done and step 2 (firmware)
                    // starts.
                    if (step == totalStep) {
                        Toast.makeText(FirmwareUpgradeActivity.this, "升级成功", Toast.LENGTH_LONG).show();
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        updateVersionText(UPGRADE_SUCCESS);
                        tv_new_version.setText("当前已是最新版本");
                        btn_download.setVisibility(View.GONE);
                        TextView tv_version_detail = findViewById(R.id.tv_version_detail);
                        tv_version_detail.setVisibility(View.GONE);
                        deleteHEX();
                    } else {
                        step = 2;
                        mHandler.sendEmptyMessage(UPGRADE_BLE);
                    }
                    break;

                case UPGRADE_FAILED:
                    // `msg.obj` may be a value from the upgrade callback, -1 from the timeout, or
                    // a text from the reconnection wait, and it is shown in the toast either way.
                    Toast.makeText(FirmwareUpgradeActivity.this, "升级失败 CODE:" + msg.obj, Toast.LENGTH_LONG).show();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Deleting the files before `initLayout` means the rebuilt screen offers a
                    // fresh download (state 0) rather than an install.
                    deleteHEX();
                    updateVersionText(UPGRADE_FAILED);
                    initLayout();
                    break;
                case UPGRADE_SE:
                    upgradeSE();
                    break;

                case UPGRADE_BLE:
                    upgradeBle();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 等待手环重新连接
     */
    private void waitForUpgrade2() {
        // Replaces any worker thread so only one background task polls or upgrades at a time.
        if (m_htThread != null) {
            m_htThread.quitSafely();
            m_htThread = null;
        }
        m_htThread = new HandlerThread("upgrade");
        if (m_htThread == null) {
            LogUtil.e(TAG, "create thread is fail");
            return;
        }
        m_htThread.start();
        m_hdUpgradeSE = new Handler(m_htThread.getLooper());
        m_hdUpgradeSE.post(runnUpgradeWait);
    }

    /**
     * 等待蓝牙手环连接
     */
    private Runnable runnUpgradeWait = new Runnable() {
        @Override
        public void run() {
            // Polls every 200 ms, 40 times, so it gives up after about 8 seconds without a GATT
            // connection; on connection it just stops.
            int times = 40;
            while (times > 0) {
                if (StateNotifier.isGattConnected) {
                    times = 0;
                } else {
                    try {
                        Thread.sleep(200);
                        times--;
                        if (times == 0) {
                            LogUtil.e(TAG, "等待超时");
                            // Failure is reported only when the last attempt ends without a
                            // connection.
                            mHandler.obtainMessage(UPGRADE_FAILED, "连接手环失败").sendToTarget();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 释放监听
     */
    private void unregisterUpgrade() {
        m_mgUpgrade.removeListener(this);
    }

    /**
     * 升级安全模块
     */
    private void upgradeSE() {
        // Runs the security-module upgrade on a fresh worker thread; it can be called from the
        // main thread or from the download thread in `downloadHEX`.
        if (m_htThread != null) {
            m_htThread.quitSafely();
            m_htThread = null;
        }
        m_htThread = new HandlerThread("upgrade");
        if (m_htThread == null) {
            LogUtil.e(TAG, "create thread is fail");
            return;
        }
        m_htThread.start();
        m_hdUpgradeSE = new Handler(m_htThread.getLooper());
        m_hdUpgradeSE.post(runnUpgradeSE);
    }

    private Runnable runnUpgradeSE = new Runnable() {
        @Override
        public void run() {
            // Arms the first timeout before starting, so an upgrade that never reports progress
            // fails after 10 seconds.
            timeoutFlag = true;
            LogUtil.e(TAG, "start upgrade se");
            hdSE.sendEmptyMessageDelayed(MSG_SE_TIMEOUT, SE_TIMEOUT);
            String sFileName = savePath + seVersionCode + ".hex";
            // Uses the file named after `seVersionCode`, the one `downloadHEX` saved as the second
            // file.
            m_mgUpgrade.upgradeSe(sFileName);
        }
    };

    /**
     * 升级handle
     */
    private Handler hdSE = new Handler() {
        // Bound to the main thread like `mHandler`; it only arms timeouts and handles
        // security-module failure codes.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SE_TIMEOUT:
                    // The flag is cleared on success in `onUpgradeProgress`, so a timeout message
                    // that is still queued then does nothing.
                    if (timeoutFlag)//安全模块升级超时 升级失败
                        mHandler.obtainMessage(UPGRADE_FAILED, -1).sendToTarget();
                    break;
                case MSG_SE_UPGRADE_FAIL:
                    LogUtil.v(TAG, "upgrade fail");
                    // Expects an `Integer` in `msg.obj` and shows it in hexadecimal, e.g. 255 as
                    // "ff".
                    Toast.makeText(FirmwareUpgradeActivity.this, "升级失败 CODE:" + Integer.toHexString((int) msg.obj), Toast.LENGTH_LONG).show();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    deleteHEX();
                    updateVersionText(UPGRADE_SE);
                    initLayout();
                    break;
            }
        }
    };

    /**
     * 升级蓝牙手环
     */
    private void upgradeBle() {
        // Same thread replacement as `upgradeSE`, but for the firmware file named after
        // `versionCode`.
        if (m_htThread != null) {
            m_htThread.quitSafely();
            m_htThread = null;
        }
        m_htThread = new HandlerThread("upgrade");
        if (m_htThread == null) {
            LogUtil.e(TAG, "create thread is fail");
            return;
        }
        m_htThread.start();
        m_hdUpgradeSE = new Handler(m_htThread.getLooper());
        m_hdUpgradeSE.post(runnUpgradeBle);
    }

    private Runnable runnUpgradeBle = new Runnable() {
        @Override
        public void run() {
            String sFileName = savePath + versionCode + ".hex";
            File file = new File(sFileName);
            // When the firmware file is absent nothing starts and no message is sent.
            if (file.exists()) {
                m_mgUpgrade.initUpgradeAir(sFileName);
                m_mgUpgrade.upgradeAir();
            }
        }
    };

    @Override
    public void onUpgradeContinueControl(byte[] bytes) {
        // Channel 0 carries control packets and channel 1 data packets that the upgrade manager
        // asks to send.
        UpgradeManager.getInstance().sendUpgradeData(0, bytes);
    }

    @Override
    public void onUpgradeContinueData(byte[] bytes) {
        UpgradeManager.getInstance().sendUpgradeData(1, bytes);
    }

    @Override
    public void onUpgradeProgress(int type, int value) {
        LogUtil.e("onUpgradeProgress", type + "--" + value);
        // Any progress report cancels the pending timeout (code 1 is MSG_SE_TIMEOUT) before a new
        // one may be armed.
        if (timeoutFlag) {
            timeoutFlag = false;
            hdSE.removeMessages(1);
        }
        if (type == 1) {  //升級中
            progress = value;
            mHandler.obtainMessage(UPGRADE_PROGRESS).sendToTarget();
            timeoutFlag = true;
            // Progress re-arms a 60-second limit; at 100 the limit is 180 seconds, leaving time
            // for the final step after the transfer.
            if (progress < 100)
                hdSE.sendEmptyMessageDelayed(MSG_SE_TIMEOUT, SE_TIMEOUT2);//60秒後升級超時
            else
                hdSE.sendEmptyMessageDelayed(MSG_SE_TIMEOUT, SE_TIMEOUT2 * 3);//180秒後升級超時
        } else if (type == 0) {  //升級成功
            progress = value;
            // Success switches to the upgrade connection type and delays UPGRADE_SUCCESS by 500
            // ms; `onDestroy` restores the normal type.
            DeviceConst.CONNTYPE = DeviceConst.CONN_TYPE_UPGARDE;
            mHandler.sendEmptyMessageDelayed(UPGRADE_SUCCESS, 500);
        } else if (type == -1) {  //升級失敗
            // A failure report passes its code to UPGRADE_FAILED, which shows it and resets the
            // screen.
            mHandler.obtainMessage(UPGRADE_FAILED, value).sendToTarget();
        }
    }

    @Override
    public byte[] onUpgradeContinueSe(byte[] recv) {
        // Hands the security module's upgrade exchange to `SeHelper` and returns its reply to the
        // upgrade manager.
        return SeHelper.getInstance().sendUpgradeData(recv);
    }

    @Override
    public void upgradeRespError(byte[] recv_status) {
    }

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;

                case R.id.btn_download:
                    // Download mode: the cancel button sets `cancelFlag` and sends DOWNLOAD_CANCLE
                    // so the partial files are deleted.
                    if (state == 0) {
                        cancelFlag = false;
                        downloadDialog = DialogUtils.getFirmwareDialog(FirmwareUpgradeActivity.this, "正在下载手环固件 版本 " + versionCode + "." + seVersionCode.substring(seVersionCode.length() - 2), "温馨提示：更新内容较大，建议在WIFI下更新，土豪请随意",
                                "取消下载", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelFlag = true;
                                        mHandler.sendEmptyMessage(DOWNLOAD_CANCLE);
                                    }
                                });
                        // `mProgress` must be taken from the new dialog before downloads start,
                        // since DOWNLOADING writes to it.
                        mProgress = downloadDialog.findViewById(R.id.progress);
                        //后台开始下载升级固件
                        downloadHEX();
                        downloadDialog.show();
                    } else if (state == 1) {   // 立即升级
                        // 升级时检查电量
                        SettingEntity entity = SharePreferencesUtil.getObject(SettingEntity.class);
                        // Without stored settings the battery check is skipped; below 30 percent
                        // the click ends here.
                        if (entity != null) {
                            if (entity.getEquip_battery() < 30) {
                                Toast.makeText(FirmwareUpgradeActivity.this, "手环电量小于30%，请充电后再尝试升级！", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        String info = "请仔细阅读温馨提示，再次确认是否升级";
                        // The upgrade dialog has no cancel button; UPGRADE_INIT then starts the
                        // first step according to `returnCode`.
                        repairDialog = DialogUtils.getNFCNoticeDialog2(FirmwareUpgradeActivity.this, info, "继续升级", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        repairDialog.dismiss();
                                        downloadDialog = DialogUtils.getFirmwareDialog(FirmwareUpgradeActivity.this, "正在升级手环固件 版本" + versionCode + "." + seVersionCode.substring(seVersionCode.length() - 2), "温馨提示：升级过程中请勿让手环远离手机", null, null);
                                        downloadDialog.show();
                                        mProgress = downloadDialog.findViewById(R.id.progress);
                                        mHandler.sendEmptyMessage(UPGRADE_INIT);
                                    }
                                }
                                , "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        repairDialog.dismiss();
                                    }
                                });
                        repairDialog.show();
                    } else if (state == 2) {
                        // 升级时检查电量
                        SettingEntity entity = SharePreferencesUtil.getObject(SettingEntity.class);
                        if (entity != null) {
                            if (entity.getEquip_battery() < 30) {
                                Toast.makeText(FirmwareUpgradeActivity.this, "手环电量小于30%，请充电后再尝试升级！", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        String info = "请仔细阅读温馨提示，再次确认是否修复";
                        // Repair mode shows the progress dialog, sends UPGRADE_INIT (only the
                        // status text changes since `returnCode` is 0), then calls `downloadHEX`,
                        // which starts the security-module upgrade once the files exist.
                        repairDialog = DialogUtils.getNFCNoticeDialog2(FirmwareUpgradeActivity.this, info, "继续修复",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        repairDialog.dismiss();
                                        downloadDialog = DialogUtils.getFirmwareDialog(FirmwareUpgradeActivity.this, "正在修复手环固件 版本" + versionCode + "." + seVersionCode.substring(seVersionCode.length() - 2), "温馨提示：升级过程中请勿让手环远离手机", null, null);
                                        downloadDialog.show();
                                        mProgress = downloadDialog.findViewById(R.id.progress);
                                        mHandler.sendEmptyMessage(UPGRADE_INIT);
                                        // Cleared before `downloadHEX` so a cancel from an earlier
                                        // download does not stop this one after its first chunk.
                                        cancelFlag = false;
                                        //后台开始下载升级固件
                                        downloadHEX();
                                    }
                                }

                                , "取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        repairDialog.dismiss();
                                    }
                                });
                        repairDialog.show();
                    }
                    break;
            }
        }
    };
}
