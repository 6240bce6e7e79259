/*
 * Parses response packets from the device. isFinish tells a receive loop when enough bytes have
 * arrived for the length in the header. analyzeResp then checks the 8A FF header, the length and
 * the status byte, passes the whole packet through A1601.decode, and routes the content by the
 * type byte at offset 5. Each handler turns the content into an entity, integer, list or byte
 * array and passes it to the IHealthListener with a numeric result code. Multi-packet health and
 * sleep replies ask for the next packet through onHealthContinueData, using XRZMsgPacketReq. Sleep
 * parsing keeps the first packet in a static field until the matching second packet arrives, so
 * these calls share state across responses.
 */
package cn.com.cylalix.slmlib.utils.a1601;

import android.util.Log;

import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DeviceInfoEntity;
import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XRZMsgPacketResp {

    private static final String TAG = "XRZMsgPacketResp";
    /**
     * Holds the first sleep packet (position 0) between calls, until sleepData sees position 1 or
     * finds the total is 1. Because it is static, every caller shares it.
     */
    private static byte[] m_buffCurrSleep = null;

    /**
     * Reads the packet length as a big-endian 16-bit value from bytes 2 and 3, and returns true
     * once at least that many bytes are present. Under 4 bytes it returns false. Example: bytes
     * 2-3 of 00 0A need 10 bytes, so a 9-byte buffer returns false.
     */
    public static boolean isFinish(byte[] bytReceiveData)//判断数据是否完整。
    {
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

    /**
     * Drops the packet with a log entry when it is shorter than 6 bytes, lacks the 8A FF header,
     * or declares a length below 2 or beyond the buffer. Most branches call the listener without a
     * null check, so a listener is required.
     */
    public static void analyzeResp(byte[] bytData, IHealthListener listener)//解析返回的数据信息
    {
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
        // Byte 4 must be C7 for dispatch, but this is checked only after the content has been
        // decoded.
        int nSign = bytData[4] & 0xff;
        if (nLen < 2 || nLen > bytData.length) {
            Log.e(TAG, "Data is Error!");
            return;
        }
        // The status byte sits two before the declared end, so a declared length of 12 reads it
        // from index 10. Any nonzero status is only logged and nothing is dispatched.
        if (bytData[nLen - 2] != 0)//状态字节
        {
            Log.e(TAG, "state is " + (bytData[nLen - 2] & 0xff));
        } else {
            // 解密数据
            byte[] arrContent = A1601.decode(bytData, bytData.length);
            Log.e(TAG, "data:" + ConvertUtil.bytesToHex(arrContent));

            if (nSign == 0xc7)//头部固定标识
            {
                // Byte 5 selects the handler, and each type reports with its own result code.
                // Unknown types are ignored without a log entry.
                int nPacketType = bytData[5] & 0xff;//标签类别
                switch (nPacketType) {
                    case 0x03:
                        listener.onDeviceRespData(1, null);
                        break;
                    case 0x04://设备信息
                        deviceInfo(arrContent, listener);
                        break;
                    case 0x05://获取电池电量
                        batteryData(arrContent, listener);
                        break;
                    case 0x08://设置运动目标
                        Log.e(TAG, "运动目标成功");
                        listener.onHealthRespData(5, null);
                        break;
                    case 0x09://获取运动目标
                        listener.onHealthRespData(6, ConvertUtil.toInt(arrContent));
                        break;
                    case 0x0a://获取当天健康数据
                        healthData(arrContent, listener);
                        break;
                    case 0x0b://获取睡眠数据
                        sleepData(arrContent, listener);
                        break;
                    case 0x11:
                        listener.onDeviceRespData(13, null);
                        break;
                    case 0x0e:
                        listener.onDeviceRespData(8, null);
                        break;
                    case 0x0f://闹钟数据
                        alarmData(arrContent, listener);
                        break;
                    case 0x12://通知开关
                        notifySwitch(arrContent, listener);
                        break;
                    case 0x13://来电
                        Log.e(TAG, "来电！");
                        listener.onDeviceRespData(15, null);
                        break;
                    case 0x16://呼叫手机
                        Log.e(TAG, "呼叫手机");
                        listener.onDeviceRespData(17, null);
                        break;
                    case 0x14://DUF功能
                        Log.e(TAG, "DUF");
                        listener.onDeviceRespData(16, null);
                        break;
                    case 0x17://小时数据
                        healthDataForHour(arrContent, listener);
                        break;
                    default:
                        break;
                }
            } else//数据错误
            {
                Log.e(TAG, "Data is Error!");
            }
        }
    }

    /**
     * Expects at least 6 content bytes: battery, three version parts, hour and minute. Example: 50
     * 01 02 03 0A 1E gives battery 80, version "1.2.3" and time "10:30", reported with code 2.
     * Time parts are not zero-padded, so 09 05 yields "9:5".
     */
    private static void deviceInfo(byte[] bytData, IHealthListener listener)//设备信息
    {
        int nBattery = bytData[0] & 0xff;
        String sVersion = (bytData[1] & 0xff) + "." + (bytData[2] & 0xff) + "." + (bytData[3] & 0xff);
        String sTime = (bytData[4] & 0xff) + ":" + (bytData[5] & 0xff);

        DeviceInfoEntity objDeviceInfo = new DeviceInfoEntity();
        objDeviceInfo.setBattery(nBattery);
        objDeviceInfo.setVersion(sVersion);
        objDeviceInfo.setTime(sTime);
        listener.onDeviceRespData(2, objDeviceInfo);

    }

    private static void batteryData(byte[] bytData, IHealthListener listener)//电池电量
    {
        // Only the first content byte is used, as an unsigned level from 0 to 255, and it is
        // reported with code 3.
        listener.onDeviceRespData(3, bytData[0] & 0xff);
    }

    /**
     * Content under 28 bytes yields a null entity, which is still reported with code 7. Otherwise
     * each counter is a big-endian 16-bit value in bytes 0-21. Index 0 reports with code 7 and
     * later packets with code 8.
     */
    private static void healthData(byte[] bytData, IHealthListener listener)//解析当天健康数据
    {

        int nCal;
        int nSleepTime;
        int nWalkTime;
        int nJogTime;
        int nRunTime;
        int nResetTime;
        int nWalk;
        int nJog;
        int nRun;
        int nIndex = 0;
        int nTotal = 0;

        HealthInfoEntity objHealth = new HealthInfoEntity();

        String sDate = null;
        if (bytData == null || bytData.length < 28) {
            objHealth = null;
        } else {
            int nStep = ((bytData[0] & 0xff) << 8) + (bytData[1] & 0xff);
            // The high half comes from bytes 22-23, with byte 23 as the top byte, the reverse
            // order of the low half. Example: bytes 0-1 of 01 2C (300) with byte 22 = 01 and byte
            // 23 = 00 give 300 + 65536 = 65836.
            if (bytData.length > 23) {
                nStep = nStep + ((bytData[23] & 0xff) << 24) + ((bytData[22] & 0xff) << 16);
            }
            int nDis = ((bytData[2] & 0xff) << 8) + (bytData[3] & 0xff);
            if (bytData.length > 24) {
                nDis = nDis + ((bytData[25] & 0xff) << 24) + ((bytData[24] & 0xff) << 16);
            }
            nCal = ((bytData[4] & 0xff) << 8) + (bytData[5] & 0xff);
            nSleepTime = ((bytData[6] & 0xff) << 8) + (bytData[7] & 0xff);
            nWalkTime = ((bytData[8] & 0xff) << 8) + (bytData[9] & 0xff);
            nJogTime = ((bytData[10] & 0xff) << 8) + (bytData[11] & 0xff);
            nRunTime = ((bytData[12] & 0xff) << 8) + (bytData[13] & 0xff);
            nResetTime = ((bytData[14] & 0xff) << 8) + (bytData[15] & 0xff);
            nWalk = ((bytData[16] & 0xff) << 8) + (bytData[17] & 0xff);
            if (bytData.length > 26) {
                nWalk = nWalk + ((bytData[27] & 0xff) << 24) + ((bytData[26] & 0xff) << 16);
            }
            nJog = ((bytData[18] & 0xff) << 8) + (bytData[19] & 0xff);
            // The jog and run high halves are optional, so a 28-byte packet leaves those two
            // counters at 16 bits.
            if (bytData.length > 28) {
                nJog = nJog + ((bytData[29] & 0xff) << 24) + ((bytData[28] & 0xff) << 16);
            }
            nRun = ((bytData[20] & 0xff) << 8) + (bytData[21] & 0xff);
            if (bytData.length > 30) {
                nRun = nRun + ((bytData[31] & 0xff) << 24) + ((bytData[30] & 0xff) << 16);
            }
            // The date needs 38 bytes: year big-endian from bytes 32-33, month from 34 and day
            // from 35. Without them the date stays null and index and total stay 0, so the packet
            // is treated as the only one.
            if (bytData.length > 37) {
                sDate = String.format("%04d-%02d-%02d", ((bytData[32] & 0xff) << 8) + (bytData[33] & 0xff), bytData[34] & 0xff, bytData[35] & 0xff);
                // Index and total are read as signed bytes.
                nIndex = bytData[36];
                nTotal = bytData[37];
            }
            Log.v(TAG, sDate + "-----" + nIndex + "----" + nTotal);

            objHealth.setDate(sDate);
            objHealth.setCal(nCal);
            objHealth.setStep(nStep);
            objHealth.setDistance(nDis);
            objHealth.setSleepTime(nSleepTime);
            objHealth.setWalkTime(nWalkTime);
            objHealth.setJogTime(nJogTime);
            objHealth.setRunTime(nRunTime);
            objHealth.setResetTime(nResetTime);
            objHealth.setWalk(nWalk);
            objHealth.setJog(nJog);
            objHealth.setRun(nRun);
            objHealth.setIndex(nIndex);
            objHealth.setTotal(nTotal);
            // Requests the next sport packet before this one is delivered, so the listener sees
            // the continue request first.
            if (nIndex < nTotal) {
                listener.onHealthContinueData(XRZMsgPacketReq.getSportData(nIndex + 1));
            }

        }

        if (listener != null) {
            if (nIndex == 0) {
                listener.onHealthRespData(7, objHealth);
            } else {
                listener.onHealthRespData(8, objHealth);
            }
        }
    }

    /**
     * Builds a 60-byte block: this packet's first 30 bytes go in front and the stored position-0
     * packet's first 30 bytes go after them. The block is reported with code 10. Both arrays need
     * at least 30 bytes and m_buffCurrSleep must already be set, otherwise arraycopy throws.
     */
    private static void addSleepData(byte[] bytData, IHealthListener listener) {
        byte[] buffSleep = new byte[60];
        System.arraycopy(bytData, 0, buffSleep, 0, 30);
        System.arraycopy(m_buffCurrSleep, 0, buffSleep, 30, 30);
        listener.onHealthRespData(10, buffSleep);
    }

    /**
     * The last two content bytes hold this packet's position and the packet total. Position 0 is
     * stored, then packet 1 is requested if the total exceeds 1. Otherwise the result goes out at
     * once with 30 bytes of FF in place of the second packet. Position 1 completes the block from
     * the stored packet. Other positions, or a null listener, are ignored.
     */
    private static void sleepData(byte[] bytData, IHealthListener listener)//当天睡眠明细数据
    {
        if (listener != null) {
            int nPos = bytData[bytData.length - 2];
            int nTotal = bytData[bytData.length - 1];
            if (nPos == 1) {
                addSleepData(bytData, listener);
            } else if (nPos == 0) {
                m_buffCurrSleep = new byte[30];
                // Keeps the whole content, including the two trailing position and total bytes.
                m_buffCurrSleep = Arrays.copyOfRange(bytData, 0, bytData.length);
                if (nTotal > 1) {
                    listener.onHealthContinueData(XRZMsgPacketReq.getSleepData(nPos + 1));
                } else {
                    // FF filler stands in for the second packet when only one exists.
                    byte[] buffInit = new byte[30];
                    for (int i = 0; i < buffInit.length; i++) {
                        buffInit[i] = (byte) 0xff;
                    }
                    addSleepData(buffInit, listener);
                }
            }

        }
    }

    /**
     * Every consecutive byte pair across the whole content becomes one big-endian value in the
     * list, date and index bytes included. The content must therefore have an even length of at
     * least 54. Bytes 48-51 give the date and bytes 52-53 the index and total, which are only
     * logged. The list is reported with code 9.
     */
    private static void healthDataForHour(byte[] bytData, IHealthListener listener) {

        Log.e("healthDataForHour", ConvertUtil.bytesToHex(bytData));

        List<Integer> lstHealth = new ArrayList<Integer>();
        for (int i = 0; i < bytData.length; i += 2) {
            lstHealth.add(((bytData[i] & 0xff) << 8) + (bytData[i + 1] & 0xff));
        }
        String sDate = String.format("%04d-%02d-%02d", ((bytData[48] & 0xff) << 8) + (bytData[49] & 0xff), bytData[50] & 0xff, bytData[51] & 0xff);
        int nIndex = bytData[52];
        int nTotal = bytData[53];
        Log.v(TAG, sDate + "-----" + nIndex + "----" + nTotal);

        listener.onHealthRespData(9, lstHealth);

    }

    /**
     * Reads three 4-byte alarm groups from bytes 0-11: enable flag, hour, minute and week byte.
     * The array is reported with code 9. A flag other than 0 or 1 leaves setStatus uncalled for
     * that alarm.
     */
    private static void alarmData(byte[] bytData, IHealthListener listener) {
        Log.e("alarmData", "获取到闹钟:" + ConvertUtil.bytesToHex(bytData));
        AlarmEntity[] arrAlarm = new AlarmEntity[3];
        //第一组
        arrAlarm[0] = new AlarmEntity();
        if (bytData[0] == 0) {
            arrAlarm[0].setStatus(false);
        } else if (bytData[0] == 1) {
            arrAlarm[0].setStatus(true);
        }
        arrAlarm[0].setHour(bytData[1] & 0xff);
        arrAlarm[0].setMinute(bytData[2] & 0xff);
        arrAlarm[0].setWeek(bytData[3] & 0xff);

        //第二组
        arrAlarm[1] = new AlarmEntity();
        if (bytData[4] == 0) {
            arrAlarm[1].setStatus(false);
        } else if (bytData[4] == 1) {
            arrAlarm[1].setStatus(true);
        }
        arrAlarm[1].setHour(bytData[5] & 0xff);
        arrAlarm[1].setMinute(bytData[6] & 0xff);
        arrAlarm[1].setWeek(bytData[7] & 0xff);

        //第三组
        arrAlarm[2] = new AlarmEntity();
        if (bytData[8] == 0) {
            arrAlarm[2].setStatus(false);
        } else if (bytData[8] == 1) {
            arrAlarm[2].setStatus(true);
        }
        arrAlarm[2].setHour(bytData[9] & 0xff);
        arrAlarm[2].setMinute(bytData[10] & 0xff);
        arrAlarm[2].setWeek(bytData[11] & 0xff);
        listener.onDeviceRespData(9, arrAlarm);
    }

    /**
     * Each of the first six content bytes counts as on only when it equals 01; any other value is
     * off. The result is reported with code 14.
     */
    private static void notifySwitch(byte[] bytData, IHealthListener listener) {
        Log.e("notifySwitch", ConvertUtil.bytesToHex(bytData));
        NotifySwtichEntity objSwitch = new NotifySwtichEntity();
        objSwitch.setCallOn(bytData[0] == 0x01);
        objSwitch.setSmsOn(bytData[1] == 0x01);
        objSwitch.setNotifyOn(bytData[2] == 0x01);
        objSwitch.setConnOn(bytData[3] == 0x01);
        objSwitch.setWristOn(bytData[4] == 0x01);
        objSwitch.setKeyMotor(bytData[5] == 0x01);
        listener.onDeviceRespData(14, objSwitch);

    }


}
