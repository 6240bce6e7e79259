/*
 * Receives each raw discovered device with its advertisement bytes and signal strength.
 */
package cn.com.cylalix.blescan.listener;

import android.bluetooth.BluetoothDevice;

/**
 * BLE搜索设备回调接口
 */
public interface IDeviceListener {
    public void addBleDevice(BluetoothDevice device, byte[] scanRecord, int rssi);  // 添加搜索到的BLE设备
}
