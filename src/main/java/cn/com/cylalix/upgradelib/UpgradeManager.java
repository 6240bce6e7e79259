/*
 * Drives firmware upgrades over Bluetooth, with m_nState as the step counter. initOta and
 * initUpgradeAir reset m_nState and prepare data for the events that follow. After that,
 * onDataChange and analyzeData pass m_nState to the helper for the current model and store what it
 * returns. The model is checked on every event, and all helpers get the same proxy listener built
 * from the ListenerProxy that addListener and removeListener change.
 */
package cn.com.cylalix.upgradelib;

import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.upgradelib.consts.OTAControlType;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;
import cn.com.cylalix.upgradelib.utils.A1501UpgradeAir;
import cn.com.cylalix.upgradelib.utils.A1501UpgradeSe;
import cn.com.cylalix.upgradelib.utils.A1601Upgrade;

/**
 * 固件升级管理：A1501 走 A1501UpgradeAir/A1501UpgradeSe，其他型号走 A1601Upgrade(OTA).<br>
 * 升级数据经 BleServiceManager 写到升级服务的控制(0)或数据(1)特征.
 */
public class UpgradeManager {
	private static UpgradeManager m_mgUpgrade = null;

	private ListenerProxy<IUpgradeListener> m_objListenerProxy;
	private IUpgradeListener m_lsnUpgrade;

	/**
	 * 当前升级步骤，取值由 A1501UpgradeAir / A1601Upgrade 返回.
	 */
	private int m_nState = OTAControlType.STATE_CHECK;
	/**
	 * The A1501 image read by initUpgradeAir; it stays null until then and is passed to each A1501
	 * control step.
	 */
	private byte[] m_arrData = null;

	public static UpgradeManager getInstance() {
		if (m_mgUpgrade == null) {
			m_mgUpgrade = new UpgradeManager();
		}
		return m_mgUpgrade;
	}

	/**
	 * The constructor is public, so an instance made with new has its own listeners and state,
	 * apart from getInstance's.
	 */
	public UpgradeManager() {
		m_objListenerProxy = new ListenerProxy<IUpgradeListener>(IUpgradeListener.class);
		m_lsnUpgrade = m_objListenerProxy.createProxyListener();
	}

	public void addListener(IUpgradeListener listener) {
		m_objListenerProxy.add(listener);
	}

	public void removeListener(IUpgradeListener listener) {
		m_objListenerProxy.remove(listener);
	}

	private static DeviceEntity getDevice() {
		if (DeviceConst.BLE_PROFILE == null) {
			return null;
		}
		return DeviceConst.BLE_PROFILE.getDevice();
	}

	private static boolean isA1501() {
		DeviceEntity device = getDevice();
		return device != null && DeviceConst.A1501.equals(device.getModel());
	}

	/**
	 * 解密并解压 OTA 升级包.
	 */
	public boolean decryptUpgradeFile(String fileName) {
		return A1601Upgrade.decryptUpgradeFile(fileName);
	}

	/**
	 * OTA 初始化升级数据.
	 */
	public void initOta() {
		// OTA starts at the literal 1, while the A1501 path starts at STATE_CHECK.
		m_nState = 1;
		A1601Upgrade.getUpgradeCheckData();
		A1601Upgrade.getSendData(A1601Upgrade.getUpgradeData());
	}

	/**
	 * 启动 OTA 升级.
	 */
	public void upgradeOta() {
		A1601Upgrade.upgradeOTA(m_lsnUpgrade);
	}

	/**
	 * A1501 空中升级初始化：读取 hex 固件.
	 */
	public void initUpgradeAir(String fileName) {
		m_nState = OTAControlType.STATE_CHECK;
		m_arrData = A1501UpgradeAir.getUpgradeData(fileName);
		A1501UpgradeAir.getSendData(m_arrData);
	}

	/**
	 * A1501 启动空中升级.
	 */
	public void upgradeAir() {
		A1501UpgradeAir.upgradeAir(m_lsnUpgrade);
	}

	/**
	 * A1501 SE 升级(同步执行，逐条等待手环应答).
	 */
	public void upgradeSe(String fileName) {
		// Reads the file with the A1501 air reader and leaves m_nState and m_arrData untouched.
		A1501UpgradeSe.upgradeSe(A1501UpgradeAir.getUpgradeData(fileName), m_lsnUpgrade);
	}

	/**
	 * 写升级数据：type 0 写控制特征，1 写数据特征.
	 */
	public boolean sendUpgradeData(int type, byte[] data) {
		DeviceEntity device = getDevice();
		if (device == null) {
			return false;
		}
		// Any type other than 0 selects the data characteristic.
		String strChar = (type == 0) ? device.getControl_upgrade() : device.getData_upgrade();
		return BleServiceManager.getInstance().sendData(device.getSrv_upgrade(), strChar, data);
	}

	/**
	 * 写完成回调：数据特征写完推进控制，控制特征写完推进数据；其他特征忽略.
	 */
	public void onDataChange(String uuid) {
		DeviceEntity device = getDevice();
		if (device == null || uuid == null) {
			return;
		}
		// UUIDs compare case-insensitively, and the data branch is tested first. On A1501 the data
		// step's return is not kept, so m_nState changes only on control writes and notifications.
		if (uuid.equalsIgnoreCase(device.getData_upgrade())) {
			if (isA1501()) {
				A1501UpgradeAir.sendUpgradeData(m_nState, m_lsnUpgrade);
			} else {
				m_nState = A1601Upgrade.sendUpgradeControl(m_nState, m_lsnUpgrade);
			}
		} else if (uuid.equalsIgnoreCase(device.getControl_upgrade())) {
			if (isA1501()) {
				m_nState = A1501UpgradeAir.sendUpgradeControl(m_nState, m_arrData, m_lsnUpgrade);
			} else {
				m_nState = A1601Upgrade.sendUpgradeData(m_nState, m_lsnUpgrade);
			}
		}
	}

	/**
	 * 解析升级控制特征上的通知.
	 */
	public boolean analyzeData(byte[] data) {
		if (data == null) {
			return false;
		}
		// cleanResp runs before every parse; the method returns true for any non-null data,
		// whatever the parse found.
		BleServiceManager.getInstance().cleanResp();
		if (isA1501()) {
			m_nState = A1501UpgradeAir.analyzeResp(m_nState, data, m_lsnUpgrade);
		} else {
			m_nState = A1601Upgrade.analyzeResp(m_nState, data, m_lsnUpgrade);
		}
		return true;
	}
}
