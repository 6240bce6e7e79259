/*
 * Runs the sport dashboard: it shows steps, distance, calories, rank, wallet balance, daily target
 * and sign-in state, and uploads step data to the server and to QQ Health. The SDK managers
 * created in initModule post their replies to baseHandler, and childHandleEventMsg dispatches them
 * by msg.what, updating views and the SharedPreferences caches that the offline paths read back.
 * When a device read finishes, onReadCid calls onGetCurSp, which uploads the cached StepEntity;
 * the upload reply triggers a rank query, and the kept rank reply later feeds the QQ Health upload
 * on a single background thread. The flags syncFromDevice, isSignIn, isSignInChecked, isEventGot
 * and isClick are shared between click handlers, the resume logic and the message cases.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.persistence.SlmDbUtils;
import cn.com.cylalix.bleswiping.ui.activity.HeartRateActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralItemActivity;
import cn.com.cylalix.bleswiping.ui.activity.MyTargetActivity;
import cn.com.cylalix.bleswiping.ui.activity.RankingListActivity;
import cn.com.cylalix.bleswiping.ui.activity.RunningEntryActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.ShareActivity;
import cn.com.cylalix.bleswiping.ui.activity.SleepActivity;
import cn.com.cylalix.bleswiping.ui.activity.StepActivity;
import cn.com.cylalix.bleswiping.ui.adapter.EventAdapter;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.HisSpEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.manager.WalletManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.component.MutiComponent;
import cn.com.cylalix.bleswiping.widget.component.SimpleComponent;
import cn.com.cylalix.bleswiping.widget.mydatepicker.DatePicker2;
import cn.com.cylalix.bleswiping.widget.mydatepicker.DatePickerUtils;
import cn.com.cylalix.bleswiping.widget.mydatepicker.MeasureUtil;
import cn.com.cylalix.bleswiping.widget.pulltorefresh.PullToRefreshLayout;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.EventEntity;
import com.cn.cylalix.tyjlsdk.entity.SignEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.UploadItemRequest;
import com.cn.cylalix.tyjlsdk.entity.response.DecodeRawResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGroupRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchEventResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SignQueryResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SyncThirdAppResponse;
import com.cn.cylalix.tyjlsdk.entity.response.UploadHealthDataResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.tencent.connect.UserInfo;
import com.tencent.healthsdk.QQHealthCallback;
import com.tencent.healthsdk.QQHealthManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import guideview.Guide;
import guideview.GuideBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySportFragment extends SportTipViewFragment {

    /**
     * What value posted by onGetCurSp; its handler case only ends the pull-to-refresh animation
     * and does not read the StepEntity attached as msg.obj.
     */
    private static final int MSG_REFRESH_STEP = 1;

    private final static String TAG = "MySportFragment_Logger";

    /**
     * Last rank reply, kept only when the QQ Health token and openid are both present;
     * uploadHisData reads it on the executor thread, and while it is null nothing is sent to QQ
     * Health.
     */
    private QueryGroupRankResponse mQueryGroupRankResponse;
    /**
     * Built with baseHandler, so its replies (sync, event search, third-party tokens) arrive as
     * messages in childHandleEventMsg.
     */
    private JlSdkDeviceManager jlSdkDeviceManager; //设备
    /**
     * Built without a handler; decodeRawData uses it only with an inline HttpCallback, so its
     * replies never reach childHandleEventMsg.
     */
    private JlSdkDeviceManager decodeRawDataManager; //设备
    private HealthDataManager healthDataManager;
    private JlSdkUserManager jlSdkUserManager;
    private GroupSocialManager groupSocialManager;
    private WalletManager walletManager;
    private EventAdapter eventAdapter;
    /**
     * Dialogs are held in fields so the listeners that close them, and iOnResume for qqDialog, can
     * reach the same instance.
     */
    private Dialog bleDailog;
    private Dialog qqDialog;
    private Dialog expireDialog;
    private AlertDialog signInDialog;
    private Tencent mTencent;
    private UserInfo mUserInfo;
    private ArrayList<EventEntity> eventList = new ArrayList<>();
    /**
     * The same list instances are handed to the SlmDbUtils query calls and later to the matching
     * delete calls, tying the rows read for upload to the rows removed after a reply.
     */
    private ArrayList<Integer> his_Id = new ArrayList<>();
    private ArrayList<Integer> raw_Id = new ArrayList<>();
    /**
     * Queue of raw chunks, filled by uploadRawData and consumed from index 0 by the decodeRawData
     * success callback, one request in flight at a time.
     */
    private List<byte[]> rawData = new ArrayList<byte[]>();
    /**
     * Category code passed to every searchEvent call.
     */
    private static final String SPORT_CODE = "1002";
    /**
     * Pattern keeps at most one fraction digit with DecimalFormat's default half-even rounding,
     * e.g. 3.456 becomes "3.5" and 0.04 becomes "0".
     */
    private DecimalFormat df;
    /**
     * Chooses which stored token pair queryIsExpire checks: "0" uses the health
     * openid/access_token, "1" uses the QQ openid/token.
     */
    private String tag;
    /**
     * Chooses what loginListener rebinds after a new login: "0" only the QQ binding, "1" only the
     * health sync, "2" both; set in the delayed block of iOnResume.
     */
    private String tag1;
    private Guide guide;


    /**
     * Opens the system Bluetooth settings screen, then closes the notice dialog; it is attached
     * only to bleDailog in setBleState.
     */
    View.OnClickListener onclickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bleDailog != null) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                bleDailog.dismiss();
            }
        }
    };

    View.OnClickListener onclickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bleDailog != null) {
                bleDailog.dismiss();
            }
        }
    };

    /**
     * The executor is created here, so intLayout must have run before any upload path reaches
     * uploadHisData, which submits to it.
     */
    @Override
    protected void intLayout() {
        super.intLayout();
        m_esThread = Executors.newSingleThreadExecutor();
    }

    /**
     * Single thread, so QQ Health uploads queued by uploadHisData run one after another in
     * submission order.
     */
    private ExecutorService m_esThread;

    /**
     * Set by onGetCurSp; whichever path first finishes showing data (offline upload, 5136 offline,
     * 5137, rank reply 131092) shows the "sync complete" tip unless a low-battery tip is shown
     * instead, then clears it so the tip appears once per device read.
     */
    private boolean syncFromDevice = false;
    /**
     * True only if the sign-in tile was tapped since the last resume; case 19012 opens the
     * calendar only then.
     */
    private boolean isClick = false;
    private boolean isSignIn = false;
    /**
     * Once true, pull-to-refresh stops re-running searchSportEvent.
     */
    private boolean isEventGot = false;
    /**
     * Once true, pull-to-refresh stops re-running querySignInState.
     */
    private boolean isSignInChecked = false;

    /**
     * Receives the Tencent login result started in doQuth; the reply JSON must carry openid and
     * access_token, otherwise getString throws and the catch leaves userEntity unsaved.
     */
    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            try {
                dismissProgressDialog(qqDialog, false);
                JSONObject jsonObject = (JSONObject) o;
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                // Dispatch uses tag1 as last set in iOnResume; e.g. tag1 "2" stores both pairs and
                // sends both the binding and the sync request.
                if ("0".equals(tag1)) {
                    sendQQ(openId, accessToken);

                } else if ("1".equals(tag1)) {
                    sendHealth(openId, accessToken);

                } else if ("2".equals(tag1)) {
                    sendQQ(openId, accessToken);
                    sendHealth(openId, accessToken);
                }
                // Persists userEntity after sendQQ/sendHealth have written the new tokens into it,
                // so later reads of the stored entity see them.
                SharePreferencesUtil.setObject(userEntity);
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(UiError uiError) {
            dismissProgressDialog(qqDialog, false);
            showToast("验证失败");
            LogUtil.e(TAG, uiError.toString());
        }

        @Override
        public void onCancel() {
            dismissProgressDialog(qqDialog, false);
            showToast("取消验证");

        }
    };

    /**
     * Calls getUserInfo with a stored token to test whether it still works; ret -73 or 100015
     * opens the re-authorise dialog, any other ret leaves things as they are.
     */
    private IUiListener getUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

            JSONObject jsonObject = (JSONObject) o;
            cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, jsonObject.toString());
            int opttype = jsonObject.optInt("ret");
            if (opttype == -73 || opttype == 100015) {
                expireDialog = DialogUtils.getNoticeDialog(getActivity(), "您的QQ授权到期，是否重新授权", "确定", "取消", new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        expireDialog.dismiss();
                        // Starts a fresh login; its result comes back through loginListener, which
                        // uses the tag1 value set before queryIsExpire ran.
                        doQuth();
                    }
                }, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        expireDialog.dismiss();
                    }
                });
                expireDialog.show();

            }

        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.e(TAG, uiError.toString());
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * One listener serves every tile; it dispatches on the clicked view id.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.iv_mall://积分商城
                    intent = new Intent(getActivity(), IntegralItemActivity.class);
                    intent.putExtra("URL", SdkConst.MALL_URL);
                    startActivity(intent);
                    break;
                case R.id.iv_share://分享
                    startActivity(new Intent(getActivity(), ShareActivity.class));
                    break;
                case R.id.tv_goto_sleep://睡眠详情
                    startActivity(new Intent(getActivity(), SleepActivity.class));
                    break;
                case R.id.tv_xinlv://心率详情
                    startActivity(new Intent(getActivity(), HeartRateActivity.class));
                    break;
                case R.id.layout_content://累计步数详情
                    startActivity(new Intent(getActivity(), StepActivity.class));
                    break;
                case R.id.targetView://目标
                    startActivity(new Intent(getActivity(), MyTargetActivity.class));
                    break;
                case R.id.goRunningView://跑步
                    startActivity(new Intent(getActivity(), RunningEntryActivity.class));
                    break;
                case R.id.layout_rank://排名
                    Intent intent_rank = new Intent(getActivity(), RankingListActivity.class);
                    intent_rank.putExtra("pageNo", 0);
                    startActivity(intent_rank);
                    break;
                // Casts the host activity, so this tile works only while the fragment sits in
                // SLMMainActivity.
                case R.id.layout_package://卡包
                    ((SLMMainActivity) getActivity()).showWalletTab();
                    break;
                // Already signed in today: show the month calendar directly. Otherwise sign in;
                // the 1900 reply then opens the calendar, and isClick lets a 19012 reply open it
                // too.
                case R.id.signLayout://签到
                    isClick = true;
                    if (isSignIn) {
                        querySignInCalendar();
                    } else {
                        signIn();
                    }
                    break;
            }
        }
    };


    /**
     * Stores the new QQ token pair on userEntity and sends the account binding with the new openid
     * and token.
     */
    private void sendQQ(String openId, String accessToken) {
        userEntity.setQqToken(accessToken);
        userEntity.setQqOpenid(openId);
        jlSdkUserManager.relatedAppBind(userEntity.getUserName(), userEntity.getToken(), openId, "2", accessToken);
    }

    /**
     * Stores the new health token pair on userEntity and sends a third-party sync carrying the
     * bound band's address from the cached BleProfileEntity; the 1193 reply may overwrite the pair
     * again.
     */
    private void sendHealth(String openId, String accessToken) {
        userEntity.setAccess_token(accessToken);
        userEntity.setOpenid(openId);
        BleProfileEntity bleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), bleProfile.getAddr(), "2", null, "0", accessToken, openId);

    }

    /**
     * Runs on baseHandler, so every case below is on the main thread; the type of msg.obj depends
     * on msg.what and is cast without checks.
     */
    @Override
    protected void childHandleEventMsg(Message msg) {

        switch (msg.what) {

            case MSG_REFRESH_STEP:
                if (pf_layout != null) {
                    pf_layout.refreshFinish(0);
                }
                break;

            // Reply to queryQQToken and sendHealth; the server's health token pair replaces the
            // local one only when both the token and the openid are non-empty.
            case 1193: //第三方应用同步返回
                SyncThirdAppResponse syncThirdAppResponse = (SyncThirdAppResponse) msg.obj;
                if (!Utils.isNull(syncThirdAppResponse.getQqAccessToken()) && !Utils.isNull(syncThirdAppResponse.getQqOpenid())) {
                    userEntity.setAccess_token(syncThirdAppResponse.getQqAccessToken());
                    userEntity.setOpenid(syncThirdAppResponse.getQqOpenid());
                    SharePreferencesUtil.setObject(userEntity);
                }
                break;

            case 5136: //上传数据返回
                UploadHealthDataResponse response = (UploadHealthDataResponse) msg.obj;
                // Replies for a device id other than CommandUtil.IMEI are ignored entirely.
                if (CommandUtil.IMEI.equals(response.getDeviceId())) {
                    // Type "1" is the history upload sent by uploadHis, so the rows listed in
                    // his_Id are deleted; any other type is the current-day upload from
                    // uploadCurHealthData.
                    if (response.getType().equals("1")) {
                        SlmDbUtils.deleteHisSpDataSync(getActivity(), his_Id);
                    } else {
                        if (!Utils.isNull(response.getPoint())) {
                            // The point string must be numeric; e.g. "5" shows "+5" on the tip
                            // view.
                            int score = Integer.parseInt(response.getPoint());
                            tipView.setScore("+" + score);
                        }
                        // Online, the rank query refreshes the figures from the server (reply
                        // 131092); offline, the cached figures are shown and the sync tip is
                        // finished here.
                        if (Utils.isNetworkAvailable(getContext())) {
                            queryRankNum();
                        } else {
                            showCacheSPData();
                            if (syncFromDevice) {
                                if (!checkLowBatteryTip()) {
                                    showTipView(buildDismissEvent("同步手环数据完成"));
                                }
                                syncFromDevice = false;
                            }
                        }
                    }
                }
                break;
            case 5137: //数据更新
                if (syncFromDevice) {
                    if (!checkLowBatteryTip()) {
                        showTipView(buildDismissEvent("同步手环数据完成"));
                    }
                    syncFromDevice = false;
                }

                // A data type of "0" redraws the step and rank views from the cache; other types
                // only finish the sync tip.
                String dataType = (String) msg.obj;
                if ("0".equals(dataType)) {
                    showCacheSPData();
                }
                break;

            case 79105://活动搜索返回
                SearchEventResponse response1 = (SearchEventResponse) msg.obj;
                List<EventEntity> activityList = response1.getActivityList();
                eventList.clear();
                // Marked as fetched even when the list is null, so an empty reply still stops
                // pull-to-refresh from searching again; the adapter then shows an empty list.
                isEventGot = true;
                if (activityList != null) {
                    eventList.addAll(activityList);
                }
                eventAdapter.setData(eventList);
                eventAdapter.notifyDataSetChanged();
                break;
            case 1900: //用户签到返回
                // Sign-in reply: the state is cached as signed for today and the calendar always
                // opens.
                isSignIn = true;
                isSignInChecked = true;

                setupSignInState();
                querySignInCalendar();
                break;

            // Sign-in state replies: 19012 marks signed, 19011 marks not signed; both mark the
            // state as checked and rewrite the cached "signInState" for today.
            case 19012:
                isSignIn = true;
                isSignInChecked = true;
                setupSignInState();
                if (isClick) {
                    querySignInCalendar();
                }
                break;
            case 19011:
                isSignIn = false;
                isSignInChecked = true;
                setupSignInState();
                break;
            // Calendar reply; with no sign records only the progress dialog closes and no picker
            // is shown.
            case 131120:
                dismissProgressDialog();
                SignQueryResponse response2 = (SignQueryResponse) msg.obj;
                if (response2.getSignItems() != null && response2.getSignItems().size() > 0) {
                    pointQueryResult(response2.getSignItems());
                }

                break;
            case 131121:
                dismissProgressDialog();
                showToast((String) msg.obj);
                break;

            // Marks not signed and shows the message, but leaves isSignInChecked as it was, so an
            // unchecked state is queried again on the next pull-to-refresh.
            case 19010:
                isSignIn = false;
                setupSignInState();
                showToast((String) msg.obj);
                break;

            case 4109:
                int arg1 = (int) msg.obj;
                break;
            case 4945:
                showToast((String) msg.obj);
                break;
            case 79121:
                showToast((String) msg.obj);
                break;
            // Rank reply: the step view is redrawn from server totals, e.g. calories 312.46 and km
            // 6.04 show as "312.5" and "6"; the rank is cached under "spDataRank" for the offline
            // paths.
            case 131092:
                QueryGroupRankResponse groupRankResponse = (QueryGroupRankResponse) msg.obj;
                setupStepView("" + groupRankResponse.getStepNumber(), "" + df.format(groupRankResponse.getCalorieNumber()), "" + df.format(groupRankResponse.getKmNumber()));

                int rankNum = groupRankResponse.getRankNumber();

                SharePreferencesUtil.setValue("spDataRank", rankNum);
                setupRankView(rankNum);
                // The response is kept for the QQ Health upload only while a health token pair
                // exists, so uploadHisData does nothing for users without one.
                if (!Utils.isNull(userEntity.getAccess_token()) && !Utils.isNull(userEntity.getOpenid())) {
                    mQueryGroupRankResponse = groupRankResponse;
                }

                if (syncFromDevice) {
                    if (!checkLowBatteryTip()) {
                        showTipView(buildDismissEvent("同步手环数据完成"));
                    }
                    syncFromDevice = false;
                }

                break;
            // Failed rank query falls back to the cached figures.
            case 131093:
                showCacheSPData();
                break;

            default:
                break;
        }

    }

    /**
     * Offline view: a missing StepEntity shows zero distance and calories, and a cached rank of 0
     * shows "暂无".
     */
    private void showCacheSPData() {

        StepEntity stepEntity = (StepEntity) SharePreferencesUtil.getObject(StepEntity.class);
        setupStepView(stepEntity);
        int rankNum = SharePreferencesUtil.getIntValue("spDataRank", 0);
        setupRankView(rankNum);
    }

    /**
     * Shows the guide overlays on first run (no stored versionCode, treated as "0") or after an
     * app version increase, then stores the current version, e.g. stored "12" with current 13
     * shows the guides and writes "13".
     */
    private void isShowGuideView() {

        String versionCode = SharePreferencesUtil.getValue("versionCode");
        boolean isShow = false;
        if (com.fenleren.utilities.Utils.isNull(versionCode)) {
            isShow = true;
            versionCode = "0";

        }

        if (Integer.parseInt(versionCode) < com.fenleren.utilities.Utils.getVersion(getActivity())) {
            isShow = true;
        }
        if (isShow) {
            showGuideView();
        }
        SharePreferencesUtil.setValue("versionCode", String.valueOf(com.fenleren.utilities.Utils.getVersion(getActivity())));

    }

    @Override
    protected void setListener() {
        super.setListener();
        goRunningView.setOnClickListener(onSingleClickListener);
        tv_goto_sleep.setOnClickListener(onSingleClickListener);
        targetView.setOnClickListener(onSingleClickListener);
        iv_mall.setOnClickListener(onSingleClickListener);
        iv_share.setOnClickListener(onSingleClickListener);
        layout_rank.setOnClickListener(onSingleClickListener);
        layout_package.setOnClickListener(onSingleClickListener);
        tipView.setSignInOnClickListener(onSingleClickListener);
        layout_content.setOnClickListener(onSingleClickListener);
        xinlvView.setOnClickListener(onSingleClickListener);

        // Checks run in order and the first failure ends the refresh with its message; only when
        // Bluetooth is on, a band is bound and connected, no read is running and compareTime
        // allows it does a device read start.
        pf_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (!StateNotifier.isBleOn) {
                    pullToRefreshLayout.refreshFinish("蓝牙未打开", false);
                } else if (!StateNotifier.isBound) {
                    pullToRefreshLayout.refreshFinish("手环未绑定", false);
                } else if (!StateNotifier.isGattConnected) {
                    pullToRefreshLayout.refreshFinish("手环未连接", false);
                } else if (StateNotifier.isReadingHealthData) {
                    pullToRefreshLayout.refreshFinish("正在同步数据，稍安勿躁", false);
                } else if (!compareTime()) {
                    pullToRefreshLayout.refreshFinish("正在同步手环数据", false);
                    tipView.setText("手环数据同步中,请稍后!");
                    tipView.showPopView();
                    tipView.hideTipArrow();
                } else {
                    Logger.file("下拉刷新触发同步运动");
                    getSpData();
                }
                // Runs after every branch above, so a failed event search or sign-in check is
                // retried on each pull even when no device read starts.
                if (!isEventGot) {
                    searchSportEvent();
                }
                if (!isSignInChecked) {
                    querySignInState();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    /**
     * Managers must be created before searchSportEvent and getSpData at the end, which call
     * through them; if Tencent.createInstance throws, the catch leaves mTencent unassigned.
     */
    @Override
    protected void initModule() {
        try {

            mTencent = Tencent.createInstance(AppConst.APP_ID, getActivity().getApplicationContext());
        } catch (Exception e) {

        }


        df = new DecimalFormat("##0.#");
        eventAdapter = new EventAdapter(getActivity());
        list_promotion.setFocusable(false);
        list_promotion.setAdapter(eventAdapter);
        jlSdkDeviceManager = new JlSdkDeviceManager(getActivity(), baseHandler);
        decodeRawDataManager = new JlSdkDeviceManager(getActivity());
        healthDataManager = new HealthDataManager(getActivity(), baseHandler);
        jlSdkUserManager = new JlSdkUserManager(getActivity(), baseHandler);
        groupSocialManager = new GroupSocialManager(getActivity(), baseHandler);
        walletManager = WalletManager.initWalletResource(getContext());
        walletManager.setCallback(new WalletManager.IWalletCallback() {
            @Override
            public void loadWalletFinish(int code, Object msg) {
                // Code 301 takes the balance from the wallet entity; any other code shows and
                // caches 0.0. View changes go through runOnUiThread so they run on the main thread
                // whatever thread calls back.
                if (301 == code) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            balanceTv.setText("￥" + walletManager.getCardInfosEntity().getLastBlance());
                            SharePreferencesUtil.setValue("blance", walletManager.getCardInfosEntity().getLastBlance());
                        }
                    });
                    cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "loadWalletFinish--取余额成功.￥" + walletManager.getCardInfosEntity().getLastBlance());

                } else {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            balanceTv.setText("￥0.0");
                            SharePreferencesUtil.setValue("blance", 0.0f);
                        }
                    });
                    cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "loadWalletFinish--取余额失败.");
                }
            }

        });
        searchSportEvent();
        // Posted to the view's queue so the guide check runs after the current layout pass and the
        // highlighted view has its size and position.
        guide1View.post(new Runnable() {
            @Override
            public void run() {
                isShowGuideView();
            }
        });
        // The device read starts at creation only when StateNotifier reports the overall state as
        // usable.
        if (StateNotifier.isStateOK()) {
            getSpData();
        }

    }


    /**
     * Resets isClick, refreshes sign-in state and third-party tokens, then picks a data source:
     * connected band with an allowed time uploads the cached steps, online without a band queries
     * the rank, offline shows the cache; nothing here runs while a sync is in progress.
     */
    @Override
    public void iOnResume() {
        super.iOnResume();
        cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "iOnResume");
        dismissProgressDialog(qqDialog, false);
        isClick = false;
        querySignInState();
        queryQQToken();
        if (!StateNotifier.isSynchronizing()) {
            if (StateNotifier.isNetOn) {
                if (StateNotifier.isBleOn && StateNotifier.isBound && StateNotifier.isGattConnected) {
                    if (compareTime()) {
                        StepEntity stepEntity = (StepEntity) SharePreferencesUtil.getObject(StepEntity.class);
                        // A cached StepEntity lacking saveTime, mac or updateTime returns from
                        // iOnResume at once, so the target, balance and delayed QQ checks below
                        // are skipped for this resume.
                        if (!isStepAvailable(stepEntity)) {
                            return;
                        }
                        uploadHealthData(stepEntity);
                    }
                } else {
                    queryRankNum();
                }
            } else {
                showCacheSPData();
            }
        }

        // Target is stored in thousands of steps; the default "10" means 10000.
        String target = SharePreferencesUtil.getValue("step", "10");
        setupTargetView(target);
        setupBalanceView();

        // Delayed by one second; QQ field "0" checks the health pair only if it exists (tag1 "1"),
        // field "1" always checks the QQ pair and sets tag1 "2" or "0" by whether a health pair
        // exists; other values do nothing.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(userEntity.getQq())) {
                    if (!Utils.isNull(userEntity.getAccess_token()) && !Utils.isNull(userEntity.getOpenid())) {
                        tag = "0";
                        tag1 = "1";
                        queryIsExpire();
                    }
                } else if ("1".equals(userEntity.getQq())) {
                    tag = "1";
                    queryIsExpire();
                    if (!Utils.isNull(userEntity.getAccess_token()) && !Utils.isNull(userEntity.getOpenid())) {
                        tag1 = "2";
                    } else {
                        tag1 = "0";
                    }
                }
            }
        }, 1000);

    }

    /**
     * True only when the entity exists and saveTime, mac and updateTime are all non-null; the step
     * count itself is not checked.
     */
    private boolean isStepAvailable(StepEntity stepEntity) {
        boolean isAvailable = false;
        if (stepEntity != null && stepEntity.getSaveTime() != null && stepEntity.getMac() != null && stepEntity.getUpdateTime() != null) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Loads the token pair picked by tag into the Tencent instance and requests user info;
     * getUserInfoListener decides from the reply whether to offer re-authorisation.
     */
    private void queryIsExpire() {
        String openid = "";
        String accesstoken = "";
        if ("0".equals(tag)) {
            openid = userEntity.getOpenid();
            accesstoken = userEntity.getAccess_token();

        } else if ("1".equals(tag)) {
            openid = userEntity.getQqOpenid();
            accesstoken = userEntity.getQqToken();

        }

        mTencent.setOpenId(openid);
        mTencent.setAccessToken(accesstoken, "7776000");
        mUserInfo = new UserInfo(getActivity(), mTencent.getQQToken());
        mUserInfo.getUserInfo(getUserInfoListener);

    }

    /**
     * Asks the server for the stored third-party tokens for the bound band's address; the reply
     * arrives as message 1193.
     */
    private void queryQQToken() {
        BleProfileEntity bleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), bleProfile.getAddr(), "2", null, "2", null, null);
    }

    /**
     * Requests the personal rank as of the current time; the reply arrives as 131092, a failure as
     * 131093. Without a complete user entity nothing is sent and the views keep their values.
     */
    private void queryRankNum() {
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            groupSocialManager.getPsersonalRank(userEntity.getUserName(), userEntity.getToken(), sdf.format(new Date()), 1, 10);

        }
    }


    /**
     * Any valid session is logged out first so login starts from scratch; the progress dialog is
     * kept in qqDialog so loginListener and iOnResume can close it.
     */
    private void doQuth() {
        if (mTencent.isSessionValid()) {
            mTencent.logout(getActivity());
        }
        qqDialog = showProgressDialog(getString(R.string.loading_notice), false);
        mTencent.login(MySportFragment.this, "all", loginListener);
    }


    /**
     * Queries sign records from the first to the last day of the current month in yyyyMMdd form,
     * e.g. day 01 to day 30 in a 30-day month; getActualMaximum handles month lengths.
     */
    private void querySignInCalendar() {

        showProgressDialog(getString(R.string.loading_notice));
        UserEntity entity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal_1 = Calendar.getInstance();// 获取当前日期
        cal_1.add(Calendar.MONTH, 0);
        cal_1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
        String first = sdf.format(cal_1.getTime());
        Calendar cal_2 = Calendar.getInstance();// 获取当前日期
        int day = cal_2.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal_2.set(Calendar.DAY_OF_MONTH, day);
        String last = sdf.format(cal_2.getTime());
        // Reads the stored UserEntity rather than the in-memory userEntity; without a full stored
        // entity no request is sent and the progress dialog stays until another reply closes it.
        if (entity != null && entity.getUserName() != null && entity.getToken() != null) {
            jlSdkUserManager.querySignInCalendar(entity.getUserName(), entity.getToken(), first, last);
        }

    }


    /**
     * Sends one raw chunk, hex-encoded, with the band MAC stripped of colons; the openid field of
     * the reply is cached under "responseData".
     */
    private void decodeRawData(byte[] bytes) {

        String Base64Str = ConvertUtil.bytesToHex(bytes);
        String mac = mBleProfile.getAddr().replaceAll(":", "");
        if (decodeRawDataManager != null && userEntity != null) {
            decodeRawDataManager.decodeRawData(userEntity.getUserName(), mac, "1", Base64Str, null, "1", null, null, new HttpCallback() {
                @Override
                public void onSuccess(BaseBizBean baseBizBean) {
                    DecodeRawResponse response = (DecodeRawResponse) baseBizBean;
                    String data = response.getOpenid();
                    SharePreferencesUtil.setValue("responseData", data);
                    if (!Utils.isNull(response.getStime())) {


                        // A non-empty stime carries a sleep record, which is merged into the
                        // cached SleepEntity.
                        SleepEntity msleepEntity = (SleepEntity) SharePreferencesUtil.getObject(SleepEntity.class);
                        msleepEntity.setSleepTime(response.getStime());
                        msleepEntity.setGetupTime(response.getEtime());
                        // Durations must be numeric strings, otherwise parseInt throws inside the
                        // callback and the queue stops advancing.
                        msleepEntity.setDeepTime(Integer.parseInt(response.getDeepTime()));
                        msleepEntity.setAwTime(Integer.parseInt(response.getAwTime()));
                        msleepEntity.setLightTime(Integer.parseInt(response.getLightTime()));
                        SharePreferencesUtil.setObject(msleepEntity);

                    }
                    // With or without a sleep record, the chunk's rows are deleted and the next
                    // queued chunk is sent, so rawData is drained one request at a time, always
                    // from index 0.
                    SlmDbUtils.deleteRawSpData(getActivity(), raw_Id);
                    if (rawData.size() > 0) {
                        rawData.remove(0);

                        if (rawData.size() > 0) {
                            decodeRawData(rawData.get(0));
                        }
                    }
                }

                // A failure leaves the head chunk in the queue with nothing sent next; the next
                // uploadRawData call replaces the queue from the database.
                @Override
                public void onFail(BaseBizBean baseBizBean) {

                }
            });
        }

    }

    /**
     * The cache holds "user#yyyy-MM-dd#state"; the server is asked unless the cached user is the
     * current one, the date is today and the state is "1", in which case the signed view is
     * restored locally.
     */
    private void querySignInState() {
        String signInState = SharePreferencesUtil.getValue("signInState");
        if (Utils.isNull(signInState)) {
            jlSdkUserManager.querySignInState(userEntity.getUserName(), userEntity.getToken());

        } else {
            // The cached value must split into at least three parts; setupSignInState always
            // writes three.
            String[] states = signInState.split("#");
            String userName = states[0];
            String date = states[1];
            String sate = states[2];
            if (!userEntity.getUserName().equals(userName)) {
                jlSdkUserManager.querySignInState(userEntity.getUserName(), userEntity.getToken());
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String today = df.format(new Date());

                if (!today.equals(date)) {
                    jlSdkUserManager.querySignInState(userEntity.getUserName(), userEntity.getToken());
                } else {
                    if (!"1".equals(sate)) {
                        jlSdkUserManager.querySignInState(userEntity.getUserName(), userEntity.getToken());
                    } else {
                        isSignIn = true;
                        isSignInChecked = true;
                        tipView.setSignInTv();
                    }
                }
            }
        }
    }


    /**
     * Records the current flag with today's date, e.g. "<user>#<today>#1", so querySignInState can
     * skip the server for the rest of the day once signed.
     */
    private void setupSignInState() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String today = df.format(new Date());
        if (isSignIn) {

            SharePreferencesUtil.setValue("signInState", userEntity.getUserName() + "#" + today + "#1");
            tipView.setSignInTv();
        } else {
            SharePreferencesUtil.setValue("signInState", userEntity.getUserName() + "#" + today + "#0");

            tipView.setNoSignIvTv();
        }
    }

    private void signIn() {
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            jlSdkUserManager.signIn(userEntity.getUserName(), userEntity.getToken());
        }
    }

    /**
     * The stored CID is sent when non-empty, otherwise null; without a complete user entity no
     * search is sent.
     */
    private void searchSportEvent() {
        String cid = SharePreferencesUtil.getValue("CID");
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            if (!Utils.isNull(cid)) {
                jlSdkDeviceManager.searchEvent(userEntity.getUserName(), userEntity.getToken(), cid, SPORT_CODE);
            } else {
                jlSdkDeviceManager.searchEvent(userEntity.getUserName(), userEntity.getToken(), null, SPORT_CODE);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Target is in thousands, e.g. "8" shows "目标:8000" and sets the arc maximum to 8000; a
     * non-numeric value throws.
     */
    private void setupTargetView(String target) {
        if (!Utils.isNull(target)) {
            tv_target.setText("目标:" + Integer.parseInt(target) * 1000);
            colorArcProgressBar.setMaxValues(Integer.parseInt(target) * 1000);
        }
    }

    /**
     * Distance and calories are stored in thousandths, e.g. dis 4260 gives "4.3" km and cal 185400
     * gives "185.4" kcal.
     */
    private void setupStepView(StepEntity stepEntity) {
        if (stepEntity != null) {
            String step = stepEntity.getStep() + "";
            String kmdis = df.format(stepEntity.getDis() / 1000.0);
            String kcal = df.format(stepEntity.getCal() / 1000.0);
            setupStepView(step, kcal, kmdis);
        } else {
            colorArcProgressBar.setCurrentValues(0);
            colorArcProgressBar.setUnit("0公里 | 0千卡");
        }
    }

    /**
     * The step string is parsed as a float for the arc value, so it must be numeric.
     */
    private void setupStepView(String step, String kcal, String kmdis) {
        colorArcProgressBar.setCurrentValues(Float.parseFloat(step));
        colorArcProgressBar.setUnit(kmdis + "公里 | " + kcal + "千卡");
    }

    private void setupRankView(int rankNum) {
        if (rankNum == 0) {
            rankNumTv.setText("暂无");
        } else {
            rankNumTv.setText(rankNum + "");
        }
    }

    /**
     * Prefers the live wallet entity and refreshes the cached "blance"; without one it shows the
     * cached value, defaulting to 0.0.
     */
    private void setupBalanceView() {
        float balance = 0.0f;
        if (walletManager != null && walletManager.getCardInfosEntity() != null) {
            balance = walletManager.getCardInfosEntity().getLastBlance();
            SharePreferencesUtil.setValue("blance", balance);
        } else {
            balance = SharePreferencesUtil.getFloatValue("blance", balance);
        }
        balanceTv.setText("￥" + balance);
    }

    private boolean isSameDay() {
        String recordDay = SharePreferencesUtil.getValue("updateDate");
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String today = df.format(date);

        if (!Utils.isNull(recordDay) && today.equals(recordDay)) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds a date picker marked with the returned sign records and shows it in a centred 300x350
     * dp dialog; setContentView is applied after show() so it replaces the content AlertDialog
     * installs when shown.
     */
    private void pointQueryResult(List<SignEntity> tmp) {
        DatePicker2 picker = DatePickerUtils.getSignInDatePicker(getActivity(), tmp, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSignInDialog();

            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                MeasureUtil.dp2px(getActivity(), 300),
                MeasureUtil.dp2px(getActivity(), 350));

        signInDialog = new AlertDialog.Builder(getActivity()).create();
        signInDialog.show();
        signInDialog.setCancelable(true);
        signInDialog.getWindow().setContentView(picker, params);
        signInDialog.getWindow().setGravity(Gravity.CENTER);

    }

    public void dismissSignInDialog() {
        if (null != signInDialog && signInDialog.isShowing()) {
            signInDialog.dismiss();
        }
    }

    /**
     * Starts the watch service with a command extra that asks for a read, only when StateNotifier
     * reports Bluetooth state as usable.
     */
    public void getSpData() {
        if (StateNotifier.isBleStateOK()) {
            Intent serviceIntent = new Intent(getActivity(), WatchNotifyService.class);
            serviceIntent.putExtra("command", 33);
            getActivity().startService(serviceIntent);
        }

    }


    /**
     * Returns false only when the zero-padded "HH:mm:ss" string lies strictly between "00:00:00"
     * and "00:01:00", so "00:00:30" gives false while "00:00:00" and "00:01:00" give true; string
     * order matches time order because the format is fixed-width.
     */
    public boolean compareTime() {
        boolean isSameTime = true;
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String nowTime = df.format(date);
        if (nowTime.compareToIgnoreCase("00:00:00") > 0 && nowTime.compareToIgnoreCase("00:01:00") < 0) {
            isSameTime = false;
        } else if (nowTime.compareToIgnoreCase("00:01:00") > 0) {
        }
        return isSameTime;
    }


    /**
     * Called when the device read completes: marks the sync, uploads the cached steps, ends the
     * refresh animation, and loads the wallet balance only while the fragment is visible.
     */
    public void onGetCurSp() {
        cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "-------------------onGetCurSp----------------------");
        syncFromDevice = true;
        StepEntity stepEntity = (StepEntity) SharePreferencesUtil.getObject(StepEntity.class);
        uploadHealthData(stepEntity);
        Message msg = baseHandler.obtainMessage(MSG_REFRESH_STEP);
        msg.obj = stepEntity;
        msg.sendToTarget();

        if (isVisible()) {
            cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "运动读完，立即执行读余额...");
            walletManager.loadFromSport(MyWalletFragment.mCurrentPosition);
        }
    }

    /**
     * Reloads the band profile into mBleProfile, which uploadRawData and decodeRawData then use;
     * without an address or step entity nothing is uploaded. History and raw uploads run whether
     * or not the network is up.
     */
    private void uploadHealthData(StepEntity stepEntity) {
        mBleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        String deviceCode = mBleProfile.getAddr();
        if (!Utils.isNull(deviceCode) && stepEntity != null) {
            if (Utils.isNetworkAvailable(getContext())) {
                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "uploadCurHealthData");
                uploadCurHealthData(deviceCode, stepEntity.getStep(), stepEntity.getDis(), stepEntity.getCal());
            } else {
                showCacheSPData();
                if (syncFromDevice) {
                    if (!checkLowBatteryTip()) {
                        showTipView(buildDismissEvent("同步手环数据完成"));
                    }
                    syncFromDevice = false;
                }
            }
            cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "uploadHisData");
            uploadHisData();
            if (DeviceType.isA1501()) {
                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "1501 uploadRawData");
                uploadRawData();
            }
        }
    }

    /**
     * Replaces the queue with rows read from the database and starts with the first; an empty
     * result leaves the queue as it was.
     */
    private void uploadRawData() {

        List<byte[]> rawDataList = SlmDbUtils.queryRawData(getActivity(), raw_Id, mBleProfile);
        if (rawDataList.size() > 0) {
            rawData.clear();
            rawData.addAll(rawDataList);
            decodeRawData(rawData.get(0));
        }

    }

    private void uploadCurHealthData(String devicecode, long step, long dis, long cal) {
        uploadHealthData(devicecode, step, dis, cal, "0");

    }

    /**
     * Wraps today's figures in a one-item list; units go from thousandths to whole, e.g. dis 4260
     * becomes 4.26 km and cal 185400 becomes 185.4 kcal.
     */
    private void uploadHealthData(String devicecode, long step, long dis, long cal, String type) {
        List<HisSpEntity> weeklist = new ArrayList<HisSpEntity>();
        HisSpEntity curentity = new HisSpEntity();
        curentity.setStep(step);
        curentity.setDis(dis);
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String day = df.format(date);
        curentity.setDate(day);
        curentity.setCal(cal);

        weeklist.add(curentity);
        if (userEntity != null && userEntity.getUserName() != null && userEntity.getToken() != null) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // 23:59 不上传
            if (hour == 23 && minute == 59) {
            } else {
                String fwVersion = SharePreferencesUtil.getValue("FirmwareVer");
                String osVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
                // Software version is sent as "<release>_<sdk>|<app version>".
                String swVersion = osVersion + "|" + Utils.getSwVersion(getActivity());
                String phoneModel = Build.MODEL;

                List<UploadItemRequest> dataList = new ArrayList<UploadItemRequest>();

                for (int i = 0; i < weeklist.size(); i++) {
                    UploadItemRequest m_item = new UploadItemRequest();
                    m_item.setCalorieNumber((double) weeklist.get(i).getCal() / 1000.0);
                    m_item.setCreateTime(weeklist.get(i).getDate());
                    m_item.setSleepNumber(0.0);
                    m_item.setKmNumber((double) weeklist.get(i).getDis() / 1000.0);
                    m_item.setStepNumber((int) weeklist.get(i).getStep());
                    dataList.add(m_item);
                }
                healthDataManager.uploadHealthData(userEntity.getUserName(), userEntity.getToken(), devicecode, type, fwVersion, swVersion, phoneModel, dataList);

            }

        }
    }

    /**
     * Queues the QQ Health upload on the single executor thread; with no kept rank reply the task
     * does nothing.
     */
    private void uploadHisData() {
        m_esThread.submit(new Runnable() {
            @Override
            public void run() {
                if (mQueryGroupRankResponse != null) {
                    uploadSportData(mQueryGroupRankResponse);
                }
            }
        });
    }


    /**
     * Uploads all stored history rows as type "1"; the 5136 reply for that type deletes the rows
     * in his_Id. Needs tokens on both the in-memory and the stored user entity, and skips the
     * minute 23:59.
     */
    private void uploadHis() {
        if (userEntity != null && userEntity.getToken() != null) {
            List<HisSpEntity> hisDataList = SlmDbUtils.queryHisData(getActivity(), his_Id);
            if (hisDataList.size() > 0) {
                UserEntity entity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
                if (entity != null && entity.getUserName() != null && entity.getToken() != null) {
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    if (hour == 23 && minute == 59) {
                        return;
                    } else {
                        String fwVersion = SharePreferencesUtil.getValue("FirmwareVer");
                        // Unlike the current-day upload, the version sent here is only the app
                        // version, without the OS part.
                        String swVersion = Utils.getSwVersion(getActivity());
                        String phoneModel = Build.MODEL;
                        mBleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);

                        List<UploadItemRequest> dataList = new ArrayList<UploadItemRequest>();

                        for (int i = 0; i < hisDataList.size(); i++) {
                            UploadItemRequest m_item = new UploadItemRequest();
                            m_item.setCalorieNumber((double) hisDataList.get(i).getCal() / 1000.0);
                            m_item.setCreateTime(hisDataList.get(i).getDate());
                            m_item.setSleepNumber(0.0);
                            m_item.setKmNumber((double) hisDataList.get(i).getDis() / 1000.0);
                            m_item.setStepNumber((int) hisDataList.get(i).getStep());
                            dataList.add(m_item);
                        }
                        healthDataManager.uploadHealthData(userEntity.getUserName(), userEntity.getToken(), mBleProfile.getAddr(), "1", fwVersion, swVersion, phoneModel, dataList);

                    }

                }

            }
        }
    }


    /**
     * Reacts only while the fragment is not hidden: Bluetooth off shows a notice dialog, Bluetooth
     * on closes it if it is still showing.
     */
    @Override
    public void setBleState(boolean isOn) {
        super.setBleState(isOn);
        if (!isHidden()) {
            if (!isOn) {
                bleDailog = DialogUtils.getNoticeDialog(getActivity(), "打开蓝牙来允许“刷了么”连接到手环", "设置", "好", onclickListener1, onclickListener2);
                bleDailog.show();
            } else {
                if (bleDailog != null && bleDailog.isShowing()) {
                    bleDailog.dismiss();
                }
            }
        }
    }

    @Override
    public void setNetworkState(boolean isOn) {
        super.setNetworkState(isOn);
        cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "NetworkState:" + (isOn ? "on" : "off"));

    }

    @Override
    public void onReadSp(boolean isFinish) {
        super.onReadSp(isFinish);
    }

    /**
     * A finished read here is what triggers onGetCurSp and the whole upload chain.
     */
    @Override
    public void onReadCid(boolean isFinish) {
        super.onReadCid(isFinish);
        if (isFinish) {
            onGetCurSp();
        }
    }

    /**
     * Dismissing the first guide opens the second through onDismiss, so the two always appear in
     * that order.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(guide1View).setAlpha(150).setHighTargetGraphStyle(2).setHighTargetPadding(7).setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        builder.addComponent(new SimpleComponent());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    public void showGuideView2() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(guide2View).setAlpha(150).setHighTargetGraphStyle(2).setHighTargetPadding(7).setOverlayTarget(false).setExitAnimationId(android.R.anim.fade_out).setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder1.addComponent(new MutiComponent());
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }


    /**
     * Builds the QQ Health payload when the SDK asks for it: today's entry from the rank reply
     * plus one entry per stored history row, leaving out any entry with zero steps; uploadHis is
     * started from inside this callback.
     */
    private void uploadSportData(final QueryGroupRankResponse groupRankResponse) {

        QQHealthManager.getInstance().uploadHealthData(getActivity(), new QQHealthCallback() {
            @Override
            public String getHealthData() {
                List<HisSpEntity> hisDataList = SlmDbUtils.queryHisData(getActivity(), his_Id);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("access_token", userEntity.getAccess_token());
                    jsonObject.put("oauth_consumer_key", AppConst.APP_ID);
                    jsonObject.put("openid", userEntity.getOpenid());
                    jsonObject.put("pf", "qzone");
                    JSONArray jsonArray = new JSONArray();
                    JSONObject dataJson = new JSONObject();
                    // Timestamp in seconds since the epoch.
                    dataJson.put("time", (new Date()).getTime() / 1000);
                    // Server distance is in km, so it is scaled to the unit of the history rows,
                    // e.g. 6.04 becomes 6040.0.
                    dataJson.put("distance", groupRankResponse.getKmNumber() * 1000.0);
                    dataJson.put("steps", groupRankResponse.getStepNumber());
                    dataJson.put("duration", 0);
                    dataJson.put("calories", groupRankResponse.getCalorieNumber());
                    dataJson.put("type", 1);
                    if (groupRankResponse.getStepNumber() > 0) {
                        jsonArray.put(dataJson);
                    }

                    for (int i = 0; i < hisDataList.size(); i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        HisSpEntity hisSpEntity = hisDataList.get(i);
                        // Each history date parses to local midnight of that day, whose seconds
                        // value becomes the entry time.
                        Date date = sdf.parse(hisSpEntity.getDate());
                        JSONObject dataJson1 = new JSONObject();
                        dataJson1.put("time", date.getTime() / 1000);
                        dataJson1.put("distance", hisSpEntity.getDis());
                        dataJson1.put("steps", hisSpEntity.getStep());
                        dataJson1.put("duration", 0);
                        dataJson1.put("calories", hisSpEntity.getCal());
                        dataJson1.put("type", 1);
                        if (hisSpEntity.getStep() > 0) {
                            jsonArray.put(dataJson1);
                        }
                    }
                    jsonObject.put("data", jsonArray);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "hehe" + jsonObject.optJSONArray("data"));
                uploadHis();
                return jsonObject.toString();
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                int ret = jsonObject.optInt("ret");
                cn.com.cylalix.bleswiping.utils.LogUtil.e(TAG, "haha" + jsonObject.toString());

            }
        });

    }


    /**
     * Results with request code 11101 are handed to the Tencent SDK with loginListener, which is
     * how a login started in doQuth reports back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
