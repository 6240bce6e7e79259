/*
 * Wraps the remote BLE service binder held in m_srvBle behind one shared instance and forwards
 * connect, reconnect, disconnect, service discovery, characteristic enable, read and send, and
 * callback registration to it. The binder field is public and assigned by outside code; while it
 * is null, or when a remote call throws, each method falls back to a fixed result (18, 10, false
 * or null) instead of failing. RemoteException is printed and swallowed, so callers see only that
 * fallback. Most methods are synchronized on the instance, so calls are serialized, while connect
 * and reconnect lock on the address string instead.
 */
package cn.com.cylalix.blemanagerlib.manager;

import android.os.RemoteException;

import cn.com.cylalix.bleservice.IBleCallback;
import cn.com.cylalix.bleservice.IBleService;

/**
 * 信道连接类
 * 
 * 
 */
public class BleServiceManager {
	private static BleServiceManager m_mgBleSrv = null;
	private static final String TAG = "BleManager";
	/**
	 * Stays null until external code assigns it; every forwarding method depends on it.
	 */
	public IBleService m_srvBle = null;

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static BleServiceManager getInstance() {
		// Creates the shared instance lazily on the first call.
		if (m_mgBleSrv == null)
			m_mgBleSrv = new BleServiceManager();
		return m_mgBleSrv;
	}

	/**
	 * 清除回复消息
	 */
	public synchronized void cleanResp() {
		try {
			// Without a null check here, a missing binder shows up as NullPointerException, caught
			// below, so the call becomes a no-op.
			m_srvBle.cleanResp();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 连接信道设备
	 * 
	 * @param strAddr
	 * @return
	 */
	public int connect(String strAddr) {
		// Returned unchanged when the binder is null or the remote call throws.
		int nRet = 18;
		if (m_srvBle != null) {
			// Locks on the address string, not the instance, so connect is not serialized with the
			// synchronized methods of this class.
			synchronized (strAddr) {
				try {
					nRet = m_srvBle.connect(strAddr);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return nRet;
	}

	/**
	 * 断开连接
	 */
	public synchronized boolean disconnect() {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				m_srvBle.disconnect();
				bResult = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 发现服务的方法
	 * 
	 * @return
	 */
	public synchronized boolean discoverServices() {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				// A RemoteException is dropped without printing, and false is returned.
				bResult = m_srvBle.discoverServices();
			} catch (RemoteException e) {
			}
		}
		return bResult;
	}

	/**
	 * 写特征允许indicate
	 * 
	 * @param strService
	 *            特征所在的服务
	 * @param strCharac
	 *            特征
	 * @return
	 */
	public synchronized boolean enableCharac(String strService, String strCharac) {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				bResult = m_srvBle.enableCharac(strService, strCharac);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 获取本地信道设备连接状态
	 * 
	 * @return
	 */
	public synchronized int getBleState() {
		// Same fallback 18 as connect when the binder is missing or the call fails.
		int nState = 18;
		if (m_srvBle != null) {
			try {
				nState = m_srvBle.getBleState();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return nState;
	}

	/**
	 * 获取信道开关状态
	 * 
	 * @return
	 */
	public synchronized int getBleSwitch() {
		// Returned when the binder is null or the remote call throws.
		int nBleSwitch = 10;
		if (m_srvBle != null) {
			try {
				nBleSwitch = m_srvBle.getBleSwitch();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return nBleSwitch;
	}

	/**
	 * 获取返回值
	 * 
	 * @return
	 */
	public synchronized byte[] getResp() {
		byte[] dataResp = null;
		try {
			// Null is returned if the binder is null (NullPointerException caught) or the remote
			// call throws.
			dataResp = m_srvBle.getResp();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return dataResp;
	}

	/**
	 * 读取特征
	 * 
	 * @param strService
	 *            特征所在的服务
	 * @param strCharac
	 *            特征
	 * @return
	 */
	public synchronized boolean readRequest(String strService, String strCharac) {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				bResult = m_srvBle.readRequest(strService, strCharac);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 重新连接原有信道设备
	 * 
	 * @param strAddr
	 * @return
	 */
	public int reconnect(String strAddr) {
		int nRet = 18;
		if (m_srvBle != null) {
			synchronized (strAddr) {
				try {
					nRet = m_srvBle.reconnect(strAddr);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return nRet;
	}

	/**
	 * 注册Ble信道回调函数
	 * 
	 * @param objProxy
	 * @return
	 */
	public synchronized boolean registerCallback(IBleCallback objProxy) {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				bResult = m_srvBle.registerCallback(objProxy);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 删除建立绑定
	 * 
	 * @return
	 */
	public synchronized boolean removeBond() {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				bResult = m_srvBle.removeBond();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 发送数据包
	 * 
	 * @param strService
	 * @param strCharac
	 * @param commandData
	 * @return
	 */
	public synchronized boolean sendData(String strService, String strCharac,
			byte[] commandData) {
		boolean bResult = false;
		// 仅在已连接状态(22)下发送
		if (commandData != null && m_srvBle != null) {
			// getBleState takes the same instance lock, which Java allows because the lock is
			// re-entrant. When it falls back to 18, the data is refused and false is returned
			// without touching the binder.
			if (getBleState() != 22) {
				bResult = false;
			} else {
				try {
					bResult = m_srvBle.sendData(strService, strCharac,
							commandData);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		return bResult;
	}

	/**
	 * 剔除对应的回调
	 * 
	 * @param objProxy
	 * 
	 * @return
	 */
	public synchronized boolean unregisterCallback(IBleCallback objProxy) {
		boolean bResult = false;
		if (m_srvBle != null) {
			try {
				bResult = m_srvBle.unregisterCallback(objProxy);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
}
