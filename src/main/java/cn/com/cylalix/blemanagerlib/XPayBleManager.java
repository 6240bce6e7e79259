/*
 * Manages one BLE device connection over a bound BleService: it binds the service at construction
 * and registers an AIDL callback once the service is connected. A GATT connection starts service
 * discovery. Notify characteristics are then enabled in a chain of descriptor writes: the upgrade
 * control in OTA mode, otherwise health followed by the secure-element service when that service
 * is separate. After that, finishEnable publishes the profile to DeviceConst.BLE_PROFILE and
 * reports the connection. Complete incoming frames are posted to BleHandler, which routes them to
 * SE or health listeners. reconnect only starts a scan, and onScanResult makes the connection,
 * with DeviceConst.CONNPARAM as shared state.
 */
package cn.com.cylalix.blemanagerlib;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.com.cylalix.blemanagerlib.listener.IBleNotifyListener;
import cn.com.cylalix.blemanagerlib.listener.IBleTransListener;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.blescan.XPayBleScanManager;
import cn.com.cylalix.blescan.entity.BleScanEntity;
import cn.com.cylalix.blescan.listener.IBleScanListener;
import cn.com.cylalix.bleservice.BleService;
import cn.com.cylalix.bleservice.IBleCallback;
import cn.com.cylalix.bleservice.IBleService;
import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.jni.Codex;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.commlib.manager.XPayBaseManager;
import cn.com.cylalix.commlib.manager.XPayManager;
import cn.com.cylalix.upgradelib.UpgradeManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements IBleScanListener so the scanner used by reconnect reports back here; every scan
 * callback resets DeviceConst.CONNPARAM to the current BLE state.
 */
public class XPayBleManager implements IBleScanListener {

    private final String TAG = "XPayBleManager";
    /**
     * Passed as the RSSI of the scan entity built in scanDevice.
     */
    private final int MAX_RSSI = -80;
    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs this
     * manager; callbacks post to it to run state, data and scanner work on that thread.
     */
    private final BleHandler m_hdBle = new BleHandler(this);
    private Context m_pContext                              = null;
    /**
     * Device of the latest connect attempt, set in connBle. onDescriptorWrite,
     * onCharacteristicChanged and the handler read its UUIDs and address and expect it to be set.
     */
    private BleProfileEntity m_objDevice                    = null;
    private XPayBleScanManager m_mgBleScan                  = null;
    /**
     * Profile given to connect or reconnect; finishEnable publishes it as DeviceConst.BLE_PROFILE,
     * and onScanResult connects with it.
     */
    private BleProfileEntity m_objBleProfile                = null;
    /**
     * The callbacks below call these proxy objects rather than individual listeners; addListener
     * and addNotifyListener add listeners to the matching ListenerProxy.
     */
    private ListenerProxy<IBleTransListener> m_objListenerProxy = new ListenerProxy<>(IBleTransListener.class);
    private IBleTransListener m_lsnTrans = m_objListenerProxy.createProxyListener();
    private ListenerProxy<IBleNotifyListener> m_objLsnNotify = new ListenerProxy<>(IBleNotifyListener.class);
    private IBleNotifyListener m_lsnNotify = m_objLsnNotify.createProxyListener();
    private static final int MSG_CONN_STATE            = 1;		// 连接状态
    private static final int MSG_DATA_CHANGED        = 2;		// 数据改变
    private static final int MSG_SCAN_INIT = 3;            // 初始化扫描
    private static final int MSG_SCAN_STOP = 4;    // 停止扫描
    private static final int MSG_SCAN_FREE = 5;    // 释放资源

    /**
     * 处理蓝牙消息的Handler
     *
     */
    private static class BleHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the manager alive; once it is
         * collected, messages are ignored.
         */
        private final WeakReference<XPayBleManager> mActivity;
        public BleHandler(XPayBleManager activity) {
            mActivity = new WeakReference<XPayBleManager>(activity);
        }

