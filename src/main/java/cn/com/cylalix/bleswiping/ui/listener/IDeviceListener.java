/*
 * Callback receiving discovered Bluetooth devices with signal strength, with or without
 * scan-record bytes.
 */
package cn.com.cylalix.bleswiping.ui.listener;

import android.bluetooth.BluetoothDevice;

public interface IDeviceListener {
	public void addBleDevice(BluetoothDevice device, byte[] scanrecord, int rssi);

	public void addDevice(BluetoothDevice device, int rssi);
}
