/*
 * Scans for nearby Bluetooth LE devices with a searcher chosen by platform level, and keeps only
 * those whose name contains "AirIII" or "NTL" and whose signal is strong enough. The searcher
 * reports each hit back through addBleDevice or addDevice. addDevice filters the hit, stores it as
 * a BleProfile in the shared device list and notifies the SearchChangeListener. getDevice then
 * picks the strongest stored device. startBleScan has to run before results arrive, because it
 * creates or empties the list that addDevice appends to.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import cn.com.cylalix.bleswiping.ui.listener.IDeviceListener;
import cn.com.cylalix.bleswiping.ui.profile.BleProfile;
import cn.com.cylalix.bleswiping.ui.search.BaseBleSearch;
import cn.com.cylalix.bleswiping.ui.search.JellyBleSearch;
import cn.com.cylalix.bleswiping.ui.search.LollipopBleSearch;
import cn.com.cylalix.bleswiping.ui.search.TraditionBleSearch;

import java.util.ArrayList;
import java.util.List;

public class BleScanManager implements IDeviceListener {

    /**
     * Upper bound on the absolute RSSI a device may have and still be kept: -65 gives 65 and
     * passes, while -75 gives 75 and is dropped.
     */
    private static final int MAX_RSSI = 70;
    private Context m_pContent = null;
    /**
     * Filtered scan results: created or emptied by startBleScan, appended to by addDevice and read
     * by getDevice.
     */
    private List<BleProfile> m_arrBle = null;/* 蓝牙设备列表服务 */
    private BluetoothManager m_mgBle = null;/* 蓝牙管理服务 */
    private BluetoothAdapter m_adtBle = null;/* 蓝牙适配服务 */
    private BaseBleSearch m_scBle = null;/* 蓝牙扫描服务 */
    /**
     * Receives a callback for every reported device, whether or not it is stored.
     */
    private SearchChangeListener listener;

    /**
     * 蓝牙管理
     *
     * @param context 上下文
     */
    public BleScanManager(Context context, SearchChangeListener listener) {
        m_pContent = context;
        m_mgBle = (BluetoothManager) context.getApplicationContext().getSystemService(
                Context.BLUETOOTH_SERVICE);
        this.listener = listener;
        m_adtBle = m_mgBle.getAdapter();
        // Lollipop and later use LollipopBleSearch, and JELLY_BEAN_MR2 up to Lollipop uses
        // JellyBleSearch; below that m_scBle stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            m_scBle = new LollipopBleSearch(m_adtBle, this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            m_scBle = new JellyBleSearch(context, m_adtBle, this);
        }
    }

    /**
     * 使能蓝牙
     */
    private boolean enableBle() {
        // Reports whether the adapter was already on before this call. If it was off, enable() is
        // requested and false is still returned, so startBleScan does not scan on that call; with
        // no adapter the result is false.
        boolean bRet = false;
        if (m_adtBle != null) {
            bRet = m_adtBle.isEnabled();
        }
        if (m_adtBle != null && !m_adtBle.isEnabled()) {
            m_adtBle.enable();
        }
        return bRet;
    }

    /**
     * 开始扫描
     */
    public boolean startBleScan() {
        boolean bRet = false;
        if (!enableBle()) {
            bRet = false;
        } else {
            // The list is reused across scans but emptied, so getDevice only sees devices from the
            // current scan.
            if (null == m_arrBle) {
                m_arrBle = new ArrayList<BleProfile>();
            } else {
                m_arrBle.clear();
            }
            bRet = m_scBle.startScan();
        }
        return bRet;
    }

    /**
     * 停止扫描
     */
    public boolean stopBleScan() {
        return m_scBle.stopScan();
    }

    /**
     * 重复扫描
     */
    public void repeatScan() {
        // Swaps in JellyBleSearch on Lollipop and later, or TraditionBleSearch on JELLY_BEAN_MR2;
        // it starts no scan itself, so startBleScan must follow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            m_scBle = new JellyBleSearch(m_pContent, m_adtBle, this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            m_scBle = new TraditionBleSearch(m_pContent, m_adtBle, this);
        }
    }

    /**
     * 获取信号最好的设备
     *
     * @return 需要的设备
     */
    public BleProfile getDevice() {
        // A smaller absolute RSSI means a stronger signal, so the lowest magnitude wins. For -80,
        // -55 and -60, the loop starts at 80, switches to 55 and ignores 60, returning the second
        // device. On a tie the earlier device is kept, and null is returned when the list is
        // missing or empty.
        int nRssi = 0;
        int nCurrRssi = 0;
        BleProfile objProfile = null;
        if (m_arrBle != null && m_arrBle.size() >= 1) {
            objProfile = m_arrBle.get(0);
            nRssi = Math.abs(m_arrBle.get(0).getRssi());
            for (int idx = 1; idx < m_arrBle.size(); idx++) {
                nCurrRssi = Math.abs(m_arrBle.get(idx).getRssi());
                if (nRssi > nCurrRssi) {
                    objProfile = m_arrBle.get(idx);
                    nRssi = nCurrRssi;
                }
            }
        }
        return objProfile;
    }

    @Override
    public synchronized void addDevice(BluetoothDevice device, int rssi) {
        // The magnitude is compared with MAX_RSSI, while the signed value is what gets stored in
        // the profile.
        int nRssi = Math.abs(rssi);
        String deviceName;
        if (device != null) {
            deviceName = device.getName();
            // A device without a name triggers changeSearchType and is not stored.
            if (deviceName == null) {
                listener.changeSearchType();
            } else if (deviceName != null
                    && (deviceName.contains("AirIII") || deviceName
                    .contains("NTL"))) {
                {
                    if (nRssi <= MAX_RSSI) {
                        BleProfile objProfile = new BleProfile();
                        objProfile.setName(device.getName());
                        objProfile.setAddr(device.getAddress());
                        objProfile.setRssi(rssi);
                        // A name containing "NTL" gets type 2 even if it also contains "AirIII";
                        // every other accepted name gets type 1.
                        if (device.getName().contains("NTL")) {
                            objProfile.setBleType(2);
                        } else {
                            objProfile.setBleType(1);
                        }
                        m_arrBle.add(objProfile);
                        listener.searchOneDevice();
                    }
                }
            }
        }
        // Runs for every report, filtered or not, including a null device.
        listener.searchListDevice(device, rssi);
    }

    @Override
    public void addBleDevice(BluetoothDevice device, byte[] scanrecord, int rssi) {
        // The scan record bytes are not used; only the device and its signal reach the filter.
        addDevice(device, rssi);
    }

    /**
     * 改变搜索模式的监听
     */
    public interface SearchChangeListener {

        /**
         * 改变搜索的类型
         */
        void changeSearchType();

        /**
         * 搜索到一个设备
         */
        void searchOneDevice();

        /**
         * 添加搜索的结果到list中
         */
        void searchListDevice(BluetoothDevice device, int rssi);
    }

}
