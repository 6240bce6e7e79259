/*
 * Base activity that mirrors Bluetooth, binding, GATT connection and network state into the static
 * flags of StateNotifier and passes each change to three listener lists that other code fills
 * through the add and remove methods. onCreate registers a broadcast receiver and starts
 * WatchNotifyService, and onDestroy unregisters the receiver. The receiver turns connection,
 * switch and network broadcasts into IStateChangeListener calls, and CID, time-sync and SP-reading
 * broadcasts into IDeviceDataListener calls. Each onResume reloads the saved BleProfileEntity and
 * runs checkDeviceState, which refreshes the flags and reports them to every IStateCheckListener.
 * The flags are static, so the getters return state shared with every other instance.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.listener.IDeviceDataListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateChangeListener;
import cn.com.cylalix.bleswiping.ui.listener.IStateCheckListener;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceObserverActivity extends BaseActivity{
	private static final String TAG = "DeviceObserverActivity_Logger";
	protected BleProfileEntity mBleProfile;
	protected BluetoothAdapter bluetoothAdapter;
	/**
	 * True only while onResume runs checkDeviceState, so a state-check listener can tell a check
	 * made on resume from a direct call.
	 */
	public boolean fromOnResume = false;
	/**
	 * Plain lists: a listener added twice is notified twice, and remove drops one occurrence.
	 * Dispatch iterates these lists directly, so adding or removing a listener from inside a
	 * callback throws ConcurrentModificationException.
	 */
	protected List<IStateChangeListener> stateChangeListener = new ArrayList<IStateChangeListener>();
	protected List<IStateCheckListener> stateCheckListeners = new ArrayList<IStateCheckListener>();
	protected List<IDeviceDataListener> deviceDataListeners = new ArrayList<IDeviceDataListener>();

    public void addListener(IStateChangeListener stateChangeListener){
        this.stateChangeListener.add(stateChangeListener);
    }

    public void removeListener(IStateChangeListener stateChangeListener){
        this.stateChangeListener.remove(stateChangeListener);
    }

	public void addDeviceDataListener(IDeviceDataListener deviceDataListener){
		this.deviceDataListeners.add(deviceDataListener);
	}

	public void removeDeviceDataListener(IDeviceDataListener deviceDataListener){
		this.deviceDataListeners.remove(deviceDataListener);
	}

	public void addStateCheckListener(IStateCheckListener stateCheckListener) {
		this.stateCheckListeners.add(stateCheckListener);
	}

	public void removeStateCheckListener(IStateCheckListener stateCheckListener){
		this.stateCheckListeners.remove(stateCheckListener);
	}

    public static final int FROM_READING_CID = 290;
	public static final int FROM_NETWORK_CHANGE = 291;
    public static final int FROM_READING_SP = 293;
    public static final int FROM_SYNC_TIME = 294;
    public static final int FROM_GATT_CONN = 295;
    public static final int FROM_BIND_DEVICE = 296;
    public static final int FROM_BLE_SWITCH = 297;
    public static final int FROM_CHECK_STATE = 121;


    /**
     * state
     */
    protected int state;


    protected abstract int getResID();

    protected abstract void intLayout();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so broadcasts are delivered for the whole
        // life of the activity, including while it is paused or stopped.
        registerReceiver();
        // Runs on every create; calling startService on a service that is already running only
        // delivers another start request and does not create a second instance.
        startService(new Intent(this, WatchNotifyService.class));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cylalix.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.cylalix.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.cylalix.ble.ACTION_BLE_SWITCH");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.cylalix.ble.ACTION_READ_CID_START");
        intentFilter.addAction("com.cylalix.ble.ACTION_READ_CID_FINISH");
        intentFilter.addAction("com.cylalix.ble.ACTION_SYNC_TIME_START");
        intentFilter.addAction("com.cylalix.ble.ACTION_SYNC_TIME_FINISH");
        intentFilter.addAction("com.cylalix.ble.ACTION_READ_SP_START");
        // These three SEND actions have no branch in onReceive, so they are received but reach no
        // listener here.
        intentFilter.addAction("com.cylalix.blecall.ACTION_SEND_CUR_SP");
        intentFilter.addAction("com.cylalix.blecall.ACTION_SEND_HIS_SP");
        intentFilter.addAction("com.cylalix.ble.ACTION_HEALTH_DATA_FINISH");
        intentFilter.addAction("com.cylalix.ble.ACTION_READ_SP_TIMEOUT");
        intentFilter.addAction("com.cylalix.blecall.ACTION_SEND_SLEEP_SP");
        registerReceiver(deviceReceiver,intentFilter);
    }

    private void unregisterReceiver(){
        unregisterReceiver(deviceReceiver);
    }

    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, including one thrown by a listener or by a broadcast with no action,
            // is printed and skips the remaining listeners for that broadcast, without crashing
            // the receiver.
            try {
                String sAction = intent.getAction();
                //连接成功
                if (sAction.equals("com.cylalix.ble.ACTION_GATT_CONNECTED")) {
                    for(IStateChangeListener stateChangeListener: stateChangeListener){
                        stateChangeListener.setGattConnectState(true);
                    }
                } else if (sAction.equals("com.cylalix.ble.ACTION_GATT_DISCONNECTED")) {    //断开连接
                    for(IStateChangeListener stateChangeListener: stateChangeListener){
                        stateChangeListener.setGattConnectState(false);
                    }
                } else if (sAction.equals("com.cylalix.ble.ACTION_BLE_SWITCH")) {   //蓝牙开关
                    // This local shadows the state field. A missing extra reads as 0, and only
                    // STATE_ON and STATE_OFF notify, so STATE_TURNING_ON and STATE_TURNING_OFF are
                    // ignored.
                    int state = intent.getIntExtra("switch", 0);
                    //打开蓝牙
                    if (state == BluetoothAdapter.STATE_ON) {
                        for(IStateChangeListener stateChangeListener: stateChangeListener){
                            stateChangeListener.setBleState(true);
                        }
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        for(IStateChangeListener stateChangeListener: stateChangeListener){
                            stateChangeListener.setBleState(false);
                        }
                    }
                }else if (sAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { //联网开关
                    boolean isNetWorkAvaiable  = Utils.isNetworkAvailable(DeviceObserverActivity.this);
                    // The static flag is updated before the listeners run, so a listener that
                    // calls isNetOn() already sees the new value; availability is recomputed
                    // rather than read from the broadcast.
                    StateNotifier.isNetOn = isNetWorkAvaiable;
                    for(IStateChangeListener stateChangeListener: stateChangeListener){
                        stateChangeListener.setNetworkState(isNetWorkAvaiable);
                    }
                }else if (sAction.equals("com.cylalix.ble.ACTION_READ_CID_START")) {
                    // Device-data callbacks get false when a step starts and true when it ends,
                    // for the CID read, the time sync and the SP read, whose end is signalled by
                    // ACTION_HEALTH_DATA_FINISH.
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onReadCid(false);
                    }
                } else if (sAction.equals("com.cylalix.ble.ACTION_READ_CID_FINISH")) {
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onReadCid(true);
                    }
                } else if (sAction.equals("com.cylalix.ble.ACTION_SYNC_TIME_START")) {
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onTimeSync(false);
                    }
                } else if (sAction.equals("com.cylalix.ble.ACTION_SYNC_TIME_FINISH")) {
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onTimeSync(true);
                    }
                }else if (sAction.equals("com.cylalix.ble.ACTION_READ_SP_START")) {
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onReadSp(false);
                    }
                } else if (sAction.equals("com.cylalix.ble.ACTION_HEALTH_DATA_FINISH")) {
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onReadSp(true);
                    }
                }else if (sAction.equals("com.cylalix.ble.ACTION_READ_SP_TIMEOUT")) {
                    // A timeout gets its own callback; this receiver makes no onReadSp call for
                    // it.
                    for(IDeviceDataListener deviceDataListener: deviceDataListeners){
                        deviceDataListener.onReadSpTimeout();
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
		// marks the state check below as coming from onResume
		fromOnResume = true;
        // Reloaded before every check that reads it; if it comes back null, checkDeviceState
        // treats the device as not bound.
        mBleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        checkDeviceState();
		// Reset right after the check; if checkDeviceState throws, the flag stays true.
		fromOnResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Recomputes all four flags, passes them to each state-check listener in the order Bluetooth
     * on, bound, GATT connected, network on, and returns StateNotifier.isStateOK() on the fresh
     * values. A direct call uses the profile loaded at the last resume.
     */
    public boolean checkDeviceState() {
        // No service instance counts as not connected; otherwise the state must equal
        // GATT_CONNECTED exactly.
        StateNotifier.isGattConnected = WatchNotifyService.getBleInstance() != null && WatchNotifyService.getBleInstance().getBleConnectState() == BleConst.BleState.GATT_CONNECTED;
        StateNotifier.isBound = mBleProfile != null && !Utils.isNull(mBleProfile.getAddr());
        // Both checks must pass, so the flag is false while the adapter is still turning on or
        // off.
        StateNotifier.isBleOn = bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON && bluetoothAdapter.isEnabled();
        LogUtil.e(TAG,"------------------DeviceObserverActivity-------------checkDeviceState---isBleOn："+StateNotifier.isBleOn);
        StateNotifier.isNetOn = Utils.isNetworkAvailable(this);
        for(IStateCheckListener stateCheckListener: stateCheckListeners){
            stateCheckListener.checkDeviceState(StateNotifier.isBleOn,StateNotifier.isBound,StateNotifier.isGattConnected,StateNotifier.isNetOn);
        }
        return StateNotifier.isStateOK();
    }

    /**
     * Null until the first onResume.
     */
    public BleProfileEntity getmBleProfile() {
		return mBleProfile;
	}

	public boolean isGattConnected() {
        return StateNotifier.isGattConnected;
    }

    public boolean isBound() {
        return StateNotifier.isBound;
    }

    public boolean isBleOn() {
        return StateNotifier.isBleOn;
    }

    public boolean isNetOn() {
        return StateNotifier.isNetOn;
    }

    /**
     * This class only reads these three flags and never sets them.
     */
    public boolean isReadingHealthData() {
        return StateNotifier.isReadingHealthData;
    }

    public boolean isReadingCid() {
        return StateNotifier.isReadingCid;
    }

    public boolean isReadingTimeout() {
        return StateNotifier.isReadingTimeout;
    }


}
