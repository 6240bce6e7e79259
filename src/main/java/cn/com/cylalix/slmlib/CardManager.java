/*
 * Builds vendor-specific secure-element packets, choosing the packet classes by
 * SlmConst.m_nBleCompanyType (1 or 2, anything else yields null). BleManager.onDataChange feeds
 * incoming notifications to analyzeData. analyzeData checks each one with isFinish and hands
 * complete ones to the vendor parser together with a proxy listener that forwards to the
 * registered ICardListeners. A list of APDUs set through setData or setApduList is kept by
 * reference and consumed from the front when packed.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.slmlib.listeners.ICardListener;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.slmlib.utils.a1501.MLSePacketReq;
import cn.com.cylalix.slmlib.utils.a1501.MLSePacketResp;
import cn.com.cylalix.slmlib.utils.a1601.XRZSePacketReq;
import cn.com.cylalix.slmlib.utils.a1601.XRZSePacketResp;

import java.util.Arrays;
import java.util.List;

public class CardManager
{
    private static final String TAG = "CardManager";
    private static CardManager m_mgCard = null;
    /**
     * Holds the caller's list itself, not a copy, so removing entries while packing also shrinks
     * the caller's list.
     */
    private List<byte[]> m_lstData = null;
    private ListenerProxy<ICardListener> m_objListenerProxy = new ListenerProxy<ICardListener>(ICardListener.class);
    /**
     * The single listener object that the response parsers receive; listeners join or leave
     * through the proxy that created it.
     */
    private ICardListener m_lsnCard = m_objListenerProxy.createProxyListener();

    public static CardManager getInstance()
    {
        if (m_mgCard == null)
        {
            m_mgCard = new CardManager();
        }
        return m_mgCard;
    }

    public void addListener(ICardListener listener)
    {
        m_objListenerProxy.add(listener);
    }

    public void removeListener(ICardListener listener)
    {
        m_objListenerProxy.remove(listener);
    }

    /**
     * 设置安全单元电源开关
     * @param on 是否打开
     */
    public byte[] setSePower(boolean on)
    {
        // Returns null for any vendor code other than 1 or 2.
        byte[] arrData = null;
        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                arrData = MLSePacketReq.setSePower(on);
                break;
            case 2:
                arrData = XRZSePacketReq.setSePower(on);
                break;
            default:
                break;
        }

        return arrData;
    }

    /**
     * 设置是否显示余额
     * @param on 是否显示
     * @param type 类型
     * @param data 数据
     */
    public byte[] showBalance(boolean on, int type, List<byte[]> data)
    {
        byte[] arrData = null; // 配置字

        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                // For vendor 1, on, type and data are not used; the packet comes from
                // A1501.openBalance whatever the arguments.
                arrData = A1501.openBalance();
                break;
            case 2:
                arrData = XRZSePacketReq.showBalance(on, type, data);
                break;
            default:
                break;
        }

        return arrData;
    }

    /**
     * 关闭余额显示
     */
    public byte[] closeBalance()
    {
        // Does not check the vendor code, so it always builds the packet through A1501.
        byte[] arrData = A1501.closeBalance();

        return arrData;
    }

    /**
     * 向安全芯片发送数据
     * @param data 发送的数据
     */
    public byte[] sendSeData(byte[] data)
    {
        byte[] arrData = null;
        // A copy of the payload goes into the static SlmConst.m_nSendData for every vendor code,
        // including unknown ones. A null data throws NullPointerException here.
        SlmConst.m_nSendData = Arrays.copyOfRange(data, 0, data.length);

        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                arrData = MLSePacketReq.setSeData(data);
                break;
            case 2:
                arrData = XRZSePacketReq.setSeData(data);
                break;
            default:
                break;
        }

        return arrData;
    }

    /**
     * 设置安全单元数据,过程中使用
     */
    public void setData(List<byte[]> lstData)
    {
        // Stores the reference as given, so later changes the caller makes to the list are visible
        // here.
        m_lstData = lstData;
    }
    
    /**
     * 设置安全单元数据,过程中使用
     */
    public void setApduList(List<byte[]> lstData)
    {
        // Writes the same field as setData, so whichever of the two runs last wins.
        m_lstData = lstData;
    }

    /**
     * 判断广播数据是否结束
     * @param data
     * @return
     */
    public boolean isFinish(byte[] data)
    {
        boolean bResult = false;
        // Unknown vendor codes give false, so analyzeData then dispatches nothing.
        switch (SlmConst.m_nBleCompanyType)
        {
            case 1:
                bResult = MLSePacketResp.isFinish(data);
                break;
            case 2:
                bResult = XRZSePacketResp.isFinish(data);
                break;
            default:
                break;
        }
        
        return bResult;
    }

    /**
     * 解析要返回的数据
     */
    public boolean analyzeData(byte[] data)
    {
        // This class keeps nothing between notifications. A packet that isFinish rejects returns
        // false and is not parsed or stored here.
        boolean bIsFinish = isFinish(data);
        if(bIsFinish)
        {
            switch (SlmConst.m_nBleCompanyType)
            {
                case 1:
                    MLSePacketResp.analyzeResp(data, m_lsnCard);
                    break;
                case 2:
                    XRZSePacketResp.analyzeResp(data, m_lsnCard);
                    break;
                default:
                    break;
            }
        }

        return bIsFinish;
    }

    /**
     * 获取报文
     * @return
     */
    private byte[] getData()
    {
        byte[] arrData = null;
        if (m_lstData == null || m_lstData.size() == 0) { return arrData; }
        // Packs the first APDU using its full length and then removes it, so repeated calls work
        // through the list in order and return null once it is empty.
        arrData = A1501.packSeApdu(m_lstData.get(0), m_lstData.get(0).length);
        m_lstData.remove(0);
        return arrData;
    }

}
