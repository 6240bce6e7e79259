/*
 * Lazily created singleton that forwards card power control, APDU exchanges and balance-display
 * setup to SeHelper. The send methods are synchronized on the singleton, so callers that go
 * through this class exchange APDUs one at a time. For batch strings, SendApduL can build the
 * expected-response pattern itself by assuming every command answers 9000.
 */
package cn.com.cylalix.bleswiping.cards;

import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.selib.entity.ApduEntity;

import java.util.ArrayList;
import java.util.List;

public class ApduHelper
{
    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully constructed instance.
     */
    private static volatile ApduHelper m_hpApdu = null;

    private static final String TAG = "ApduHelper";

    public boolean IsBleEnable = false;
    public boolean IsHealthReadingOrBleoff = false;//是否运动界面或蓝牙is off

    private ApduHelper()
    {
    }

    /**
     * The method itself is synchronized on the class, so at most one instance is ever created even
     * under concurrent first calls.
     */
    public static synchronized ApduHelper getInstance()
    {
        if ( m_hpApdu == null )
        {
            synchronized ( ApduHelper.class )
            {
                if ( m_hpApdu == null )
                    m_hpApdu = new ApduHelper();
            }

        }

        return m_hpApdu;
    }

    public boolean openCard()
    {
        return SeHelper.getInstance().powerOn();
    }

    public boolean XRZopenCard()
    {
        return SeHelper.getInstance().powerOn();
    }

    public boolean closeCard()
    {
        return SeHelper.getInstance().powerOff();
    }

    public byte[] sendDataF77F(byte[] arr77F)
    {
        byte[] arrResp = null;

        return arrResp;
    }

    /**
     * Synchronized on the singleton, so this call cannot interleave with the other synchronized
     * send methods on the card link.
     */
    public synchronized ApduResponse sendApdu(final String sApdu)
    {
        return SeHelper.getInstance().sendApdu(sApdu);
    }

    public synchronized ApduResponse sendApdu3(final String sApdu)
    {
        return SeHelper.getInstance().sendApdu(sApdu);
    }

    public synchronized ApduResponse KsSendApdu(final String sApdu)
    {
        return SeHelper.getInstance().ksSendApdu(sApdu);
    }

    public synchronized ApduResponse send(byte[] sApdu)
    {
        return SeHelper.getInstance().send(sApdu);
    }

    public ApduResponse sendBatApdu(List<byte[]> arrApdu, byte len30, byte len31)
    {
        return null;
    }

    /**
     * Every command is expected to answer 9000.
     */
    public synchronized String SendApduL(String sApdu)
    {
        // The regex replaces each run of characters other than '#' and '|' with "9000" and keeps
        // the separators. For example, "00A4040000#80CA0000" becomes "9000#9000". An empty input
        // gives an empty expectation, and a null input throws.
        return SendApduL(sApdu, sApdu.replaceAll("[^#|]+", "9000"));
    }

    public synchronized String SendApduL(String sApdu, String resp9000)
    {
        return SeHelper.getInstance().sendApduL(sApdu, resp9000);
    }

    /**
     * When openOff is true, each history APDU is wrapped in an ApduEntity together with its byte
     * length and passed with mode 1. rechargeHistoryList must then be non-null. When openOff is
     * false, mode 0 is sent and the list is ignored, so null is fine.
     */
    public byte[] showBalance(boolean openOff, int len, int interVal, List<byte[]> rechargeHistoryList)
    {
        byte[] showBalanceRet;
        if ( openOff )
        {
            ArrayList<ApduEntity> lstShowBalance = new ArrayList<>();
            for ( int i = 0; i < rechargeHistoryList.size(); i++ )
            {
                ApduEntity objEntity = new ApduEntity();
                byte[] buffApdu = rechargeHistoryList.get(i);
                objEntity.setAdpu(buffApdu);
                objEntity.setLen(buffApdu.length);
                lstShowBalance.add(objEntity);
            }
            showBalanceRet = SeHelper.getInstance().balanceSwitch(1, len, interVal, lstShowBalance);
        } else
        {
            showBalanceRet = SeHelper.getInstance().balanceSwitch(0, len, interVal, null);
        }
        return showBalanceRet;
    }
}
