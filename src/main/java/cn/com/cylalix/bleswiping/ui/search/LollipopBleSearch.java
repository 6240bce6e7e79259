/*
 * Runs a Bluetooth LE scan through the adapter's LE scanner and reports each scan result, with its
 * signal strength, to the device listener inherited from BaseBleSearch. startScan and stopScan
 * share the one callback object.
 */
package cn.com.cylalix.bleswiping.ui.search;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import cn.com.cylalix.bleswiping.ui.listener.IDeviceListener;

/**
 * Scans with the Lollipop LE scanner; each result is passed straight to the listener with its RSSI.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopBleSearch extends BaseBleSearch
{
	private static final String TAG = "LollipopBleSearch";
	private BluetoothAdapter m_adtBle = null;

	public LollipopBleSearch(BluetoothAdapter adtBle, IDeviceListener lsnDevice)
	{
		this.m_adtBle = adtBle;
		this.m_lsnDevice = lsnDevice;
	}

	@Override
	public boolean startScan() {
		// The scanner is null while Bluetooth is off.
		BluetoothLeScanner scanBle = m_adtBle.getBluetoothLeScanner();
		if (scanBle == null) {
			return false;
		}
		// stopScan passes this same cbScan instance, which is how the scan started here is
		// identified when it is stopped.
		scanBle.startScan(cbScan);
		return true;
	}

	@Override
	public boolean stopScan() {
		BluetoothLeScanner scanBle = m_adtBle.getBluetoothLeScanner();
		if (scanBle != null) {
			scanBle.stopScan(cbScan);
		}
		// Reports success even when the scanner is null and nothing was stopped.
		return true;
	}

	private ScanCallback cbScan = new ScanCallback() {

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			Log.e(TAG, result.getRssi() + "---" + result.getDevice().getAddress() + "--" + result.getDevice().getName());
			// No filtering is done here; every result the scanner delivers goes to the listener.
			m_lsnDevice.addDevice(result.getDevice(), result.getRssi());
		}
	};
}
