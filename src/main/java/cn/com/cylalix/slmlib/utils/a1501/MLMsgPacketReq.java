/*
 * Builds request frames for a device protocol as byte arrays, one static method per request. Each
 * method allocates a ByteBuffer of exactly nLen bytes and writes a shared header: A7 B8 00 01,
 * then nLen itself as 4 bytes through ConvertUtil.intToBytes. It then writes the request's body,
 * leaves the last two bytes unwritten, and passes the array with nLen - 2 to Crc.encrypt before
 * returning it. The methods share no state and can be called in any order; only setReceivedNotify
 * can return null.
 */
package cn.com.cylalix.slmlib.utils.a1501;

import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.slmlib.utils.Crc;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class MLMsgPacketReq {

    public static byte[] config() {
        // 42 = 8 header bytes + 16 two-byte 9E pairs (32) + 2 trailing bytes; nLen must equal the
        // bytes written plus two, or put overflows the buffer.
        final int nLen = 42;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x01);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x01);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x02);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x03);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x04);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x05);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x07);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x08);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x10);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x11);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x12);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x13);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x14);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x15);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x16);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x17);

        // array() returns the buffer's own backing array, so the returned bytes are exactly those
        // written; the later clear() only resets position and does not erase them.
        byte[] arrResult = buff.array();
        // The two bytes past nLen - 2 are still zero from allocate when this runs; Crc.encrypt
        // receives the array and that count.
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] getVersion() {
        // 14 = 8 header + two 9E pairs (4) + 2 trailing bytes.
        final int nLen = 14;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x01);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x16);

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] getAlarm() {
        // 16 = 8 header + three 9E pairs (6) + 2 trailing bytes.
        final int nLen = 16;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x01);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x07);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x23);

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] getNotifySwith() {
        // Same 16-byte layout as getAlarm, with 0D and 25 as the second and third codes.
        final int nLen = 16;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x01);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x0D);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x25);

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] synTime(Calendar c) {
        // 20 = 8 header + 04 00 (2) + year (2) + six one-byte fields + 2 trailing bytes.
        final int nLen = 20;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x04);
        buff.put((byte) 0x00);
        // Year takes two bytes; the other date fields are each cast to a single byte.
        buff.put(ConvertUtil.intToBytes(c.get(Calendar.YEAR), 2));
        // Calendar.MONTH counts from 0, so January is sent as 1.
        buff.put((byte) (c.get(Calendar.MONTH) + 1));
        buff.put((byte) c.get(Calendar.DATE));
        buff.put((byte) c.get(Calendar.HOUR_OF_DAY));
        buff.put((byte) c.get(Calendar.MINUTE));
        // A zero byte sits between minute and second in the time layout; restoreSport writes the
        // same sequence.
        buff.put((byte) 0x00);
        buff.put((byte) c.get(Calendar.SECOND));

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] setAlarm(int alarm1, int h1, int m1, int alarm2, int h2, int m2, int week1, int week2) {
        // 25 = 8 header + 9E 00 9E 07 06 (5) + two three-byte alarm groups (6) + 9E 23 (2) + two
        // week bytes + 2 trailing bytes.
        final int nLen = 25;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x00);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x07);
        buff.put((byte) 0x06);

        // Each argument is masked to its low 8 bits, so values above 255 wrap, e.g. 300 is sent as
        // 44.
        buff.put((byte) (alarm1 & 0xFF));
        buff.put((byte) (h1 & 0xFF));
        buff.put((byte) (m1 & 0xFF));

        buff.put((byte) (alarm2 & 0xFF));
        buff.put((byte) (h2 & 0xFF));
        buff.put((byte) (m2 & 0xFF));

        buff.put((byte) 0x9E);
        buff.put((byte) 0x23);

        buff.put((byte) (week1 & 0xFF));
        buff.put((byte) (week2 & 0xFF));

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] restoreSport(int step, int cal) {
        // The timestamp is taken from the current clock at call time, not from a caller-supplied
        // Calendar as in synTime.
        Calendar c = Calendar.getInstance();

        // 30 = 8 header + the 10-byte time block used by synTime + 9E 22 (2) + step (4) + cal (4)
        // + 2 trailing bytes.
        final int nLen = 30;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x04);
        buff.put((byte) 0x00);
        buff.put(ConvertUtil.intToBytes(c.get(Calendar.YEAR), 2));
        buff.put((byte) (c.get(Calendar.MONTH) + 1));
        buff.put((byte) c.get(Calendar.DATE));
        buff.put((byte) c.get(Calendar.HOUR_OF_DAY));
        buff.put((byte) c.get(Calendar.MINUTE));
        buff.put((byte) 0x00);
        buff.put((byte) c.get(Calendar.SECOND));

        buff.put((byte) 0x9E);
        buff.put((byte) 0x22);

        // step and cal are each written as 4 bytes through ConvertUtil.intToBytes, like the length
        // field.
        buff.put(ConvertUtil.intToBytes(step, 4));
        buff.put(ConvertUtil.intToBytes(cal, 4));

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }


    public static byte[] normalData(byte type) {
        // 12 = 8 header + 08 and the caller's type byte + 2 trailing bytes.
        final int nLen = 12;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x08);
        buff.put(type);

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] sleepData(byte pos) {
        // 13 = 8 header + 08 04 + the caller's pos byte + 2 trailing bytes; it has the same form
        // as normalData, with one more byte.
        final int nLen = 13;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x08);
        buff.put((byte) 0x04);
        buff.put(pos);

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] airDisplayData(int language, int hangup) {
        // 18 = 8 header + 9E 00 9E 0D 03 (5) + 01 + language + hangup + 2 trailing bytes.
        final int nLen = 18;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x00);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x0D);
        buff.put((byte) 0x03);

        buff.put((byte) 0x01);

        buff.put((byte) (language & 0xFF));
        buff.put((byte) (hangup & 0xFF));

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] setVibrateSwitch(boolean isOn) {
        // 16 = 8 header + 9E 00 9E 25 (4) + 01 + the on/off byte + 2 trailing bytes.
        final int nLen = 16;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x9E);
        buff.put((byte) 0x00);
        buff.put((byte) 0x9E);
        buff.put((byte) 0x25);

        buff.put((byte) 0x01);

        if (isOn) {
            buff.put((byte) 0x01);
        } else {
            buff.put((byte) 0x00);
        }

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    /****************************************************************
     * 功能：发送呼叫号码
     * 参数：number 通话号码
     ****************************************************************/
    public static byte[] sendCallOfNumber(String number) {
        // 15 = 8 header + 90 00 90 02 (4) + 1 count byte + 2 trailing bytes, so "10086" gives 20
        // bytes.
        final int nLen = number.length() + 15;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x90);
        buff.put((byte) 0x00);
        buff.put((byte) 0x90);
        buff.put((byte) 0x02);
        // The count byte keeps only the low 8 bits of the length, while nLen and the loop use the
        // full length.
        buff.put((byte) (number.length() & 0xFF));
        for (int i = 0; i < number.length(); i++) {
            // Each char is cast to one byte, keeping only its low 8 bits; ASCII digits and '+'
            // pass through unchanged.
            buff.put((byte) (number.charAt(i)));
        }
        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    public static byte[] setCallEnd() {
        // 16 = 8 header + 90 00 90 03 (4) + 01 00 + 2 trailing bytes.
        final int nLen = 16;
        ByteBuffer buff = ByteBuffer.allocate(nLen);
        buff.put((byte) 0xA7);
        buff.put((byte) 0xB8);
        buff.put((byte) 0x00);
        buff.put((byte) 0x01);
        buff.put(ConvertUtil.intToBytes(nLen, 4));
        buff.put((byte) 0x90);
        buff.put((byte) 0x00);
        buff.put((byte) 0x90);
        buff.put((byte) 0x03);

        buff.put((byte) 0x01);
        buff.put((byte) 0x00);

        byte[] arrResult = buff.array();
        Crc.encrypt(arrResult, nLen - 2);
        ((Buffer) buff).clear();
        return arrResult;
    }

    /**
     * Returns null when the title encodes to fewer than 2 bytes or the charset is unsupported;
     * callers must check before sending.
     */
    public static byte[] setReceivedNotify(String title, String msg, boolean callIn) {
        byte[] bs = null;
        try {
            //去除\n和\r
            try {
                msg = msg.replace("\n", "");
                msg = msg.replace("\r", "");
            } catch (Exception e) {

            }


            // callIn adds the 90 01 marker after the message, which costs 2 extra bytes in the
            // frame.
            int nLenCall = (callIn ? 2 : 0);

            // The leading two bytes of each encoding are taken as a byte-order mark, and the copy
            // below skips them.
            byte[] buffTitle = title.getBytes("unicode");
            byte[] buffMsg = msg.getBytes("unicode");
            // An empty message encodes to no bytes at all, so give it an empty 2-byte prefix.
            if (buffMsg.length < 2) {
                buffMsg = new byte[2];
            }

            // An empty title skips the whole frame build and leaves bs null.
            if (null != buffTitle && buffTitle.length >= 2) {
                // If the mark is FF FE, every byte pair is swapped, including the mark itself, so
                // the text flips to the other byte order.
                if (0xFF == (buffTitle[0] & 0xFF) && 0xFE == (buffTitle[1] & 0xFF)) {
                    // The stride of 2 assumes an even length, which two-byte code units give.
                    for (int i = 0; i < buffTitle.length; i += 2) {
                        byte x = buffTitle[i];
                        buffTitle[i] = buffTitle[i + 1];
                        buffTitle[i + 1] = x;
                    }
                }

                // The zero-filled placeholder for an empty message never matches FF FE, so it is
                // left alone and yields nLenMsg = 0.
                if (0xFF == (buffMsg[0] & 0xFF) && 0xFE == (buffMsg[1] & 0xFF)) {
                    for (int i = 0; i < buffMsg.length; i += 2) {
                        byte x = buffMsg[i];
                        buffMsg[i] = buffMsg[i + 1];
                        buffMsg[i + 1] = x;
                    }
                }

                //限制长度
                int nLenTitle = buffTitle.length - 2;
                // Lengths exclude the 2-byte mark.
                int nLenMsg = buffMsg.length - 2;
                // The title is capped at 32 bytes (16 two-byte units) and the message at 120 bytes
                // (60 units), so the one-byte length fields stay within range.
                if (nLenTitle > 16 * 2) {
                    nLenTitle = 16 * 2;
                }
                if (nLenMsg > 30 * 4) {
                    nLenMsg = 30 * 4;
                }


                byte[] buffSendTitle = new byte[nLenTitle];
                byte[] buffSendMsg = new byte[nLenMsg];
                // Copying from offset 2 drops the mark, and copying only nLenTitle bytes truncates
                // longer text to the cap.
                System.arraycopy(buffTitle, 2, buffSendTitle, 0, nLenTitle);//去掉unicode前缀（2字节）
                System.arraycopy(buffMsg, 2, buffSendMsg, 0, nLenMsg);//去掉unicode前缀（2字节）


                // 18 = 8 header + 91 00 (2) + 90 10 and count (3) + 90 11 and count (3) + 2
                // trailing bytes. For example, title "Hi" and message "OK" give 4 + 4 bytes, and
                // with callIn the total is 18 + 4 + 4 + 2 = 28.
                final int nLen = 18 + nLenTitle + nLenMsg + nLenCall;
                ByteBuffer buff = ByteBuffer.allocate(nLen);
                buff.put((byte) 0xA7);
                buff.put((byte) 0xB8);
                buff.put((byte) 0x00);
                buff.put((byte) 0x01);
                buff.put(ConvertUtil.intToBytes(nLen, 4));
                buff.put((byte) 0x91);
                buff.put((byte) 0x00);
                buff.put((byte) 0x90);
                buff.put((byte) 0x10);
                buff.put((byte) (nLenTitle & 0xFF));
                buff.put(buffSendTitle);
                buff.put((byte) 0x90);
                buff.put((byte) 0x11);
                buff.put((byte) (nLenMsg & 0xFF));
                buff.put(buffSendMsg);

                if (callIn) {
                    buff.put((byte) 0x90);
                    buff.put((byte) 0x01);
                }

                bs = buff.array();
                // This uses the same trailing-byte scheme as the other methods, with nLen worked
                // out from the variable-length contents.
                Crc.encrypt(bs, nLen - 2);
                ((Buffer) buff).clear();
            }
        } catch (UnsupportedEncodingException e) {

        }

        return bs;
    }
}
