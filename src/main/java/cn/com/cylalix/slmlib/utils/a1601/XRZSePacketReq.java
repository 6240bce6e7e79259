/*
 * Builds command packets for the secure element. Each method writes a two-byte prefix of 5E plus a
 * subtype, then hands it with a payload to A1601.encode and returns that output. The subtypes D1,
 * D0 and DC match the values XRZSePacketResp dispatches on when the replies arrive.
 */
package cn.com.cylalix.slmlib.utils.a1601;

import android.util.Log;

import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class XRZSePacketReq {

    /**
     * 设置SE电源
     *
     * @param bPower
     * @return
     */
    public static byte[] setSePower(boolean bPower) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0x5e);
        buffPri.put((byte) 0xd1);

        // The power payload is a single byte: 01 for on, 00 for off.
        ByteBuffer buff = ByteBuffer.allocate(1);
        if (bPower) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    /**
     * 封装硬件SE的命令
     *
     * @param bytData
     * @return
     */
    public static byte[] setSeData(byte[] bytData) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0x5e);
        buffPri.put((byte) 0xd0);
        //ex：C4FB000200
        byte[] arrTmp2 = new byte[]{(byte) 0xc4, (byte) 0xfb, 0x00, 0x02, 0x00};
        //ex：C4FE000000
        byte[] arrTmp1 = new byte[]{(byte) 0xc4, (byte) 0xfe, 0x00, 0x00, 0x00};
        //ex：C4 FB 00 02 04
        byte[] arrUpdateTmp2 = new byte[]{(byte) 0xc4, (byte) 0xfb, 0x00, 0x02, 0x04};
        //ex：C4FE00000C
        byte[] arrUpdateTmp1 = new byte[]{(byte) 0xc4, (byte) 0xfe, 0x00, 0x00, 0x0c};
        // Only exact five-byte matches of the two template commands are swapped, and only their
        // last byte changes (00 to 0C, or 00 to 04). Every other command is sent unchanged.
        byte[] arrTmp = bytData;
        if (Arrays.equals(arrTmp1, bytData)) {
            arrTmp = arrUpdateTmp1;
        } else if (Arrays.equals(arrTmp2, bytData)) {
            arrTmp = arrUpdateTmp2;
        }

        return A1601.encode(buffPri.array(), buffPri.array().length, arrTmp, arrTmp.length);
    }

    /**
     * 显示余额
     *
     * @param bPower
     * @param nPayType 交易类型
     * @param lstMoney 余额列表
     * @return
     */
    public static byte[] showBalance(boolean bPower, int nPayType, List<byte[]> lstMoney) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0x5e);
        buffPri.put((byte) 0xdc);

        // Reserves two bytes for power and pay type, plus two length bytes and the content for
        // each entry. Example: entries of 3 and 4 bytes give 2 + 4 + 7 = 13. A null list sends
        // only the two leading bytes, and only the low byte of nPayType is written.
        int nLen = 2;
        if (lstMoney != null) {
            nLen += lstMoney.size() * 2;
            for (int i = 0; i < lstMoney.size(); i++) {
                nLen += lstMoney.get(i).length;
            }
        }
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        if (bPower) {
            //电源打开
            buff.put((byte) 0x01);
        } else {
            //电源关闭
            buff.put((byte) 0x00);
        }
        //交易类型
        buff.put((byte) (nPayType & 0xff));

        //每项余额：2字节长度 + 内容
        if (lstMoney != null) {
            for (int i = 0; i < lstMoney.size(); i++) {
                // The size computed above reserves exactly two bytes for each length written here.
                buff.put(ConvertUtil.intToBytes(lstMoney.get(i).length, 2));
                buff.put(lstMoney.get(i));
            }
        }

        Log.e("showBalance", ConvertUtil.bytesToHex(buff.array()));

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }


}
