/*
 * Parses a raw BLE advertisement into a profile entity and keeps only the device name.
 */
package cn.com.cylalix.blescan.utils;

import cn.com.cylalix.commlib.entity.BleProfileEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于BLE搜索设备信息解析
 */
public class DeviceAnalyseUtil {
    private static final String TAG = DeviceAnalyseUtil.class.getSimpleName();
    // 根据段类型分隔扫描数据
    private List<byte[]> spliteScanData(byte[] scanRecord) {
        List<byte[]> lstData = new ArrayList<byte[]>();
        int iPos = 0;
        // Each segment is one length byte followed by that many bytes, type first; for example
        // {02,01,06,03,09,'A','B',00} yields {01,06} and {09,'A','B'}, then the zero length stops
        // the walk.
        while (iPos < scanRecord.length) {
            int iByteLen = scanRecord[iPos] & 0xFF;
            if (iByteLen == 0) {
                break;
            }
            iPos++;
            // The copy keeps the type byte at index 0, which analyzeData switches on.
            lstData.add(Arrays.copyOfRange(scanRecord, iPos, iPos + iByteLen));
            iPos += iByteLen;
        }
        return lstData;
    }

    // 检索扫描数据
    public BleProfileEntity analyzeData(byte[] scanRecord) {
        BleProfileEntity mBle = new BleProfileEntity();
        // A null or empty record yields null rather than an empty entity.
        if (scanRecord == null || scanRecord.length == 0) {
            mBle = null;
        } else {
            List<byte[]> lstData = spliteScanData(scanRecord);
            for(byte[] byteData : lstData) {
                switch (byteData[0] & 0xff) {
                    case 8: // 设备缩略名称
                    case 9: // 设备完整名称
                        String locName = null;
                        for (byte b : byteData) {
                            // The first char is the type byte itself (8 or 9), which trim removes,
                            // so {09,'A','B'} gives the name AB.
                            if (locName == null) {
                                locName = String.valueOf((char) b);
                                locName = locName.trim();
                            } else {
                                locName += (char) b;
                            }
                        }
                        mBle.setName(locName);
                        break;
                }
            }
        }
        return mBle;
    }
}
