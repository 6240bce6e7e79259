/*
 * Runs a four-tab main screen and, at start-up, fetches guide-page and start-page ads, checks for
 * a newer app version, registers the stored push id and compares the locally bound BLE device with
 * the server's record. A tab click goes through onClickListener to a show method, which resets
 * every tab with clearchioce, highlights one and swaps the visible fragment with updateFragment,
 * while tabIndex records the shown tab. Server replies come in as Messages to handleEventMsg,
 * which dispatches on msg.what and then passes the message to the current fragment. Ad images are
 * saved as PNG files named after the last segment of their address, and their paths are kept in a
 * ServerAdEntity in preferences. The choice to download depends on comparing those paths with the
 * stored LocalAdEntity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.LocalAdEntity;
import cn.com.cylalix.bleswiping.ui.entity.ServerAdEntity;
import cn.com.cylalix.bleswiping.ui.fragment.BaseFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MyPromotionFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MySettingFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MySportFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MyWalletFragment;
import cn.com.cylalix.bleswiping.ui.manager.UpdataManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.AdvEntity;
import com.cn.cylalix.tyjlsdk.entity.DeviceInfo;
import com.cn.cylalix.tyjlsdk.entity.PageResult;
import com.cn.cylalix.tyjlsdk.entity.response.GetAdvResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryDeviceResponse;
import com.cn.cylalix.tyjlsdk.entity.response.VersionUpdateResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.cn.cylalix.tyjlsdk.manager.SLMAppManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main tab host; it extends DeviceObserverActivity, whose userEntity, mBleProfile and baseHandler
 * are used throughout.
 */
public class SLMMainActivity extends DeviceObserverActivity {

