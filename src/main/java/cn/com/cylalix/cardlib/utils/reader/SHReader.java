/*
 * Exposes the card and account operations of an NFC client manager for one card application,
 * passing the fixed type in m_tyCard to every card-specific call. The constructor takes the
 * manager from NfcosClientManagerFactory and hands it the supplied FmshCardHandler as its external
 * APDU handler, so card reads and writes depend on that handler. Read methods return card data
 * (SEID, status, face ID, balance, records, validity, MOC, app info), while login, logout, the
 * order queries, applyPay, recharge, doUnsolvedOrder and getInvoiceToken cover the account and
 * order side. Each method makes one manager call, and the reader keeps no state beyond the fields
 * set at construction.
 */
package cn.com.cylalix.cardlib.utils.reader;

import android.util.Log;

import cn.com.fmsh.nfcos.client.libs.general.NfcosClientManager;
import cn.com.fmsh.nfcos.client.libs.general.NfcosClientManagerFactory;
import cn.com.fmsh.tsm.business.bean.BusinessOrder;
import cn.com.fmsh.tsm.business.bean.CardAppInfo;
import cn.com.fmsh.tsm.business.bean.CardAppRecord;
import cn.com.fmsh.tsm.business.bean.LoginInfo;
import cn.com.fmsh.tsm.business.bean.MainOrder;
import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppStatus;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;
import cn.com.fmsh.tsm.business.enums.EnumRechargeMode;
import cn.com.fmsh.tsm.business.exception.BusinessException;
import cn.com.cylalix.cardlib.utils.handler.FmshCardHandler;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Wraps the shared NfcosClientManager for one card application type. Every method catches
 * BusinessException and prints it; all but deleteApp return the default they started with, so
 * callers cannot tell a failure from a real null, zero or false result.
 */
public class SHReader
{
    private static final String TAG = "SHReader";
    private NfcosClientManager m_mgMsgr = null;            // 上海圆通卡法迈士注册管理器
    private EnumCardAppType m_tyCard = EnumCardAppType.CARD_APP_TYPE_SH_TOUR; // 上海圆通卡卡应用类型
    /**
     * Passed only to deleteApp as its last argument; all other calls identify the application
     * through m_tyCard alone.
     */
    private String m_sCardType = "A1601";

    public SHReader(FmshCardHandler handler)
    {
        // The handler is set on whatever instance the factory returns. If the factory hands out
        // the same manager each time, constructing a second reader with another handler replaces
        // the first one's handler.
        m_mgMsgr = NfcosClientManagerFactory.getNfcosClientManager();
        m_mgMsgr.setApduExternalHandler(handler);
    }

