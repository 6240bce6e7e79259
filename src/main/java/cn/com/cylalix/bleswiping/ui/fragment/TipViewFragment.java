/*
 * Shows one status banner (tipView) for fragments hosted in DeviceObserverActivity, covering
 * Bluetooth, binding, connection, network and data-sync state. Callbacks from the host and from
 * EventBus all go to showStateTip. That method picks the first failing condition from
 * StateNotifier's static flags, or, when every check passes, hands over to showDataTip for sync
 * progress. Both build TipEvents and pass them to showTipView, which applies priority, updates the
 * banner and schedules follow-ups on tipViewHandler. curTipEvent is the shared state: it holds
 * back lower-priority tips until a dismiss clears it.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceObserverActivity;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.entity.TipEvent;
import cn.com.cylalix.bleswiping.ui.listener.IDeviceDataListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateCheckListener;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.TipView;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;

import de.greenrobot.event.EventBus;

public abstract class TipViewFragment extends BaseFragment implements IStateChangeListener, IStateCheckListener,IDeviceDataListener {

    /**
     * Origin codes passed as from. Only FROM_CHECK_STATE and FROM_READING_CID change behaviour, in
     * showDataTip's switch; showStateTip does not read its argument.
     */
    public static final int FROM_NETWORK_CHANGE = 291;
    public static final int FROM_READING_CID = 290;
    public static final int FROM_CHECK_STATE = 121;
    public static final int FROM_READING_SP = 293;
    public static final int FROM_SYNC_TIME = 294;
    public static final int FROM_GATT_CONN = 295;
    public static final int FROM_BIND_DEVICE = 296;
    public static final int FROM_BLE_SWITCH = 297;

    /**
     * Message codes for tipViewHandler. MSG_DISMISS_VIEW hides the banner, and MSG_DISMISS_EVENT
     * carries a follow-up TipEvent in obj to display.
     */
    private static final int MSG_DISMISS_VIEW = 98;
    private static final int MSG_DISMISS_EVENT = 99;

    private static final String TAG = "DeviceObserverFragment_Logger";
    protected DeviceObserverActivity observerActivity;
    protected BleProfileEntity mBleProfile;
    /**
     * Subclasses must assign tipView before any tip can show; every show path returns silently
     * while it is null.
     */
    protected TipView tipView;

    protected int state;
    /**
     * The non-dismiss tip now on screen, or null. hasHigherPriority compares incoming tips against
     * it, so it must be cleared whenever the banner goes away.
     */
    protected TipEvent curTipEvent;
    //tipView Refreash Handler
    private Handler tipViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_VIEW:
                    // Clearing curTipEvent first lets the next tip of any priority through.
                    curTipEvent = null;
                    tipView.dismiss();// 取消
                    break;
                case MSG_DISMISS_EVENT:
                    TipEvent event = (TipEvent) msg.obj;
                    // The delayed follow-up goes through showTipView like any tip. A dismiss
                    // follow-up skips the priority check and schedules the real hide 1000 ms
                    // later.
                    showTipView(event);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enforces the host type at creation; the later cast in showDataTip relies on it.
        if(!(getActivity() instanceof DeviceObserverActivity)){
            Logger.e( "该Fragment必须寄宿在DeviceObserverActivity中！");
            throw new ClassCastException("Hosting Activity must extends DeviceObserverActivity");
        }
        observerActivity = (DeviceObserverActivity) getActivity();
        observerActivity.addListener(this);
        observerActivity.addDeviceDataListener(this);
        observerActivity.addStateCheckListener(this);

        //注册EventBus
        try{
            // Registration failures are swallowed, so the fragment keeps working but gets no
            // onEventMainThread updates.
            EventBus.getDefault().register(this);
        }catch(Exception e){
        }
    }


    @Override
    public void iOnResume() {
        super.iOnResume();
        // Re-read on every iOnResume so the field follows the host's current value.
        mBleProfile = observerActivity.getmBleProfile();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(TAG, "TipViewFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // observerActivity stays null when onCreate threw before assigning it.
        if(observerActivity !=null){
            observerActivity.removeListener(this);
            observerActivity.removeDeviceDataListener(this);
            observerActivity.removeStateCheckListener(this);
        }

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void checkDeviceState(boolean isBleOn, boolean isBound,boolean isGattConnected,boolean isNetOn) {
        // The passed flags are not read; the tip is derived from StateNotifier's static flags.
        showStateTip(0);
    }

    @Override
    public void setGattConnectState(boolean isOn) {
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
        showDataTip(FROM_READING_CID);
    }

    @Override
    public void onTimeSync(boolean isFinish) {
        // Only an unfinished sync re-evaluates tips, while onReadSp below reacts only when
        // finished.
        if(!isFinish){
            showDataTip(FROM_SYNC_TIME);
        }
    }

    @Override
    public void onReadSp(boolean isFinish) {
        if(isFinish){
            showDataTip(FROM_READING_SP);
        }
        LogUtil.e(TAG, "onReadSp isFinish:" + isFinish);
    }

    @Override
    public void onReadSpTimeout() {
        showDataTip(FROM_READING_SP);
    }

    /**
     * 检测设备状态,并给予提示
     */
    private void showStateTip(int from) {
        if (tipView != null) {

            // Conditions are checked in order and the first failure wins. clickable is true only
            // for the three cases tipViewOnclick can route to a settings or search screen.
            // Example: BLE on, bound, not connected and retryTime 3 gives the battery/distance
            // tip.
            if (!StateNotifier.isBleOn) {
                showTipView(buildStateTipEvent("请检查手机蓝牙是否关闭!",true));
            } else if (!StateNotifier.isBound && !StateNotifier.isGattConnected){
                showTipView(buildStateTipEvent("尚未绑定手环!",true));
            } else if (StateNotifier.isBound && !StateNotifier.isGattConnected && WatchNotifyService.retryTime <= 2) {// 快速连接失败时,不提示正在连接
                showTipView(buildStateTipEvent("正在连接手环,请稍候",false));
            } else if (StateNotifier.isBound && !StateNotifier.isGattConnected && WatchNotifyService.retryTime > 2) {
                showTipView(buildStateTipEvent("请检查手环是否有电,且靠近手机",false));
            } else if (!StateNotifier.isBound && StateNotifier.isGattConnected) {
                showTipView(buildStateTipEvent("您的手环绑定状态丢失,请开关蓝牙修复状态!",false));
            } else if (!StateNotifier.isNetOn) {
                showTipView(buildStateTipEvent("当前网络不可用,请检查网络设置!",true));
            }else {
                // Clearing curTipEvent drops any stale state tip (priority 2), so the priority-1
                // data tips in showDataTip are not rejected.
                curTipEvent = null;
                showDataTip(FROM_CHECK_STATE);// 进入数据同步提示阶段,理论上此时单片机状态肯定正常,为了更好的用户体验,我们还是检查一次
            }

        }
    }


    private void showDataTip(int from) {
        if (tipView != null) {
            // Data tips appear only while the connection is healthy; otherwise nothing changes
            // here.
            if(StateNotifier.isBleStateOK()){// 当前处于正常的连接状态,我们给予对应提示

                if(StateNotifier.isReadingHealthData){
                   // Health-data reading takes precedence over CID reading. Each tip carries a
                   // timeout follow-up that shows after the given delay, e.g. 25000 ms, unless a
                   // later tip calls clearMsg first.
                   showTipView(buildDataTipEvent("正在同步手环数据...50%", 25000,"同步手环数据超时"));

                }else if (StateNotifier.isReadingCid) {
                    showTipView(buildDataTipEvent("正在同步手环数据...70%", 20000,"同步手环数据超时"));

                } else if (!((DeviceObserverActivity)getActivity()).fromOnResume){// 非OnResum界面返回,状态发生改变时,我们检测当前状态,给予正确提示状态即可,不需要启动异步
                    switch (from) {
                        case FROM_CHECK_STATE:// 连接成功,取消状态查询
                            if (tipViewHandler.hasMessages(MSG_DISMISS_VIEW)) {
                                tipViewHandler.removeMessages(MSG_DISMISS_VIEW);
                            }
                            if (tipViewHandler.hasMessages(MSG_DISMISS_EVENT)) {
                                tipViewHandler.removeMessages(MSG_DISMISS_EVENT);
                            }
                            // The pending delayed dismiss and timeout tip are dropped and an immediate dismiss is sent,
                            // so the banner closes now and only once.
                            tipViewHandler.sendEmptyMessage(MSG_DISMISS_VIEW);
                            break;
                        case FROM_READING_CID:
                            // Shows the completion text, then hides the banner 1000 ms later
                            // without touching curTipEvent.
                            showTipView(buildDismissEvent("同步手环数据完成"));
                            break;
                        default:
                            break;
                    }

                }

            }
        }
    }

    /**
     * Has no effect if called before tipView is assigned.
     */
    public void setTipViewOnclickListener(){
        if(tipView!=null){
            tipView.setTipViewOnclickListner(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    tipViewOnclick();
                }
            });
        }
    }

    /** onclick check CurrentState and Go Correct Setting Activity**/
    protected void tipViewOnclick(){
        {
            // Mirrors the clickable branches of showStateTip. The third test holds when bound and
            // connected agree, which after the previous branch means both are true, and the
            // network is down. In any other state the click does nothing.
            if (!StateNotifier.isBleOn) {
                startActivity(new Intent(
                        Settings.ACTION_BLUETOOTH_SETTINGS));
            } else if (!StateNotifier.isBound && !StateNotifier.isGattConnected) {
                startActivity(new Intent(getActivity(), BleSearchActivity.class));
            } else if ((!StateNotifier.isBound || StateNotifier.isGattConnected) && (StateNotifier.isBound || !StateNotifier.isGattConnected) && !StateNotifier.isNetOn) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    private void showTipView(TipEvent tipEvent){
        // Example: with a state tip (priority 2) showing, a data tip (priority 1) fails 1 >= 2 and
        // is dropped. Another state tip passes, because equal priority replaces.
        if(!tipEvent.isDismissEvent && !hasHigherPriority(tipEvent)){// 消除事件无需判断优先级
            return;// 当前优先级低于 curTipEvent,则不予处理,等待上级消息处理完毕;
        }

        // 消除事件,我们无需设置curEvent
        if(!tipEvent.isDismissEvent){
            curTipEvent = tipEvent;
        }

        // Cancels any pending hide or follow-up, so timers from the previous tip cannot close or
        // overwrite this one.
        clearMsg();// 清除消息
        tipView.setText(tipEvent.message);

        if(tipEvent.clickable)
            tipView.showTipArrow();
        else
            tipView.hideTipArrow();
        tipView.showPopView();

        if (tipEvent.isDismissEvent) {// 延时取消提示
            // Dismiss events keep the banner up for their delay before MSG_DISMISS_VIEW hides it
            // and clears curTipEvent.
            tipViewHandler.sendEmptyMessageDelayed(MSG_DISMISS_VIEW, tipEvent.delay);
        }else{
            // 延时后显示对应的消除事件
            if(tipEvent.dismissTip!=null) {
                Message msg = new Message();
                msg.what = MSG_DISMISS_EVENT;
                msg.obj = tipEvent.dismissTip;
                tipViewHandler.sendMessageDelayed(msg, tipEvent.delay);
            }
        }


    }

    /**
     * Removes both message kinds; removeMessages does nothing when none are queued.
     */
    private void clearMsg() {
        if (tipViewHandler.hasMessages(MSG_DISMISS_VIEW)) {
            tipViewHandler.removeMessages(MSG_DISMISS_VIEW);
        }
        if (tipViewHandler.hasMessages(MSG_DISMISS_EVENT)) {
            tipViewHandler.removeMessages(MSG_DISMISS_EVENT);
        }
    }

    /**
     * State tips use priority 2 so they outrank data tips in hasHigherPriority.
     */
    protected TipEvent buildStateTipEvent(String msg,boolean clickable){
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 2;
        tipEvent.message = msg;
        tipEvent.clickable = clickable;
        tipEvent.isDismissEvent = false;
        return tipEvent;
    }

    /**
     * Pairs a priority-1 progress tip with a dismiss event. The dismiss event shows dismissMsg
     * after delay ms and then hides the banner 1000 ms later.
     */
    protected TipEvent buildDataTipEvent(String msg,int delay,String dismissMsg){
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 1;
        tipEvent.message = msg;
        tipEvent.delay = delay;
        tipEvent.clickable = false;
        tipEvent.isDismissEvent = false;

        //set dismiss Event
        TipEvent dismissEvent = new TipEvent();
        dismissEvent.isDismissEvent = true;
        dismissEvent.message = dismissMsg;
        dismissEvent.delay = 1000;
        dismissEvent.clickable = false;

        tipEvent.dismissTip = dismissEvent;

        return tipEvent;
    }


    protected TipEvent buildDismissEvent(String msg){
        //set dismiss Event
        TipEvent dismissEvent = new TipEvent();
        dismissEvent.isDismissEvent = true;
        dismissEvent.message = msg;
        dismissEvent.delay = 1000;
        dismissEvent.clickable = false;

        return dismissEvent;
    }

    private boolean hasHigherPriority(TipEvent tipEvent){
        return curTipEvent == null || tipEvent.priority >= curTipEvent.priority;
    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only code
     * 5476 re-runs the state check.
     */
    public void onEventMainThread(SlmEvent event){
        LogUtil.e(TAG, "onEventMainThread SlmEvent:" + event.code);
        if(5476 ==event.code ){
            showStateTip(FROM_GATT_CONN);
        }
    }

}
