/*
 * Reads an upgrade file into memory, cuts it into 200-byte blocks and each block into 20-byte
 * pieces, and drives the transfer as an integer state machine that talks to an IUpgradeListener. A
 * caller passes the current state to sendUpgradeData, sendUpgradeControl or analyzeResp and keeps
 * the returned state for the next call. All transfer progress lives in static fields, so
 * getSendData has to run before state 6 is reached, and only one upgrade can be tracked at a time.
 */
package cn.com.cylalix.slmlib.utils.a1601;

import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 商业升级包升级工具类
 */
public class XRZUpgrade {


    /**
     * Size of each block cut by getSendData.
     */
    private static int MAX_DATA_LEN = 200;
    /**
     * Size of each piece handed to onUpgradeContinueData, so a 200-byte block yields ten pieces.
     */
    private static int MAX_LENGHT = 20;
    /**
     * Blocks not yet split, in file order; sendData removes them from the front.
     */
    private static List<byte[]> m_lstData = null;
    /**
     * Pieces of the current block still to be sent; sendData refills it only when it is empty.
     */
    private static List<byte[]> m_lstSend = null;
    /**
     * One-based number of the block being sent, used for the progress percentage.
     */
    private static int m_nIndex = 0;
    /**
     * Total block count, set by getSendData.
     */
    private static int m_nDataLen = 0;

