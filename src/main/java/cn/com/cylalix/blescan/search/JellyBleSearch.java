/*
 * Scans for BLE devices through the adapter's LeScanCallback API and filters by MAC address in
 * software. startScan records the wanted address and starts the scan with a single callback. Each
 * callback result whose address matches, or every result when no address was given, is passed with
 * its record and RSSI to the proxy listener whose targets addListener and removeListener manage.
 */
package cn.com.cylalix.blescan.search;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import cn.com.cylalix.blescan.listener.IDeviceListener;
import cn.com.cylalix.commlib.listener.ListenerProxy;

/**
 * 用于Android 4.3~4.4的BLE设备搜索
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class JellyBleSearch extends BaseBleSearch {
    private static final String TAG = JellyBleSearch.class.getSimpleName();

    private BluetoothAdapter m_adtBle = null;
    private String m_sMacAddr = null;
    private ListenerProxy<IDeviceListener> m_objListenerProxy = new ListenerProxy<IDeviceListener>(IDeviceListener.class);
    private IDeviceListener m_lsnDevice = m_objListenerProxy.createProxyListener();

    public JellyBleSearch(BluetoothAdapter adtBle) {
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
        // Stored before scanning starts so the callback sees the filter from the first result;
        // null accepts all devices.
        m_sMacAddr = strMacAddr;
        return m_adtBle == null ? false : m_adtBle.startLeScan(m_cbLeScan);
    }

    @Override
    public boolean stopScan() {
        // Cleared so a later scan without an address is not filtered by this one.
        m_sMacAddr = null;
        if (m_adtBle == null) {
            return false;
        } else {
            m_adtBle.stopLeScan(m_cbLeScan);
            return true;
        }
    }

    private BluetoothAdapter.LeScanCallback m_cbLeScan = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (m_sMacAddr == null || device.getAddress().equals(m_sMacAddr)) {
                m_lsnDevice.addBleDevice(device, scanRecord, rssi);
            }
        }
    };
}
