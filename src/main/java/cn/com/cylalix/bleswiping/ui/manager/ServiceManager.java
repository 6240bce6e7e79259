package cn.com.cylalix.bleswiping.ui.manager;

import android.os.RemoteException;

import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.bleservice.IBleService;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.slmlib.BleManager;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;

/**
 * 蓝牙服务管理类
 * Static calls on the BleService binder. NotifyService sets m_srvBle when it binds; until then the
 * binder that XPayBleManager (WatchNotifyService) holds is used, and with neither every call
 * returns its default (state 18, switch 10, response null, false).
 */
public class ServiceManager {
	/**
	 * Public and static so the binding service can set it; it is checked before the fallback on
	 * every call.
	 */
	public static IBleService m_srvBle = null;

	private static IBleService getService() {
		if (m_srvBle != null) {
			return m_srvBle;
		}
		// May also be null, and every caller below treats null as "no service" and returns its
		// default.
		return BleServiceManager.getInstance().m_srvBle;
	}

	/**
	 * 写特征允许notify
	 */
	public static synchronized boolean enableCharac(String strService, String strCharac) {
		boolean bResult = false;
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				bResult = srvBle.enableCharac(strService, strCharac);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 发现服务
	 */
	public static synchronized boolean discoverServices() {
		boolean bResult = false;
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				bResult = srvBle.discoverServices();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 获取蓝牙连接状态(22 已连接)
	 */
	public static synchronized int getBleState() {
		// The same 18 is returned with no binder and after a RemoteException; only 22 means
		// connected.
		int nState = 18;
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				nState = srvBle.getBleState();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return nState;
	}

	/**
	 * 获取蓝牙开关状态(10 关, 12 开)
	 */
	public static synchronized int getBleSwitch() {
		// 10 (off) is also what callers get with no binder or a failed call.
		int nBleSwitch = 10;
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				nBleSwitch = srvBle.getBleSwitch();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return nBleSwitch;
	}

	/**
	 * 获取返回数据
	 */
	public static synchronized byte[] getResp() {
		// null means no data, no binder or a failed call; callers cannot tell these apart.
		byte[] dataResp = null;
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				dataResp = srvBle.getResp();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return dataResp;
	}

	/**
	 * 清除返回数据
	 */
	public static synchronized void cleanResp() {
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				srvBle.cleanResp();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下发数据: written to the health characteristic of the band type in SlmConst; while no type is
	 * set there (only NotifyService sets it), to that of the connected band (DeviceConst.BLE_PROFILE).
	 */
	public static synchronized boolean sendBleData(byte[] data) {
		boolean bResult = false;
		IBleService srvBle = getService();
		if (data != null && srvBle != null) {
			// The band type's characteristic wins; the profile is consulted only when no service
			// name is set there.
			ServicePropEntity objEntity = BleManager.getInstance().getBleChara();
			String strSrv = objEntity.getSrv();
			String strWri = objEntity.getWri();
			if (strSrv == null && DeviceConst.BLE_PROFILE != null && DeviceConst.BLE_PROFILE.getDevice() != null) {
				strSrv = DeviceConst.BLE_PROFILE.getDevice().getSrv_health();
				strWri = DeviceConst.BLE_PROFILE.getDevice().getWri_health();
			}
			// Without both names there is nowhere to write, so no binder call is made.
			if (strSrv == null || strWri == null) {
				return false;
			}
			try {
				bResult = srvBle.sendData(strSrv, strWri, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 断开连接
	 */
	public static synchronized boolean disconnect() {
		boolean bResult = false;
		IBleService srvBle = getService();
		if (srvBle != null) {
			try {
				srvBle.disconnect();
				// True only means the call reached the service without a RemoteException.
				bResult = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
}
