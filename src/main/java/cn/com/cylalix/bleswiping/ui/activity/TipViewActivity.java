/*
 * Abstract base activity that keeps one status banner (tipView, which this class never assigns and
 * subclasses supply) in step with Bluetooth, binding, connection, network and sync state read from
 * StateNotifier. It registers itself as a state, device-data and state-check listener and as an
 * EventBus subscriber in onCreate, and removes all four in onDestroy. Each callback routes into
 * showStateTip for connection problems (priority 2) or showDataTip for sync progress (priority 1).
 * showTipView then decides by priority whether the new tip replaces the current one and schedules
 * the hide or timeout through tipViewHandler. Tapping the banner opens the screen that fixes the
 * first failing condition.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.ui.entity.TipEvent;
import cn.com.cylalix.bleswiping.ui.listener.IDeviceDataListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateCheckListener;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.widget.TipView;

import com.fenleren.utilities.listener.OnSingleClickListener;

import de.greenrobot.event.EventBus;

/**
 * 类说明: 基础提示信息界面
 */

public abstract class TipViewActivity extends DeviceObserverActivity implements
        IStateChangeListener, IStateCheckListener, IDeviceDataListener {
    private final static String TAG = "TipViewActivity_Logger";
    private final static int MSG_DISMISS_VIEW = 98;
    private final static int MSG_DISMISS_EVENT = 99;
    protected TipView tipView;
    /**
     * The tip currently shown, used for priority comparison; it is null when the banner is idle,
     * so any tip may take over.
     */
    protected TipEvent curTipEvent;

    /**
     * MSG_DISMISS_VIEW clears the current tip and hides the banner. MSG_DISMISS_EVENT shows the
     * timeout tip carried in msg.obj; because that tip is a dismiss event, it in turn schedules
     * its own hide.
     */
    private Handler tipViewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_VIEW:
                    curTipEvent = null;
                    tipView.dismiss();
                    break;
                case MSG_DISMISS_EVENT:
                    TipEvent tipEvent = (TipEvent) msg.obj;
                    showTipView(tipEvent);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addListener(this);
        addDeviceDataListener(this);
        addStateCheckListener(this);
        try {
            // Any exception from EventBus registration is swallowed, so the activity still starts
            // without event delivery.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void setListener(){
        setTipViewOnclickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending hide and timeout messages are cancelled first, so none of them reaches the
        // banner after the activity is gone.
        clearMsg();
        removeListener(this);
        removeDeviceDataListener(this);
        removeStateCheckListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void checkDeviceState(boolean isBleOn, boolean isBound, boolean isGattConnected, boolean isNetOn) {
        showStateTip(0);
    }

    @Override
    public void setGattConnectState(boolean isOn) {
        showStateTip(295);
    }

    @Override
    public void setBindState(boolean isOn) {
        showStateTip(296);
    }

    @Override
    public void setBleState(boolean isOn) {
        showStateTip(297);
    }

    @Override
    public void setNetworkState(boolean isOn) {
        showStateTip(291);
    }

    @Override
    public void onReadCid(boolean isFinish) {
        showDataTip(290);
    }

    @Override
    public void onTimeSync(boolean isFinish) {
        if (!isFinish) {
            // A sync tip is shown only while time sync is still in progress, not once it has
            // finished.
            showDataTip(294);
        }
    }

    @Override
    public void onReadSp(boolean isFinish) {
        // A sync tip is shown only once the read has finished.
        if (isFinish) {
            showDataTip(293);
        }
        LogUtil.e(TAG, "onReadSp isFinish:" + isFinish);
    }

    @Override
    public void onReadSpTimeout() {
        showDataTip(293);
    }

    /**
     * Conditions are tested in order and the first match wins. Bluetooth off, unbound, and network
     * off give clickable tips (arrow shown), matching the targets in tipViewOnclick. A bound but
     * disconnected band shows "connecting" while retryTime is 0 to 2, and from 3 retries on shows
     * the check-battery-and-distance message.
     */
    private void showStateTip(int from) {
        if (tipView != null) {
            if (!StateNotifier.isBleOn) {
                showTipView(buildStateTipEvent("请检查手机蓝牙是否关闭!", true));
            } else if (!StateNotifier.isBound && !StateNotifier.isGattConnected) {
                showTipView(buildStateTipEvent("尚未绑定手环!", true));
            } else if (StateNotifier.isBound && !StateNotifier.isGattConnected
                    && WatchNotifyService.retryTime <= 2) {
                showTipView(buildStateTipEvent("正在连接手环,请稍候", false));
            } else if (StateNotifier.isBound && !StateNotifier.isGattConnected
                    && WatchNotifyService.retryTime > 2) {
                showTipView(buildStateTipEvent("请检查手环是否有电,且靠近手机", false));
            } else if (!StateNotifier.isBound && StateNotifier.isGattConnected) {
                showTipView(buildStateTipEvent("您的手环绑定状态丢失,请开关蓝牙修复状态!", false));
            } else if (!StateNotifier.isNetOn) {
                showTipView(buildStateTipEvent("当前网络不可用,请检查网络设置!", true));
            } else {
                // With every state fine, the current tip is cleared so a priority-1 data tip is no
                // longer blocked by an earlier priority-2 state tip.
                curTipEvent = null;
                showDataTip(121);
            }
        }
    }

    private void showDataTip(int dataInfoNum) {
        // Data tips appear only when StateNotifier reports the Bluetooth state as OK. Reading
        // health data takes precedence over reading the CID, and each carries its own timeout:
        // 25000 ms and 20000 ms.
        if (tipView != null && StateNotifier.isBleStateOK()) {
            if (StateNotifier.isReadingHealthData) {
                showTipView(buildDataTipEvent("正在同步手环数据...50%", 25000, "同步手环数据超时"));
            } else if (StateNotifier.isReadingCid) {
                showTipView(buildDataTipEvent("正在同步手环数据...70%", 20000, "同步手环数据超时"));
            } else if(!fromOnResume) {
                switch (dataInfoNum) {
                    case 121:
                        if (tipViewHandler.hasMessages(MSG_DISMISS_VIEW)) {
                            tipViewHandler.removeMessages(MSG_DISMISS_VIEW);
                        }
                        if (tipViewHandler.hasMessages(MSG_DISMISS_EVENT)) {
                            tipViewHandler.removeMessages(MSG_DISMISS_EVENT);
                        }
                        tipViewHandler.sendEmptyMessage(MSG_DISMISS_VIEW);
                        break;
                    case 290:
                        showTipView(buildDismissEvent("同步手环数据完成"));
                        break;
                }
            }
        }
    }

    public void setTipViewOnclickListener() {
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
     * Follows the same order as showStateTip. Bound but disconnected, or unbound but connected,
     * opens nothing; the network settings open only when every Bluetooth condition passes and the
     * network is off.
     */
    protected void tipViewOnclick() {
        if (!StateNotifier.isBleOn) {
            startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
        } else if (!StateNotifier.isBound && !StateNotifier.isGattConnected) {
            startActivity(new Intent(TipViewActivity.this, BleSearchActivity.class));
        } else if (!(StateNotifier.isBound && !StateNotifier.isGattConnected)
                && !(!StateNotifier.isBound && StateNotifier.isGattConnected)) {
            if (!StateNotifier.isNetOn) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    /**
     * Dismiss events skip the priority check and leave curTipEvent unchanged. Other tips must have
     * a priority at least equal to the current one. For example, while a priority-2 "connecting"
     * tip is shown, a priority-1 sync tip returns here without touching the pending timers.
     */
    private void showTipView(TipEvent tipEvent) {
        if (!tipEvent.isDismissEvent) {
            if (hasHigherPriority(tipEvent)) {
                curTipEvent = tipEvent;
            } else {
                return;
            }
        }
        // Old timers are cancelled before new ones are scheduled, so a stale timeout cannot
        // replace or hide a newer tip.
        clearMsg();
        tipView.setText(tipEvent.message);
        if (tipEvent.clickable) {
            tipView.showTipArrow();
        } else {
            tipView.hideTipArrow();
        }
        tipView.showPopView();
        if (tipEvent.isDismissEvent) {
            // Example: a sync tip built with 25000 ms and not replaced in time shows its timeout
            // text after 25000 ms. That text is a dismiss event, so it hides the banner 1000 ms
            // later.
            tipViewHandler.sendEmptyMessageDelayed(MSG_DISMISS_VIEW, tipEvent.delay);
        } else if (tipEvent.dismissTip != null) {
            Message msg = new Message();
            msg.what = MSG_DISMISS_EVENT;
            msg.obj = tipEvent.dismissTip;
            tipViewHandler.sendMessageDelayed(msg, tipEvent.delay);
        }
    }

    private void clearMsg() {
        if (tipViewHandler.hasMessages(MSG_DISMISS_VIEW)) {
            tipViewHandler.removeMessages(MSG_DISMISS_VIEW);
        }
        if (tipViewHandler.hasMessages(MSG_DISMISS_EVENT)) {
            tipViewHandler.removeMessages(MSG_DISMISS_EVENT);
        }
    }

    /**
     * State tips get priority 2 and no delay or timeout, so they stay until replaced or hidden.
     */
    protected TipEvent buildStateTipEvent(String message, boolean clickable) {
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 2;
        tipEvent.message = message;
        tipEvent.clickable = clickable;
        tipEvent.isDismissEvent = false;
        return tipEvent;
    }

    /**
     * Data tips get priority 1, and a chained dismiss tip carrying timeOutMsg is shown after delay
     * and then hides after 1000 ms.
     */
    protected TipEvent buildDataTipEvent(String curMsg, int delay, String timeOutMsg) {
        TipEvent tipEvent = new TipEvent();
        tipEvent.priority = 1;
        tipEvent.message = curMsg;
        tipEvent.delay = delay;
        tipEvent.clickable = false;
        tipEvent.isDismissEvent = false;
        TipEvent dismissTip = new TipEvent();
        dismissTip.isDismissEvent = true;
        dismissTip.message = timeOutMsg;
        dismissTip.delay = 1000;
        dismissTip.clickable = false;
        tipEvent.dismissTip = dismissTip;
        return tipEvent;
    }

    protected TipEvent buildDismissEvent(String message) {
        TipEvent tipEvent = new TipEvent();
        tipEvent.isDismissEvent = true;
        tipEvent.message = message;
        tipEvent.delay = 1000;
        tipEvent.clickable = false;
        return tipEvent;
    }

    private boolean hasHigherPriority(TipEvent tipEvent) {
        // Equal priority counts as higher, so a newer tip of the same kind always replaces the
        // shown one.
        return curTipEvent == null || tipEvent.priority >= curTipEvent.priority;
    }

    /**
     * EventBus calls this method on the main thread for each posted SlmEvent; code 5476
     * re-evaluates the state tip.
     */
    public void onEventMainThread(SlmEvent event) {
        LogUtil.e(TAG, "onEventMainThread SlmEvent:" + event.code);
        switch (event.code) {
            case 5476:
                showStateTip(295);
                break;
        }
    }
}
