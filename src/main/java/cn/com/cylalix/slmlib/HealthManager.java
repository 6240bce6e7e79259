/*
 * Builds the byte request packets sent to a BLE health device, and passes complete response
 * packets to a parser that reports through listeners. Nearly every builder first calls reqPacket
 * to clear the shared DataInfoEntity held by BleManager. It then picks an encoder by
 * SlmConst.m_nBleCompanyType: value 1 uses MLMsgPacketReq, value 2 uses A1601 or XRZMsgPacketReq,
 * and any other value yields null. A few builders use one fixed encoder whatever the type. On the
 * receive side, analyzeData checks completeness with isFinish and only then parses, passing the
 * proxy listener built over the listeners registered through addListener.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DataInfoEntity;
import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.slmlib.utils.a1501.MLMsgPacketReq;
import cn.com.cylalix.slmlib.utils.a1501.MLMsgPacketResp;
import cn.com.cylalix.slmlib.utils.a1601.XRZMsgPacketReq;
import cn.com.cylalix.slmlib.utils.a1601.XRZMsgPacketResp;

import java.util.Calendar;
import java.util.Date;

/**
 * Description:<br>
 * 健康数据管理类
 *
 */
public class HealthManager {
    /**
     * Lazily created shared instance returned by getInstance; the constructor is public, so other
     * instances with their own listener sets can also be made.
     */
    private static HealthManager m_mgHealth = null;

    private final static String TAG = "HealthManager";

    /**
     * Proxy listener handed to the response parsers in analyzeData; it is created from
     * m_objListenerProxy, which holds the listeners added through addListener.
     */
    private IHealthListener m_lsnHealth;

    private ListenerProxy<IHealthListener> m_objListenerProxy;

    /**
     * 取得实例
     */
    public static HealthManager getInstance() {
        // The instance is created on the first call only, and later calls return that same object.
        if (m_mgHealth == null) {
            m_mgHealth = new HealthManager();
        }
        return m_mgHealth;
    }

    public HealthManager() {
        // The listener registry and its proxy are built together here; analyzeData passes this
        // proxy, not individual listeners, to the parsers.
        m_objListenerProxy = new ListenerProxy<IHealthListener>(IHealthListener.class);
        m_lsnHealth = m_objListenerProxy.createProxyListener();
    }

    /**
     * 添加监听器
     */
    public void addListener(IHealthListener listener) {
        m_objListenerProxy.add(listener);
    }

    /**
     * 移除监听器
     */
    public void removeListener(IHealthListener listener) {
        m_objListenerProxy.remove(listener);
    }

    /**
     * 描述：预请求
     */
    public Object reqPacket() {
        // Resets the DataInfoEntity shared through BleManager by clearing its finish flag and
        // dropping buffered data, so no earlier partial data is left in it when a new request goes
        // out. The same entity object is returned, typed as Object.
        BleManager objBleMgr = BleManager.getInstance();
        DataInfoEntity objEntity = objBleMgr.getDataInfo();

        objEntity.setIs_finish(false);
        objEntity.setData(null);
        return objEntity;
    }

    /**
     * 描述：连接确认数据包
     */
    public byte[] connConfirm() {
        // Only the XRZMsgPacketReq encoder is used here, whatever the company type.
        reqPacket();
        return XRZMsgPacketReq.connConfirm();
    }

