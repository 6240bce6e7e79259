/*
 * Runs an over-the-air firmware transfer as a state machine. The caller keeps the state number and
 * passes it back in on each call. getSendData cuts the image into 128-byte blocks held in static
 * lists. sendData cuts one block at a time into 16-byte frames, and continueSend hands the
 * listener one frame per call. analyzeResp reads device replies, sends the next control byte and
 * returns the new state, which sendUpgradeControl and sendUpgradeData then act on. All progress
 * lives in static fields, so every call works on the same single transfer, and getSendData must
 * run before any sending starts.
 */
package cn.com.cylalix.slmlib.utils.a1501;

import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MLUpgradeAir {
    /**
     * Block size in bytes for getSendData; splitData further cuts each block into MAX_LENGHT-byte
     * frames.
     */
    private static int MAX_DATA_LEN = 128;
    private static int MAX_LENGHT = 16;

    /**
     * Blocks not yet cut into frames, in file order; getSendData sets this list and sendData
     * removes blocks from the front.
     */
    private static List<byte[]> m_lstData = null;
    /**
     * Frames of the block now being sent; continueSend takes them from the front.
     */
    private static List<byte[]> m_lstSend = null;

    /**
     * sendData sets m_nIndex to the number of blocks taken plus one, and m_nDataLen holds the
     * original block count, so analyzeResp can derive progress from the two.
     */
    private static int m_nIndex = 0;
    private static int m_nDataLen = 0;

    public static byte[] getUpgradeData(String fileName) {
        byte[] data = A1501.readFile(fileName);

        return data;
    }

    /**
     * Returns the image length as 4 bytes from ConvertUtil.intToByteBig; sendUpgradeControl sends
     * it in state 2.
     */
    public static byte[] getUpgradeLen(byte[] data) {
        byte[] arrLen = ConvertUtil.intToByteBig(data.length, 4);

        return arrLen;
    }

    /**
     * Computes a CRC over the whole image with A1501.getCRC and encodes it into 2 bytes;
     * sendUpgradeControl sends it in state 3.
     */
    public static byte[] getUpgradeCheck(byte[] data) {
        byte[] buffCrc = ConvertUtil.intToByteBig(A1501.getCRC(data, data.length), 2);

        return buffCrc;
    }

    /**
     * 
     * 功能描述：获取传输数据
     * @param data
     * @return
     */
    public static List<byte[]> getSendData(byte[] data) {
        // For example, 300 bytes give two full 128-byte blocks and a 44-byte tail, three blocks in
        // all; an empty array gives an empty list.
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

        // Stored so that sendData can consume the blocks later, while m_nDataLen keeps the
        // original count for progress.
        m_lstData = lstData;
        m_nDataLen = lstData.size();

        return lstData;
    }

    /**
     * 
     * 功能描述：将数据分成16个字节
     * @param data
     * @return
     */
    private static List<byte[]> splitData(byte[] data) {
        // For example, a 44-byte block gives frames of 16, 16 and 12 bytes.
        int nLen = data.length;
        int nCount = nLen / MAX_LENGHT;
        List<byte[]> lstData = new ArrayList<byte[]>();

        for (int i = 0; i < nCount; i++) {
            lstData.add(Arrays.copyOfRange(data, MAX_LENGHT * i, (i + 1) * MAX_LENGHT));
        }

        if (nLen % MAX_LENGHT > 0) {
            lstData.add(Arrays.copyOfRange(data, MAX_LENGHT * nCount, nLen));
        }

        return lstData;
    }

    /**
     * 
     * 功能描述：清除数据
     * 
     */
    private static void cleanData() {
        m_nDataLen = 0;
        m_nIndex = 0;
        // Both lists must be non-null here, because each is cleared before it is dropped.
        m_lstData.clear();
        m_lstSend.clear();
        m_lstData = null;
        m_lstSend = null;
    }

    /**
     * 
     * 功能描述：空中升级
     * @param listener
     */
    public static void upgradeAir(IUpgradeListener listener) {
        // Opens the transfer with control byte 1; each later step is driven by a reply passed to
        // analyzeResp.
        listener.onUpgradeContinueControl(new byte[] { 1 });
    }

    /**
     * 
     * 功能描述：发送升级数据长度、校验等命令
     * @param state
     * @param arrData
     * @param listener
     * @return
     */
    public static int sendUpgradeControl(int state, byte[] arrData, IUpgradeListener listener) {
        // Returns the state unchanged for 2, 3 and 8, and advances 4 to 5 and 5 to 6; the caller
        // must pass the returned value back in on the next call.
        int nState = state;

        switch (state) {
        case 2:
            listener.onUpgradeContinueData(getUpgradeLen(arrData));
            break;
        case 3:
            listener.onUpgradeContinueData(getUpgradeCheck(arrData));
            break;
        case 4:
            nState = 5;
            listener.onUpgradeContinueControl(new byte[] { 8, 8, 0 });
            break;
        case 5:
            nState = 6;
            sendData(listener);
            break;
        case 8:
            // Ends the transfer: drops all blocks and frames and reports progress (0, 100).
            cleanData();
            listener.onUpgradeProgress(0, 100);
        default:
            break;
        }

        return nState;
    }

    /**
     * 
     * 功能描述：发送升级数据
     * @param state
     * @param listener
     */
    public static void sendUpgradeData(int state, IUpgradeListener listener) {
        switch (state) {
        case 6:
            continueSend(listener);
            break;
        default:
            break;
        }
    }

    private static void sendData(IUpgradeListener listener) {
        // The whole block is cut into frames and removed when it is cut, so the frames of one
        // block go out before the next block is touched.
        if (m_lstData.size() > 0) {
            if (m_lstSend == null || m_lstSend.size() == 0) {
                m_lstSend = splitData(m_lstData.get(0));
                m_lstData.remove(0);
            }

            continueSend(listener);
        }

        // With 3 blocks, after the first cut this gives 3 - 2 + 1 = 2; once every block is cut it
        // is m_nDataLen + 1.
        m_nIndex = m_nDataLen - m_lstData.size() + 1;
    }

    private static void continueSend(IUpgradeListener listener) {
        // An empty frame list means the current block is done, so nothing is sent until sendData
        // cuts the next block.
        if (m_lstSend == null || m_lstSend.size() == 0) {
            return;
        }

        listener.onUpgradeContinueData(m_lstSend.get(0));
        if (m_lstSend.size() > 1) {
            m_lstSend.remove(0);
        } else {
            m_lstSend.clear();
        }
    }

    /**
     * Takes the caller's state and one device reply, answers with the next control byte and
     * returns the new state.
     */
    public static int analyzeResp(int state, byte[] data, IUpgradeListener listener) {
        byte[] arrInit = new byte[] { 0x10, 0x01, 0x01 };// 初始化。
        byte[] arrCRC = new byte[] { 0x10, 0x02, 0x01 };// 长度。
        byte[] arrValidate = new byte[] { 0x10, 0x03, 0x01 };// 校验码。
        byte[] arrFinish = new byte[] { 0x10, 0x04, 0x01 };// 完成。
        byte[] arrFail = new byte[] { 0x10, 0x04, 0x05 };// 校验失败。
        int nState = state;

        // A 3-byte reply is matched against the control replies first. The init and length
        // replies are left to the switch below in the states that it handles.
        if (data.length == 3) {// 控制命令响应
            // An init reply always yields exactly one control byte 2: here when the state is not
            // 2, or in the switch below, which also advances state 2 to 3. The arrCRC reply works
            // the same way with byte 3 and state 3.
            if (Arrays.equals(data, arrInit)) {
                if (nState != 2)
                    listener.onUpgradeContinueControl(new byte[] { 2 });
            } else if (Arrays.equals(data, arrCRC)) {
                if (nState != 3)
                    listener.onUpgradeContinueControl(new byte[] { 3 });
            } else if (Arrays.equals(data, arrValidate)) {
                nState = 7;
                listener.onUpgradeContinueControl(new byte[] { 4 });
            } else if (Arrays.equals(data, arrFinish)) {
                nState = 8;
                listener.onUpgradeContinueControl(new byte[] { 5 });
            } else if (Arrays.equals(data, arrFail)) {
                // Failure ends the transfer with progress (-1, 1001) and returns the state
                // unchanged, skipping the switch.
                cleanData();
                listener.onUpgradeProgress(-1, 1001);
                return nState;
            }
        }

        switch (nState) {
        case 2:
            if (Arrays.equals(data, arrInit)) {
                nState = 3;
                listener.onUpgradeContinueControl(new byte[] { 2 });
            }
            break;
        case 3:
            if (Arrays.equals(data, arrCRC)) {
                nState = 4;
                listener.onUpgradeContinueControl(new byte[] { 3 });
            }
            break;
        case 6:
            // Integer division happens before the float conversion: with 3 blocks and m_nIndex 2,
            // (2 + 1) * 100 / 4 gives 75.
            float fProgress = (m_nIndex + 1) * 100 / (m_nDataLen + 1);
            int nProgress = (int) fProgress;

            listener.onUpgradeProgress(1, nProgress);
            // Each reply in state 6 sends the next frame or, once the current block's frames are
            // spent, cuts the next block.
            sendData(listener);
            break;
        default:
            break;
        }

        return nState;
    }
}
