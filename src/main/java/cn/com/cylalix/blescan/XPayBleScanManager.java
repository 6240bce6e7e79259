/*
 * Scans for BLE devices whose advertised name matches a watch list and reports matches to
 * listeners registered through addListener. startScanBle stores the scan settings, stops any
 * earlier scan and starts a Jelly-mode search. Search objects call addBleDevice, which parses the
 * advertisement and posts it to the handler, so setDevice does its matching on the handler's
 * thread. Scan types 1 and 4 stop at the first match and report that device alone. Type 3, also
 * used when no settings are given, reports a list sorted by signal strength after each new result.
 * A delayed timeout either reports failure 4 or, after a first Jelly-mode timeout, restarts as a
 * traditional scan.
 */
package cn.com.cylalix.blescan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.blescan.entity.BleScanEntity;
import cn.com.cylalix.blescan.listener.IBleScanListener;
import cn.com.cylalix.blescan.listener.IDeviceListener;
import cn.com.cylalix.blescan.search.BaseBleSearch;
import cn.com.cylalix.blescan.search.JellyBleSearch;
import cn.com.cylalix.blescan.search.LollipopBleSearch;
import cn.com.cylalix.blescan.search.TraditionBleSearch;
import cn.com.cylalix.blescan.utils.DeviceAnalyseUtil;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.listener.ListenerProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 *
 *
 * 多个或一个设备进行BLE扫描
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class XPayBleScanManager implements IDeviceListener {
	private final String TAG = "XPayBleScanManager";
	/**
	 * Created with the default Handler constructor, so it runs on the Looper of the thread that
	 * constructs the manager, and it keeps only a weak reference to the manager.
	 */
	private final BleScanHandler m_hdBleScan = new BleScanHandler(this);
	private Context m_pContext = null;
	/**
	 * Delays in milliseconds: TIME_OUT for Jelly mode, TIME_OUT_TRADITION for traditional mode,
	 * and TIME_OUT_DIRECTED for type 4 in either mode.
	 */
	private final int TIME_OUT = 45000;
	private final int TIME_OUT_TRADITION = 20000;
	private final int TIME_OUT_DIRECTED = 45000;
	private static final int MSG_TIME_OUT = 1;
	private static final int MSG_SCAN_ERROR = 2;
	private static final int MSG_SCAN_SUCCESS = 0;
	public static final int SCAN_VER_LOLLIPOP = 1;
	public static final int SCAN_VER_JELLY = 2;
	public static final int SCAN_VER_TRADITION = 3;
	private BluetoothManager m_mgBle = null;
	private BluetoothAdapter m_adtBle = null;
	private BaseBleSearch m_scBle = null;
	private List<DeviceEntity> m_lstWatch = null;
	/**
	 * Absolute RSSI limit; 0 turns the filter off. An entity RSSI of -80 gives 80, so a device at
	 * -85 (85 > 80) is ignored.
	 */
	private int m_nRssi = 0;
	private int m_nScanType = SCAN_VER_TRADITION;
	private List<BleProfileEntity> m_lstBle = new ArrayList<BleProfileEntity>();
	private BleScanEntity m_objScanEntity = null;
	private ListenerProxy<IBleScanListener> m_objListenerProxy = new ListenerProxy<IBleScanListener>(
			IBleScanListener.class);
	/**
	 * Each call on this goes through the proxy built by m_objListenerProxy, whose membership
	 * addListener and removeListener change.
	 */
	private IBleScanListener m_lsnScan = m_objListenerProxy
			.createProxyListener();

	private static class BleScanHandler extends Handler {
		private final WeakReference<XPayBleScanManager> mActivity;

		public BleScanHandler(XPayBleScanManager activity) {
			mActivity = new WeakReference<XPayBleScanManager>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the manager has already been collected, the message is dropped.
			XPayBleScanManager xPayBleScanManagerManager = mActivity.get();
			if (xPayBleScanManagerManager != null) {
				BleProfileEntity objDev = null;
				switch (msg.what) {
				case MSG_SCAN_SUCCESS:// 扫描到了设备
					objDev = (BleProfileEntity) msg.obj;
					xPayBleScanManagerManager.setDevice(objDev);
					break;
				case MSG_TIME_OUT:// 扫描超时
					// Type 4 is checked first, so a directed scan always fails after one timeout
					// and never falls back to traditional mode.
					if (xPayBleScanManagerManager.m_objScanEntity != null
							&& xPayBleScanManagerManager.m_objScanEntity.getType() == 4) {
						// 如果是单次定向则扫描一次直接返回超时
						xPayBleScanManagerManager.stopBleScan();
						xPayBleScanManagerManager.m_lsnScan
								.onScanFailed(4);
					} else if (SCAN_VER_TRADITION == msg.arg1) {
						// 如果传统扫描到了最后阶段，扫描超时后直接返回超时
						xPayBleScanManagerManager.stopBleScan();
						xPayBleScanManagerManager.m_lsnScan
								.onScanFailed(4);
					} else {
						// A Jelly-mode timeout starts traditional mode, which posts its own
						// timeout with arg1 set to SCAN_VER_TRADITION. A type 1 scan therefore
						// reports failure 4 after 45000 + 20000 = 65000 ms with no match.
						xPayBleScanManagerManager.stopBleScan();
						// 第一次扫描超时之后转向传统扫描模式
						xPayBleScanManagerManager
								.setScanMode(SCAN_VER_TRADITION);
					}
					break;
				case MSG_SCAN_ERROR:
					xPayBleScanManagerManager.stopBleScan();
					xPayBleScanManagerManager.m_lsnScan
							.onScanFailed((Integer) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 初始化扫描
	 *
	 * @param pContext
	 * @param lstWatch
	 */
	public XPayBleScanManager(Context pContext, List<DeviceEntity> lstWatch) {
		m_pContext = pContext;
		m_lstWatch = lstWatch;
		initBle(pContext);
	}

	/**
	 * 构造函数
	 *
	 * @param pContext
	 * @param objDevice
	 */
	public XPayBleScanManager(Context pContext, DeviceEntity objDevice) {
		m_pContext = pContext;
		m_lstWatch = new ArrayList<DeviceEntity>();
		m_lstWatch.add(objDevice);
		initBle(pContext);
	}

	/**
	 * 构造函数
	 *
	 * @param pContext
	 */
	public XPayBleScanManager(Context pContext) {
		m_pContext = pContext;
		initBle(pContext);
	}

	/**
	 * 获取连接蓝牙设备
	 */
	private void getBondDevice() {
		Set<BluetoothDevice> lstDev = m_adtBle.getBondedDevices();
		List<BluetoothDevice> lstDevice = new ArrayList<BluetoothDevice>(lstDev);
		for (BluetoothDevice objBtDevice : lstDevice) {
			BleProfileEntity objProfile = new BleProfileEntity();
			objProfile.setName(objBtDevice.getName());
			objProfile.setAddr(objBtDevice.getAddress());
			// Bonded devices get a fixed RSSI of -70, so they pass any RSSI limit of 70 or more.
			objProfile.setRssi(-70);
			setDevice(objProfile);
		}
	}

	/**
	 * 初始化蓝牙
	 *
	 * @param pContext
	 */
	private void initBle(Context pContext) {
		m_mgBle = (BluetoothManager) pContext.getApplicationContext()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		m_adtBle = m_mgBle.getAdapter();
	}

	/**
	 * 判断手机蓝牙状态
	 *
	 * @return
	 */
	private int isEnableBle() {
		// 判断系统是否支持蓝牙
		if (!m_pContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE))
			return 1;

		// 判断蓝牙适配器是否初始化
		if (m_adtBle == null)
			return -1;

		// 判断蓝牙是否开启
		if (!m_adtBle.isEnabled()) {
			// Codes: 1 means no BLE feature, -1 no adapter, 2 adapter off, 0 ready. Any nonzero
			// code becomes the MSG_SCAN_ERROR payload.
			return 2;
		}
		return 0;
	}

	/**
	 * 查找到设备之后的处理
	 *
	 * @param objDevice
	 */
	private synchronized void setDevice(BleProfileEntity objDevice) {
		if (objDevice == null || objDevice.getAddr() == null) {
			return;
		}
		// Devices weaker than the limit are dropped before any name matching.
		if (m_nRssi == 0 || Math.abs(objDevice.getRssi()) <= m_nRssi) {
			DeviceEntity objDev = isValidDevice(objDevice.getName());
			switch (m_nScanType) {
			// Types 1 and 4: devices that are not on the watch list are ignored, and the first
			// match stops the scan and is reported alone.
			case 1:
			case 4:
				if (objDev != null) {
					stopBleScan();
					objDevice.setDevice(objDev);
					m_lsnScan.onScanResult(objDevice);
				}
                break;
			// Type 3: the list is updated by address, re-sorted, and reported in full each time.
			case 3:
				m_lstBle = updateDevice(m_lstBle, objDevice);
				Collections.sort(m_lstBle, comparator);
				m_lsnScan.onScanResultList(m_lstBle);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 启动扫描
	 *
	 * @param nScanMode
	 */
	private void setScanMode(int nScanMode) {
		int nRet = 0;
		if (SCAN_VER_TRADITION == nScanMode) {
			nRet = startTraditionScan(m_objScanEntity);
		} else {
			nRet = startJelleyScan(m_objScanEntity);
		}
		Message objMsg = new Message();
		objMsg.arg1 = nScanMode;
		objMsg.obj = nRet;
		// On success, every type except 3 arms a timeout. Type 3 arms none and starts with a fresh
		// empty result list.
		if (nRet == 0) {
			if (m_objScanEntity == null
					|| m_objScanEntity.getType() != 3) {
				objMsg.what = MSG_TIME_OUT;
				int nTime = TIME_OUT;
				if (m_objScanEntity != null && m_objScanEntity.getType() == 4) {
					nTime = TIME_OUT_DIRECTED;
				} else if (SCAN_VER_TRADITION == nScanMode) {
					nTime = TIME_OUT_TRADITION;
				} else {
					nTime = TIME_OUT;
				}
				// Returning here skips the list reset.
				m_hdBleScan.sendMessageDelayed(objMsg, nTime);
				return;
			} else {
				if (m_lstBle != null) {
					m_lstBle.clear();
					m_lstBle = null;
				}
				m_lstBle = new ArrayList<BleProfileEntity>();
			}
		} else {
			// The error is posted rather than reported directly, so listeners hear of it on the
			// handler's thread.
			objMsg.what = MSG_SCAN_ERROR;
			m_hdBleScan.sendMessage(objMsg);
		}
	}

	/**
	 * 设置扫描模式
	 *
	 * @param objScanEntity
	 * @param nVer
	 */
	private void setScanVerMode(BleScanEntity objScanEntity, int nVer) {
		// With no entity there is no MAC filter, no RSSI limit, and scan type 3.
		String strMac = objScanEntity == null ? null : objScanEntity.getMac();
		m_nRssi = objScanEntity == null ? 0 : Math.abs(objScanEntity.getRssi());
		m_nScanType = objScanEntity == null ? 3
				: objScanEntity.getType();
		if (SCAN_VER_LOLLIPOP == nVer) {
			m_scBle = new LollipopBleSearch(m_adtBle);
		} else {
			m_scBle = new JellyBleSearch(m_adtBle);
		}
		// The listener is added before startScan, so results from the new search reach
		// addBleDevice.
		m_scBle.addListener(this);
		m_scBle.startScan(strMac);
	}

	/**
	 * 开始Jelly定向扫描
	 *
	 * @param objScanEntity
	 * @return
	 */
	private synchronized int startJelleyScan(BleScanEntity objScanEntity) {
		int nRet = isEnableBle();
		if (nRet == 0) {
			setScanVerMode(objScanEntity, SCAN_VER_JELLY);
			return 0;

		}
		return nRet;
	}

	/**
	 * 开始Lollipop定向扫描
	 *
	 * @param objScanEntity
	 * @return
	 */
	private synchronized int startLollipopScan(BleScanEntity objScanEntity) {
		int nRet = isEnableBle();
		if (nRet == 0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Lollipop search needs API 21 or higher; older systems get code 3.
				nRet = 3;
			} else {
				setScanVerMode(objScanEntity, SCAN_VER_LOLLIPOP);
				nRet = 0;
			}
		}
		return nRet;
	}

	/**
	 * 开始传统扫描
	 *
	 * @param objScanEntity
	 * @return
	 */
	private synchronized int startTraditionScan(BleScanEntity objScanEntity) {
		int nRet = isEnableBle();
		if (nRet == 0) {
			// Sets the same fields as setScanVerMode, but uses a TraditionBleSearch, which also
			// needs the context.
			String strMac = objScanEntity == null ? null : objScanEntity.getMac();
			m_nRssi = objScanEntity == null ? 0 : Math.abs(objScanEntity.getRssi());
			m_nScanType = objScanEntity == null ? 3
					: objScanEntity.getType();
			m_scBle = new TraditionBleSearch(m_pContext, m_adtBle);
			m_scBle.addListener(this);
			m_scBle.startScan(strMac);
			return 0;
		}
		return nRet;
	}

	/**
	 * 更新设备
	 *
	 * @param lstDevice
	 * @param objBleProfile
	 * @return
	 */
	private synchronized List<BleProfileEntity> updateDevice(
			List<BleProfileEntity> lstDevice, BleProfileEntity objBleProfile) {
		int nRssi = Math.abs(objBleProfile.getRssi());
		String strAddr = objBleProfile.getAddr();
		// Addresses are compared without regard to case. The loop breaks straight after the
		// removal, so iteration never continues over the changed list.
		for (BleProfileEntity objBleable : lstDevice) {
			if (objBleable.getAddr().equalsIgnoreCase(strAddr)) {
				if (!lstDevice.remove(objBleable)) {
					lstDevice.remove(objBleable);
				}
				break;
			}
		}
		// The entry is added back only if the name still matches. A device that no longer matches
		// is removed, and nothing replaces it.
		DeviceEntity objDev = this.isValidDevice(objBleProfile.getName());
		if (objDev != null) {
			objBleProfile.setDevice(objDev);
			lstDevice.add(objBleProfile);
		}
		return lstDevice;
	}

	@Override
	public synchronized void addBleDevice(BluetoothDevice objDevice, byte[] objBLEData, int nRssi) {
		BleProfileEntity objBleProfile = new BleProfileEntity();
		// If advertisement bytes are present, the parsed profile replaces the empty one. Otherwise
		// only the system device name is set. Address and RSSI always come from the scan.
		if (objBLEData != null) {
			objBleProfile = new DeviceAnalyseUtil().analyzeData(objBLEData);
		} else {
			objBleProfile.setName(objDevice.getName());
		}
		objBleProfile.setAddr(objDevice.getAddress());
		objBleProfile.setRssi(nRssi);
		// Hands the result to the handler thread, where setDevice runs.
		m_hdBleScan.obtainMessage(MSG_SCAN_SUCCESS, objBleProfile).sendToTarget();
	}

	/**
	 * 添加监听
	 *
	 * @param objListener
	 */
	public void addListener(IBleScanListener objListener) {
		m_objListenerProxy.add(objListener);
	}

	/**
	 * 判断是否为有效设备
	 *
	 * @param strDev
	 * @return
	 */
	public DeviceEntity isValidDevice(String strDev) {
		// Returns the first entry whose name equals strDev, ignoring case; the OTA name is
		// compared when DeviceConst.CONNTYPE is CONN_TYPE_OTA. With the context-only constructor
		// m_lstWatch stays null, so no device ever matches.
		if (m_lstWatch != null && strDev != null) {
			synchronized (strDev) {
				for (DeviceEntity lstDev : m_lstWatch) {
					if (DeviceConst.CONN_TYPE_OTA == DeviceConst.CONNTYPE) {
						if (lstDev.getDevice_ota_name().equalsIgnoreCase(strDev))
							return lstDev;
					} else {
						if (lstDev.getDevice_name().equalsIgnoreCase(strDev))
							return lstDev;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 删除监听
	 *
	 * @param objListener
	 */
	public void removeListener(IBleScanListener objListener) {
		m_objListenerProxy.remove(objListener);
	}

	/**
	 * 开始扫描设备
	 */
	public synchronized void startScanBle(BleScanEntity objScanEntity) {
		// stopBleScan also removes any pending timeout, so an old timer cannot end the new scan.
		m_objScanEntity = objScanEntity;
		stopBleScan();
		setScanMode(SCAN_VER_JELLY);
	}

	/**
	 * 停止扫描
	 *
	 * @return
	 */
	public boolean stopBleScan() {
		// Only timeout messages are removed; result and error messages already queued are still
		// delivered.
		m_hdBleScan.removeMessages(MSG_TIME_OUT);
		if (m_scBle != null) {
			m_scBle.stopScan();
			m_scBle.removeListener(this);
		}
		return true;
	}

	private Comparator<BleProfileEntity> comparator = new Comparator<BleProfileEntity>() {

		@Override
		public int compare(BleProfileEntity objFirst, BleProfileEntity objSecond) {
			// Sorts by ascending absolute RSSI, so the strongest signal comes first: -50 sorts
			// before -70.
			return Math.abs(objFirst.getRssi()) - Math.abs(objSecond.getRssi());
		}
	};
}
