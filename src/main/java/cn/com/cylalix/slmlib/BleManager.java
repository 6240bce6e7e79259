/*
 * Keeps the BLE service and characteristic UUIDs for two ring vendors and picks them by the static
 * vendor code SlmConst.m_nBleCompanyType (1 or 2). setBleType and setBleMode rebuild a queue of
 * characteristics that callers drain one at a time through enableChara. onDataChange sends each
 * incoming notification to HealthManager, CardManager or UpgradeManager according to the
 * characteristic UUID it arrived on, and stores the result in the shared DataInfoEntity. Every
 * lookup reads the vendor code at call time, so changing it changes all later routing.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.DataInfoEntity;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;

import java.util.ArrayList;
import java.util.List;

public class BleManager
{
    /**
     * For vendor 2, getSeChara returns these same health UUIDs, so health and secure-element
     * traffic share one characteristic pair.
     */
    private static final String A1601_HEALTH_SVR = "00008FFF-1212-EFDE-1523-785FEABCD123";
    private static final String A1601_HEALTH_WRI = "00008FFA-1212-EFDE-1523-785FEABCD123";
    private static final String A1601_HEALTH_READ = "00008FFB-1212-EFDE-1523-785FEABCD123";

    private static final String A1601_UPGRADE_SVR = "00001530-1212-efde-1523-785feabcd123";
    private static final String A1601_UPGRADE_CONTROL_WRI = "00001531-1212-efde-1523-785feabcd123";
    private static final String A1601_UPGRADE_DATA_WRI = "00001532-1212-efde-1523-785feabcd123";
    private static final String A1601_UPGRADE_SETTING = "00001534-1212-efde-1523-785feabcd123";

    /**
     * The A1501 ids follow the standard Bluetooth base-UUID form
     * 0000xxxx-0000-1000-8000-00805f9b34fb.
     */
    private static final String A1501_HEALTH_SVR = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String A1501_HEALTH_WRI = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String A1501_HEALTH_READ = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String A1501_SE_SVR = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String A1501_SE_WRI = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String A1501_SE_READ = "0000ffe2-0000-1000-8000-00805f9b34fb";

    /**
     * These UUIDs match the A1601 upgrade ones apart from letter case, and equalsIgnoreCase in
     * onDataChange treats them as equal.
     */
    private static final String A1501_UPGRADE_SVR = "00001530-1212-efde-1523-785feabcd123";
    private static final String A1501_UPGRADE_CONTROL_WRI = "00001531-1212-efde-1523-785feabcd123";
    private static final String A1501_UPGRADE_DATA_WRI = "00001532-1212-efde-1523-785feabcd123";

    /**
     * Created lazily by getInstance and set back to null by free, which makes the next getInstance
     * build a fresh instance.
     */
    private static BleManager m_mgBle = null;
    /**
     * onDataChange overwrites its finish flag on every notification, so the flag reflects only the
     * most recent one.
     */
    private DataInfoEntity m_objDataInfo = new DataInfoEntity();
    /**
     * Stays null until setBleType or setBleMode first runs initProp; after that it is reused and
     * cleared, never replaced.
     */
    private List<ServicePropEntity> m_lstProp = null;
    private int m_nBleMode = 1;// 蓝牙读取方式1、介绍特征值一次读。2、循环广播读

    /**
     * An instance created after free starts again with mode 1, an empty DataInfoEntity and no
     * characteristic queue.
     */
    public static BleManager getInstance()
    {
        if (m_mgBle == null)
        {
            m_mgBle = new BleManager();
        }
        return m_mgBle;
    }

    // 设置蓝牙指环厂商类型
    public void setBleType(int type)
    {
        // The vendor code is a static in SlmConst that CardManager also reads, so this setter
        // changes packet building there too.
        SlmConst.m_nBleCompanyType = type;
        // Goes through the static m_mgBle rather than this object, so it must be called on an
        // instance obtained after the last free().
        m_mgBle.initProp();
    }

    // 设置蓝牙读取模式
    public void setBleMode(int type)
    {
        m_nBleMode = type;
        m_mgBle.initProp();
    }

    // 初始化蓝牙读写特征值
    private void initProp()
    {
        // The queue is reused rather than reallocated, so a caller that kept a reference to it
        // sees it cleared and refilled.
        if (m_lstProp == null)
        {
            m_lstProp = new ArrayList<ServicePropEntity>();
        }
        else
        {
            m_lstProp.clear();
        }

        // In mode 1 the health entry is always queued first, and the SE entry is added only for
        // vendor 1. Vendor 2 SE traffic uses the health UUIDs, so for vendor 2 the queue holds a
        // single entry. Any other mode leaves the queue empty.
        if (1 == m_nBleMode) // 读取方式1
        {
            m_lstProp.add(getBleChara());
            if (SlmConst.m_nBleCompanyType == 1)
            {
                m_lstProp.add(getSeChara());
            }
        }
        else if (2 == m_nBleMode) // 读取方式2
        {

        }
    }

    // 退出时,销毁列表
    public void free()
    {
        if (m_lstProp != null)
        {
            m_lstProp.clear();
        }

        // Only the static reference is dropped; anyone still holding the old instance keeps using
        // its list and data entity.
        m_mgBle = null;
    }

    /**
     * 获取数据结构
     * @return
     */
    public DataInfoEntity getDataInfo()
    {
        return m_objDataInfo;
    }

    /**
     * 广播数据变化
     * @param uuid
     * @param data
     * @return
     */
    public boolean onDataChange(String uuid, byte[] data)
    {
        // New entities are built on every call from the current vendor code, so a type change
        // takes effect on the next notification.
        ServicePropEntity objPropBle = getBleChara();
        ServicePropEntity objPropSe = getSeChara();
        ServicePropEntity objPropUpgrade = getUpgradeChara();
        boolean isFinish = false;

        // 健康
        if (uuid.equalsIgnoreCase(objPropBle.getRead()))
        {
            switch (SlmConst.m_nBleCompanyType)
            {
                case 2:
                {
                    // Byte 4 tells the two vendor 2 streams apart, so data must be at least 5
                    // bytes long. For example, 0xC7 goes to HealthManager, 0x5E goes to
                    // CardManager, and any other value leaves isFinish false.
                    int nSign = (int) (data[4] & 0xff);
                    if (nSign == 0xc7)
                    {
                        isFinish = HealthManager.getInstance().analyzeData(data);
                    }
                    else if (nSign == 0x5e)
                    {
                        isFinish = CardManager.getInstance().analyzeData(data);
                    }
                }
                    break;
                case 1:
                    // Vendor 1 sends secure-element data on its own UUID, so everything on the
                    // health read UUID goes to HealthManager.
                    isFinish = HealthManager.getInstance().analyzeData(data);
                    break;
                default:
                    break;
            }
        }
        // 安全单元
        else if (uuid.equalsIgnoreCase(objPropSe.getRead()))
        {
            isFinish = CardManager.getInstance().analyzeData(data);
        }
        // 升级
        else if (uuid.equalsIgnoreCase(objPropUpgrade.getRead()))
        {
            // The upgrade entity's read slot holds the control-point UUID (see getUpgradeChara),
            // so notifications on that characteristic end up here.
            isFinish = UpgradeManager.getInstance().analyzeData(data);
        }

        // Written even when no UUID matched, in which case the flag becomes false.
        m_objDataInfo.setIs_finish(isFinish);
        return isFinish;
    }

    // 获取各个厂商健康属性
    public ServicePropEntity getBleChara()
    {
        ServicePropEntity objEntity = new ServicePropEntity();
        // For a vendor code other than 1 or 2, the returned entity has none of its UUIDs set.
        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                objEntity.setSrv(A1501_HEALTH_SVR);
                objEntity.setWri(A1501_HEALTH_WRI);
                objEntity.setRead(A1501_HEALTH_READ);
                break;
            case 2:
                objEntity.setSrv(A1601_HEALTH_SVR);
                objEntity.setWri(A1601_HEALTH_WRI);
                objEntity.setRead(A1601_HEALTH_READ);
                break;
            default:
                break;
        }

        return objEntity;
    }

    // 获取各个厂商安全单元属性
    public ServicePropEntity getSeChara()
    {
        ServicePropEntity objEntity = new ServicePropEntity();
        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                objEntity.setSrv(A1501_SE_SVR);
                objEntity.setWri(A1501_SE_WRI);
                objEntity.setRead(A1501_SE_READ);
                break;
            case 2:
                objEntity.setSrv(A1601_HEALTH_SVR);
                objEntity.setWri(A1601_HEALTH_WRI);
                objEntity.setRead(A1601_HEALTH_READ);
                break;
            default:
                break;
        }

        return objEntity;
    }

    // 获取各个厂商升级属性
    public ServicePropEntity getUpgradeChara()
    {
        ServicePropEntity objEntity = new ServicePropEntity();
        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                objEntity.setSrv(A1501_UPGRADE_SVR);
                // The write slot takes the data characteristic and the read slot takes the control
                // characteristic, which is the one onDataChange listens on for upgrade replies.
                objEntity.setWri(A1501_UPGRADE_DATA_WRI);
                objEntity.setRead(A1501_UPGRADE_CONTROL_WRI);
                break;
            case 2:
                objEntity.setSrv(A1601_UPGRADE_SVR);
                objEntity.setWri(A1601_UPGRADE_DATA_WRI);
                objEntity.setRead(A1601_UPGRADE_CONTROL_WRI);
                break;
            default:
                break;
        }

        return objEntity;
    }

    // 获取各个厂商升级setting属性
    public ServicePropEntity getUpgradeSettingChara()
    {
        ServicePropEntity objEntity = new ServicePropEntity();
        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                // Vendor 1 has no settings characteristic, so it gets an entity with no UUIDs set.
                break;
            case 2:
                objEntity.setSrv(A1601_UPGRADE_SVR);
                objEntity.setWri(A1601_UPGRADE_DATA_WRI);
                objEntity.setRead(A1601_UPGRADE_SETTING);
                break;
            default:
                break;
        }

        return objEntity;
    }

    // 取一个特征值 用完后需要从列表中删除
    public ServicePropEntity enableChara()
    {
        // Removes the head, so the queue is first-in, first-out. For example, with vendor 1 in
        // mode 1, the first call returns health, the second returns SE, and later calls return
        // null.
        ServicePropEntity objProp = null;
        if (m_lstProp != null && m_lstProp.size() > 0)
        {
            objProp = m_lstProp.get(0);
            m_lstProp.remove(0);
        }

        return objProp;
    }
}
