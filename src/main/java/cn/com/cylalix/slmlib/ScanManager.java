/*
 * Parses a BLE scan payload into a BleProfileEntity. spliteScanData cuts the raw bytes into
 * length-prefixed records, and analyzeData reads the name records and the 0xff record, taking the
 * last six bytes of the latter as a colon-joined address string.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:<br>
 * Scan广播管理类
 *
 */
public class ScanManager {
    private final static String TAG = "ScanManager";

    /**
     * 扫描包解包，每个包解成一个对象返回
     */
    private List<byte[]> spliteScanData(byte[] data) {
        // Each record is one length byte followed by that many bytes, the first of which is the
        // record type. Example: {0x02,0x01,0x06,0x03,0x09,'A','B',0x00} yields {0x01,0x06} and
        // {0x09,'A','B'}, then stops at the zero length byte. Every returned array holds at least
        // one byte.
        List<byte[]> lstAD = new ArrayList<byte[]>();
        int nLength = 0;
        int nPos = 0;
        int nEnd = 0;

        while (nPos < data.length) {
            nLength = (data[nPos] & 0xff);
            // 跳过多余的空白填充字节
            if (nLength == 0) {
                break;
            }
            nPos += 1;
            nEnd = nPos + nLength;
            // A length that runs past the end is cut to the remaining bytes instead of failing.
            if (nEnd > data.length) {
                nEnd = data.length;
            }
            // Reached when the length byte is the last byte, which leaves nothing to copy.
            if (nEnd <= nPos) {
                break;
            }
            lstAD.add(Arrays.copyOfRange(data, nPos, nEnd));
            nPos = nEnd;
        }

        return lstAD;
    }

    /**
     * 描述：分析扫描数据
     */
    public BleProfileEntity analyzeData(byte[] data) {
        BleProfileEntity objBleProfile = new BleProfileEntity();

        // Null or empty input returns null instead of an empty profile.
        if (data == null || data.length == 0) {
            objBleProfile = null;
        } else {
            List<byte[]> lstAD = spliteScanData(data);
            for (byte[] arrAD : lstAD) {
                // byte转int
                int nValue = (arrAD[0] & 0xff);

                String sValue = null;
                switch (nValue) {
                    case 0x09://device name
                    case 0x08:
                        // The type byte itself becomes the first character, and since 0x08 and
                        // 0x09 are both at or below a space, trim turns it into an empty string.
                        // Only the bytes after it form the name, so {0x09,'A','B'} gives "AB".
                        // Each byte is cast straight to char.
                        for (byte btAD : arrAD) {
                            if (sValue == null) {
                                sValue = String.valueOf((char) btAD).trim();
                            } else {
                                sValue += (char) btAD;
                            }
                        }
                        objBleProfile.setName(sValue);
                        break;
                    case 0xff://mac address
                        // Records shorter than six bytes are skipped, which leaves the address
                        // unset.
                        if (arrAD.length < 6) {
                            break;
                        }
                        byte[] temp = Arrays.copyOfRange(arrAD, arrAD.length - 6, arrAD.length);
                        for (int j = 0; j < temp.length; j++) {
                            if (sValue == null) {
                                sValue = ConvertUtil.bytesToHex(ConvertUtil.intToBytes(temp[j] & 0xff)).toUpperCase();
                            } else {
                                sValue += ":" + ConvertUtil.bytesToHex(ConvertUtil.intToBytes(temp[j] & 0xff)).toUpperCase();
                            }
                        }
                        objBleProfile.setAddr(sValue);
                        break;
                    default:
                        break;
                }
            }
        }
        return objBleProfile;
    }
}