        public void handleMessage(Message msg) {
            XPayBleManager activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_CONN_STATE:	// 连接状态
                        // Reports the current service state with the device's normal address, the
                        // one returned by getAddr.
                        activity.m_lsnTrans.connResult(BleServiceManager.getInstance().getBleState(), activity.m_objDevice.getAddr());
                        break;
                    case MSG_DATA_CHANGED:	// 数据改变
                        byte[] buff = (byte[]) msg.obj;
                        // Codex.decodeCode sorts the frame: codes of 0x100 and above go to
                        // dataSEReceived, lower ones to dataHealthReceive, so a code of 0xFF is a
                        // health frame.
                        int test = Codex.decodeCode(buff, buff.length);
                        if(test >= 0x100) {
                            activity.m_lsnNotify.dataSEReceived(buff);
                        } else {
                            activity.m_lsnNotify.dataHealthReceive(buff);
                        }
                        break;
                    case MSG_SCAN_INIT:
                        activity.initBleScan();
                        break;
                    case MSG_SCAN_STOP:
                        // State posted by setBleState; storing it in CONNPARAM overwrites the
                        // value scanDevice left there before the scan is stopped.
                        activity.setStopScanState((int) msg.obj);
                        break;
                    case MSG_SCAN_FREE:
                        try {
                            // Only the reference is dropped; MSG_SCAN_INIT builds a new scanner
                            // when Bluetooth is switched on again.
                            if (activity.m_mgBleScan != null) {
                                activity.m_mgBleScan = null;
                            }
                        } catch (Exception e) {
                            Log.e(activity.TAG, e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private final ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "Enter onServiceConnected");
            // BleServiceManager keeps the binder proxy, and connBle takes a non-null m_srvBle to
            // mean the service is ready.
            BleServiceManager.getInstance().m_srvBle = IBleService.Stub.asInterface(service);
            BleServiceManager.getInstance().registerCallback(m_callbackBle);
            Log.v(TAG, "Leave onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "Enter onServiceDisconnected");
            try {
                BleServiceManager.getInstance().unregisterCallback(
                        m_callbackBle);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // With the proxy cleared, connBle reports the state without connecting until the
            // service binds again.
            BleServiceManager.getInstance().m_srvBle = null;
            Log.v(TAG, "Leave onServiceDisconnected");
        }
    };

    // 蓝牙回调接口
    private IBleCallback m_callbackBle = new IBleCallback.Stub() {

        @Override
        public void onCharacteristicRead(String uuid) throws RemoteException {
            // Only reads of the upgrade setting characteristic are forwarded; onDescriptorWrite
            // requests that read.
            if (uuid.equalsIgnoreCase(m_objDevice.getDevice()
                    .getSetting_upgrade())) {
                if (m_lsnTrans != null) {
                    m_lsnTrans.onCharacteristicRead();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(String uuid) throws RemoteException {
            // Every write confirmation goes to UpgradeManager, whatever the UUID.
            UpgradeManager.getInstance().onDataChange(uuid);
        }

        @Override
        public void setBleState(int state) throws RemoteException {
            // Every state change stops the scan through the handler, which also records the state
            // in CONNPARAM.
            m_hdBle.obtainMessage(MSG_SCAN_STOP, state).sendToTarget();

            if (m_lsnTrans != null) {
                // GATT_CONNECTED is not reported here: discovery starts, and listeners learn of
                // the connection only from finishEnable through MSG_CONN_STATE. Other states are
                // reported directly, without the handler.
                if (state == BleConst.BleState.GATT_CONNECTED) {
                    BleServiceManager.getInstance().discoverServices();
                } else {
                    if (m_objDevice != null && m_lsnTrans != null) {
                        m_lsnTrans.connResult(state, m_objDevice.getAddr());
                    }
                }
            }
        }

        @Override
        public void setBleSwitch(int state) throws RemoteException {
            // Bluetooth switching on rebuilds the scanner; any other switch state drops it.
            if(BluetoothAdapter.STATE_ON == state) {
                m_hdBle.obtainMessage(MSG_SCAN_INIT).sendToTarget();
            } else {
                m_hdBle.obtainMessage(MSG_SCAN_FREE).sendToTarget();
            }

            if (m_lsnTrans != null) {
                m_lsnTrans.setBleSwitch(state);
            }
        }

        @Override
        public void onServicesDiscovered() throws RemoteException {
            Log.v(TAG, "Enter onServicesDiscovered");
            if (m_objDevice == null || m_objDevice.getDevice() == null) {
                return;
            }

            // The connection type picks one channel to enable. If enabling it fails, the link is
            // dropped; a missing UUID leaves the link up with no channel enabled.
            if(DeviceConst.CONN_TYPE_OTA == DeviceConst.CONNTYPE) {
                // 建立ota通道
                String strSrv = m_objDevice.getDevice().getSrv_upgrade();
                String strChar = m_objDevice.getDevice().getControl_upgrade();
                if(strSrv != null && strChar != null
                        && !BleServiceManager.getInstance().enableCharac(strSrv, strChar)) {
                    BleServiceManager.getInstance().disconnect();
                }
            } else {
                // 建立通道
                String strSrv = m_objDevice.getDevice().getSrv_health();
                String strChar = m_objDevice.getDevice().getNotify_health();
                if(strSrv != null && strChar != null
                        && !BleServiceManager.getInstance().enableCharac(strSrv, strChar)) {
                    BleServiceManager.getInstance().disconnect();
                }
            }
            Log.v(TAG, "Leave onServicesDiscovered");
        }

        @Override
        public void onDescriptorWrite(String uuid) throws RemoteException {
            String strNotify = m_objDevice.getDevice().getControl_upgrade();
            String strSeSrv = m_objDevice.getDevice().getSrv_se();
            String strSrv = m_objDevice.getDevice().getSrv_health();
            String strHealth = m_objDevice.getDevice().getNotify_health();
            // Each descriptor write advances the chain. With a separate SE service: the health
            // write enables SE notify, that write falls to the last branch, and finishEnable runs.
            // With a shared service, the health write finishes at once.
            if (uuid.equalsIgnoreCase(strNotify)) {
                // 使能升级蓝牙数据表
                finishEnable();
                String strUpgradeSrv = m_objDevice.getDevice().getSrv_upgrade();
                String strUpgradeCha = m_objDevice.getDevice()
                        .getSetting_upgrade();
                // After an upgrade-channel enable, the setting characteristic is read; its result
                // arrives through onCharacteristicRead.
                BleServiceManager.getInstance().readRequest(strUpgradeSrv,
                        strUpgradeCha);
            } else if(uuid.equalsIgnoreCase(strHealth)){
                // 使能安全数据表
                if(!strSeSrv.equalsIgnoreCase(strSrv)) {
                    String strNotifySe = m_objDevice.getDevice().getNotify_se();
                    BleServiceManager.getInstance().enableCharac(strSeSrv,
                            strNotifySe);
                } else {
                    // 完成连接
                    finishEnable();
                }
            } else {
                finishEnable();
            }
        }

        @Override
        public void onCharacteristicChanged(String uuid) throws RemoteException {
            // Takes the response accumulated in BleServiceManager; data on the upgrade control
            // characteristic goes to UpgradeManager.
            byte[] buff = BleServiceManager.getInstance().getResp();
            if (uuid.equalsIgnoreCase(m_objDevice.getDevice()
                    .getControl_upgrade())) { // 固件升级
                UpgradeManager.getInstance().analyzeData(buff);
            } else {
                // The buffer is cleared and posted only when isFinish returns 0; for any other
                // result it stays in BleServiceManager.
                if (XPayManager.getInstance().isFinish(buff) == 0) {
                    BleServiceManager.getInstance().cleanResp();
                    m_hdBle.obtainMessage(MSG_DATA_CHANGED, buff)
                            .sendToTarget();
                }
            }
        }

        @Override
        public void getBondState(int state) throws RemoteException {
            if (m_lsnTrans != null) {
                m_lsnTrans.getBondState(state);
            }
        }
    };

    /**
     * 构造函数
     * @param context 上下文
     */
    public XPayBleManager(Context context) {
        // Only the application context is kept, so the long-lived service binding does not hold an
        // Activity.
        m_pContext = context.getApplicationContext();
        // The scanner is built before the service binds, so reconnect can scan as soon as this
        // constructor returns.
        initBleScan();

        // 绑定服务
        Intent intent = new Intent(m_pContext, BleService.class);
        // Binding is asynchronous; until onServiceConnected runs, connBle reports the state and
        // returns 0 without connecting.
        m_pContext.bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    /**
     * 连接低功耗蓝牙
     * @param objEntity 蓝牙信息
     * @param isReconnect 是否重连
     * @return 连接结果
     */
    private int connBle(BleProfileEntity objEntity, boolean isReconnect) {
        // m_objDevice is replaced even when the address checks below fail.
        m_objDevice = objEntity;
        int iResult = 0;
        int iState = BleServiceManager.getInstance().getBleState();
        String strAddr = null;
        if (m_objDevice != null) {
            // OTA mode uses the OTA address, other modes the normal one. Without an address,
            // connResult gets null and the method returns 0.
            if(DeviceConst.CONN_TYPE_OTA == DeviceConst.CONNTYPE) {
                strAddr = m_objDevice.getOta_addr();
            } else {
                strAddr = m_objDevice.getAddr();
            }
        }
        if (strAddr == null) {
            m_lsnTrans.connResult(iState, null);
            return iResult ;
        }
        if (BleServiceManager.getInstance().m_srvBle == null) {// 服务还没有启动
            m_lsnTrans.connResult(iState, strAddr);
            return iResult ;
        }
        if (isReconnect) {
            iResult = BleServiceManager.getInstance().reconnect(strAddr);
        } else {
            iResult = BleServiceManager.getInstance().connect(strAddr);
        }
        return iResult ;
    }

    /**
     * 完成连接
     */
    private void finishEnable() {
        // Sets the product model and makes the profile from connect or reconnect the one
        // sendBleData reads; the connection is then reported on the handler thread.
        String strModel = m_objDevice.getDevice().getModel();
        new XPayBaseManager().setProductModel(strModel);
        DeviceConst.BLE_PROFILE = m_objBleProfile;
        m_hdBle.obtainMessage(MSG_CONN_STATE).sendToTarget();
    }

    /**
     * 初始化蓝牙扫描
     */
    private void initBleScan() {
        XPayBaseManager baseManager = new XPayBaseManager();
        if(baseManager != null) {
            // Built with XPayBaseManager's product list; results come back to this object's
            // IBleScanListener methods.
            m_mgBleScan = new XPayBleScanManager(m_pContext, baseManager.getProducts());
            m_mgBleScan.addListener(this);
        }
    }

    /**
     * 扫描设备
     * @param objEntity 扫描的模块
     */
    private synchronized void scanDevice(BleProfileEntity objEntity) {
        // A CONNPARAM of 17 marks a reconnect scan in progress; while it is set, further calls do
        // nothing. synchronized keeps two callers from both passing this check.
        if(17 != DeviceConst.CONNPARAM) {
            DeviceConst.CONNPARAM = 17;
            String strMac = null;
            if(DeviceConst.CONN_TYPE_OTA == DeviceConst.CONNTYPE) {
                strMac = objEntity.getOta_addr();
            } else {
                strMac = objEntity.getAddr();
            }
            BleScanEntity bleScanEntity = new BleScanEntity();
            bleScanEntity.setMac(strMac);
            bleScanEntity.setType(4);
            bleScanEntity.setRssi(MAX_RSSI);
            if(m_mgBleScan != null) {
                m_mgBleScan.startScanBle(bleScanEntity);
            }
        }
    }

    /**
     * 设置扫描状态并停止扫描
     * @param iState 状态
     */
    private void setStopScanState(int iState) {
        // Called only from the handler with the state from setBleState.
        DeviceConst.CONNPARAM = iState;
        if(m_mgBleScan != null) {
            m_mgBleScan.stopBleScan();
        }
    }

    /**
     * 添加监听器
     * @param listener 回调监听器
     */
    public void addListener(IBleTransListener listener) {
        m_objListenerProxy.add(listener);
    }

    /**
     * 添加消息监听器
     * @param listener 回调监听器
     */
    public void addNotifyListener(IBleNotifyListener listener) {
        m_objLsnNotify.add(listener);
    }

    /**
     * 连接低功耗蓝牙
     * @param objEntity 蓝牙信息
     */
    public int connect(BleProfileEntity objEntity) {
        m_objBleProfile = objEntity;
        // Returns 2 without connecting when the profile or its normal address is null;
        // m_objBleProfile is replaced before the check.
        if(objEntity == null || objEntity.getAddr() == null) {
            return 2;
        }

        return connBle(objEntity, false);
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        BleServiceManager.getInstance().disconnect();
    }

    /**
     * 释放资源
     */
    public void free() {
        try {
            if(m_mgBleScan != null) {
                m_mgBleScan.removeListener(this);
                m_mgBleScan = null;
            }

            if(m_pContext != null) {
                // Unbinding failures, such as a service that is not bound, are logged instead of
                // thrown.
                m_pContext.unbindService(connService);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取连接状态
     * @return 状态
     */
    public int getBleConnectState() {
        return BleServiceManager.getInstance().getBleState();
    }

    /**
     * 获取蓝牙状态
     * @return 状态
     */
    public int getBleSwitch() {
        return BleServiceManager.getInstance().getBleSwitch();
    }

    @Override
    public void onScanFailed(int error) {
        // A failed scan swaps the marker for the current state, so a later reconnect can scan
        // again.
        DeviceConst.CONNPARAM = BleServiceManager.getInstance().getBleState();
    }

    @Override
    public void onScanResult(BleProfileEntity bleProfileEntity) {
        // Connects only while the link is still disconnected and the scan came from scanDevice;
        // after that CONNPARAM takes the current state either way.
        if(BleConst.BleState.GATT_DISCONNECTED == BleServiceManager.getInstance().getBleState() && 17 == DeviceConst.CONNPARAM) {
            connect(m_objBleProfile);
        }
        DeviceConst.CONNPARAM = BleServiceManager.getInstance().getBleState();
    }

    @Override
    public void onScanResultList(List<BleProfileEntity> bleProfileEntities) {
        DeviceConst.CONNPARAM = BleServiceManager.getInstance().getBleState();
    }

    /**
     * 重新连接低功耗蓝牙
     * @param objEntity 蓝牙信息
     */
    public int reconnect(BleProfileEntity objEntity) {
        m_objBleProfile = objEntity;
        if(objEntity == null || objEntity.getAddr() == null) {
            return 2;
        }

        scanDevice(objEntity);
        // 200 only means a scan was requested, even when an earlier scan was still pending and
        // this call did nothing; the outcome arrives later through connResult.
        return 200;
    }

    /**
     * 删除绑定
     */
    public boolean removeBond() {

        return BleServiceManager.getInstance().removeBond();
    }

    /**
     * 移除监听器
     * @param listener 回调监听器
     */
    public void removeListener(IBleTransListener listener) {
        if(m_objListenerProxy != null) {
            m_objListenerProxy.remove(listener);
        }
    }

    /**
     * 移除消息监听器
     * @param listener 回调监听器
     */
    public void removeNotifyListener(IBleNotifyListener listener) {
        if(m_objLsnNotify != null) {
            m_objLsnNotify.remove(listener);
        }
    }
}
