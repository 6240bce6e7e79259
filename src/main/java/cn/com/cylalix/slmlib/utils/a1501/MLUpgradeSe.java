/*
 * Sends an SE upgrade image to the listener as 128-byte blocks, one block per acknowledgement.
 * upgradeSe computes a check value, splits the image and sends the start command. analyzeResp then
 * moves the static m_nState from 1 through 2 and 3 to 4 as matching replies arrive. It calls
 * sendUpgradeData for each next block, and that method sends the end command once the blocks run
 * out. The listener, block list and state are all static, so upgradeSe must run before analyzeResp
 * and all calls share one upgrade.
 */
package cn.com.cylalix.slmlib.utils.a1501;

import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MLUpgradeSe {
    private static int MAX_DATA_LEN = 128;

    private static List<byte[]> m_lstData = null;

    private static int m_nCheck = 0;
    private static int m_nIndex = 0;
    private static int m_nDataLen = 0;
    private static IUpgradeListener m_lsnUpgrade = null;
    /**
     * State 1 waits for the start reply, 2 for data replies, 3 for the end reply and 4 for the
     * final success reply; getStartCmd and getEndCmd set 1 and 3 themselves.
     */
    private static int m_nState = 1;

    /**
     * 
     * 功能描述：升级SE
     * @param data
     * @param listener
     */
    public static void upgradeSe(byte[] data, IUpgradeListener listener) {
        m_nCheck = A1501.getCheck(data, data.length);
        m_lstData = getSendData(data);
        m_nDataLen = m_lstData.size();
        m_lsnUpgrade = listener;

        listener.onUpgradeContinueSe(getStartCmd());
    }

    /**
     * 
     * 功能描述：获取传输数据
     * @param data 传输的数据
     * @return
     */
    public static List<byte[]> getSendData(byte[] data) {
        List<byte[]> lstData = new ArrayList<byte[]>();
        byte[] arrSendData;

        // 按照最大数据长度获取数据
        for (int i = 0; i < data.length / MAX_DATA_LEN; i++) {
            arrSendData = new byte[MAX_DATA_LEN];
            System.arraycopy(data, MAX_DATA_LEN * i, arrSendData, 0, MAX_DATA_LEN);
            lstData.add(arrSendData);
        }

        int nFreeCount = data.length % MAX_DATA_LEN;// 最后多余的字节数
        if (nFreeCount > 0) {
            arrSendData = new byte[nFreeCount];
            System.arraycopy(data, data.length - nFreeCount, arrSendData, 0, nFreeCount);
            lstData.add(arrSendData);
        }

        return lstData;
    }

    /**
     * 
     * 功能描述：获取SE升级开始命令
     * @return
     */
    private static byte[] getStartCmd() {
        m_nState = 1;
        byte[] reqCmd = new byte[] { 0x01, 0x73 };
        
         return A1501.packUpgradeData(reqCmd, reqCmd.length);
    }

    /**
     * 
     * 功能描述：获取SE结束命令
     * @return
     */
    private static byte[] getEndCmd() {
        m_nState = 3;
        // Only the low byte of the check value computed in upgradeSe goes into the end command.
        byte[] reqCmd = new byte[] { 0x01, 0x31, (byte) (m_nCheck & 0xFF) };
            
        return A1501.packUpgradeData(reqCmd, reqCmd.length);
    }

    /**
     * 
     * 功能描述：封装SE升级数据
     * @param arrSrc
     * @return
     */
    private static byte[] packData(byte[] arrSrc) {
        if (arrSrc == null) {
            return null;
        }

        // The frame is 4 header bytes, the block and 2 trailer bytes. The third byte is the block
        // length plus one, so a 128-byte block gives a 134-byte frame whose length byte is 129
        // (0x81).
        ByteBuffer buff = ByteBuffer.allocate(arrSrc.length + 6);
        buff.put((byte) -13);
        buff.put((byte) 0x3F);
        buff.put((byte) (arrSrc.length + 1));
        buff.put((byte) 0x00);
        buff.put(arrSrc);
        buff.put((byte) -12);
        buff.put((byte) 0x4F);

        return buff.array();
    }

    /**
     * 
     * 功能描述：发送SE升级命令及数据
     * @param listener
     */
    private static void sendUpgradeData(IUpgradeListener listener) {
        if (m_lstData.size() > 0) {
            listener.onUpgradeContinueSe(packData(m_lstData.get(0)));
            // Progress uses m_nIndex from the previous call. With 3 blocks it reports 25, 75 and
            // 100 as the index goes 0, 2, 3, using integer division.
            float fProgress = (m_nIndex + 1) * 100 / (m_nDataLen + 1);
            int nProgress = (int) fProgress;
            listener.onUpgradeProgress(1, nProgress);
            
            m_lstData.remove(0);
        } else {
            listener.onUpgradeContinueSe(getEndCmd());
        }

        m_nIndex = m_nDataLen - m_lstData.size() + 1;
    }

    /**
     * 
     * 功能描述：解析SE命令响应数据
     * @param data
     */
    public static void analyzeResp(byte[] data) {
        // Drops the first 3 and last 2 bytes of the reply to get the response code; data needs at
        // least 5 bytes, or copyOfRange throws.
        byte[] respCmd = Arrays.copyOfRange(data, 3, data.length - 2);
        byte[] arrStartSuccess = new byte[] { 0x01, 0x61 };
        byte[] arrEndFail = new byte[] { 0x01, 0x33 };
        byte[] arrEndSuccess = new byte[] { 0x01, 0x34 };
        byte[] arrUpgradeSuccess = new byte[] { 0x00, 0x65 };// 成功
        byte[] arrDataSuccess = new byte[] { 0x00, 0x66 };// 数据正确

        // A reply that does not match the code expected in the current state is ignored, and
        // nothing more is sent.
        switch (m_nState) {
        case 1:
            if (Arrays.equals(arrStartSuccess, respCmd)) {
                m_nState = 2;
                sendUpgradeData(m_lsnUpgrade);
            }
            break;
        case 2:
            if (Arrays.equals(arrDataSuccess, respCmd)) {
                m_nState = 2;
                sendUpgradeData(m_lsnUpgrade);
            }
            break;
        case 3:
            if (Arrays.equals(arrEndSuccess, respCmd)) {
                m_nState = 4;
                m_lsnUpgrade.onUpgradeProgress(2, 100);
            } else if (Arrays.equals(arrEndFail, respCmd)) {
                m_lsnUpgrade.onUpgradeProgress(-1, 2002);
            }
            break;
        case 4:
            if (Arrays.equals(arrUpgradeSuccess, respCmd)) {
                m_lsnUpgrade.onUpgradeProgress(0, 100);
            }
            break;
        default:
            break;
        }
    }
}
