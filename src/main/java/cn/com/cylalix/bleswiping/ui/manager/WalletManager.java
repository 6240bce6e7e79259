/*
 * Loads the wallet for a bound band in a fixed chain: a device-state check, the wallet XML config,
 * the band CID, the 1306 app-list request, the 3024 download query, and then card selection and a
 * balance read. Each step either calls the next one or reports an outcome. Reports go to the UI
 * Handler as messages when openNotify is true and a handler is set, and to IWalletCallback through
 * callback(). callback() also clears the shared busy flags, except for
 * MSG_WALLET_ALREADY_INREADING. The CID read and the balance read run on a private HandlerThread.
 * The server responses stay cached until clearCards(), and initWalletResource must run before
 * getInstance.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.adapter.WalletViewAdapter;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.fragment.MyWalletFragment;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.WalletUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.AppListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryDownloadAppResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.ICCardManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取钱包信息管理类
 */
public class WalletManager {
    /**
     * Created once by initWalletResource and returned unchanged after that.
     */
    private static WalletManager instance;
    private static final String TAG = "WalletManager_Logger";

    /**
     * Throws IllegalStateException until initWalletResource has created the instance, so callers
     * must initialise first.
     */
    public static WalletManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must init Wallet Resource first");
        }
        return instance;
    }

    /**
     * Only the first call's Context is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static WalletManager initWalletResource(Context context) {
        if (instance == null) {
            instance = new WalletManager(context);
        }
        return instance;
    }

    //--------------------------------------------------------------------------

    protected HandlerThread mHandlerThread;
    /**
     * Bound to the background looper; CID and balance reads are posted here so their sleeps and
     * band I/O stay off the caller's thread.
     */
    protected Handler mHandler;
    private Context mContext;

    /**
     * The card chosen by selectCard; readBalance replaces it with the entity returned by
     * ReadCardInfo.
     */
    private CardInfosEntity cardInfosEntity;//卡信息实体
    private JlSdkDeviceManager deviceManager;
    private UserEntity userEntity;
    /**
     * The band CID, taken from the "CID" preference or read from the band. queryDownloadApp takes
     * substring(4, 22) of it, so it needs at least 22 characters or that call throws
     * StringIndexOutOfBoundsException.
     */
    private String cid;
    /**
     * Index into walletResponse's app list used by selectCard; set by forceLoadWallet,
     * loadFromSport and refreshCard.
     */
    private int position;
    /**
     * True from checkWalletXml or refreshCard until callback() reports a code other than
     * MSG_WALLET_ALREADY_INREADING; while set, realLoad and refreshCard refuse to start another
     * load.
     */
    private boolean isLoadingWallet = false;
    /**
     * Set by readBalance and cleared through callback(); while true, checkReadingSEState fails, so
     * no new CID or balance read starts.
     */
    private boolean isReadingBalance = false;
    private WalletViewAdapter mPagerAdapter;
    private IWalletCallback walletCallback;

    /**
     * 1000 * 60 * 5 = 300000 ms, the gap checkLastLoadTime requires before a non-immediate load
     * refreshes.
     */
    public static final int INTERVAL = 1000 * 60 * 5;
    public static final int MSG_DOWNLOAD_START = 701;
    public static final int MSG_SELECT_CATDPAGER = 601;
    public static final int MSG_GETCID_FAIL = 402;
    public static final int MSG_GET_BLANCE_SUCCESS = 301;
    public static final int MSG_GET_BLANCE_START = 300;
    public static final int MSG_WALLET_ALREADY_INREADING = 504;

    /**
     * Cached 1306 result; check1306 reuses it instead of asking the server until clearCards()
     * nulls it, and processing1306 may replace its app list with the filtered one.
     */
    private AppListResponse walletResponse = null;
    public static final int MSG_DISCONNET_BLE = 502;
    /**
     * Starts as the shared TravelApplication list; initXml reassigns both references to the parsed
     * list.
     */
    private List<CardInstructEntity> mCardList = TravelApplication.mCardList;
    /**
     * Cached 3024 result, requested at most once between clearCards() calls.
     */
    private QueryDownloadAppResponse downloadAppResponse;

    /**
     * The thread is started before getLooper(), which returns null for a HandlerThread that is not
     * yet alive.
     */
    private WalletManager(Context context) {
        this.mContext = context;
        this.mHandlerThread = new HandlerThread("WalletManager_Logger");
        this.mHandlerThread.start();
        this.mHandler = new Handler(mHandlerThread.getLooper());
        deviceManager = new JlSdkDeviceManager(context);
        icCardManager = new ICCardManager(context);
    }

    public static final int STATE_OK = 200;
    public static final int MSG_UNBIND_BLE = 501;
    public static final int MSG_GETCID_START = 401;
    public static final int MSG_GET_CARDNO_FAIL = 302;
    public static final int MSG_GET_CARDDATE_FAIL = 306;
    public static final int MSG_GET_BLANCE_FAIL = 303;
    public static final int MSG_READ_XML_START = 304;
    public static final int MSG_READ_XML_FAIL = 305;
    public static final int MSG_NO_CATDPAGER = 602;
    public static final int MSG_CID_EXCEPTION = 403;
    public static final int MSG_GET_APP_FAIL = 405;
    public static final int MSG_OPENCARD_FAIL = 404;
    public static final int MSG_GATT_BUSY = 503;
    public static final int MSG_ACTIVE_START = 702;

    private ICCardManager icCardManager;
    /**
     * Runs after the external callback and resets both busy flags. MSG_WALLET_ALREADY_INREADING is
     * skipped because it is reported while another load still owns the flags.
     */
    private IWalletCallback selfCallback = new IWalletCallback() {
	    @Override
	    public void loadWalletFinish(int code, Object msg) {
		    LogUtil.e(TAG, "selfCallback -- loadWalletFinish，..." + msg);
		    if (code != MSG_WALLET_ALREADY_INREADING) {
			    isReadingBalance = false;
			    isLoadingWallet = false;
		    }
	    }
    };


    /**
     * 可由外界主动调用接口，此时会强制刷新钱包,但无法强制读取余额。
     */
    public void forceLoadWallet(int position) {
	    // Clearing isLoadingWallet first lets this load start even if an earlier load never
	    // reported an outcome.
	    LogUtil.e(TAG, "首次启动加载/解绑换绑/空下空开完成/界面未初始化adapter...必须强制读取钱包数据.");
		//首次启动加载/解绑换绑/空下空开完成/界面未初始化adapter
		//必须强制读取钱包数据
		this.position = position;
	    isLoadingWallet = false;
	    loadFromWallet(position,true);
    }

    /**
     * 加载钱包，并通知界面
     */
    public void loadFromWallet(int position, boolean isImmediately) {
	    // Card selection later reads the position field; this method leaves that field as an
	    // earlier caller set it.
	    realLoad(true,isImmediately);
    }

	/**
     * 立即加载钱包，不通知界面
     */
    public void loadFromSport(int position){
	    // Runs without UI messages and skips the load-time check.
	    this.position = position;
	    realLoad(false,true);
    }

	/**
	 * Order: device state first, then the busy flag, then immediacy or the time check. Example:
	 * isImmediately false and the last update 120000 ms ago, below 300000, ends here with no
	 * message and no callback.
	 */
	private void realLoad(boolean openNotify,boolean isImmediately){
		LogUtil.e(TAG, "流程开始，首先状态检查...");
		// checkCurState has already reported any failure, so nothing more is needed when it
		// returns false.
		if (checkCurState(openNotify)) {
			if (isLoadingWallet) {
				//正在读取钱包
				if (openNotify && handler != null){
					handler.obtainMessage(MSG_WALLET_ALREADY_INREADING, "正在加载钱包，稍安勿躁..").sendToTarget();
				}
				LogUtil.e(TAG, "其他模块已触发钱包读取，正在加载，请耐心等待结果...return");
				// Sent through callback() so listeners learn of the refusal; selfCallback leaves
				// the running load's flags untouched.
				callback(MSG_WALLET_ALREADY_INREADING, "正在加载钱包，稍安勿躁..");
				return;
			}else if (isImmediately) {
				LogUtil.e(TAG, "立即加载钱包...");
				checkWalletXml(openNotify);
			} else {
				LogUtil.e(TAG, "非立刻加载钱包...检查上次加载时间");
				if (checkLastLoadTime()) {
					LogUtil.e(TAG, "距离上次加载钱包超过限定时间，开始刷新...");
					checkWalletXml(openNotify);
				} else {
					LogUtil.e(TAG, "距离上次加载钱包时间不足限定时间，放弃读取钱包...return");
				}
			}
		}
	}

    /**
     * 状态检查
     * 1、蓝牙开启
     * 2、手环已绑定
     * 3、蓝牙已连接
     * 4、网络已连接
     */
    protected boolean checkCurState(boolean openNotify) {
	    // Only isStateOK() means success, and success goes to the handler only, without
	    // callback(). On failure, isBleOn is tested before isBound to choose the message, with a
	    // generic state error as the fallback.
	    Logger.file(TAG, "isBleOn:" + StateNotifier.isBleOn + "--isBound" + StateNotifier.isBound);
	    boolean res = false;
		if(StateNotifier.isStateOK()){
		    LogUtil.e(TAG, "状态检查完成：正常");
			res = true;
		    if (openNotify && handler != null) {
			    handler.obtainMessage(STATE_OK, "设备状态正常").sendToTarget();
		    }
	    } else if (!StateNotifier.isBleOn) {
		    LogUtil.e(TAG, "状态检查完成：蓝牙未开启");
		    if (openNotify && handler != null){
			    handler.obtainMessage(MSG_DISCONNET_BLE, "蓝牙未开启").sendToTarget();
		    }
		    callback(MSG_DISCONNET_BLE, "蓝牙未开启");
	    } else if (!StateNotifier.isBound) {
		    LogUtil.e(TAG, "状态检查完成：手环未绑定");
		    if (openNotify && handler != null){
			    handler.obtainMessage(MSG_UNBIND_BLE, "手环未绑定").sendToTarget();
		    }
		    callback(MSG_UNBIND_BLE, "手环未绑定");
	    } else {
		    LogUtil.e(TAG, "状态检查完成：蓝牙未连接或无网络");
		    if (openNotify && handler != null){
			    handler.obtainMessage(MSG_DISCONNET_BLE, "设备状态异常").sendToTarget();
		    }
		    callback(MSG_DISCONNET_BLE, "设备状态异常");
	    }
	    return res;
    }

    /**
     * 1-检查钱包xml是否准备好
     */
    protected boolean checkWalletXml(boolean openNotify) {
	    // Set before any asynchronous step so a concurrent realLoad or refreshCard sees the load
	    // as running.
	    isLoadingWallet = true;
	    LogUtil.e(TAG, "检查钱包xml配置文件是否已准备好...");
	    // A null or empty list triggers parsing, and checkCid then runs from onReadXmlSuccess
	    // instead of here; the return value only tells whether the list was ready.
	    if (null == mCardList || mCardList.size() == 0) {
			initXml(openNotify);
		    return false;
	    }else{
		    LogUtil.e(TAG, "钱包xml配置文件已准备OK");
		    checkCid(openNotify);
		    return true;
	    }

    }

    /**
     * 2、读取钱包xml配置文件，成功后继续检查cid
     */
    protected void initXml(boolean openNotify) {
	    // The listener is set on the shared manager before initXml() starts parsing, and it
	    // captures this call's openNotify.
	    WalletXmlManager manager = WalletXmlManager.getInstance(mContext);
	    manager.setListener(new WalletXmlManager.IReadXmlListener() {
		    @Override
		    public void onReadXmlStart() {
			    if (openNotify && handler != null) {
				    handler.sendEmptyMessage(MSG_READ_XML_START);
			    }
		    }

		    @Override
		    public void onReadXmlSuccess(List<CardInstructEntity> cardInstructEntities) {
			    // Stored in both places so later loads and other users of TravelApplication skip
			    // parsing.
			    mCardList = TravelApplication.mCardList = cardInstructEntities;
			    checkCid(openNotify);
		    }

		    @Override
		    public void onReadXmlFail(String errorMsg) {
			    LogUtil.e(TAG, errorMsg);
			    if (openNotify && handler != null){
				    handler.obtainMessage(MSG_READ_XML_FAIL, "获取配置信息失败").sendToTarget();
			    }
			    callback(MSG_READ_XML_FAIL, "获取配置信息失败");
		    }
	    });
	    manager.initXml();
    }

    /**
     * 3-检查cid，缓存中没有时从手环读取
     */
    protected boolean checkCid(boolean openNotify) {
	    // Reloaded on each pass; readBalance uses mBleProfile's device model, so a balance read
	    // depends on this having run in this load or an earlier one.
	    mBleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
	    // When Utils.isNull reports no cached CID, it is read from the band on the background
	    // thread and the chain resumes from there.
	    cid = SharePreferencesUtil.getValue("CID");
	    if (Utils.isNull(cid)) {
		    LogUtil.e(TAG, "缓存cid为空，开始读取cid...");
		    readCid(openNotify);
		    return false;
	    } else {
		    LogUtil.e(TAG, "cid已读取，准备请求1306...");
		    check1306(openNotify);
			return true;
	    }
    }

    protected void readCid(boolean openNotify) {
	    if (openNotify && handler != null) {
		    handler.obtainMessage(MSG_GETCID_START, "加载钱包...").sendToTarget();
	    }
	    // Posted rather than run inline because ReadCidRunnable may sleep about 12 s waiting for
	    // the band.
	    mHandler.post(new ReadCidRunnable(openNotify));
    }

    /**
     * 4-初始化钱包列表，尚未请求过1306时先请求服务器
     */
    protected boolean check1306(boolean openNotify) {
	    // The user's name and token are sent with both the 1306 and 3024 requests.
	    userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
	    if (walletResponse == null) {
			// The response is cached only on success. On failure, the server's what code and
			// description are forwarded, and the next load asks again.
			request1306(openNotify,userEntity.getUserName(), userEntity.getToken(), cid, new HttpCallback() {
				@Override
				public void onSuccess(BaseBizBean response) {
					walletResponse = (AppListResponse) response;
					processing1306(openNotify, walletResponse);
				}
				
				@Override
				public void onFail(BaseBizBean baseBizBean) {
					LogUtil.e(TAG, "1306请求失败:" + baseBizBean.getReturnDes());
					if (openNotify && handler != null){
						handler.obtainMessage(baseBizBean.what, baseBizBean.getReturnDes()).sendToTarget();
					}
					callback(baseBizBean.what, baseBizBean.getReturnDes());
				}
		    });
		    return false;
	    }else{
		    LogUtil.e(TAG, "1306已请求完成，处理1306结果...");
		    processing1306(openNotify,walletResponse);
		    return true;
	    }
    }

	protected void request1306(boolean openNotify,String userName, String token, String cid, HttpCallback httpCallback) {
		LogUtil.e(TAG, "1306尚未请求，请求服务器...");
		if (openNotify && handler != null){
			handler.obtainMessage(4962, "加载卡片...").sendToTarget();
		}
		// Asynchronous; the chain continues in the HttpCallback passed from check1306.
		deviceManager.getAppList(userName, token, cid, httpCallback);
	}

	protected void processing1306(boolean openNotify, AppListResponse response) {
		// A null list with a positive done-AID count counts as a server config error. A null or
		// empty list goes to unregistered-card construction. Otherwise the list is filtered
		// against the XML cards.
		if ((response.getAppList() == null) && response.getDoneAidNum() > 0) {
			LogUtil.e(TAG, "1306服务端配置异常,end");
			if (openNotify && handler != null){
				handler.obtainMessage(MSG_GET_APP_FAIL, "服务端配置信息错误1003").sendToTarget();
			}
			callback(MSG_GET_APP_FAIL, "服务端配置信息错误1003");
		} else if ((response.getAppList() == null) || response.getAppList().size() == 0) {
			//当选出来的卡为0时，直接进行构造空cid卡过程
			LogUtil.e(TAG, "请求1306列表为空，开始构造无cid报告文件应用...");
			checkUnRegisteredCard(openNotify);
		} else {
			//1、请求1306后，过滤应用列表信息
			LogUtil.e(TAG, "请求1306列表不为空，开始基于xml过滤应用...");
			ArrayList<CardInfosEntity> cardInfosEntities = WalletUtil.filter1306AppList(response.getAppList(), mCardList);
			// Example: three apps returned but none matched by the XML filter leads to the same
			// path as an empty list.
			if (cardInfosEntities.size() == 0) {
				//2、判断过滤后的卡列表是否为空
				LogUtil.e(TAG, "过滤后列表为空，开始构造无cid报告文件应用...");
				checkUnRegisteredCard(openNotify);
			} else {
				LogUtil.e(TAG, "过滤后列表不为空，更新1306返回列表，并检查3024...");
				//3、过滤后步不为空，更新1306列表，进行3024操作
				response.setAppList(cardInfosEntities);
				check3024(openNotify);
			}
		}
	}

    /**
     * 5-检查是否有未注册的卡
     */
    protected boolean checkUnRegisteredCard(boolean openNotify) {
	    // Even when construction fails, the chain goes on while remainNum is positive, because
	    // check3024 can still add cards. Only when both fail does the load end with
	    // MSG_GET_APP_FAIL.
	    boolean b = WalletUtil.constructUnregCard(cid, walletResponse);
	    if (b) {
		    LogUtil.e(TAG, "构造无cid报告文件应用...success");
			check3024(openNotify);
	    } else if (walletResponse.getRemainNum() > 0){
		    check3024(openNotify);
	    }else{
		    LogUtil.e(TAG, "构造无cid报告文件应用失败...end");
		    if (openNotify && handler != null){
			    handler.obtainMessage(MSG_GET_APP_FAIL, "获取卡片信息失败1002").sendToTarget();
		    }
		    callback(MSG_GET_APP_FAIL, "获取卡片信息失败1002");
		    return false;
	    }
	    return true;
    }


    /**
     * 6-有可下载应用时请求3024，然后初始化当前卡页面
     */
    protected boolean check3024(boolean openNotify) {
	
	    // With no remaining downloadable apps, the 3024 query is skipped and the card page is set
	    // up directly.
	    if (walletResponse.getRemainNum() <= 0) {
		    LogUtil.e(TAG, "判断无可下载应用，初始化当前卡页面...");
		    selectCard(openNotify, position);
		    return false;
	    } else {
		    LogUtil.e(TAG, "判断有可下载应用，请求3024...");
		    if (downloadAppResponse == null){
			    queryDownloadApp(openNotify,userEntity.getUserName(), userEntity.getToken(), cid, new HttpCallback() {
				    @Override
				    public void onSuccess(BaseBizBean response) {
					    // Cached before processing so later loads skip the query.
					    downloadAppResponse = (QueryDownloadAppResponse) response;
					    processing3024(openNotify, walletResponse);
				    }

				    @Override
				    public void onFail(BaseBizBean baseBizBean) {
					    LogUtil.e(TAG, "3024请求失败:" + baseBizBean.getReturnDes());
					    if (openNotify && handler != null){
						    handler.obtainMessage(baseBizBean.what, baseBizBean.getReturnDes()).sendToTarget();
					    }
					    callback(baseBizBean.what, baseBizBean.getReturnDes());
				    }
			    });
		    }else{
			    processing3024(openNotify,walletResponse);
		    }
		    return true;
	    }
    }

	private void queryDownloadApp(boolean openNotify,String userName, String token, String cid, HttpCallback callback) {
		if (openNotify && handler != null) {
			handler.obtainMessage(12864, "查询可添加卡片...").sendToTarget();
		}
		// Characters at indices 4 through 21 of the CID, 18 in all.
		String mSeCode = cid.substring(4, 22);
		icCardManager.queryDownloadApp(userName, token, cid, mSeCode, callback);
	}

	protected void processing3024(boolean openNotify, AppListResponse response) {
		LogUtil.e(TAG, "请求3024返回成功，构造白卡并初始化当前卡页面...");
		// constructWhiteCard is given the cached app-list response, which selectCard then indexes
		// with position.
		WalletUtil.constructWhiteCard(response);
		selectCard(openNotify, position);
    }

    /**
     * 启动滑动到此卡片
     * @param position
     */
    public void refreshCard(boolean openNotify, int position){
		// Switches to another cached card without reloading. When busy, it only messages the
		// handler and does not call callback().
		this.position = position;
	    //正在加载钱包
	    if (isLoadingWallet) {
			LogUtil.e(TAG, "其他模块已触发钱包读取，正在加载，请耐心等待结果...return");
		    if (openNotify && handler != null){
			    handler.obtainMessage(MSG_WALLET_ALREADY_INREADING, "正在加载钱包，稍安勿躁..").sendToTarget();
		    }
		}else{
		    isLoadingWallet = true;
		    selectCard(openNotify, position);
	    }
	   
    }

	private void selectCard(boolean openNotify, int position) {
		// Needs walletResponse with an app list that contains position; otherwise this line
		// throws.
		CardInfosEntity cardInfosEntity = walletResponse.getAppList().get(position);
		String cardNo = cardInfosEntity.getAcode();
		// Both modes are looked up by the card's acode in the XML card list and written back into
		// the cached entity, so later refreshCard calls see them.
		int rechargeMode = CardManager.getInstance(mCardList).getRechargeMode(cardNo);
		int paymentMode = CardManager.getInstance(mCardList).getPaymentMode(cardNo);
		walletResponse.getAppList().get(position).setRechargeMode(rechargeMode);
		walletResponse.getAppList().get(position).setPaymentMode(paymentMode);

		this.cardInfosEntity = walletResponse.getAppList().get(position);
		// This acode ends the load with MSG_NO_CATDPAGER and no balance read.
		if (cardNo.equalsIgnoreCase("999999")) {
		    if (openNotify && handler != null){
			    handler.obtainMessage(602, "纯运动手环不支持读取余额").sendToTarget();
		    }
		    callback(MSG_NO_CATDPAGER, "纯运动手环不支持读取余额");
		} else {
			LogUtil.e(TAG, "检查卡片状态..." + this.cardInfosEntity.getIsActive());
				// The constant comes first in each comparison, so a null isActive falls to the
				// last branch. "04" starts a download and reports a balance failure. "01" selects
				// the page and posts the balance read, leaving the load open until readBalance
				// reports.
				if("04".equals(cardInfosEntity.getIsActive())){
					LogUtil.e(TAG, "空中下载...");
					if (openNotify && handler != null){
						handler.obtainMessage(MSG_DOWNLOAD_START, position).sendToTarget();
					}
					callback(MSG_GET_BLANCE_FAIL,"当前卡状态不支持读取余额");

			    }else if("01".equals(cardInfosEntity.getIsActive())){
				    if (openNotify && handler != null){
					    handler.obtainMessage(MSG_SELECT_CATDPAGER, position).sendToTarget();
				    }
				    if(openNotify && handler != null){
					    handler.obtainMessage(MSG_GET_BLANCE_START, "读取余额... ").sendToTarget();
				    }
				    LogUtil.e(TAG, "需读取卡号余额，开始读取...");
				    mHandler.post(new ReadBalanceRunnable(openNotify));
			    }else{
				    if (openNotify && handler != null){
					    handler.obtainMessage(MSG_SELECT_CATDPAGER, position).sendToTarget();
				    }
				    if (openNotify && handler != null){
					    handler.obtainMessage(MSG_GET_BLANCE_FAIL, "当前卡状态不支持读取余额").sendToTarget();
				    }
				    callback(MSG_GET_BLANCE_FAIL ,"当前卡状态不支持读取余额");
			    }


		}
	}

	/**
     * 读卡号/余额
     * 1、蓝牙已连接
     * 2、GATT状态已恢复空闲
     * 3、当前无同步数据
     */
    public class ReadBalanceRunnable implements Runnable {
		private boolean openNotify;

	    public ReadBalanceRunnable(boolean openNotify) {
		    this.openNotify = openNotify;
	    }

	    /**
	     * Rechecks SE readiness on the background thread. If it is not ready, it diagnoses the
	     * cause in order: a running balance read, then a lost GATT connection, then an ongoing
	     * sync, which is waited out.
	     */
	    @Override
        public void run() {
            //1 检查即将读取余额的状态
	        if (checkReadingSEState()) {
		        readBalance(openNotify);
		    } else {
		        if (isReadingBalance) {
			        LogUtil.e(TAG, "读取SE数据状态检查...繁忙：余额正在读取中...");
			        if (openNotify && handler != null){
				        handler.obtainMessage(MSG_GATT_BUSY, "正在读取余额").sendToTarget();
			        }
			        callback(MSG_GATT_BUSY, "正在读取余额");
					return;
		        }
			    if (!StateNotifier.isGattConnected) {
			    LogUtil.e(TAG, "读取SE数据状态检查...异常：蓝牙未连接");
			    if (openNotify && handler != null){
				    handler.obtainMessage(MSG_DISCONNET_BLE, "设备状态异常").sendToTarget();
			    }
			    callback(MSG_DISCONNET_BLE,"设备状态异常");
			        return;
		    }
		    // i counts elapsed ms against a 5000 ms limit, at most ten 500 ms sleeps; an
		    // interrupted sleep leaves i unchanged, so that pass is not counted.
		    int i = 0;
		    long l = 5 * 1000;
		    // 同步运动数据期间最多等待5秒
		    while (i < l && StateNotifier.isSynchronizing()) {
			    LogUtil.e(TAG, "读取SE数据状态检查...异常：正在同步运动数据,waiting...500ms");
			    try {
				    Thread.sleep(500);
				    i+=500;
			    } catch (InterruptedException e) {
				    e.printStackTrace();
			    }
		    }
		    // After the wait, it reads if syncing has stopped; otherwise it reports MSG_GATT_BUSY.
		    if (!StateNotifier.isSynchronizing()) {
			    readBalance(openNotify);
		    }else{
			    if (openNotify && handler != null) {
				    handler.obtainMessage(MSG_GATT_BUSY, "正在同步运动数据，请稍候再试").sendToTarget();
			    }
			    callback(MSG_GATT_BUSY, "正在同步运动数据，请稍候再试");
		    }
	    }
        }
    }

	private void readBalance(boolean openNotify) {
		// Set before the blocking read so concurrent checkReadingSEState calls fail; callback()
		// clears it through selfCallback.
		isReadingBalance = true;
		// ReadCardInfo gets the band model, the selected card and the UI handler. Its result
		// replaces cardInfosEntity, and getBlanceErrorType picks the outcome below; any value not
		// matching the four failure cases counts as success.
		cardInfosEntity = CardManager.getInstance(mCardList).ReadCardInfo(mBleProfile.getDevice().getModel(), cardInfosEntity, handler);
		switch (cardInfosEntity.getBlanceErrorType()){
			case MSG_SEPOWER_FAIL:
				if (openNotify && handler != null){
					handler.obtainMessage(MSG_OPENCARD_FAIL, "上电失败").sendToTarget();
				}
				callback(MSG_OPENCARD_FAIL, "上电失败");
				break;
			case MSG_READ_CARDNO_FAIL:
				if (openNotify && handler != null) {
					handler.obtainMessage(MSG_GET_CARDNO_FAIL, "读取卡号失败").sendToTarget();
				}
				callback(MSG_GET_CARDNO_FAIL, "读取卡号失败");
				break;
			case MSG_READ_CARD_DATE_FAIL:
				if (openNotify && handler != null) {
					handler.obtainMessage(MSG_GET_CARDDATE_FAIL, "读取有效期失败").sendToTarget();
				}
				callback(MSG_GET_CARDDATE_FAIL, "读取有效期失败");
				break;
			case MSG_READ_BLANCE_FAIL:
				if (openNotify && handler != null){
					handler.obtainMessage(MSG_GET_BLANCE_FAIL, "读取余额失败").sendToTarget();
				}
				callback(MSG_GET_BLANCE_FAIL, "读取余额失败");
				break;
			default:
				//成功获取到CardInfosEntity
				LogUtil.e(TAG, "读取卡号余额成功，...end");
				LogUtil.e(TAG, "openNotify:" + openNotify + "handler:" + handler);
				if (openNotify && handler != null){
					// The UI receives the read entity itself, while callback() only gets a text
					// message.
					handler.obtainMessage(MSG_GET_BLANCE_SUCCESS, cardInfosEntity).sendToTarget();
				}
				callback(MSG_GET_BLANCE_SUCCESS, "读取卡号余额成功");
				break;
		}


	}

    /**
     * 读卡号状态检查
     * 1、蓝牙已连接
     * 2、GATT状态已恢复空闲
     * 3、当前无同步数据
     */
    private boolean checkReadingSEState() {
        // Requires no balance read in progress, a GATT connection, and no data sync.
        if (!isReadingBalance && StateNotifier.isGattConnected && !StateNotifier.isSynchronizing()) {
	        LogUtil.e(TAG, "读取SE数据状态检查...OK");
            return true;
        }
	    LogUtil.e(TAG, "读取SE数据状态检查...Fail");
        return false;
    }

    // 读取cid
    public class ReadCidRunnable implements Runnable {
        private boolean openNotify;

        public ReadCidRunnable(boolean openNotify) {

            this.openNotify = openNotify;
        }

        @Override
        public void run() {
            if (checkReadingSEState()) {
                getdCid(openNotify);
            } else {
                // Retries happen only when a UI handler is set: four checks 3 s apart (about 12
                // s), then one final check. Without a handler the failure is reported through
                // callback() at once.
                if (openNotify && handler != null) {
                    try {
	                    for (int i = 0; i < 4; i++) {
		                    LogUtil.e(TAG, "等待次数：" + i);
		                    if (checkReadingSEState()) {
			                    getdCid(openNotify);
			                    return;
		                    }
		                    Thread.sleep(3000L);
	                    }
	                    if(!checkReadingSEState()){
		                    if (openNotify && handler != null) {
			                    // This path reports to the handler and then through callback(),
			                    // which clears the busy flags.
			                    handler.obtainMessage(MSG_GETCID_FAIL, "获取钱包信息失败").sendToTarget();
		                    }
		                    callback(MSG_GETCID_FAIL, "获取钱包信息失败");
		                    return;
	                    }else{
		                  getdCid(openNotify);
	                    }


                    } catch (Exception e) {
                        if (openNotify && handler != null) {
                            handler.obtainMessage(MSG_GETCID_FAIL, "获取钱包信息失败").sendToTarget();
                        }
                    }
                } else {
                    callback(MSG_GETCID_FAIL, "获取钱包信息失败");
                }

            }
        }

    }

    /**
     * Set in checkCid and read in readBalance for the device model.
     */
    private BleProfileEntity mBleProfile;


    public CardInfosEntity getCardInfosEntity() {
        return cardInfosEntity;
    }


    public AppListResponse getWalletResponse() {
        return walletResponse;
    }

    public WalletViewAdapter getmPagerAdapter() {
        return mPagerAdapter;
    }

    public void setmPagerAdapter(WalletViewAdapter mPagerAdapter) {
        this.mPagerAdapter = mPagerAdapter;
    }


    public QueryDownloadAppResponse getDownloadAppResponse() {
        return downloadAppResponse;
    }

    /**
     * Resets cached server responses, the selection, the adapter and the fragment's static
     * position to 0, so the next load requests both lists again. The CID preference, mCardList and
     * the busy flags are kept.
     */
    public void clearCards() {
		MyWalletFragment.mCurrentPosition = 0;
	    walletResponse = null;
		cardInfosEntity = null;
	    downloadAppResponse = null;
	    mPagerAdapter = null;

    }


    /**
     * UI Handler; when null, no UI messages are sent even if openNotify is true. Messages may be
     * sent from the background thread.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCallback(IWalletCallback walletCallback) {
        this.walletCallback = walletCallback;
    }

    /**
     * Called once for each outcome passed to callback(); for CID and balance steps it runs on the
     * background thread.
     */
    public interface IWalletCallback {
        void loadWalletFinish(int code, Object message);
    }

    private void getdCid(boolean openNotify) {
        // Re-reads the preference first. If it is empty, the CID is read from the band, and the
        // "OPEN_CARD_FAIL" and "Exception" results are treated like null. A good CID is persisted
        // before the 1306 step.
        cid = SharePreferencesUtil.getValue("CID");
        //no cid
        if (Utils.isNull(cid)) {
            cid = CardManager.getInstance().getCid();
            if (null != cid && !cid.equalsIgnoreCase("OPEN_CARD_FAIL") && !cid.equalsIgnoreCase("Exception")) {
                LogUtil.e(TAG, "读取cid成功...cid:" + cid);
                SharePreferencesUtil.setValue("CID", cid);
                check1306(openNotify);
            } else {
                if (openNotify && handler != null) {
                    handler.obtainMessage(MSG_GETCID_FAIL, "获取手环唯一识别码失败").sendToTarget();
                }
                LogUtil.e(TAG, "获取手环唯一识别码失败...cid:" + cid);
                callback(MSG_GETCID_FAIL, "获取手环唯一识别码失败");
            }
        } else {
            LogUtil.e(TAG, "读取cid成功...cid:" + cid);
            SharePreferencesUtil.setValue("CID", cid);
            check1306(openNotify);
        }
    }

    /**
     * The external listener runs before selfCallback, so the busy flags are still set while it
     * runs.
     */
    private void callback(int code, Object msg) {
        if (walletCallback != null)
            walletCallback.loadWalletFinish(code, msg);
	    selfCallback.loadWalletFinish(code, msg);
    }

    private boolean checkLastLoadTime() {
        long l = System.currentTimeMillis();
        // An empty stored time counts as never loaded. Otherwise the stored value is parsed as
        // epoch ms, and a non-numeric value makes parseLong throw.
        if (!SharePreferencesUtil.getValue("wallet_update_time").equalsIgnoreCase("")) {
            String time = SharePreferencesUtil.getValue("wallet_update_time");
            long l_before = Long.parseLong(time);
            long period = l - l_before;
            // Strictly greater: stored 1000000 and now 1400000 gives 400000 > 300000, so refresh;
            // a gap of exactly 300000 does not.
            if (period > INTERVAL) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

}
