/*
 * Runs as an Android bound service that holds one BLE GATT handle and exposes connect, discover,
 * notify, read, write and unpair operations to clients through BleBinder. Outcomes and state
 * changes flow back through callback(), which fans each event out to every registered
 * IBleCallback. BleReceiver feeds adapter on/off, bond changes and pairing requests into the same
 * state. m_nModule picks whether response and write calls go to m_ctrlBleData (mode 2) or
 * m_ctrlBle (any other value). A client would normally register a callback, connect, discover
 * services and enable notifications before it calls sendData and getResp.
 */
package cn.com.cylalix.bleservice;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleservice.utils.HexUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {
	private static final String TAG = "BleService";
	/**
	 * Delay in milliseconds for both the connect and the disconnect timeout messages posted to
	 * hdBle.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private int m_nBleSwitch = BluetoothAdapter.STATE_OFF; // 蓝牙是否打开
	int m_nBleState = 18; // 蓝牙状态 (18: disconnected, 19: connecting)
	int m_nBleConnect = 18;  // 存储蓝牙连接或断开状态
	/**
	 * Cached adapter; it stays null while Bluetooth LE is absent or the adapter is off, because
	 * getBleAdapter returns null in both cases.
	 */
	private BluetoothAdapter m_adtBle = null;
	/**
	 * Every GATT operation below checks this for null first; connBle sets it, and closeDevice and
	 * onDestroy clear it.
	 */
	BluetoothGatt m_gattBle = null;
	/**
	 * Holds the clients' IBleCallback objects; callback() walks it with beginBroadcast and
	 * finishBroadcast.
	 */
	private RemoteCallbackList m_callbackBle = new RemoteCallbackList(); // 远程广播
	private BleReceiver m_brBle = new BleReceiver(); // 蓝牙接收器
	/**
	 * Value 2 routes cleanResp, getResp, sendData and closeDevice to m_ctrlBleData; every other
	 * value routes them to m_ctrlBle.
	 */
	int m_nModule = 1;
	/**
	 * Null-checked before each use; while null, sendData returns false and getResp returns null in
	 * mode 1.
	 */
	BleController m_ctrlBle = null;

    BleDataController m_ctrlBleData = null;

	private int m_nRespLen = 0;
    byte[] m_arrErr = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 ,0x00, 0x00, 0x00,
                   0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 ,0x00, 0x00, 0x00};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private final BluetoothGattCallback gattCallback = new GattCallback(this);

	/**
	 * Receives the delayed timeout messages 196609 and 196610 posted by connBle and disconnBle.
	 */
	Handler hdBle = new ServiceHandler(this);
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Registered here and unregistered in onDestroy, so adapter and bond events reach the
		// service for its whole lifetime.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		iFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		iFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		registerReceiver(m_brBle, iFilter);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind looks the adapter up again; getBleAdapter also resets m_nBleSwitch and
		// m_nBleState as a side effect.
		if (hasBle()) m_adtBle = getBleAdapter();
		return new BleBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (hasBle()) m_adtBle = getBleAdapter();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (null != m_brBle) unregisterReceiver(m_brBle);
		// Disconnect comes before close so the link is dropped before the handle is released.
		if (m_gattBle != null) {
			m_gattBle.disconnect();
			m_gattBle.close();
			m_gattBle = null;
		}
	}

	/**
	 * Each method forwards straight to a method of the enclosing service, so all clients share
	 * that service's single GATT handle.
	 */
	public class BleBinder extends IBleService.Stub {

        @Override
        public void cleanResp() {
            if (2 == m_nModule) {
                if (m_ctrlBleData != null) m_ctrlBleData.reset();
            } else {
                if(m_ctrlBle != null) m_ctrlBle.clearResponse();
            }
        }

        @Override
		public int connect(String address) {
			return connBle(address);
		}
		
		@Override
		public void disconnect() {
			Log.v(TAG, "Enter disconnect");
			
			disconnBle();

			Log.v(TAG, "Leave disconnect");
		}

		@Override
		public boolean discoverServices() {
			if (m_gattBle == null) return false;
			// When discovery cannot start, the result is whether the reflective cache refresh
			// succeeded instead.
			return (m_gattBle.discoverServices() ? true : refreshCache());
		}

		@Override
		public boolean enableCharac(String uuidServ, String uuidCh) {
			return enableNotify(uuidServ, uuidCh);
		}

		@Override
		public int getBleState() {
			return m_nBleState;
		}

		@Override
		public int getBleSwitch() {
			return m_nBleSwitch;
		}

		@Override
		public byte[] getResp() {
            // Stays null when the controller for the current mode is null.
            byte[] arr = null;
            if (2 == m_nModule) {
                if (m_ctrlBleData != null) {
                    arr = m_ctrlBleData.getResponseData();
                }
            } else {
                if (m_ctrlBle != null) arr = m_ctrlBle.getResponse();
            }
			return arr;
		}

		@Override
		public boolean readRequest(String uuidServ, String uuidCh) {
			return readCharacteristic(uuidServ, uuidCh);
		}

		@Override
		public boolean registerCallback(IBleCallback cb) {
			Log.v(TAG, "registerCallback:" + cb);
			// A null callback is refused with false without touching the list.
			if (null != cb) return m_callbackBle.register(cb);
			return false;
		}

		@Override
		public boolean sendData(String strUuidServ, String strUuidCh, byte[] data){
			Log.e("devlog", "sendData:" + strUuidCh + "--" + HexUtil.toHexString(data));
			if (2 == m_nModule) {
                if (m_ctrlBleData == null) return false;
                m_ctrlBleData.submitWrite(strUuidServ, strUuidCh, data);
            } else {
                if (m_ctrlBle == null) return false;
                m_ctrlBle.prepareWrite(strUuidServ, strUuidCh, data);
            }
			return true;
		}

		@Override
		public int reconnect(String address) {
			// The link to the same device is brought back on the GATT already held; any other
			// address gets a fresh connection.
			if (m_gattBle != null && m_gattBle.getDevice() != null
					&& m_gattBle.getDevice().getAddress().equalsIgnoreCase(address)) {
				// 200 when the held GATT accepts the reconnect request, 3 when connect() refuses
				// it.
				return m_gattBle.connect() ? 200 : 3;
			}
			return connBle(address);
		}

		@Override
		public boolean removeBond() {
			return removeDeviceBond();
		}

		@Override
		public void setMode(int mode) {
			// Not validated; it takes effect on the next routed call and leaves both controllers
			// as they are.
			m_nModule = mode;
		}

		@Override
		public boolean unregisterCallback(IBleCallback cb) {
			Log.v(TAG, "Enter unregisterCallback");
			if (null != cb) return m_callbackBle.unregister(cb);
			Log.v(TAG, "Leave unregisterCallback");
			return false;
		}

	}

	private class BleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			Log.v("BleReceiver", "action=" + strAction);
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(strAction)) {
				// Falls back to ERROR when the extra is missing; the value is pushed to clients as
				// type 8192.
				m_nBleSwitch = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				callback(8192, m_nBleSwitch);
				// Switching the adapter off starts the same disconnect path a client triggers.
				if (BluetoothAdapter.STATE_OFF == m_nBleSwitch) disconnBle();
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(strAction)) {
				BluetoothDevice adt = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (adt.getBondState()) {
				case BluetoothDevice.BOND_BONDING: // 正在配对
					Log.d("BleReceiver", "bonding");
					break;
				case BluetoothDevice.BOND_BONDED: // 配对结束
					Log.d("BleReceiver", "bonded");
					break;
				case BluetoothDevice.BOND_NONE: // 取消配对/未配对
					Log.d("BleReceiver", "bound none");
				default:
					break;
				}
				// Bond changes of other devices are only logged, never pushed to clients.
				if (isConnectedDevice(adt)) callback(BleConst.CallbackType.TYPE_BOND_STATE, adt.getBondState());
			} else if (strAction.equals("android.bluetooth.device.action.PAIRING_REQUEST")){
				BluetoothDevice adt = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.v("BleReceiver", adt.getAddress() + " is paring");
				// A pairing request is confirmed automatically, and only for the device that
				// m_gattBle is connected to.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
						&& isConnectedDevice(adt)) {
					adt.createBond();
					adt.setPairingConfirmation(true);
				}
			}
		}
	}

	// Whether the device is the one this service opened a GATT connection to
	private boolean isConnectedDevice(BluetoothDevice dev) {
		// A local copy keeps the field from changing between the null check and the address
		// comparison.
		BluetoothGatt gatt = m_gattBle;
		if (dev == null || gatt == null || gatt.getDevice() == null) return false;
		String strAddr = dev.getAddress();
		return strAddr != null && strAddr.equalsIgnoreCase(gatt.getDevice().getAddress());
	}

	// 8192: switch, 8193: state, 8194: services discovered,
	// 8195: characteristic write, 8196: descriptor write, 8197: characteristic changed,
	// 8198: characteristic read, 8199: bond state
	final synchronized void callback(int type, Object obj) {
		if (m_callbackBle == null) return;
		try {
			int nMax = m_callbackBle.beginBroadcast();
			for (int i = 0; i < nMax; i++) {
				switch (type) {
				case 8192:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.setBleSwitch((Integer) obj);
					break;
				case 8193:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.setBleState((Integer) obj);
					break;
				case 8194:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.onServicesDiscovered();
					break;
				case 8195:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.onCharacteristicWrite((String) obj);
					break;
				case 8196:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.onDescriptorWrite((String) obj);
					break;
				case 8197:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.onCharacteristicChanged((String) obj);
					break;
				case 8198:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.onCharacteristicRead((String) obj);
					break;
				case 8199:
					((IBleCallback) m_callbackBle.getBroadcastItem(i))
							.getBondState((Integer) obj);
					break;
				}
			}
		} catch (RemoteException e) {
			Log.e(TAG, "call back fail");
		} finally {
			// Runs on every path, so the list is released even after a failed client call.
			m_callbackBle.finishBroadcast();
		}
	}

	/**
	 * Drops the controller for the current mode, closes the GATT handle and pushes state 18
	 * (disconnected) to clients as type 8193.
	 */
	final void closeDevice() {
		Log.v(TAG, "Enter closeDevice");
        if (2 == m_nModule) {
            if (m_ctrlBleData != null) {
                m_ctrlBleData.stop();
                m_ctrlBleData = null;
            }
        } else {
            if (m_ctrlBle != null) m_ctrlBle = null;
        }
		if (m_gattBle != null) {
			m_gattBle.close();
			m_gattBle = null;
		}
		m_nBleState = 18;
		callback(8193, m_nBleState);
		Log.v(TAG, "Leave closeDevice");
	}

	final void disconnBle() {
		Message msg = new Message();
		// With a live GATT handle this message is delayed by 15000 ms in case no disconnect event
		// arrives; without one it is sent at once.
		msg.what = 196610; // disconnect timeout
		if (m_gattBle != null) {
			hdBle.sendMessageDelayed(msg, CONNECT_TIMEOUT);
			m_gattBle.disconnect();
		} else {
			hdBle.sendMessage(msg);
		}
	}

    // returns 200 on success, 1 null address, 2 no adapter, 3 no remote device, 4 already connecting
    private int connBle(String address) {
		Log.v(TAG, "Enter connBle");
        int nRet = 0;
		// A second connect while one is pending returns 4 without posting another timeout.
		if (m_nBleConnect == BleConst.BleState.GATT_CONNECTING) {
			Log.v(TAG, "bluetooth is connecting");
			nRet = 4;
		} else {
			// The state becomes connecting and a timeout carrying 18 is posted before the address
			// is checked.
			m_nBleState = 19;
			Message msg = new Message();
			msg.what = 196609; // connect timeout
			msg.obj = 18;
			hdBle.sendMessageDelayed(msg, CONNECT_TIMEOUT);
			if (address == null) {
				Log.v(TAG, "address is null");
				nRet = 1;
			} else {
				// The adapter is fetched lazily when onBind or onStartCommand left it null.
				if (m_adtBle == null) {
					if (!hasBle()) {
						Log.v(TAG, "bluetooth is error");
						return nRet;
					}
					m_adtBle = getBleAdapter();
					if (m_adtBle == null) {
						Log.v(TAG, "adapter is null");
						return 2;
					}
				}
				BluetoothDevice adtDev = m_adtBle.getRemoteDevice(address);
				if (adtDev == null) {
					Log.v(TAG, "it has not remote device");
					nRet = 3;
				} else {
					// autoConnect is false, so this is a direct attempt; 200 means the request was
					// issued, and the outcome arrives at gattCallback.
					m_gattBle = adtDev.connectGatt(BleService.this, false, gattCallback);
					Log.v(TAG, "Leave  connBle");
					nRet = 200;
				}
			}
		}

		return nRet;
	}

	/**
	 * Both steps are needed: setCharacteristicNotification only enables local delivery, and the
	 * descriptor write asks the peripheral to send notifications. True means the write was issued.
	 */
	private boolean enableNotify(String uuidServ, String uuidCh) {
		Log.v(TAG, "Enter enableCharac");
		boolean bRet = false;
		if (m_gattBle == null) {
			Log.e(TAG, "gatt is null");
			return bRet;
		}

		BluetoothGattService servCh = m_gattBle.getService(UUID.fromString(uuidServ));
		if (servCh == null) {
			Log.e(TAG, "gatt service is null");
			return bRet;
		}

		BluetoothGattCharacteristic charCh = servCh.getCharacteristic(UUID.fromString(uuidCh));
		if (charCh == null || charCh.getDescriptors() == null) {
			Log.e(TAG, "characteristic read is null");
			return bRet;
		}
		
		BluetoothGattDescriptor dp = null;
		// The first descriptor is used whatever its UUID; a characteristic without descriptors
		// yields false.
		if (charCh.getDescriptors().size() >= 1) 
			dp = charCh.getDescriptors().get(0);
		if (dp == null) {
			Log.e(TAG, "descriptor is null");
			return bRet;
		}
		m_gattBle.setCharacteristicNotification(charCh, true);
		dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		m_gattBle.writeDescriptor(dp);
		bRet = true;
		Log.v(TAG, "Leave enableCharac");

		return bRet;
	}

	/**
	 * Whatever the adapter's state, m_nBleState is reset to 18, and m_nBleSwitch becomes STATE_ON
	 * or STATE_OFF.
	 */
	private BluetoothAdapter getBleAdapter() {
		BluetoothAdapter adt = null;
		BluetoothManager ble = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		adt = ble.getAdapter();
		if (adt == null || !adt.isEnabled()) {
			adt = null;
			m_nBleSwitch = BluetoothAdapter.STATE_OFF;
			m_nBleState = 18;
		} else {
			m_nBleSwitch = BluetoothAdapter.STATE_ON;
			m_nBleState = 18;
		}

		return adt;
	}

	private boolean hasBle() {
		boolean bRet = true;
		// Devices without the BLE feature report ERROR as their switch state.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			m_nBleSwitch = BluetoothAdapter.ERROR;
			bRet = false;
		}

		return bRet;
	}

	private boolean readCharacteristic(String uuidService, String uuidCharacteristic) {
		// This needs a connection and an existing service and characteristic. If any of them is
		// missing, false is returned.
		if (m_gattBle == null) return false;
		BluetoothGattService servRead = m_gattBle.getService(UUID.fromString(uuidService));
		if (servRead == null) return false;
		BluetoothGattCharacteristic charRead = servRead.getCharacteristic(UUID.fromString(uuidCharacteristic));
		if (charRead == null) return false;
		// The cached value is emptied before the request; the result of readCharacteristic is not
		// checked.
		charRead.setValue(new byte[0]);
		m_gattBle.readCharacteristic(charRead);

		return true;
	}
			
	// Removes the pairing of the connected device through the hidden BluetoothDevice.removeBond()
	private boolean removeDeviceBond() {
		boolean bRet = false;
		if (m_gattBle == null || m_gattBle.getDevice() == null) return bRet;
		try {
			// Any exception, including a missing method, is logged and yields false.
			Method me = m_gattBle.getDevice().getClass().getMethod("removeBond");
			bRet = (Boolean) me.invoke(m_gattBle.getDevice());
		} catch (Exception e) {
			Log.e(TAG, "removeBond fail");
		}
		return bRet;
	}

	// Clears the GATT cache through the hidden BluetoothGatt.refresh() method
	private boolean refreshCache() {
		boolean bRet = false;
		if (m_gattBle == null) return bRet;
		try {
			// Each reflection failure is logged and leaves the result false.
			Method me = m_gattBle.getClass().getMethod("refresh");
			if (me != null) {
				bRet = (Boolean) me.invoke(m_gattBle);
			}
		} catch (NoSuchMethodException e) {
			Log.e(TAG, e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return 	bRet;
	}
}
