/*
 * Wraps the XPayBleSeManager singleton to drive a secure element over Bluetooth LE: power it on
 * and off, push upgrade data, read its version and exchange APDU commands. A single SeHelper
 * instance registers itself as the manager's listener, and raw bytes arriving from the link go
 * back to the manager through dataReceived. Command sending funnels through send, which hands
 * bytes to setSeData and wraps the reply with analyzeApduResp. sendApdu, ksSendApdu and sendApduL
 * build on send to run command scripts, and all four are synchronized on the instance so
 * concurrent callers cannot interleave their exchanges.
 */
package cn.com.cylalix.bleswiping.cards;

import android.util.Log;

import cn.com.cylalix.bleselib.XPayBleSeManager;
import cn.com.cylalix.bleselib.listener.ISeListener;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.cards.utils.ApduUtil;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.selib.entity.ApduEntity;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 逻辑处理
 */
public class SeHelper implements ISeListener {
    private static final String TAG = "SeHelper";
    /**
     * volatile so that the double-checked null test in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile SeHelper seHelper = null;
    private XPayBleSeManager xPayBleSeManager;

    /**
     * 实例化蓝牙SDK
     */
    private SeHelper() {
        xPayBleSeManager = XPayBleSeManager.getInstance();
        xPayBleSeManager.addListener(this);
    }

    public synchronized static SeHelper getInstance() {

        if (seHelper == null) {
            synchronized (SeHelper.class) {
                if (seHelper == null) {
                    seHelper = new SeHelper();
                }
            }
        }
        return seHelper;
    }

    /**
     * Drops the singleton, so the next getInstance builds a new helper, which registers itself
     * with the manager again.
     */
    public static void clear() {
        seHelper = null;
    }

    public boolean powerOn() {
        boolean blnRet = true;
        Logger.file(TAG, "卡片上电");
        byte[] response = xPayBleSeManager.setSePower(1);
        Log.e(TAG, "上电返回:" + ConvertUtil.bytesToHex(response));
        // Power-on counts as successful only when a reply exists and its first byte is 0x01; any
        // other reply gives false.
        if (response != null && response[0] == 0x01) {
            Log.e(TAG, "powerOn:" + ConvertUtil.bytesToHexString(response));
        } else {
            blnRet = false;
        }
        return blnRet;
    }

