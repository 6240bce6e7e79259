/*
 * Relays Android GATT events into the owning BleService. Each callback updates fields on that
 * service (current gatt, state, controller objects) and forwards an event code through
 * bleService.callback. On connect it cancels the connect timeout and builds either a
 * BleDataController or a BleController, depending on m_nModule. Later write and notification
 * callbacks send their data to whichever controller that choice created. Until a connection
 * callback has run, those paths find a null controller and skip it.
 */
package cn.com.cylalix.bleservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleservice.utils.HexUtil;

import java.util.Arrays;

/**
 * BLE GATT回调
 */
class GattCallback extends BluetoothGattCallback
{
	/**
	 * The owning service, whose fields these callbacks read and overwrite directly.
	 */
	final private BleService bleService;

	GattCallback(BleService bleService)
	{
		this.bleService = bleService;
	}

	// -------------------------外部透传回调------------------------
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
	{
		super.onConnectionStateChange(gatt, status, newState);
		// 将GATT指向Service当前连接的GATT，每次回调与之前的GATT不一定是同一个实例
		bleService.m_gattBle = gatt;
		Log.v("BleService", "Enter onConnectionStateChange:" + newState);
		switch (newState) {
		case BluetoothProfile.STATE_CONNECTED:
			if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
				Log.e("coolbear", "bond state");
			}
			// Removing the pending MSG_CONNECT_OUT stops ServiceHandler from treating this
			// connection as timed out and disconnecting it.
			bleService.hdBle.removeMessages(BleConst.MsgState.MSG_CONNECT_OUT);
			// A module value of 2 picks BleDataController, and any other value picks
			// BleController. The write and changed callbacks branch on the same value, so it must
			// not change while connected.
			if (2 == bleService.m_nModule) {
				bleService.m_ctrlBleData = new BleDataController(bleService.m_gattBle);
			} else {
				bleService.m_ctrlBle = new BleController(bleService.m_gattBle);
			}
			// The state is set before the callback so listeners reading m_nBleState already see
			// GATT_CONNECTED.
			bleService.m_nBleState = BleConst.BleState.GATT_CONNECTED;
			bleService.callback(BleConst.CallbackType.TYPE_BLE_SATE, bleService.m_nBleState);
			break;
		case BluetoothProfile.STATE_DISCONNECTED:
			// The disconnect has happened, so its timeout is dropped and closeDevice does the
			// cleanup the timeout would otherwise have forced.
			bleService.hdBle.removeMessages(BleConst.MsgState.MSG_DISCONNECT_OUT);
			bleService.closeDevice();
			break;
		default:
			break;
		}
		Log.v("BleService", "Leave onConnectionStateChange");
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status)
	{
		super.onServicesDiscovered(gatt, status);
		// 服务发现成功
		if (status == BluetoothGatt.GATT_SUCCESS) {
			bleService.callback(BleConst.CallbackType.TYPE_SERVICE_DISCOVERED, null);
		} else {
			Log.e("BleService", "service discovery fail");
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		// 特征值读回调
		super.onCharacteristicRead(gatt, characteristic, status);
		Log.v("BleService", "onCharacteristicRead:" + characteristic.getUuid().toString() + "--" + HexUtil.toHexString(characteristic.getValue()));
		// The value is logged whatever the status, but listeners are told only of successful
		// reads.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			bleService.callback(BleConst.CallbackType.TYPE_CHAR_READ, characteristic.getUuid().toString());
		}
	}

	@Override
	public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		// 特征值写回调
		super.onCharacteristicWrite(gatt, characteristic, status);
		String uuid = characteristic.getUuid().toString();
		Log.v("BleService", "onCharacteristicWrite:" + uuid + "--" + HexUtil.toHexString(characteristic.getValue()));
		// Each write completion goes to the active controller's flush method before listeners are
		// told. If no controller exists yet, this step is skipped and only the callback fires.
		if (2 == bleService.m_nModule) {
			if (null != bleService.m_ctrlBleData) {
				bleService.m_ctrlBleData.flushChunks();
			}
		} else {
			if (null != bleService.m_ctrlBle) {
				bleService.m_ctrlBle.flushPending();
			}
		}
		bleService.callback(BleConst.CallbackType.TYPE_CHAR_WRITE, uuid);
	}

	@Override
	public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		// 特征值通知收发回调
		super.onCharacteristicChanged(gatt, characteristic);
		String uuid = characteristic.getUuid().toString();
		byte[] resp = characteristic.getValue();
		// bErr marks a notification that equals m_arrErr while no response is stored yet; such a
		// packet is neither stored nor reported.
		boolean bErr = false;
		Log.v("BleService", "onCharacteristicChanged:" + uuid + "--" + HexUtil.toHexString(resp));
		if (2 != bleService.m_nModule) {
			if (null != bleService.m_ctrlBle) {
				// The error match counts only while getResponse() is null, so once a response
				// exists, an identical payload is stored as ordinary data. For example, if resp
				// equals m_arrErr and nothing is stored, bErr becomes true and TYPE_CHAR_CHANGED
				// is not sent.
				if (null == bleService.m_ctrlBle.getResponse() && Arrays.equals(resp, bleService.m_arrErr)) {
					bErr = true;
				} else {
					bleService.m_ctrlBle.storeResponse(resp);
				}
			}
		} else {
			if (null != bleService.m_ctrlBleData) {
				if (null == bleService.m_ctrlBleData.getResponseData() && Arrays.equals(resp, bleService.m_arrErr)) {
					bErr = true;
				} else {
					bleService.m_ctrlBleData.handleResponse(resp);
				}
			}
		}
		// If the active controller is null, bErr stays false and listeners are still told, even
		// though nothing was stored.
		if (bErr == false) {
			bleService.callback(BleConst.CallbackType.TYPE_CHAR_CHANGED, uuid);
		}
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		// 描述值读回调
		super.onDescriptorRead(gatt, descriptor, status);
		Log.v("BleService", "onDescriptorRead:" + descriptor.getCharacteristic().getUuid().toString() + "---" + HexUtil.toHexString(descriptor.getValue()));
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		// 描述值写回调
		super.onDescriptorWrite(gatt, descriptor, status);
		String uuid = descriptor.getCharacteristic().getUuid().toString();
		Log.v("BleService", "onDescriptorWrite:" + uuid);
		// The descriptor write is reported whatever its status.
		bleService.callback(BleConst.CallbackType.TYPE_DESCRIPT_WRITE, uuid);
	}

	// -------------------------外部透传回调结束------------------------

}
