/*
 * Scans for BLE devices with BluetoothLeScanner and leaves address filtering to the platform
 * through a ScanFilter. startScan builds the optional filter and low-latency settings and starts
 * the scan with one callback object; stopScan and the failure path both stop that same callback.
 * Each non-null result is forwarded with its raw record bytes and RSSI to the proxy listener
 * managed by addListener and removeListener.
 */
package cn.com.cylalix.blescan.search;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import cn.com.cylalix.blescan.listener.IDeviceListener;
import cn.com.cylalix.commlib.listener.ListenerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于Android Lolipop以上的版本的BLE设备搜索
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopBleSearch extends BaseBleSearch{
    private static final String TAG = LollipopBleSearch.class.getSimpleName();

    private BluetoothLeScanner m_scanBle = null;
    private ListenerProxy<IDeviceListener> m_objListenerProxy = new ListenerProxy<IDeviceListener>(IDeviceListener.class);
    private IDeviceListener m_lsnDevice = m_objListenerProxy.createProxyListener();

    public LollipopBleSearch(BluetoothAdapter adtBle) {
        // The scanner is fetched once here, so every later start and stop uses this same instance.
        m_scanBle = adtBle.getBluetoothLeScanner();
    }

    @Override
    public boolean startScan(String strMacAddr) {
        // A null filter list scans for all devices; with an address, only that device is reported.
        List<ScanFilter> lstFilter = null;
        if (strMacAddr != null) {
            lstFilter = new ArrayList<ScanFilter>();
            lstFilter.add(new ScanFilter.Builder().setDeviceAddress(strMacAddr).build());
        }
        ScanSettings mSetting = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        m_scanBle.startScan(lstFilter, mSetting, cbScan);
        // Always reports success, since startScan here gives no result back.
        return true;
    }

    @Override
    public boolean stopScan() {
        m_scanBle.stopScan(cbScan);
        return true;
    }

    @Override
    public void addListener(IDeviceListener lsn) {
        m_objListenerProxy.add(lsn);
    }

    @Override
    public void removeListener(IDeviceListener lsn) {
        m_objListenerProxy.remove(lsn);
    }


    private ScanCallback cbScan = new ScanCallback() {

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // A failed scan is stopped, and the error code is not passed to any listener.
            stopScan();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result != null) {
                m_lsnDevice.addBleDevice(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
            }
        }
    };
}