    private final static String TAG = "SLMMainActivity_Logger";
    private final static int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    //当前展示的fragment
    private BaseFragment m_fragmentCurr = null;
    //fragment管理器
    private FragmentManager fragmentManager;
    /**
     * The four tab fragments, created once in intLayout and reused; currentFrag_0 to currentFrag_3
     * correspond to tabIndex values 1 to 4.
     */
    private BaseFragment currentFrag_0;
    private BaseFragment currentFrag_1;
    private BaseFragment currentFrag_2;
    private BaseFragment currentFrag_3;
    /**
     * Stays 0 until initFirstTab runs, then holds 1 to 4; each show method compares against it so
     * a click on the tab already shown does nothing.
     */
    private int tabIndex = 0;
    private RelativeLayout tab_sport, tab_promotion, tab_wallet, tab_setting;
    private ImageView image_sport, image_promotion, image_wallet, image_setting, iv_msg;
    private TextView text_sport, text_promotion, text_wallet, text_setting;
    private SLMAppManager slmAppManager;
    private JlSdkUserManager jlSdkUserManager;
    private JlSdkDeviceManager deviceManager;
    /**
     * Shared by all four tab layouts; it routes by view id, and an id with no case is ignored.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.tab_sport:
                    showHomeTab();
                    break;
                case R.id.tab_promotion:
                    showLifeTab();
                    break;
                case R.id.tab_wallet:
                    showWalletTab();
                    break;
                case R.id.tab_setting:
                    showMyPageTab();
                    break;
            }
        }
    };

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            // Code 4883 carries a QueryDeviceResponse, which checkDevice compares with the locally
            // bound device.
            case 4883:
                QueryDeviceResponse deviceResponse = (QueryDeviceResponse) msg.obj;
                checkDevice(deviceResponse);
                break;
            case 5394:
                VersionUpdateResponse response = (VersionUpdateResponse) msg.obj;
                int version = Utils.getVersion(this);
                // The server sends the version code as a string, so it is parsed before being
                // compared with the installed version code.
                int newVersionCode = Integer.parseInt(response.getVersionCode());
                if (newVersionCode > version) {
                    // The prompt counter key is per user and per version. For example, user u1 and
                    // version 12 give "u1number12", so a newer version starts with a fresh count
                    // of 0. The dialog appears only while the stored count is below 3; this method
                    // only reads the count and passes the key on to the dialog.
                    String tag = userEntity.getUserName() + "number" + newVersionCode;
                    int number = SharePreferencesUtil.getIntValue(tag, 0);
                    if (number < 3) {

                        UpdataManager m_updataManager = new UpdataManager(this, response);
                        m_updataManager.showNoticeDialog(tag);
                    }
                }
                break;
            // Codes 5444 and 5443 both carry a GetAdvResponse. resultResponse takes the guide-page
            // list and resultResponse2 takes the start-page picture.
            case 5444:
                GetAdvResponse guideResponse = (GetAdvResponse) msg.obj;
                resultResponse(guideResponse);
                break;
            case 5443:
                GetAdvResponse startResponse = (GetAdvResponse) msg.obj;
                resultResponse2(startResponse);
                break;

        }
        // The fragment can be null only before initFirstTab has set it.
        if (m_fragmentCurr != null) {
            m_fragmentCurr.handleEventMsg(msg);
        }
    }

    /**
     * Only the big picture of the first ad in the list is used. A null response, an empty list or
     * an empty picture leaves everything unchanged.
     */
    private void resultResponse2(GetAdvResponse response) {

        LogUtil.e(TAG, "启动页获取成功");
        String pic = "";
        if (response != null) {
            List<AdvEntity> advEntities = response.getAdvList();
            if (advEntities != null && advEntities.size() > 0) {
                pic = advEntities.get(0).getBigPic();
            }
        }
        if (!cn.com.cylalix.bleswiping.utils.Utils.isNull(pic)) {

            if (isDownloadStartAd(pic)) {
                // A final copy is needed because the anonymous listener captures it.
                final String picPath = pic;
                ImageLoaderUtil.loadNonPic(this, pic, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        com.fenleren.utilities.LogUtil.e(TAG, "启动页开始下载");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        com.fenleren.utilities.LogUtil.e(TAG, "启动页下载失败" + failReason.toString());
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        try {
                            com.fenleren.utilities.LogUtil.e(TAG, "启动页下载成功");
                            // The file name is the text after the last "/". For example, an
                            // address ending in /ads/start1.png is saved as <external
                            // storage>/start1.png, overwriting any earlier file of that name.
                            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + picPath.substring(picPath.lastIndexOf("/") + 1));
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            // The saved path is written into ServerAdEntity. isDownloadStartAd
                            // compares the next address against LocalAdEntity, so a download
                            // repeats until LocalAdEntity holds the same path.
                            ServerAdEntity serverAdEntity = (ServerAdEntity) SharePreferencesUtil.getObject(ServerAdEntity.class);
                            serverAdEntity.setPic(Environment.getExternalStorageDirectory() + "/" + picPath.substring(picPath.lastIndexOf("/") + 1));
                            SharePreferencesUtil.setObject(serverAdEntity);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        com.fenleren.utilities.LogUtil.e(TAG, "启动页取消下载");
                    }
                });
            } else {
                LogUtil.e(TAG, "启动页不需下载");
            }
        }
    }

    /**
     * Builds the same local path that a download would produce and asks for a download when no
     * LocalAdEntity is stored, when it has no picture, or when its picture path differs. For
     * example, an address ending in /start1.png with a stored path ending in /start0.png gives
     * true.
     */
    private boolean isDownloadStartAd(String pic) {

        String s = Environment.getExternalStorageDirectory() + "/" + pic.substring(pic.lastIndexOf("/") + 1);
        LocalAdEntity localAdEntity = (LocalAdEntity) SharePreferencesUtil.getObject(LocalAdEntity.class);
        boolean download = false;
        if (localAdEntity == null || cn.com.cylalix.bleswiping.utils.Utils.isNull(localAdEntity.getPic()) || !s.equals(localAdEntity.getPic())) {
            download = true;
        }
        return download;
    }

    /**
     * Gathers every non-empty big picture in server order, then downloads all of them if the set
     * of resulting local paths differs from the stored local set. A null response or no usable
     * pictures does nothing.
     */
    private void resultResponse(GetAdvResponse response) {

        LogUtil.e(TAG, "引导页获取成功");
        List<String> pics = new ArrayList<>();
        if (response != null) {
            List<AdvEntity> advEntityList = response.getAdvList();
            if (advEntityList != null) {
                for (int i = 0; i < advEntityList.size(); i++) {
                    if (!cn.com.cylalix.bleswiping.utils.Utils.isNull(advEntityList.get(i).getBigPic())) {
                        pics.add(advEntityList.get(i).getBigPic());
                    }
                }
            }
        }
        if (pics.size() > 0) {
            if (isDownload(pics)) {
                // The number of pictures expected is stored under "download_success_size" before
                // any download begins.
                SharePreferencesUtil.setValue("download_success_size", pics.size());
                // The stored server guide list is emptied once before the downloads start, so the
                // callbacks below rebuild it from scratch.
                ServerAdEntity guideEntity = (ServerAdEntity) SharePreferencesUtil.getObject(ServerAdEntity.class);
                if (guideEntity.getPics() != null) {
                    guideEntity.getPics().clear();
                }
                SharePreferencesUtil.setObject(guideEntity);
                // Each picture gets its own listener, which captures its own path, so each
                // completion saves and records the right file.
                for (int i = 0; i < pics.size(); i++) {
                    final String path = pics.get(i);
                    ImageLoaderUtil.loadNonPic(this, pics.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            com.fenleren.utilities.LogUtil.e(TAG, "引导页开始下载");
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            com.fenleren.utilities.LogUtil.e(TAG, "引导页开始下载失败" + failReason.toString());
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Serializes the read-append-write of the stored list, so two
                            // completions cannot each read the same list and drop the other's
                            // entry. Entries are appended in completion order, which may differ
                            // from server order.
                            synchronized (SLMMainActivity.this) {
                                // A null bitmap is only logged, so the server list then holds
                                // fewer paths than the stored expected count.
                                if (bitmap != null) {
                                    try {
                                        com.fenleren.utilities.LogUtil.e(TAG, "引导页下载成功");
                                        FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + path.substring(path.lastIndexOf("/") + 1));
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.close();
                                        ServerAdEntity guideEntity = (ServerAdEntity) SharePreferencesUtil.getObject(ServerAdEntity.class);
                                        if (guideEntity.getPics() == null) {
                                            guideEntity.setPics(new ArrayList<String>());
                                        }
                                        guideEntity.getPics().add(Environment.getExternalStorageDirectory() + "/" + path.substring(path.lastIndexOf("/") + 1));
                                        SharePreferencesUtil.setObject(guideEntity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    com.fenleren.utilities.LogUtil.e(TAG, "引导页下载结果为空");
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            com.fenleren.utilities.LogUtil.e(TAG, "引导页取消下载");
                        }
                    });
                }
            } else {
                LogUtil.e(TAG, "引导页不需下载");
            }
        }
    }

    /**
     * Maps each address to its local path and compares the two lists as sets in both directions,
     * ignoring order and duplicates. For example, server [a.png, b.png] against local [b.png,
     * a.png] gives false. Against local [a.png] it gives true, because the local list does not
     * contain b.png.
     */
    private boolean isDownload(List<String> pic) {
        List<String> s = new ArrayList<>();
        for (int i = 0; i < pic.size(); i++) {
            String ss = Environment.getExternalStorageDirectory() + "/" + pic.get(i).substring(pic.get(i).lastIndexOf("/") + 1);
            s.add(ss);
        }
        LocalAdEntity localAdEntity = (LocalAdEntity) SharePreferencesUtil.getObject(LocalAdEntity.class);
        boolean download = false;
        // With no stored local list or an empty one, a download is always requested.
        if (localAdEntity == null || localAdEntity.getPics() == null || localAdEntity.getPics().size() == 0) {
            download = true;
        } else {
            if (!s.containsAll(localAdEntity.getPics()) || !localAdEntity.getPics().containsAll(s)) {
                download = true;
            }
        }
        return download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate executed");
        slmAppManager = new SLMAppManager(this, baseHandler);
        slmAppManager.getAdv(null, "guide_page");

        (new SLMAppManager(this, baseHandler)).getAdv(null, "start_page");
        // Three seconds after creation this logs the local and server guide lists for diagnosis.
        // getObject returns a new, empty entity when none is stored, so neither is null.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalAdEntity localAdEntity = (LocalAdEntity) SharePreferencesUtil.getObject(LocalAdEntity.class);
                ServerAdEntity entity = (ServerAdEntity) SharePreferencesUtil.getObject(ServerAdEntity.class);
                if (localAdEntity.getPics() != null) {
                    LogUtil.e(TAG, "本地引导图片:" + localAdEntity.getPics().toString());
                }
                if (entity.getPics() != null) {
                    LogUtil.e(TAG, "服务端引导图片:" + entity.getPics().toString());
                }
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "Activity onResume产生 myOnResume");
        switch (tabIndex) {
            case 1:
                currentFrag_0.iOnResume();
                break;
            case 2:
                currentFrag_1.iOnResume();
                break;
            case 3:
                currentFrag_2.iOnResume();
                break;
            case 4:
                currentFrag_3.iOnResume();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_fragmentCurr.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected int getResID() {
        return R.layout.activity_slm_main;
    }

    @Override
    protected void intLayout() {
        fragmentManager = getSupportFragmentManager();

        currentFrag_0 = new MySportFragment();
        currentFrag_1 = new MyPromotionFragment();
        currentFrag_2 = new MyWalletFragment();
        currentFrag_3 = new MySettingFragment();

        tab_sport = (RelativeLayout) findViewById(R.id.tab_sport);
        tab_promotion = (RelativeLayout) findViewById(R.id.tab_promotion);

        tab_wallet = (RelativeLayout) findViewById(R.id.tab_wallet);
        tab_setting = (RelativeLayout) findViewById(R.id.tab_setting);
        image_sport = (ImageView) findViewById(R.id.image_sport);
        image_promotion = (ImageView) findViewById(R.id.image_promotion);
        image_wallet = (ImageView) findViewById(R.id.image_wallet);
        image_setting = (ImageView) findViewById(R.id.image_setting);
        iv_msg = (ImageView) findViewById(R.id.msg);

        text_sport = (TextView) findViewById(R.id.text_sport);
        text_promotion = (TextView) findViewById(R.id.text_promotion);
        text_wallet = (TextView) findViewById(R.id.text_wallet);
        text_setting = (TextView) findViewById(R.id.text_setting);

        initFirstTab(currentFrag_0);
    }

    @Override
    protected void setListener() {
        tab_sport.setOnClickListener(onClickListener);
        tab_promotion.setOnClickListener(onClickListener);

        tab_wallet.setOnClickListener(onClickListener);
        tab_setting.setOnClickListener(onClickListener);
    }

    @Override
    protected void initModule() {
        super.initModule();
        AppConst.IS_MAINACTIVITY_START = true;
        jlSdkUserManager = new JlSdkUserManager(this, baseHandler);
        slmAppManager = new SLMAppManager(this, baseHandler);
        deviceManager = new JlSdkDeviceManager(this, baseHandler);
        getUpgradeData();
        registJpush();
        checkBoundDevice();
    }

    private void checkBoundDevice() {
        // Loads the stored BLE profile into mBleProfile, which checkDevice and bindDevice read
        // later. The server is queried only when StateNotifier reports a bound device.
        mBleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        if (StateNotifier.isBound) {
            queryDevice();
        }
    }

    /**
     * 初始化第一个Fragment
     *
     * @param fragment
     */
    private void initFirstTab(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        if (!fragment.isAdded()) { // 先判断是否被add过
            fragmentTransaction.add(R.id.vg_fragment_content, fragment).show(fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            fragmentManager.executePendingTransactions();
        } else if (fragment.isHidden()) {
            fragmentTransaction.show(fragment).commit(); // 显示已add过的fragment
        }
        // Forces the show-only commit to take effect now as well, so the fragment state is settled
        // before m_fragmentCurr and tabIndex change.
        fragmentManager.executePendingTransactions();
        m_fragmentCurr = (BaseFragment) fragment;
        if (m_fragmentCurr instanceof MySportFragment) {
            tabIndex = 1;
        }
        if (m_fragmentCurr instanceof MyPromotionFragment) {
            tabIndex = 2;
        }
        if (m_fragmentCurr instanceof MyWalletFragment) {
            tabIndex = 3;
        }
        if (m_fragmentCurr instanceof MySettingFragment) {
            tabIndex = 4;
        }
    }

    /**
     * 显示运动界面事件监听
     */
    private void showHomeTab() {
        // The guard skips redrawing and the fragment switch on a repeated click. tabIndex is set
        // only after updateFragment returns, which matches the numbering that initFirstTab uses.
        if (tabIndex != 1) {
            clearchioce();
            image_sport.setImageResource(R.drawable.icon_1_press);
            text_sport.setTextColor(getResources().getColor(R.color.slm_blue));
            updateFragment(currentFrag_0);
            tabIndex = 1;
        }
    }

    /**
     * 显示推广界面事件监听
     */
    private void showLifeTab() {
        if (tabIndex != 2) {
            clearchioce();
            image_promotion.setImageResource(R.drawable.icon_2_press);
            text_promotion.setTextColor(getResources().getColor(R.color.slm_blue));
            updateFragment(currentFrag_1);
            tabIndex = 2;
        }
    }

    /**
     * 显示钱包界面事件监听
     */
    public void showWalletTab() {
        // Public, unlike the other three show methods, and it uses the same guard and numbering
        // with tab 3.
        if (tabIndex != 3) {
            clearchioce();
            image_wallet.setImageResource(R.drawable.icon_3_press);
            text_wallet.setTextColor(getResources().getColor(R.color.slm_blue));
            updateFragment(currentFrag_2);
            tabIndex = 3;
        }
    }

    /**
     * 显示设置界面事件监听
     */
    private void showMyPageTab() {
        if (tabIndex != 4) {
            clearchioce();
            image_setting.setImageResource(R.drawable.icon_4_press);
            text_setting.setTextColor(getResources().getColor(R.color.slm_blue));
            updateFragment(currentFrag_3);
            tabIndex = 4;
        }
    }

    /**
     * 更新FragmentTransaction
     */
    public synchronized void updateFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        m_fragmentCurr = (BaseFragment) fragment;
        // A fragment is added to the container only once; later switches only show it again.
        if (!fragment.isAdded()) { // 先判断是否被add过
            fragmentTransaction.add(R.id.vg_fragment_content, fragment).show(fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            fragmentManager.executePendingTransactions();
        } else if (fragment.isHidden()) {
            fragmentTransaction.show(fragment).commit(); // 显示已add过的fragment
        }
        LogUtil.e(TAG, "切换tab产生 iOnResume");
        m_fragmentCurr.iOnResume();
    }

    /**
     * 隐藏所有的Fragment,避免fragment的重叠
     *
     * @param ft
     */
    public void hideFragments(FragmentTransaction ft) {
        if (currentFrag_0 != null) ft.hide(currentFrag_0);
        if (currentFrag_1 != null) ft.hide(currentFrag_1);
        if (currentFrag_2 != null) ft.hide(currentFrag_2);
        if (currentFrag_3 != null) ft.hide(currentFrag_3);
    }

    /**
     * Resets all four tabs to the unselected icon and grey text. Each caller then highlights just
     * one tab.
     */
    public void clearchioce() {
        image_sport.setImageResource(R.drawable.icon_1);
        image_promotion.setImageResource(R.drawable.icon_2);
        image_wallet.setImageResource(R.drawable.icon_3);
        image_setting.setImageResource(R.drawable.icon_4);
        text_sport.setTextColor(getResources().getColor(R.color.slm_light_grey));
        text_promotion.setTextColor(getResources().getColor(R.color.slm_light_grey));
        text_wallet.setTextColor(getResources().getColor(R.color.slm_light_grey));
        text_setting.setTextColor(getResources().getColor(R.color.slm_light_grey));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e(TAG, "onNewIntent executed");
        if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
            finish();
        }
        String state = intent.getStringExtra("fragment");

        if (state != null && state.equals("0")) {
            clearchioce();
            image_sport.setImageResource(R.drawable.icon_1_press);
            text_sport.setTextColor(getResources().getColor(R.color.slm_blue));
            initFirstTab(currentFrag_0);
            registJpush();
        }

        getUpgradeData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_fragmentCurr.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the installed version code to the server as a string. The reply is compared with
     * Utils.getVersion in handleEventMsg.
     */
    private void getUpgradeData() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = packInfo.versionCode + "";
        slmAppManager.versionUpdate(version);
    }

    /**
     * Registers only when a non-empty registration id is stored and the user has both a name and a
     * token. The user name is passed both as the first argument and as the last argument.
     */
    private void registJpush() {

        String id = SharePreferencesUtil.getValue("JpushRegistrationID");
        if (id != null && !id.equals("")) {
            if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
                jlSdkUserManager.registerJpush(userEntity.getUserName(), userEntity.getToken(), id, "android", userEntity.getUserName());
            }
        }
    }

    /**
     * Requires userEntity to be set, since its name and token are read without a check.
     */
    private void queryDevice() {
        deviceManager.queryDevice(userEntity.getUserName(), userEntity.getToken());
    }

    /**
     * A rebind happens only when there is a local bound address and the server's first listed
     * device has a non-empty MAC that differs from it. For example, local X and server Y cause
     * bindDevice, while a matching address, an empty list or a missing local profile does nothing.
     * The comparison is an exact, case-sensitive string match.
     */
    private void checkDevice(QueryDeviceResponse response) {
        if (response != null) {
            LogUtil.e(TAG, "查询设备返回成功");
            PageResult result = response.getPageResult();
            if (mBleProfile != null && !Utils.isNull(mBleProfile.getAddr())) {
                LogUtil.e(TAG, "当前已绑定设备，地址：" + mBleProfile.getAddr());
                if (result != null) {
                    List<DeviceInfo> list = result.getList();
                    if (list != null && list.size() > 0) {
                        DeviceInfo deviceInfo = list.get(0);
                        if (deviceInfo != null && !Utils.isNull(deviceInfo.getDeviceMac())) {
                            LogUtil.e(TAG, "服务端返回已绑定设备不为空，地址：" + deviceInfo.getDeviceMac());
                            if (!deviceInfo.getDeviceMac().equals(mBleProfile.getAddr())) {
                                LogUtil.e(TAG, "服务端返回已绑定设备和当前手机绑定设备地址不同，需重新上传绑定信息");
                                bindDevice();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the local bound address with the user's credentials. A stored CID is sent when
     * non-empty; otherwise null is passed in its place.
     */
    private void bindDevice() {
        String mUsername = userEntity.getUserName();
        String mToken = userEntity.getToken();
        String cid = SharePreferencesUtil.getValue("CID");
        if (cid != null && !cid.equals("")) {
            deviceManager.deviceBind(mUsername, mToken, cid, mBleProfile.getAddr(), "1");
        } else {
            deviceManager.deviceBind(mUsername, mToken, null, mBleProfile.getAddr(), "1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppConst.IS_MAINACTIVITY_START = false;
    }
}
