/*
 * Common contract for the version-specific scanners: a caller registers device listeners, then
 * starts a scan optionally limited to one MAC address, and later stops it.
 */
package cn.com.cylalix.blescan.search;

import cn.com.cylalix.blescan.listener.IDeviceListener;

/**
 * BLE设备搜索抽象类
 * 透过不同SDK版本提供统一搜索接口
 */
public abstract class BaseBleSearch {
    protected IDeviceListener m_lsnDevice = null;
    public abstract boolean startScan(String strMacAddr);   // 开始搜索设备
    public abstract boolean stopScan();                     // 停止搜索设备
    public abstract void addListener(IDeviceListener lsn);  // 注册设备搜索回调
    public abstract void removeListener(IDeviceListener lsn);// 注销设备搜索回调
}