    /**
     * 读取SEID
     *
     * @return
     */
    public byte[] getSeid4FmshChip()
    {
        byte[] buffSeid = null;
        try
        {
            // Takes no card type, unlike the card-application reads below. Its result is the kind
            // of value deleteApp expects as seid.
            buffSeid = m_mgMsgr.getSeid4FmshChip();
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return buffSeid;
    }

    /**
     * 获取卡应用状态
     *
     * @return
     */
    public EnumCardAppStatus getCardStatus()
    {
        // STATUS_UNKNOW is returned both when the manager reports it and when the call throws, so
        // callers cannot use it to detect a failure.
        EnumCardAppStatus enumStatus = EnumCardAppStatus.STATUS_UNKNOW;
        try
        {
            enumStatus = m_mgMsgr.getCardAppState(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return enumStatus;
    }

    /**
     * 获取应用卡号
     *
     * @return
     */
    public String getFaceID()
    {
        String sCardID = null;
        try
        {
            sCardID = m_mgMsgr.getFaceID(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return sCardID;
    }

    /**
     * 查询余额
     *
     * @return
     */
    public int getBalance()
    {
        // A failed read returns 0, which cannot be told apart from a card whose balance really is
        // 0.
        int nBalance = 0;
        try
        {
            nBalance = m_mgMsgr.getBalance(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return nBalance;
    }

    /**
     * 读取交易流水号
     *
     * @return byte[]
     */
    public byte[] getAppNo()
    {
        byte[] buffAppNo = null;
        try
        {
            // The returned array can be passed on as appNo to applyPay. A null result means the
            // read failed and should not be forwarded.
            buffAppNo = m_mgMsgr.getAppNo(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return buffAppNo;
    }

    /**
     * 读取交易记录
     *
     * @return List<CardAppRecord>
     */
    public List<CardAppRecord> getCardAppRecords()
    {
        List<CardAppRecord> lstRecode = null;
        try
        {
            // Null here means the call threw. An empty list, if the manager returns one, means the
            // read worked but found no records.
            lstRecode = m_mgMsgr.getCardAppRecords(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return lstRecode;
    }

    /**
     * 获取卡应用有效期
     *
     * @return String
     */
    public String getTimeValidity()
    {
        String sValidity = null;
        try
        {
            sValidity = m_mgMsgr.getTimeValidity(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return sValidity;
    }

    /**
     * 获取卡应用交易联机标识
     * @return String
     */
    public String getMOC()
    {
        String sMoc = null;
        try
        {
            sMoc = m_mgMsgr.getMOC(m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return sMoc;
    }

    /**
     * 获取卡应用信息
     *
     * @return CardAppInfo
     */
    public CardAppInfo getCardAppInfo()
    {
        CardAppInfo objCardInfo = null;
        try
        {
            // The first argument is fixed at 255 for every call, and callers have no way to change
            // it.
            objCardInfo = m_mgMsgr.getCardAppInfo(255, m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return objCardInfo;
    }

    /**
     * 登陆
     *
     * @param userName
     *            用户名.
     * @param passWord
     *            用户密码.
     * @return
     */
    public LoginInfo login(String userName, String passWord)
    {
        LoginInfo objLogin = null;
        try
        {
            // Both credentials are passed to the manager unchanged, with no trimming or null check
            // here.
            objLogin = m_mgMsgr.login(userName, passWord);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return objLogin;
    }

    /**
     * 注销
     *
     * @return
     */
    public int logout()
    {
        // -1 is the value used when logout throws, so a -1 that the manager itself returns looks
        // the same as a failure.
        int nLogout = -1;
        try
        {
            nLogout = m_mgMsgr.logout();
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return nLogout;
    }

    /**
     * 申请交易订单
     *
     * @param amount 充值金额
     * @param appNo 交易流水号
     * @return
     */
    public MainOrder applyPay(int amount, byte[] appNo)
    {
        MainOrder objMainOrder = null;
        try
        {
            // Logs the recharge-mode id at error level under the tag "debug" on every call, before
            // the order is requested.
            Log.e("debug", "state=" + EnumRechargeMode.UNIONPAY.getId());
            // The recharge mode is always UNIONPAY, so this reader cannot request an order through
            // any other mode. The amount and appNo pass through unchanged.
            objMainOrder = m_mgMsgr.applyPay(amount, EnumRechargeMode.UNIONPAY.getId(), appNo, m_tyCard);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return objMainOrder;
    }

    /**
     * 查询商户订单
     *
     * @param start 起始位置
     * @param orderStatus 订单状态
     * @return
     */
    public List<MainOrder> queryMainOrders(int start, EnumOrderStatus orderStatus)
    {
        List<MainOrder> lstMainOrder = null;
        try
        {
            // The page size is fixed at 10 and start passes through unchanged, so callers move
            // through pages by changing start alone.
            lstMainOrder = m_mgMsgr.queryMainOrders(start, 10, m_tyCard, orderStatus);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return lstMainOrder;
    }

    /**
     * 查询业务订单
     *
     * @param start 起始位置
     * @param orderType 查询类型
     * @param orderStatus 订单状态
     * @return
     */
    public List<BusinessOrder> queryBusinessOrders(int start, EnumBusinessOrderType orderType,
            List<EnumOrderStatus> orderStatus)
    {
        List<BusinessOrder> lstBusinessOrder = null;
        try
        {
            // Uses the same fixed page size of 10 as queryMainOrders. The orderStatus list is
            // handed over by reference without a copy.
            lstBusinessOrder = m_mgMsgr.queryBusinessOrders(start, 10, m_tyCard, orderType, orderStatus);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return lstBusinessOrder;
    }

    /**
     * 处理未执行成功的订单
     *
     * @param orderNumber 商户订单号
     * @param cardAppNo 卡应用流水号
     * @return
     */
    public int doUnsolvedOrder(byte[] orderNumber, byte[] cardAppNo)
    {
        int nUnsolvedOrder = -1;
        try
        {
            // Identifies the order only by the two byte arrays, without m_tyCard. -1 comes back
            // when the call throws.
            nUnsolvedOrder = m_mgMsgr.doUnsolvedOrder(orderNumber, cardAppNo);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return nUnsolvedOrder;
    }

    /**
     * 获取发票令牌
     *
     * @param orderNumber 交易订单号
     * @return
     */
    public String getInvoiceToken(byte[] orderNumber)
    {
        String sInvoiceToken = null;
        try
        {
            // Only the order number is sent; neither the card type nor a card app number is part
            // of this request.
            sInvoiceToken = m_mgMsgr.getInvoiceToken(orderNumber);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return sInvoiceToken;
    }

    /**
     * 查询订单详情
     *
     * @param orderNumber 交易订单号
     * @return
     */
    public MainOrder queryMainOrder(byte[] orderNumber)
    {
        MainOrder objMainOrder = null;
        try
        {
            // Looks up one order by its number, without m_tyCard. Null is returned when the call
            // throws.
            objMainOrder = m_mgMsgr.queryMainOrder(orderNumber);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return objMainOrder;
    }

    /**
     * 充值
     * @return
     */
    public boolean recharge(byte[] orderNumber, byte[] cardAppNo)
    {
        boolean bResult = false;
        try
        {
            // false is returned both for a failed call and for a recharge the manager reports as
            // unsuccessful.
            bResult = m_mgMsgr.recharge(orderNumber, cardAppNo);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 删除APP
     * @param seid
     * @return
     */
    public boolean deleteApp(byte[] seid)
    {
        // Starts as true and is set to false only when deleteApp throws.
        boolean bResult = true;
        try
        {
            // A new 128-byte buffer is built on every call, and only its backing array is passed
            // to the manager. The buffer position left by the loop therefore has no effect.
            ByteBuffer buffID = ByteBuffer.allocate(128);
            for(int i = 0; i < 128; ++i)
            {
                buffID.put((byte)0);
            }
            // The SEID comes from the caller, for example from getSeid4FmshChip. The fixed
            // m_tyCard and m_sCardType complete the request.
            m_mgMsgr.deleteApp(buffID.array(), m_tyCard, seid, m_sCardType);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
            bResult = false;
        }

        return bResult;
    }
}
