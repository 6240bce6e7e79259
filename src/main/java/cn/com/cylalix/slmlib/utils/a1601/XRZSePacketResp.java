/*
 * Parses secure-element replies. isFinish checks that the length in the header has arrived.
 * analyzeResp checks the 8A FF header and the 5E marker, then routes the decoded content by
 * subtype. cardResp reads the trailing status word of a card command reply, and either reports the
 * reply or builds a follow-up command for onCardContinueData. The follow-up uses the last sent
 * command kept in SlmConst.m_nSendData, which cardResp clears after each reply.
 */
package cn.com.cylalix.slmlib.utils.a1601;

import android.util.Log;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.listeners.ICardListener;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class XRZSePacketResp {

    private static final String TAG = "XRZSePacketResp";

    /**
     * Returns true once the buffer holds at least the big-endian length from bytes 2 and 3; under
     * 4 bytes it returns false.
     */
    public static boolean isFinish(byte[] bytReceiveData) {
        boolean bIsFinish = false;
        if (bytReceiveData == null || bytReceiveData.length < 4) {
            return bIsFinish;
        }

        //包长度
        int nLen = (bytReceiveData[3] & 0xff) + ((bytReceiveData[2] & 0xff) << 8);
        if (bytReceiveData.length >= nLen) {
            bIsFinish = true;
        }
        return bIsFinish;
    }

    public static void analyzeResp(byte[] bytData, ICardListener listener) {
        if (bytData == null || bytData.length < 6) {
            Log.e(TAG, "Data is Error!");
            return;
        }
        // 验证包头数是否正确
        byte[] buffHead = new byte[]{(byte) 0x8a, (byte) 0xff};
        if (!Arrays.equals(buffHead, new byte[]{bytData[0], bytData[1]})) {
            Log.e(TAG, "Data is Error!");
            return;
        }

        // U1包长度，U2指令类型
        int nLen = (bytData[3] & 0xff) + ((bytData[2] & 0xff) << 8);//数据包长度

        // No status byte is checked here. Byte 4 must be 5E, and byte 5 picks a D0 command reply,
        // a D1 power status or a DC balance reply. The DC reply is passed on raw with code 0.
        if ((bytData[4] & 0xff) == 0x5e)//头部固定标识
        {
            // 解密数据
            byte[] arrContent = A1601.decode(bytData, bytData.length);

            int nPacketType = bytData[5] & 0xff;//标签类别
            switch (nPacketType) {
                case 0xd0://SE指令
                    cardResp(arrContent, listener);
                    break;
                case 0xd1://SE状态
                    cardStatus(arrContent, listener);
                    break;
                case 0xdc://余额显示
                    listener.onCardRespData(0, arrContent);
                    break;
                default:
                    break;
            }
        } else//数据错误
        {
            Log.e(TAG, "Data is Error!");
        }
    }

    /**
     * Null or empty content reads as off; only a first byte of 01 means on.
     */
    public static void cardStatus(byte[] bytData, ICardListener listener) {
        if (bytData == null || bytData.length == 0) {
            listener.onCardStatusChange(false);
            return;
        }
        if (bytData[0] == 0x01) {
            listener.onCardStatusChange(true);
        } else {
            listener.onCardStatusChange(false);
        }

    }

    /**
     * Content byte 0 is the outcome of running the command. 00 means a card reply follows; 01
     * reports the whole content with code 0; any other value reports nothing. On 00, the last two
     * bytes are the card status word, so at least two bytes must follow.
     */
    private static void cardResp(byte[] bytData, ICardListener listener) {
        byte[] arrRetry = new byte[]{0x6c};//需重传
        //ex:61 17
        //剩余1个字节表示待取回数据长度
        byte[] arrAgain = new byte[]{0x61};//需取回剩余数据
        //ex: 90 00
        byte[] arrSuccess = new byte[]{(byte) 0x90, 0};
        //ex:91 00
        byte[] arrSuccuss1 = new byte[]{(byte) 0x91, 0};
        int nTmp = bytData[0] & 0xff;
        byte[] arrTmp = null;
        if (nTmp == 0) {
            arrTmp = Arrays.copyOfRange(bytData, 1, bytData.length);
            //90 00 表示执行成功
            byte[] arrLast = Arrays.copyOfRange(arrTmp, arrTmp.length - 2, arrTmp.length);
            byte[] arrLast1 = Arrays.copyOfRange(arrTmp, arrTmp.length - 2, arrTmp.length - 1);

            // A status word of 90 00 or 91 00 reports the reply, status word included, with code
            // 1.
            if (Arrays.equals(arrSuccess, arrLast) || Arrays.equals(arrSuccuss1, arrLast)) {
                listener.onCardRespData(1, arrTmp);
                //ex：6c 20
                //需要重发当前指令，重发指令仅长度与原指令不一致外，其他指令一致
            } else if (Arrays.equals(arrLast1, arrRetry)) {
                // A status of 6C xx resends the last command with its final byte set to xx, so
                // m_nSendData must hold that command. Example: sending 00 B0 00 00 00 and
                // receiving 6C 20 gives 00 B0 00 00 20.
                byte[] buffLen = Arrays.copyOfRange(arrTmp, arrTmp.length - 1, arrTmp.length);
                byte[] buffPre = Arrays.copyOfRange(SlmConst.m_nSendData, 0, SlmConst.m_nSendData.length - 1);
                ByteBuffer buffData = ByteBuffer.allocate(buffPre.length + 1);
                buffData.put(buffPre);
                buffData.put(buffLen);
                listener.onCardContinueData(buffData.array());
            } else if (Arrays.equals(arrLast1, arrAgain)) {
                byte[] buffLen = Arrays.copyOfRange(arrTmp, arrTmp.length - 1, arrTmp.length);
                // A status of 61 xx fetches the remaining xx bytes with the command 00 C0 00 00
                // xx.
                byte[] buffPre = new byte[]{0x00, (byte) 0xc0, 0x00, 0x00};
                ByteBuffer buffData = ByteBuffer.allocate(buffPre.length + 1);
                buffData.put(buffPre);
                buffData.put(buffLen);
                listener.onCardContinueData(buffData.array());
            } else {
                // Any other status word is reported with code 0.
                listener.onCardRespData(0, arrTmp);
            }
        } else //硬件SE 执行失败
        {
            if (bytData[0] == 0x01) {
                listener.onCardRespData(0, bytData);
            }
        }

        // Cleared after every reply, including after the listener callbacks above, so a later 6C
        // rebuild can only use a command stored after this point.
        SlmConst.m_nSendData = null;
    }


}
