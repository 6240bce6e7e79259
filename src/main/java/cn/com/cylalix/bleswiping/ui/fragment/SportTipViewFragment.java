/*
 * Shows a one-line status tip on the sport screen. The host DeviceObserverActivity drives it
 * through connection-state and data-sync callbacks, and EventBus adds SlmEvent messages. State
 * callbacks go through showStateTip, which checks StateNotifier flags in a fixed order and shows a
 * priority-2 tip. When every check passes, it hands off to showDataTip, which shows priority-1
 * tips for sync progress and low battery. showTipView is the single gate: it drops lower-priority
 * tips, cancels pending handler messages, updates the SportTipView, and schedules either a revert
 * or a follow-up tip through tipViewHandler. curTipEvent is the shared record of the tip on
 * screen.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceObserverActivity;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.entity.TipEvent;
import cn.com.cylalix.bleswiping.ui.listener.IDeviceDataListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateCheckListener;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.NoScrollListView;
import cn.com.cylalix.bleswiping.widget.SportTipView;
import cn.com.cylalix.bleswiping.widget.pulltorefresh.PullToRefreshLayout;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.fenleren.utilities.view.progress.sector.ColorArcProgressBar;

import de.greenrobot.event.EventBus;

/**
 * The fragment registers with the host as state, state-check and device-data listener; the FROM_
 * codes below are passed to the tip methods, but showStateTip ignores its argument and showDataTip
 * only acts on FROM_CHECK_STATE.
 */
public class SportTipViewFragment extends BaseFragment implements IStateChangeListener,IStateCheckListener,IDeviceDataListener{

    /**
     * 以下为设备连接过程中的状态切换标识
     * */
    //状态检查全部通过
    public static final int FROM_CHECK_STATE = 121;
    //正在读取卡号
    public static final int FROM_READING_CID = 122;
    //当前网络可用/不可用
    public static final int FROM_NETWORK_CHANGE = 123;
    //正在读取SP数据
    public static final int FROM_READING_SP = 125;
    //正在校准时间
    public static final int FROM_SYNC_TIME = 126;
    //GATT连接上/断开
    public static final int FROM_GATT_CONN = 127;
    //与手环绑定上/解绑
    public static final int FROM_BIND_DEVICE = 128;
    //手机蓝牙状态切换
    public static final int FROM_BLE_SWITCH = 129;
	
	private final static String TAG = "SportTipViewFragment_Logger";
    /**
     * A message with this code carries a TipEvent in msg.obj and is shown when the delay of the
     * tip that scheduled it runs out.
     */
    private final static int MSG_DISMISS_EVENT = 99;
    private LinearLayout containerView;
    
    protected TextView tv_target;
    protected TextView rankNumTv;
    protected TextView balanceTv;
    protected View xinlvView;
    protected View guide1View;
    protected View guide2View;
    protected View layout_content;
    protected View layout_rank;
    protected View layout_package;
    protected ImageView tv_goto_sleep;
    protected ImageView tv_get_heartBeat;
    protected ImageView iv_mall;
    protected ImageView iv_share;
    protected ColorArcProgressBar colorArcProgressBar;
    protected PullToRefreshLayout pf_layout;
    protected NoScrollListView list_promotion;
    protected View goRunningView;
    protected View targetView;
    
    protected DeviceObserverActivity observerActivity;
    protected BleProfileEntity mBleProfile;

    protected ScrollView scrollView;