    public boolean powerOff() {
        int i = 0;
        long lTime = 0L;
        if (StateNotifier.isGattConnected) {
            //蓝牙连接才进行后续操作否则不做任何操作.
            if (DeviceType.isA1501()) {
                lTime = System.currentTimeMillis();
                LogUtil.e(TAG, "卡片下电：" + DeviceType.SYSTEM_TIME);
                // On an A1501, power-off waits until 12000 ms have passed since
                // DeviceType.SYSTEM_TIME. The loop sleeps one second at a time, up to 12 times,
                // and leaves early once the gap reaches 12000 ms. For example, if SYSTEM_TIME was
                // set 5 s ago, about seven sleeps pass before power is cut. An interrupted sleep
                // does not count toward the 12 tries.
                if ((lTime - DeviceType.SYSTEM_TIME) < 12000) {
                    while (i < 12) {
                        lTime = System.currentTimeMillis();
                        if ((lTime - DeviceType.SYSTEM_TIME) < 12000) {
                            try {
                                Thread.sleep(1000);
                                i++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                    xPayBleSeManager.setSePower(0);
                    return false;
                }
            }
            xPayBleSeManager.setSePower(0);
        }
        return false;
    }

    public byte[] sendUpgradeControl(byte[] commondata) {
        return xPayBleSeManager.setUpgradeData(commondata);
    }

    /**
     * 发送一般升级命令
     */
    public byte[] sendUpgradeData(byte[] assctrlData) {

        return xPayBleSeManager.setUpgradeData(assctrlData);

    }

    public byte[] getSeVersion() {

        return xPayBleSeManager.getSeVersion();

    }

    /**
     * Feeds bytes received over the Bluetooth link into the manager; nothing is passed on if the
     * manager reference is null.
     */
    public void dataReceived(byte data[]) {
        if (xPayBleSeManager != null) {
            Log.e("dataReceived", "m_mgBleSe is not null");
            xPayBleSeManager.dataReceived(data);
        }
    }

    /**
     * Error reports from the manager are ignored here; callers see failures through null or error
     * replies from the sending methods.
     */
    @Override
    public void seRespError(int errorCode, byte[] data) {
    }

    /**
     * Returns false as soon as responseSW equals, ignoring case, one of the expected values that
     * ApduUtil.getSectionListD splits out of receiveSW, and true when none match, so true means a
     * mismatch.
     */
    private boolean comPareResponse(String responseSW, String receiveSW) {
        boolean mBool = true;
        List<String> mList = ApduUtil.getSectionListD(receiveSW);

        for (int i = 0; i < mList.size(); i++) {
            LogUtil.e(TAG, "返回SW12数据：" + responseSW + " 期望数据SW12：" + mList.get(i));
            if (responseSW.equalsIgnoreCase(mList.get(i))) {
                mBool = false;
                break;
            }
        }
        return mBool;
    }

    /**
     * mApdu and mCompare are split into matching groups, each group into commands and their
     * expected status words, and the commands are sent in order. For each group, only the reply of
     * its last sent command is appended in hex, followed by "|". A status word outside the
     * expected set ends the whole run once that reply is recorded, and a null reply appends "FFFF"
     * and stops. For example, two passing groups give "hexA|hexB", and a null reply in the second
     * gives "hexA|FFFF".
     */
    public synchronized String sendApduL(String mApdu, String mCompare) {

        String mReturn = "";
        boolean mBool = true;
        ApduResponse response = null;
        List<String> mDataList;
        List<String> mComPareList;

        try {
            if (Utils.isNull(mApdu)) {
                return null;
            }

            if (Utils.isNull(mCompare)) {
                return null;
            }

            mDataList = ApduUtil.getSectionListJ(mApdu);
            mComPareList = ApduUtil.getSectionListJ(mCompare);

            if (mDataList != null && mComPareList != null) {
                for (int i = 0; i < mDataList.size(); i++) {
                    List<byte[]> mDataList2 = ApduUtil.getSectionList(mDataList
                            .get(i));
                    List<String> mComPareList2 = ApduUtil
                            .getSectionListS(mComPareList.get(i));
                    for (int j = 0; j < mDataList2.size(); j++) {
                        response = this.send(mDataList2.get(j));
                        if (response != null) {
                            final int len = response.getApdu().length;
                            final byte[] mSw12 = Arrays.copyOfRange(
                                    response.getApdu(), len - 2, len);
                            String mS = ConvertUtil.bytesToHex(mSw12);
                            mBool = comPareResponse(mS, mComPareList2.get(j));
                            if (mBool) {
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            mBool = false; // 发送失败直接返回 退出。
                            break;
                        }
                    }
                    if (response != null) {
                        mReturn += ConvertUtil.bytesToHex(response.getApdu())
                                + "|";
                        if (mBool) {
                            break;
                        } else {
                            continue;
                        }
                    } else {
                        mReturn += "FFFF|";
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a compare script with fewer groups or entries than
            // the command script, is logged, and the result gathered so far is still returned.
            LogUtil.e(TAG, "sendApduL error:" + e.getMessage());
        }
        if (mReturn.equalsIgnoreCase("")) {
            return null;
        } else {
            return mReturn.substring(0, mReturn.length() - 1);
        }
    }

    public synchronized ApduResponse send(byte[] apdu) {
        if (apdu == null) {
            return null;
        }
        Logger.file(TAG, "发送Apdu指令：" + ConvertUtil.bytesToHexString(apdu));
        //发送Apdu指令：
        final byte[] buffResp = xPayBleSeManager.setSeData(apdu);
        Logger.file(TAG,
                "返回apdu指令执行结果数组：" + ConvertUtil.bytesToHexString(apdu));
        if (buffResp == null) {
            return null;
        }

        final ApduResponse apduResp = analyzeApduResp(buffResp);
        if (apduResp == null) {
            Logger.file(TAG, "Apdu响应结果：" + "NULL");
        } else {
            Logger.file(TAG,
                    "Apdu响应结果：" + ConvertUtil.bytesToHexString(apduResp.getApdu()));
        }
        return apduResp;
    }

    /**
     * Copies buf and replaces its last byte with the low byte of cwb; for example, cwb 0x0120 sets
     * that byte to 0x20.
     */
    private byte[] getResponse(byte[] buf, short cwb) {
        byte lc = (byte) (cwb & 0xFF);
        byte[] bufTxEcho = Arrays.copyOf(buf, buf.length);
        bufTxEcho[buf.length - 1] = lc;
        return bufTxEcho;
    }

    /**
     * Builds the five-byte command 00 C0 00 00 whose last byte is the low byte of lc.
     */
    private byte[] getResponse(short lc) {
        byte le = (byte) (lc & 0xFF);
        byte[] bufTxEcho = new byte[]{0x00, (byte) 0xC0, 0, 0, le};
        return bufTxEcho;
    }

    /**
     * Sends the commands from ApduUtil.getSectionList in order and stops at the first null reply
     * or reply flagged as an error. The last reply obtained is returned, so the caller must check
     * isErr itself. An empty list or any exception gives null.
     */
    public synchronized ApduResponse sendApdu(String mStr) {
        ApduResponse mResp = null;
        try {
            List<byte[]> mDataList = ApduUtil.getSectionList(mStr);
            if (mDataList != null) {
                for (int i = 0; i < mDataList.size(); i++) {
                    mResp = this.send(mDataList.get(i));
                    if (null != mResp && !mResp.isErr()) {
                        continue;
                    } else {
                        break;
                    }
                }
                return mResp;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same loop as sendApdu, except that status words are not checked: it stops only on a null
     * reply.
     */
    public synchronized ApduResponse ksSendApdu(String mStr) {
        ApduResponse mResp = null;
        try {
            List<byte[]> mDataList = ApduUtil.getSectionList(mStr);
            if (mDataList != null) {
                for (int i = 0; i < mDataList.size(); i++) {
                    mResp = this.send(mDataList.get(i));
                    // 不去识别返回的SW1，2
                    if (null != mResp) {
                        continue;
                    } else {
                        break;
                    }
                }
                return mResp;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the status word from the last two bytes, so arrData needs at least two. Replies ending
     * in 9000, 91xx, 61xx or 6Cxx are flagged as not errors, and everything else as an error; the
     * whole array is kept either way. For example, a reply ending 6C 10 gives 0x6C10, whose high
     * byte matches 0x6C00, so isErr is false.
     */
    public ApduResponse analyzeApduResp(byte[] arrData) {
        final ApduResponse resp = new ApduResponse();
        final Short SW = (short) ((arrData[arrData.length - 2] << 8) | (arrData[arrData.length - 1] & 0xFF));
        if (SW == (short) 0x9000 || SW == (short) 0x9100 || ((SW & 0xFF00) == 0x6100) || ((SW & 0xFF00) == 0x6C00) || ((short) (SW & 0xFF00) == (short) 0x9100)) {
            resp.setApdu(Arrays.copyOfRange(arrData, 0, arrData.length));
            resp.setSw(SW);
            resp.setErr(false);
        } else {
            resp.setApdu(Arrays.copyOfRange(arrData, 0, arrData.length));
            resp.setSw(SW);
            resp.setErr(true);
        }
        return resp;
    }

    /**
     * A1501 打开或者关闭余额显示功能
     *
     * @param onOff    0：关闭余额显示；1：开启余额显示
     * @param bat_type 0：响应累加模式，后续追加命令响应于前面累加；1：覆盖模式
     * @param byte_len 首先从app传入，计算的长度
     * @param apduList 非接指令
     */
    public byte[] balanceSwitch(int onOff, int bat_type, int byte_len, ArrayList<ApduEntity> apduList) {
        // On an A1501, turning the display on takes two calls. The first is balanceSwitch without
        // the list, whose reply is only logged. The second is setBatSeData with 0xF1, bat_type and
        // apduList, whose reply is returned. Turning it off passes zeros and no list. Other
        // devices get all four arguments in one balanceSwitch call.
        byte[] buf = null;
        if (DeviceType.isA1501()) {
            if (onOff == 1) {
                buf = xPayBleSeManager.balanceSwitch(onOff, bat_type, byte_len, null);
                LogUtil.e(TAG, "余额显示开关返回:" + ConvertUtil.bytesToHexString(buf));
                buf = xPayBleSeManager.setBatSeData(0xF1, bat_type, apduList);
            } else {
                buf = xPayBleSeManager.balanceSwitch(onOff, 0, 0, null);
                LogUtil.e(TAG, "余额显示开关返回1:" + ConvertUtil.bytesToHexString(buf));
            }
        } else {
            buf = xPayBleSeManager.balanceSwitch(onOff, bat_type, byte_len, apduList);
        }
        return buf;
    }
}
