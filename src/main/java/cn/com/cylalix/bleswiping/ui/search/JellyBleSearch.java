/*
 * Scans for Bluetooth LE devices by registering this object as the adapter's LE scan callback, so
 * each advertisement seen is logged and forwarded with its signal strength to the listener given
 * in the constructor. Start and stop both pass this same object, which is how the adapter matches
 * the stop to the earlier start.
 */
package cn.com.cylalix.bleswiping.ui.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.cylalix.bleswiping.ui.listener.IDeviceListener;

public class JellyBleSearch extends BaseBleSearch implements BluetoothAdapter.LeScanCallback 
{
	private static final String TAG = "JellyBleSearch";
	private Context m_pContent = null;
	private BluetoothAdapter m_adtBle = null;
	
	public JellyBleSearch(Context pContent, BluetoothAdapter adtBle, IDeviceListener lsnDevice)
	{
		this.m_pContent = pContent;
		this.m_adtBle = adtBle;
		this.m_lsnDevice = lsnDevice;
	}

	@Override
	public boolean startScan() {
		return m_adtBle.startLeScan(this);
	}

	@Override
	public boolean stopScan() {
		m_adtBle.stopLeScan(this);
		// stopLeScan has no return value, so this method reports success in every case.
		return true;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) 
	{
		Log.e(TAG, rssi+"---"+device.getAddress()+"--"+device.getName());
		m_lsnDevice.addDevice(device, rssi);
	}
}