    /**
     * 描述：获取devcie的基本信息包
     */
    public byte[] getVersion() {
        byte[] arrData = null;

        reqPacket();
        // Type 1 asks MLMsgPacketReq for the version packet and type 2 asks A1601 for device info;
        // any other value returns null.
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                arrData = MLMsgPacketReq.getVersion();
                break;
            case 2:
                arrData = A1601.getDeviceInfo();
                break;
        }
        return arrData;
    }

    /**
     * 描述：同步系统时间数据包
     */
    public byte[] sysTime() {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                // Type 1 encodes the current time from a Calendar, while type 2 formats the
                // current Date through ConvertUtil.dtToStr and passes that string together with
                // its length to A1601.
                Calendar c = Calendar.getInstance();
                arrData = MLMsgPacketReq.synTime(c);
                break;
            case 2:
                Date curDate = new Date();
                String sDate = ConvertUtil.dtToStr(curDate);
                arrData = A1601.sycTime(sDate, sDate.length());
                break;
        }
        return arrData;
    }

    /**
     * 描述：获取设备电池电量
     */
    public byte[] getBattery() {
        byte[] arrData = null;

        // reqPacket is not called here for type 1 because sysTime calls it itself; for type 1 the
        // packet returned is the time-sync packet.
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                arrData = sysTime();
                break;
            case 2:
                reqPacket();
                arrData = A1601.getDeviceBattery();
                break;
        }
        return arrData;
    }

    /**
     * =========================功能开始=========================
     */

    /**
     * 描述： 查找手环
     */
    public byte[] findDevice() {
        byte[] arrData = null;

        // Only type 2 builds a packet, and this method never calls reqPacket, so the shared data
        // entity keeps whatever state it had.
        switch (SlmConst.m_nBleCompanyType) {
            case 1:

                break;
            case 2:
                arrData = XRZMsgPacketReq.setFindDevice();
                break;
        }
        return arrData;
    }

    /**
     * 描述：设置通知开关
     */
    public byte[] setNotifySwitch(NotifySwtichEntity objEntity) {
        byte[] arrData = null;

        // reqPacket runs only for type 2; type 1 returns null without touching the shared data
        // entity.
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                break;
            case 2:
                reqPacket();
                arrData = XRZMsgPacketReq.setNotifySwitch(objEntity);
                break;
        }
        return arrData;
    }

    /**
     * 描述：获取设备消息通知开关状态
     */
    public byte[] getNotifySwitch() {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                arrData = MLMsgPacketReq.getNotifySwith();
                break;
            case 2:
                arrData = XRZMsgPacketReq.getNotifySwith();
                break;
        }
        return arrData;
    }


    /**
     * 描述：设置闹钟
     */
    public byte[] setAlarm(AlarmEntity[] alarm) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1: {
                // Type 1 needs at least two entries and encodes only the first two, returning null
                // with fewer. The array must be non-null for either type, since its length is read
                // directly.
                if (alarm.length < 2) {
                    arrData = null;
                } else {
                    // Each boolean status is turned into 1 or 0 for the encoder.
                    int nStatus1 = 0;
                    if (alarm[0].isStatus() == true) {
                        nStatus1 = 1;
                    }
                    int nWeek1 = alarm[0].getWeek();
                    int nHour1 = alarm[0].getHour();
                    int nMinute1 = alarm[0].getMinute();
                    int nStatus2 = 0;
                    if (alarm[1].isStatus() == true) {
                        nStatus2 = 1;
                    }
                    int nWeek2 = alarm[1].getWeek();
                    int nHour2 = alarm[1].getHour();
                    int nMinute2 = alarm[1].getMinute();

                    // The argument order is status, hour and minute of the first alarm, then those
                    // of the second, with both week values last.
                    arrData = MLMsgPacketReq.setAlarm(nStatus1, nHour1, nMinute1, nStatus2, nHour2, nMinute2, nWeek1, nWeek2);
                }
            }
            break;
            case 2:
                // The packets for all alarms are joined in order into arrData;
                // an empty array returns null.
                for (int i = 0; i < alarm.length; i++) {
                    // The device slot comes from each entity's own index, not from its position in
                    // the array.
                    int nIndex = alarm[i].getIndex();
                    int nStatus = 0;
                    if (alarm[i].isStatus() == true) {
                        nStatus = 1;
                    }
                    int nWeek = alarm[i].getWeek();
                    int nHour = alarm[i].getHour();
                    int nMinute = alarm[i].getMinute();

                    byte[] arrAlarm = A1601.setAlarm(nIndex, nStatus, nWeek, nHour, nMinute);
                    if (arrData == null) {
                        arrData = arrAlarm;
                    } else if (arrAlarm != null) {
                        // Example: an existing 10-byte result and a new 12-byte packet give a
                        // 22-byte array with the earlier bytes first.
                        byte[] arrAll = new byte[arrData.length + arrAlarm.length];
                        System.arraycopy(arrData, 0, arrAll, 0, arrData.length);
                        System.arraycopy(arrAlarm, 0, arrAll, arrData.length, arrAlarm.length);
                        arrData = arrAll;
                    }
                }
                break;
        }
        return arrData;
    }

    /**
     * 描述：读取设备闹钟
     */
    public byte[] getAlarm() {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                arrData = MLMsgPacketReq.getAlarm();
                break;
            case 2:
                arrData = A1601.getAlarm();
                break;
        }
        return arrData;
    }

    /**
     * 描述：获取设备运动目标步数
     */
    public byte[] getSportTarget() {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            // Only type 2 has a sport-target request; type 1 still clears the shared entity
            // through reqPacket and then returns null.
            case 1:

                break;
            case 2:
                arrData = A1601.getSportTarget();
                break;
        }
        return arrData;
    }


    /**
     * 描述：设置运动模式目标步数
     */
    public byte[] setSportTarget(int target) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            // As in getSportTarget, only type 2 encodes the target, and type 1 returns null.
            case 1:

                break;
            case 2:
                arrData = A1601.setSportTarget(target);
                break;
        }

        return arrData;
    }

    /**
     * 描述：获取运动数据
     */
    public byte[] getSportData(int interval) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            // Type 1 ignores interval and sends normalData with 0, the same packet
            // getSportDetailData sends for type 1.
            case 1:
                arrData = MLMsgPacketReq.normalData((byte) 0);
                break;
            case 2:
                arrData = XRZMsgPacketReq.getSportData(interval);
                break;
        }
        return arrData;
    }

    /**
     * 描述：获取运动详情数据
     */
    public byte[] getSportDetailData(int interval) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            // For type 1 this is the same packet as getSportData; only type 2 uses interval to ask
            // for hourly data.
            case 1:
                arrData = MLMsgPacketReq.normalData((byte) 0);
                break;
            case 2:
                arrData = XRZMsgPacketReq.getSportDataForHour(interval);
                break;
        }
        return arrData;
    }

    /**
     * 描述：获取睡眠数据
     */
    public byte[] getSleepData(int interval) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            // Type 1 ignores interval and passes 1 to sleepData.
            case 1:
                arrData = MLMsgPacketReq.sleepData((byte) 1);
                break;
            case 2:
                arrData = XRZMsgPacketReq.getSleepData(interval);
                break;
        }
        return arrData;
    }

    /**
     * 描述：用于设置语言和挂断麦克风
     */
    public byte[] setAirDisplay(int language, int hangup) {
        reqPacket();
        // Always encoded with MLMsgPacketReq, whatever the company type.
        return MLMsgPacketReq.airDisplayData(language, hangup);
    }

    /**
     * 描述：设置震动开关
     */
    public byte[] setVibrateSwitch(boolean on) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                arrData = MLMsgPacketReq.setVibrateSwitch(on);
                break;
            case 2:
                arrData = XRZMsgPacketReq.setVibrateSwitch(on);
                break;
        }
        return arrData;
    }

    /**
     * 描述：拨打电话通知
     *
     * @param number 电话号码
     */
    public byte[] sendCallOfNumber(String number) {
        reqPacket();
        // Always encoded with MLMsgPacketReq, whatever the company type.
        return MLMsgPacketReq.sendCallOfNumber(number);
    }

    /**
     * 描述：来电提醒
     */
    public byte[] setCallInComming(String name, String msg) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                // Type 1 shares setReceivedNotify with setReceivedSms, passing true here and false
                // there.
                arrData = MLMsgPacketReq.setReceivedNotify(name, msg, true);
                break;
            case 2:
                arrData = XRZMsgPacketReq.setCallState(name, msg);
                break;
        }
        return arrData;
    }

    /**
     * 描述：消除电话提醒
     */
    public byte[] setCallEnd() {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                arrData = MLMsgPacketReq.setCallEnd();
                break;
            case 2:
                // Type 2 reuses the incoming-call encoder with two empty strings instead of a
                // separate end packet.
                arrData = XRZMsgPacketReq.setCallState("", "");
                break;
        }
        return arrData;
    }

    /**
     * 描述：发送消息提醒
     */
    public byte[] setReceivedSms(String titile, String msg) {
        byte[] arrData = null;

        reqPacket();
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                // Type 1 sends both title and message, while type 2 sends only the message and
                // drops the title.
                arrData = MLMsgPacketReq.setReceivedNotify(titile, msg, false);
                break;
            case 2:
                arrData = XRZMsgPacketReq.setReceivedNotify(msg);
                break;
        }
        return arrData;
    }

    /**
     * 描述：Restore Sport
     */
    public byte[] restoreSport(int step, int cal) {
        reqPacket();
        // Always encoded with MLMsgPacketReq, whatever the company type.
        return MLMsgPacketReq.restoreSport(step, cal);
    }

    /**
     * 描述：设备重置
     */
    public byte[] reset() {
        reqPacket();
        // reset, setDuf and await all use XRZMsgPacketReq regardless of company type.
        return XRZMsgPacketReq.reset();
    }

    /**
     * 描述：进入DUF命令
     */
    public byte[] setDuf() {
        reqPacket();
        return XRZMsgPacketReq.setDuf();
    }

    /**
     * 描述：进行角度识别
     */
    public byte[] await() {
        reqPacket();
        return XRZMsgPacketReq.await();
    }

    /**
     * =========================功能结束=========================
     */

    /**
     * 描述：判断数据是否完整
     */
    public boolean isFinish(byte[] data) {
        boolean is_finish = false;

        // Completeness is judged by the response parser of the current company type; any other
        // type reports false.
        switch (SlmConst.m_nBleCompanyType) {
            case 1:
                is_finish = MLMsgPacketResp.isFinish(data);
                break;
            case 2:
                is_finish = XRZMsgPacketResp.isFinish(data);
                break;
        }
        return is_finish;
    }

    /**
     * 描述：分析数据包
     */
    public boolean analyzeData(byte[] data) {
        // Parsing happens only after isFinish reports a complete packet, and its results reach
        // listeners through m_lsnHealth. The same flag is returned, so false means nothing was
        // parsed and more data must arrive first.
        boolean is_finish = isFinish(data);
        if (is_finish == true) {
            switch (SlmConst.m_nBleCompanyType) {
                case 1:
                    MLMsgPacketResp.analyzeResp(data, m_lsnHealth);
                    break;
                case 2:
                    XRZMsgPacketResp.analyzeResp(data, m_lsnHealth);
                    break;
            }
        }
        return is_finish;
    }
}
