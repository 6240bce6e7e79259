/*
 * Drives firmware upgrades over BLE by holding the loaded image and a state number, which is
 * passed through static helpers that return the next state. An init method loads the file and
 * prepares the send data, an upgrade method starts the transfer, and afterwards onDataChange and
 * analyzeData advance it on characteristic events and device responses. SlmConst.m_nBleCompanyType
 * picks MLUpgradeAir for type 1 and XRZUpgrade for type 2; upgradeSe loads its image through
 * MLUpgradeAir and hands it to MLUpgradeSe.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.slmlib.utils.a1501.MLUpgradeAir;
import cn.com.cylalix.slmlib.utils.a1501.MLUpgradeSe;
import cn.com.cylalix.slmlib.utils.a1601.XRZUpgrade;

/**
 * Description:<br>
 * 升级管理类
 *
 */
public class UpgradeManager {
    /**
     * Lazy shared instance; the public constructor also allows separate instances with their own
     * state.
     */
    private static UpgradeManager m_mgUpgrade = null;

    private final static String TAG = "UpgradeManager";

    private ListenerProxy<IUpgradeListener> m_objListenerProxy;
    private IUpgradeListener m_lsnUpgrade;

    /**
     * Upgrade state passed to every helper call. It starts at 2, is set to 2 by initUpgradeAir and
     * to 1 by initOta, and is replaced by the value the helpers return.
     */
    private int m_nState = 2;
    /**
     * Image bytes loaded by initUpgradeAir, initOta or upgradeSe; null until one of them runs.
     */
    private byte[] m_arrData = null;

    /**
     * 取得实例
     */
    public static UpgradeManager getInstance() {
        if (m_mgUpgrade == null) {
            m_mgUpgrade = new UpgradeManager();
        }
        return m_mgUpgrade;
    }

    public UpgradeManager() {
        m_objListenerProxy = new ListenerProxy<IUpgradeListener>(IUpgradeListener.class);
        m_lsnUpgrade = m_objListenerProxy.createProxyListener();
    }

    /**
     * 添加监听器
     */
    public void addListener(IUpgradeListener listener) {
        m_objListenerProxy.add(listener);
    }

    /**
     * 移除监听器
     */
    public void removeListener(IUpgradeListener listener) {
        m_objListenerProxy.remove(listener);
    }

    /**
     * air初始化升级数据
     */
    public void initUpgradeAir(String fileName) {
        // The state is reset before loading, so state from an earlier run does not carry into this
        // one.
        m_nState = 2;

        m_arrData = MLUpgradeAir.getUpgradeData(fileName);

        MLUpgradeAir.getSendData(m_arrData);
    }

    /**
     * 启动固件升级
     */
    public void upgradeAir() {
        // Relies on initUpgradeAir having loaded and prepared the data first.
        MLUpgradeAir.upgradeAir(m_lsnUpgrade);
    }

    /**
     * 描述：se升级数据
     */
    public void upgradeSe(String fileName) {
        m_arrData = MLUpgradeAir.getUpgradeData(fileName);

        MLUpgradeSe.upgradeSe(m_arrData, m_lsnUpgrade);
    }

    /**
     * ota初始化升级数据
     */
    public void initOta(String fileName) {
        m_nState = 1;

        m_arrData = XRZUpgrade.getUpgradeData(fileName);

        XRZUpgrade.getSendData(m_arrData);
    }

    /**
     * 启动ota升级
     */
    public void upgradeOta() {
        XRZUpgrade.upgradeOTA(m_lsnUpgrade);
    }

    /**
     * 描述：升级数据通道监听
     */
    public void onDataChange(String uuid) {
        BleManager objBleMgr = BleManager.getInstance();
        // Nothing happens until BleManager has an upgrade characteristic to compare against.
        ServicePropEntity objProp = objBleMgr.getUpgradeChara();

        if (objProp == null)
            return;

        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                // The write UUID is matched case-sensitively and the read UUID ignoring case. Type
                // 1 answers a write event with data and a read event with control, type 2 does the
                // reverse, and only the type 2 branch stores the state its helpers return.
                if (uuid.equals(objProp.getWri())) {
                    sendData();
                } else if (uuid.equalsIgnoreCase(objProp.getRead())) {
                    sendControl();
                }
                break;
            case 2:
                if (uuid.equals(objProp.getWri())) {
                    m_nState = XRZUpgrade.sendUpgradeControl(m_nState, m_lsnUpgrade);
                } else if (uuid.equalsIgnoreCase(objProp.getRead())) {
                    m_nState = XRZUpgrade.sendUpgradeData(m_nState, m_lsnUpgrade);
                }
                break;
        }
    }

    /**
     * 发送升级控制消息包
     */
    public void sendControl() {
        // The loaded image is passed along with the state, and the returned state replaces the
        // stored one.
        m_nState = MLUpgradeAir.sendUpgradeControl(m_nState, m_arrData, m_lsnUpgrade);
    }

    /**
     * 发送升级数据包
     */
    public void sendData() {
        // The state is passed in but not updated by this call.
        MLUpgradeAir.sendUpgradeData(m_nState, m_lsnUpgrade);
    }

    /**
     * 解析数据
     */
    public boolean analyzeData(byte[] data) {
        // The response parser returns the next state; true is always returned, and for an unknown
        // company type the state is left unchanged.
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                m_nState = MLUpgradeAir.analyzeResp(m_nState, data, m_lsnUpgrade);
                break;
            case 2:
                m_nState = XRZUpgrade.analyzeResp(m_nState, data, m_lsnUpgrade);
                break;
        }
        return true;
    }

}