    protected int state;
    /**
     * This is the non-dismiss tip now on screen; null lets any tip replace it, and
     * hasHigherPriority compares new tips against it.
     */
    protected TipEvent curTipEvent;
    /**
     * This message reverts the tip view to its normal view and clears curTipEvent, so tips of any
     * priority can show again.
     */
    protected final static int MSG_OTHERTIPVIEW = 97;
    protected SportTipView tipView;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the tip view is updated on that thread.
     */
    protected Handler tipViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_OTHERTIPVIEW:
                    curTipEvent = null;
                    tipView.showNormalView();
                    break;
                case MSG_DISMISS_EVENT:
                    // Follow-up tips are dismiss events, so showTipView skips the priority check
                    // and then schedules the revert after their own delay.
                    TipEvent event = (TipEvent) msg.obj;
                    showTipView(event);
                    break;
            }
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host type is checked up front, because showDataTip later casts getActivity() to
        // DeviceObserverActivity.
        if (!(getActivity() instanceof DeviceObserverActivity)) {
            Logger.e("该Fragment必须寄宿在DeviceObserverActivity中！");
            throw new ClassCastException("Hosting Activity must extends DeviceObserverActivity");
        }
        observerActivity = (DeviceObserverActivity) getActivity();
        // Each registration here is undone in onDestroy.
        observerActivity.addListener(this);
        observerActivity.addDeviceDataListener(this);
        observerActivity.addStateCheckListener(this);
        try {
			// Registration lets EventBus deliver SlmEvent objects to onEventMainThread.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			
		}
    }

    @Override
    protected void initModule() {
    	
    }

    @Override
    protected int getResID() {
    	return R.layout.fragment_my_sport;
    }
    
    @Override
    protected void intLayout() {
    	tv_goto_sleep = (ImageView) m_viewRoot.findViewById(R.id.tv_goto_sleep);
    	iv_mall = (ImageView) m_viewRoot.findViewById(R.id.iv_mall);
    	iv_share = (ImageView) m_viewRoot.findViewById(R.id.iv_share);
    	layout_content = m_viewRoot.findViewById(R.id.layout_content);
    	scrollView = (ScrollView) m_viewRoot.findViewById(R.id.sc);
    	colorArcProgressBar = (ColorArcProgressBar) m_viewRoot.findViewById(R.id.bar);
    	pf_layout = (PullToRefreshLayout) m_viewRoot.findViewById(R.id.refresh_view);
        pf_layout.setFinishTime(500);
        list_promotion = (NoScrollListView) m_viewRoot.findViewById(R.id.list_promotion);
        tv_target = (TextView) m_viewRoot.findViewById(R.id.tv_target);
        targetView = m_viewRoot.findViewById(R.id.targetView);
        rankNumTv = (TextView) m_viewRoot.findViewById(R.id.rankNumTv);
        balanceTv = (TextView) m_viewRoot.findViewById(R.id.balanceTv);
        layout_rank = m_viewRoot.findViewById(R.id.layout_rank);
        layout_package = m_viewRoot.findViewById(R.id.layout_package);
        goRunningView = m_viewRoot.findViewById(R.id.goRunningView);

        // These values build a rounded button background with a 1 dp light border, 15 dp corners
        // and a blue fill; dp is converted to px so it scales with screen density.
        int borderWidth = Utils.dp2px(getContext(),1);
        int radius = Utils.dp2px(getContext(),15);
        int lineColor=Color.parseColor("#D5EBFF");
        int normalColor= Color.parseColor("#40A3FE");

        GradientDrawable gd=new GradientDrawable();
        gd.setColor(normalColor);
        gd.setCornerRadius(radius); // 圆角半径
        gd.setStroke(borderWidth, lineColor);
        goRunningView.setBackgroundDrawable(gd);
        
        guide1View  = m_viewRoot.findViewById(R.id.guide1);
        guide2View  = m_viewRoot.findViewById(R.id.guide2);
        xinlvView  = m_viewRoot.findViewById(R.id.tv_xinlv);
        containerView = (LinearLayout)m_viewRoot.findViewById(R.id.layout_ble_msg);
        // tipView is created last; showStateTip and showDataTip check it for null, so callbacks
        // that arrive before the layout exists show nothing.
        tipView = new SportTipView(getActivity(), containerView);
    }

    @Override
    protected void setListener() {
        // This does nothing while tipView is still null, so it relies on intLayout having run
        // first.
        setTipViewOnclickListener();
    }


    @Override
    public void iOnResume() {
        super.iOnResume();
        // The profile is re-read on every resume, so the heart-rate entry follows the device bound
        // at that moment.
        mBleProfile = observerActivity.getmBleProfile();
        if(DeviceType.isHRSupported(mBleProfile)){
            xinlvView.setVisibility(View.VISIBLE);
        }else{
            xinlvView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if(observerActivity != null){
            observerActivity.removeListener(this);
            observerActivity.removeDeviceDataListener(this);
            observerActivity.removeStateCheckListener(this);
        }
        pf_layout.destory();
		// This pairs with the EventBus registration in onCreate.
		EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void checkDeviceState(boolean isBleOn, boolean isBound, boolean isGattConnected, boolean isNetOn) {
    	// The arguments are ignored and showStateTip re-reads the StateNotifier flags; 0 matches
    	// no FROM_ code.
    	showStateTip(0);
    }

    @Override
    public void setGattConnectState(boolean isOn) {
        // Like the other state callbacks, this ignores isOn and lets the shared StateNotifier
        // flags decide the tip.
        showStateTip(FROM_GATT_CONN);
    }

    @Override
    public void setBindState(boolean isOn) {
        showStateTip(FROM_BIND_DEVICE);
    }

    @Override
    public void setBleState(boolean isOn) {
    	showStateTip(FROM_BLE_SWITCH);
    }

    @Override
    public void setNetworkState(boolean isOn) {
    	showStateTip(FROM_NETWORK_CHANGE);
    }

    @Override
    public void onReadCid(boolean isFinish) {
        // isFinish is only logged; the tip shown depends on the StateNotifier reading flags.
        showDataTip(FROM_READING_CID);
        LogUtil.e(TAG, "onReadCid:" + isFinish);
    }
    
	@Override
	public void onTimeSync(boolean isFinish) {
		showDataTip(FROM_SYNC_TIME);
		LogUtil.e(TAG, "onTimeSync:" + isFinish);
	}

    @Override
    public void onReadSp(boolean isFinish) {
        LogUtil.e(TAG, "onReadSp:" + isFinish);
        showDataTip(FROM_READING_SP);
    }

    @Override
    public void onReadSpTimeout() {
		// A timeout takes the same path as onReadSp, so what appears depends on the current flags,
		// not on the timeout itself.
		showDataTip(FROM_READING_SP);
    }
    
    /**
     * The order of the branches decides which problem wins. Bluetooth off comes first, then
     * unbound and disconnected, then bound but disconnected, split by retryTime, then a lost
     * binding, then no network. For example, bound and disconnected with retryTime 3 fails the
     * second and third branches and shows the non-clickable battery/distance tip.
     */
    private void showStateTip(int from) {
        if (tipView != null) {
        	if(!StateNotifier.isBleOn){
        		showTipView(buildStateTipEvent("请检查手机蓝牙是否关闭",true));
        	}else if((!StateNotifier.isBound && !StateNotifier.isGattConnected)){
        		showTipView(buildStateTipEvent("尚未绑定手环",true));
        	}else if(StateNotifier.isBound && !StateNotifier.isGattConnected && WatchNotifyService.retryTime<= 2){
        		showTipView(buildStateTipEvent("正在连接手环,请稍候",false));
        	}else if(StateNotifier.isBound && !StateNotifier.isGattConnected && WatchNotifyService.retryTime > 2){
        		showTipView(buildStateTipEvent("请检查手环是否有电,且靠近手机",false));
        	}else if(!StateNotifier.isBound && StateNotifier.isGattConnected){
        		showTipView(buildStateTipEvent("绑定状态丢失,请开关蓝牙修复",false));
        	}else if(!StateNotifier.isNetOn){
        		showTipView(buildStateTipEvent("当前网络不可用,请检查网络设置",true));
        	}else {
        		// Clearing the record is needed because data tips have priority 1 and would
        		// otherwise lose to the priority-2 state tip still recorded.
        		curTipEvent = null;
        		showDataTip(FROM_CHECK_STATE);
        	}
        }
    }
    
    private boolean isLowBattery(String battery){
    	// This is true for a stored value below 30, so "25" gives true and "30" gives false; a
    	// non-numeric value makes parseInt throw NumberFormatException.
    	return !Utils.isNull(battery) && Integer.parseInt(battery) < 30;
    }

    private void showDataTip(int from) {
        // Data tips appear only while StateNotifier.isBleStateOK() holds; the health-data read is
        // checked before the CID read.
        if (tipView != null && StateNotifier.isBleStateOK()) {
        	if(StateNotifier.isReadingHealthData){
        		// The progress tip stays for 25,000 ms, then its follow-up tip shows for 1000 ms
        		// before the view reverts; the CID branch uses 20,000 ms.
        		showTipView(buildDataTipEvent("正在同步手环数据...50%",1000*25,"同步手环数据超时"));
            }else if(StateNotifier.isReadingCid){
            	showTipView(buildDataTipEvent("正在同步手环数据...70%",1000*20,"同步手环数据完成"));
            }else{
        		// Nothing is reverted while the host's fromOnResume flag is set.
        		if (!((DeviceObserverActivity) getActivity()).fromOnResume){
        		    switch (from){
						case FROM_CHECK_STATE:
							if(!checkLowBatteryTip()){
				        		// Removing a pending MSG_OTHERTIPVIEW first keeps a single revert
				        		// in the queue; a pending timeout tip is dropped as well.
				        		if (tipViewHandler.hasMessages(MSG_OTHERTIPVIEW)) {
		         				 	tipViewHandler.removeMessages(MSG_OTHERTIPVIEW);
		         			 	}
		         			 	if (tipViewHandler.hasMessages(MSG_DISMISS_EVENT)) {
		         				 	tipViewHandler.removeMessages(MSG_DISMISS_EVENT);
		         			 	}
		         			 	// With no low-battery tip shown, the view is reverted at once
		         			 	// instead of after a delay.
		         			 	tipViewHandler.sendEmptyMessage(MSG_OTHERTIPVIEW);
							}
							break;
					}
        		}
            }
        }
    }

    /**
     * This returns true only when a battery tip was shown. For example, a stored "8" shows the
     * under-10% tip, "25" shows the under-30% tip, and "50" returns false.
     */
    protected boolean checkLowBatteryTip() {
    	boolean result = true;
    	String battery = SharePreferencesUtil.getValue("battery");
    	if(isLowBattery(battery)){
    		int intBatt = Integer.parseInt(battery);
    		if(intBatt < 10){
    			showTipView(buildDataTipEvent("手环电量不足10%,请及时充电"));
    		}else if(intBatt < 30){
    			showTipView(buildDataTipEvent("手环电量不足30%,请及时充电"));
    		}
    	}else{
    		result = false;
    	}
		return result;
	}
    
    /**
     * The branches mirror showStateTip but read the flags at tap time. Bluetooth off opens
     * Bluetooth settings, unbound and disconnected opens BleSearchActivity, and no network opens
     * wireless settings; these are the three tips built as clickable.
     */
    protected void tipViewOnclick() {
		if(!StateNotifier.isBleOn){
			startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		}else if((!StateNotifier.isBound && !StateNotifier.isGattConnected)){
            startActivity(new Intent(getActivity(), BleSearchActivity.class));
		}else if((StateNotifier.isBound && !StateNotifier.isGattConnected)
				|| (!StateNotifier.isBound && StateNotifier.isGattConnected)){
			// 正在连接或绑定状态丢失时不跳转
		}else if(!StateNotifier.isNetOn){
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	public void setTipViewOnclickListener(){
        if (tipView != null) {
            tipView.setTipViewOnclickListner(new OnSingleClickListener() {
				@Override
                public void onSingleClick(View view) {
					tipViewOnclick();
				}
			});
        }
    }

    /**
     * Dismiss events bypass the priority check and leave curTipEvent unchanged. A normal tip that
     * passes the check becomes curTipEvent, and clearMsg then cancels the old tip's timers. For
     * example, a priority-2 state tip arriving during a CID sync tip replaces it and drops that
     * tip's pending follow-up.
     */
    protected void showTipView(TipEvent tipEvent) {
        if (!tipEvent.isDismissEvent) {
            if (!hasHigherPriority(tipEvent)) {
                return;
            } else {
                curTipEvent = tipEvent;
            }
        }
        clearMsg();

        tipView.setText(tipEvent.message);

        if (tipEvent.clickable) {
            tipView.showTipArrow();
        } else {
            tipView.hideTipArrow();
        }
        tipView.showPopView();
        // A tip that is neither a dismiss event nor carries a dismissTip gets no timer and stays
        // until another tip replaces it.
        if (tipEvent.isDismissEvent) {
            tipViewHandler.sendEmptyMessageDelayed(MSG_OTHERTIPVIEW, tipEvent.delay);
        } else if (tipEvent.dismissTip != null) {
            // The follow-up tip travels in msg.obj and is read back in handleMessage under
            // MSG_DISMISS_EVENT.
            Message msg = new Message();
            msg.what = MSG_DISMISS_EVENT;
            msg.obj = tipEvent.dismissTip;
            tipViewHandler.sendMessageDelayed(msg, tipEvent.delay);
        }
    }
    
    /**
     * This cancels any pending revert and any pending follow-up tip, so only the newest tip's
     * timers remain.
     */
    private void clearMsg(){
    	if (tipViewHandler.hasMessages(MSG_OTHERTIPVIEW)) {
	        tipViewHandler.removeMessages(MSG_OTHERTIPVIEW);
	    }
	    if (tipViewHandler.hasMessages(MSG_DISMISS_EVENT)) {
	        tipViewHandler.removeMessages(MSG_DISMISS_EVENT);
	    }
    }

    /**
     * State tips use priority 2 and data tips use 1; since equal priorities replace, a newer state
     * tip always displaces an older one.
     */
    protected TipEvent buildStateTipEvent(String msg,boolean clickable) {
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 2;
        tipEvent.message = msg;
        tipEvent.clickable = clickable;
        tipEvent.isDismissEvent = false;
        return tipEvent;
    }

    protected TipEvent buildDataTipEvent(String msg) {
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 1;
        tipEvent.message = msg;
        tipEvent.clickable = false;
        tipEvent.isDismissEvent = false;
        return tipEvent;
    }

    /**
     * delay is how long the main tip stays before its follow-up appears; the follow-up itself
     * reverts after 1000 ms.
     */
    protected TipEvent buildDataTipEvent(String msg, int delay, String dismissMsg) {
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 1;
        tipEvent.message = msg;
        tipEvent.delay = delay;
        tipEvent.clickable = false;
        tipEvent.isDismissEvent = false;
        TipEvent dismissEvent = new TipEvent();
        dismissEvent.isDismissEvent = true;
        dismissEvent.message = dismissMsg;
        dismissEvent.delay = 1000;
        dismissEvent.clickable = false;
        tipEvent.dismissTip = dismissEvent;
        return tipEvent;
    }

    protected TipEvent buildDismissEvent(String msg) {
        TipEvent dismissEvent = new TipEvent();
        dismissEvent.isDismissEvent = true;
        dismissEvent.message = msg;
        dismissEvent.delay = 1000;
        dismissEvent.clickable = false;
        return dismissEvent;
    }

    /**
     * 判断传递过来的提示事件优先级，优先级低的不展示
     *
     * @param tipEvent
     * @return
     */
    private boolean hasHigherPriority(TipEvent tipEvent) {
        // Ties go to the new tip, so equal-priority tips replace each other.
        return curTipEvent == null || tipEvent.priority >= curTipEvent.priority;
    }
    
    /**
     * EventBus calls this on the main thread; only code 5476 triggers a state re-check, and any
     * other SlmEvent is just logged.
     */
    public void onEventMainThread(SlmEvent event){
    	LogUtil.e(TAG, "onEventMainThread SlmEvent:" + event.code);
    	if(5476 == event.code){
    		showStateTip(FROM_GATT_CONN);
    	}
    }
    
}