    /**
     * 读取升级包数据
     */
    public static byte[] getUpgradeData(String fileName) {

        // Stays null if opening or reading fails, so callers get null instead of an exception.
        byte[] buffData = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        try {
            fis = new FileInputStream(fileName);
            byte[] buffer = new byte[1024];
            bos = new ByteArrayOutputStream();

            int nLen = 0;
            // Writes exactly nLen bytes on each pass, so a short final read adds no stale bytes
            // from the buffer.
            while ((nLen = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, nLen);
            }

            buffData = bos.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffData;
    }

    /**
     * 获取完整升级包的分包数据
     */
    public static List<byte[]> getSendData(byte[] data) {

        List<byte[]> lstData = new ArrayList<byte[]>();

        // Full blocks come first: a 450-byte file gives blocks at offsets 0 and 200.
        for (int i = 0; i < data.length / MAX_DATA_LEN; i++) {
            byte[] arrSendData = new byte[MAX_DATA_LEN];
            System.arraycopy(data, MAX_DATA_LEN * i, arrSendData, 0, MAX_DATA_LEN);
            lstData.add(arrSendData);
        }
        // Leftover bytes form a last, shorter block: 450 % 200 = 50.
        int nFreeCount = data.length % MAX_DATA_LEN;
        if (nFreeCount > 0) {
            byte[] arrSendData = new byte[nFreeCount];
            System.arraycopy(data, data.length - nFreeCount, arrSendData, 0, nFreeCount);
            lstData.add(arrSendData);
        }

        // Stores the blocks and their count for sendData; an empty input stores an empty list and
        // a count of 0.
        m_lstData = lstData;
        m_nDataLen = lstData.size();
        return lstData;
    }

    /**
     * 数据拆分，每包200拆分为20字节数据
     */
    private static List<byte[]> splitData(byte[] data) {

        int nLen = data.length;
        // A 50-byte block gives two full pieces here, and the check below adds a 10-byte tail.
        int nCount = nLen / MAX_LENGHT;
        List<byte[]> lstData = new ArrayList<byte[]>();
        for (int i = 0; i < nCount; i++) {
            lstData.add(Arrays.copyOfRange(data, MAX_LENGHT * i, (i + 1) * MAX_LENGHT));
        }
        if ((nLen % MAX_LENGHT) > 0) {
            lstData.add(Arrays.copyOfRange(data, MAX_LENGHT * nCount, nLen));
        }

        return lstData;
    }

    /**
     * 清除数据，包括全局变量
     */
    private static void cleanData() {

        m_nDataLen = 0;
        m_nIndex = 0;
        // Resets the shared state after completion or failure, so the next upgrade starts from
        // getSendData.
        m_lstData.clear();
        m_lstSend.clear();
        m_lstData = null;
        m_lstSend = null;
    }

    /**
     * 启动OTA升级
     */
    public static void upgradeOTA(IUpgradeListener listener) {

        byte[] arrData = {};
        listener.onUpgradeContinueControl(arrData);
    }

    /**
     * 发送升级包数据
     */
    private static void sendData(IUpgradeListener listener) {

        // Takes the next block only after the previous block's pieces are used up, then sends one
        // piece.
        if (m_lstData.size() > 0) {
            if (m_lstSend == null || m_lstSend.size() == 0) {
                m_lstSend = splitData(m_lstData.get(0));
                m_lstData.remove(0);
            }
            continueSend(listener);
        }
        // After block k of N is taken, N − k remain, so the index becomes k + 1; for 10 blocks
        // with the first taken, it becomes 2.
        m_nIndex = (m_nDataLen - m_lstData.size()) + 1;
    }

    /**
     * 继续发送数据
     */
    private static void continueSend(IUpgradeListener listener) {

        if (m_lstSend != null && m_lstSend.size() != 0) {
            listener.onUpgradeContinueData(m_lstSend.get(0));
            // Removes the piece just sent; after the last piece the list is cleared, so sendData
            // fetches a new block.
            if (m_lstSend.size() > 1) {
                m_lstSend.remove(0);
            } else {
                m_lstSend.clear();
            }
        }
    }

    /**
     * 发送升级包数据
     * @param nUpdateState 升级状态
     * @return 下一步升级状态值
     */
    public static int sendUpgradeData(int nUpdateState,IUpgradeListener listener) {

        // Unlisted states are returned unchanged.
        switch (nUpdateState) {
            // State 1 stays 1; only analyzeResp moves it on to 2.
            case 1: {
                byte[] arrData = {};
                listener.onUpgradeContinueData(arrData);
                break;
            }
            case 2: {
                byte[] arrData = {};
                nUpdateState = 3;
                listener.onUpgradeContinueData(arrData);
                break;
            }
            case 5: {
                byte[] arrData = {};
                listener.onUpgradeContinueControl(arrData);
                nUpdateState = 6;
                break;
            }
            case 6: {
                sendData(listener);
                break;
            }
            case 8: {
                // State 8 ends the transfer and reports completion as code 0 with 100.
                cleanData();
                listener.onUpgradeProgress(0, 100);
                /** 处理升级完成 */
                break;
            }
            default: {
                break;
            }
        }

        return nUpdateState;
    }

    /**
     * 发送控制命令
     * @return 返回OTA升级状态值
     */
    public static int sendUpgradeControl(int nUpdateState,IUpgradeListener listener) {

        switch (nUpdateState) {
            // State 3 moves to 4, where analyzeResp waits for the next response.
            case 3: {
                byte[] arrData = {};
                listener.onUpgradeContinueControl(arrData);
                nUpdateState = 4;
                break;
            }
            case 6: {
                // Sends the next piece of the current block without fetching a new block.
                continueSend(listener);
                break;
            }
            default: {
                break;
            }
        }

        return nUpdateState;

    }

    /**
     * 解析响应命令
     * @param nUpdateState 当前升级状态
     * @param data 终端响应命令返回值
     * @return 下一步升级状态
     */
    public static int analyzeResp(int nUpdateState,byte[] data,IUpgradeListener listener) {

        float fProgress = 0.0f;
        int nProgress = 0;
        byte[] arrInit = {};
        byte[] arrCRC = {};
        byte[] arrVal = {};
        byte[] arrFinish = {};
        byte[] arrFail = {};

        /** 过程中判断升级是否完成 */
        if (data.length == 3) {
            // Three-byte responses are checked before the switch, so any state set here is used by
            // the switch in the same call.
            if (Arrays.equals(data, arrVal)) {
                nUpdateState = 7;
                listener.onUpgradeContinueControl(new byte[]{});
            } else if (Arrays.equals(data, arrFinish)) {
                nUpdateState = 8;
                listener.onUpgradeContinueControl(new byte[]{});
            } else if (Arrays.equals(data, arrFail)) {
                // A failure clears the stored data and reports -1 with 1001, and the state is left
                // as it was.
                cleanData();
                listener.onUpgradeProgress(-1, 1001);
                /** 升级过程出现失败 */
            }
        }
        switch (nUpdateState) {
            case 1: {
                if (Arrays.equals(data, arrInit)) {
                    listener.onUpgradeContinueControl(new byte[]{});
                    nUpdateState = 2;
                }
                break;
            }
            case 4: {
                if (Arrays.equals(data, arrCRC)) {
                    listener.onUpgradeContinueControl(new byte[]{});
                    nUpdateState = 5;
                }
                break;
            }
            case 6: {
                // The integer division happens before the conversion to float: with m_nIndex 3 and
                // m_nDataLen 9, 400 / 10 = 40.
                fProgress = ((m_nIndex + 1) * 100) / (m_nDataLen + 1);
                nProgress = (int) fProgress;
                listener.onUpgradeProgress(1, nProgress);

                // Each response in state 6 sends the next piece, so pieces go out one per
                // acknowledgement.
                sendData(listener);
                break;
            }
            default: {
                break;
            }
        }

        return nUpdateState;
    }

}
