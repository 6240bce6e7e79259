/*
 * Builds command frames for the device. Each public method writes a two-byte command header and an
 * optional payload, then passes both with their lengths to A1601.encode and returns the result.
 * Every header except the one in connConfirm starts with 0xC7. No state is kept, so the methods
 * can be called in any order.
 */
package cn.com.cylalix.slmlib.utils.a1601;

import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.nio.ByteBuffer;

/**
 * 接口请求命令。
 * 
 * 
 */
public class XRZMsgPacketReq {

    /**
     * 蓝牙连接后,连接的确认请求
     * 
     */
    public static byte[] connConfirm() {
        // connConfirm is the only command here whose header does not start with 0xC7; it has no
        // payload, so null and 0 are passed.
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xFC);
        buffPri.put((byte) 0xC3);

        return A1601.encode(buffPri.array(), buffPri.array().length, null, 0);
    }

    /**
     * 设置震动开关
     * 
     */
    public static byte[] setVibrateSwitch(boolean on) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x18);
        // The payload is one byte, 1 when on and 0 otherwise. The header bytes are the same as in
        // setReceivedNotify; only the payload differs.
        ByteBuffer buff = ByteBuffer.allocate(1);
        if (on) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    /**
     * 设置提醒开关
     * 
     */
    public static byte[] setNotifySwitch(NotifySwtichEntity objEntity) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x11);

        // Six flag bytes, 1 for on and 0 for off, in this fixed order: isCallOn, isSmsOn,
        // isNotifyOn, isConnOn, isWristOn, isKeyMotor. objEntity must be non-null.
        ByteBuffer buff = ByteBuffer.allocate(6);
        if (objEntity.isCallOn()) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        if (objEntity.isSmsOn()) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        if (objEntity.isNotifyOn()) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        if (objEntity.isConnOn()) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        if (objEntity.isWristOn()) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        if (objEntity.isKeyMotor()) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    /**
     * 获取提醒开关状态命令
     * 
     */
    public static byte[] getNotifySwith() {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x12);

        return A1601.encode(buffPri.array(), buffPri.array().length, null, 0);
    }

    /**
     * 获取运动数据
     * 
     */
    public static byte[] getSportData(int interval) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x0A);

        ByteBuffer buff = ByteBuffer.allocate(1);
        // Only the low 8 bits of interval are sent, so 300 goes out as 44.
        buff.put((byte) (interval & 0xFF));

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    public static byte[] getSportDataForHour(int interval) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x17);

        ByteBuffer buff = ByteBuffer.allocate(1);
        // Same single-byte payload as getSportData, under a different second header byte.
        buff.put((byte) (interval & 0xFF));

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    /**
     * 获取睡眠数据命令
     * 
     */
    public static byte[] getSleepData(int interval) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x0B);

        ByteBuffer buff = ByteBuffer.allocate(1);
        // As in getSportData, interval is cut to its low byte.
        buff.put((byte) (interval & 0xFF));

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    /**
     * 设置来电状态命令
     * 
     */
    public static byte[] setCallState(String name, String msg) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x13);

        int type = 0;
        // Only this exact message text selects type 1. Any other non-null msg gives type 0 and a
        // one-byte payload that holds just the type.
        if (msg.equals("来电呼入")) {
            type = 1;
        }
        byte[] buffContent;
        if (1 == type) {
            byte[] buffReqName = ConvertUtil.strToBytes(ConvertUtil.toUnicode(name));
            // The name bytes are capped at 24, so a 30-byte name sends its first 24 bytes and a
            // length byte of 24.
            int i = buffReqName.length > 24 ? 24 : buffReqName.length;

            // The payload is type, length, then the name bytes, so it is i + 2 bytes long.
            ByteBuffer buff = ByteBuffer.allocate(i + 2);
            buff.put((byte) (type & 0xFF));
            buff.put((byte) (i & 0xFF)); // 发送名字的长度最长为24个字节
            buff.put(buffReqName, 0, i);

            buffContent = buff.array();
        } else {
            ByteBuffer buff = ByteBuffer.allocate(1);
            buff.put((byte) (type & 0xFF));

            buffContent = buff.array();
        }

        return A1601.encode(buffPri.array(), buffPri.array().length, buffContent, buffContent.length);
    }

    /**
     * 功能描述: 设置收到短信或收到来电。(可附带短信内容)
     * 
     */
    public static byte[] setReceivedNotify(String msg) {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x18);

        // The message is converted through ConvertUtil.toUnicode and strToBytes, then cut to at
        // most 24 bytes; the payload is 0x01, the kept length and the bytes.
        byte[] buffReqMsg = ConvertUtil.strToBytes(ConvertUtil.toUnicode(msg));
        int i = buffReqMsg.length > 24 ? 24 : buffReqMsg.length;
        byte[] buffSendMsg = new byte[i];
        System.arraycopy(buffReqMsg, 0, buffSendMsg, 0, i);

        ByteBuffer buff = ByteBuffer.allocate(i + 2);
        buff.put((byte) 0x01);
        buff.put((byte) (i & 0xFF)); // 发送消息的长度最长为24个字节
        buff.put(buffSendMsg);

        return A1601.encode(buffPri.array(), buffPri.array().length, buff.array(), buff.array().length);
    }

    /**
     * 设置找到设备
     * 
     */
    public static byte[] setFindDevice() {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x15);

        // A command with no payload passes null with length 0 to A1601.encode; reset, await and
        // setDuf do the same.
        return A1601.encode(buffPri.array(), buffPri.array().length, null, 0);
    }

    /**
     * 复位
     * 
     */
    public static byte[] reset() {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x19);

        return A1601.encode(buffPri.array(), buffPri.array().length, null, 0);
    }

    /**
     * 等待
     * 
     */
    public static byte[] await() {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x25);

        return A1601.encode(buffPri.array(), buffPri.array().length, null, 0);
    }

    /**
     * 设置固件升级
     * 
     */
    public static byte[] setDuf() {
        ByteBuffer buffPri = ByteBuffer.allocate(2);
        buffPri.put((byte) 0xC7);
        buffPri.put((byte) 0x14);

        return A1601.encode(buffPri.array(), buffPri.array().length, null, 0);
    }
}
