/*
 * Finds nearby devices through classic Bluetooth discovery. startScan registers the inner receiver
 * for discovery-started, discovery-finished and device-found broadcasts and then starts discovery;
 * each device-found broadcast becomes an addDevice call on the listener with the device and its
 * signal strength. stopScan cancels discovery and unregisters the same receiver, so the single
 * receiver field ties the two calls together.
 */
package cn.com.cylalix.bleswiping.ui.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.com.cylalix.bleswiping.ui.listener.IDeviceListener;

public class TraditionBleSearch extends BaseBleSearch
{
	private static final String TAG = "TraditionBleSearch";
	private Context m_pContent = null;
	private BluetoothAdapter m_adtBle = null;
	/**
	 * One receiver instance is kept so stopScan unregisters exactly the object startScan
	 * registered.
	 */
	private BleReceiver m_brBle = new BleReceiver();

	public TraditionBleSearch(Context pContent, BluetoothAdapter adtBle, IDeviceListener lsnDevice)
	{
		this.m_pContent = pContent;
		this.m_adtBle = adtBle;
		this.m_lsnDevice = lsnDevice;
	}

	@Override
	public boolean startScan()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		// The receiver is registered before discovery starts so found events raised right after
		// the start are delivered to it.
		m_pContent.registerReceiver(m_brBle, filter);

		return m_adtBle.startDiscovery();
	}

	@Override
	public boolean stopScan()
	{
		m_adtBle.cancelDiscovery();
		try
		{
			// unregisterReceiver throws when the receiver is not registered, for example when
			// stopScan runs without a prior startScan or runs twice; that exception is swallowed
			// so stop still returns true.
			m_pContent.unregisterReceiver(m_brBle);
		}
		catch (Exception pEx)
		{
		}
		return true;
	}

	private class BleReceiver extends BroadcastReceiver
	{
		private static final String TAG = "BleReceiver";

		public BleReceiver()
		{
		}

		public void onReceive(Context contex, Intent intent)
		{
			String sAction = intent.getAction();
			// Discovery started and finished broadcasts arrive here too but only found events
			// reach the listener.
			if (BluetoothDevice.ACTION_FOUND.equals(sAction))
			{
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The signal strength comes as a short extra; Bundle.getShort yields 0 when the
				// extra is absent.
				short nRssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
				Log.e(TAG, btDevice.getAddress() + "---" + btDevice.getName() + "---" + nRssi);
				m_lsnDevice.addDevice(btDevice, nRssi);
			}
		}
	}
}
