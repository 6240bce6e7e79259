/*
 * Finds devices through classic Bluetooth discovery and its broadcasts rather than an LE scan.
 * startScan records an optional MAC filter, registers a receiver on the given context and starts
 * discovery; the receiver forwards each found device that passes the filter to the proxy listener
 * managed by addListener and removeListener. stopScan cancels discovery, unregisters the receiver
 * and drops it, so the next start builds a new one.
 */
package cn.com.cylalix.blescan.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.cylalix.blescan.listener.IDeviceListener;
import cn.com.cylalix.commlib.listener.ListenerProxy;

/**
 * 用于Android 4.3以下的版本的BLE设备搜索
 */
public class TraditionBleSearch extends BaseBleSearch{
    private static final String TAG = TraditionBleSearch.class.getSimpleName();

    private Context m_pContent = null;
    private BluetoothAdapter m_adtBle = null;
    private String m_sMacAddr = null;
    private ListenerProxy<IDeviceListener> m_objListenerProxy = new ListenerProxy<>(IDeviceListener.class);
    private IDeviceListener m_lsnDevice = m_objListenerProxy.createProxyListener();
    private BleReceiver m_brBle;

    public TraditionBleSearch(Context mContext, BluetoothAdapter adtBle) {
        m_pContent = mContext;
        m_adtBle = adtBle;
    }

    @Override
    public void addListener(IDeviceListener lsn) {
        m_objListenerProxy.add(lsn);
    }

    @Override
    public void removeListener(IDeviceListener lsn) {
        m_objListenerProxy.remove(lsn);
    }

    @Override
    public boolean startScan(String strMacAddr) {
        m_sMacAddr = strMacAddr;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        if (m_brBle == null) {
            m_brBle = new BleReceiver();
        }
        m_pContent.registerReceiver(m_brBle, filter);
        // The receiver stays registered even if discovery fails to start, until stopScan
        // unregisters it.
        return m_adtBle.startDiscovery();
    }

    @Override
    public boolean stopScan() {
        m_sMacAddr = null;
        // With no adapter there is nothing to cancel, so the result stays true.
        boolean blnResult = true;
        if (m_adtBle != null) {
            blnResult = m_adtBle.cancelDiscovery();
        }
        if (m_brBle != null) {
            m_pContent.unregisterReceiver(m_brBle);
            m_brBle = null;
        }
        return blnResult;
    }

    private class BleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only found-device broadcasts are handled; the started and finished actions are
            // received but ignored.
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bleDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short iRSSI = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                if (m_sMacAddr == null || bleDevice.getAddress().equals(m_sMacAddr)) {
                    // Discovery broadcasts carry no raw advertisement, so a null record is passed;
                    // the short RSSI widens to int.
                    m_lsnDevice.addBleDevice(bleDevice, null, iRSSI);
                }
            }
        }
    }
}
