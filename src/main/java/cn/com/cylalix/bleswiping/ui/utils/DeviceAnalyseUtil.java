/*
 * Splits a byte array into length-prefixed records and builds a profile from them. analyzeData
 * calls spliteScanData, then looks at each record's first byte and, for 0x08 or 0x09, turns the
 * record's bytes into a name string on the profile.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceAnalyseUtil {
	private static final String TAG = "DeviceAnalyseUtil";

	/**
	 * Each record's length byte counts the bytes that follow it. For {03, 09, 'A', 'B', 00}, nLen
	 * is 3 and nPos moves to 4, so bytes 1..3 are copied as {09, 'A', 'B'}; the next length byte
	 * is 0 and the loop stops.
	 */
	private List<byte[]> spliteScanData(byte[] data) {

		// 按长度字节拆分，遇到长度为零时结束
		List<byte[]> lstAD = new ArrayList<byte[]>();
		int nPos = 0;
		while (nPos < data.length) {
			int nStart = nPos;
			int nLen = data[nPos] & 0xFF;
			if (nLen == 0) {
				break;
			}
			nPos = nPos + nLen + 1;
			byte[] buff = Arrays.copyOfRange(data, nStart + 1, nPos);
			lstAD.add(buff);

		}
		return lstAD;
	}

	public BleProfileEntity analyzeData(byte[] data) {
		BleProfileEntity objBleProfile = new BleProfileEntity();
		// Null or empty input gives null; otherwise a profile is always returned, with no name if
		// no record matched.
		if (data == null || data.length == 0) {
			objBleProfile = null;
			return objBleProfile;
		}
		List<byte[]> lstAD = spliteScanData(data);
		for (byte[] arrAD : lstAD) {
			int nValue = arrAD[0] & 0xFF;
			switch (nValue) {
			case 0x08:
			case 0x09: {
				String sDeviceName = null;
				// Each byte becomes one char; only the first char is trimmed. If several records
				// match, the last one's name overwrites the earlier ones.
				for (byte buffAD : arrAD) {
					if (sDeviceName == null)
						sDeviceName = String.valueOf((char) buffAD).trim();
					else
						sDeviceName = sDeviceName + (char) buffAD;
				}
				LogUtil.e("ble", "address= " + sDeviceName);
				objBleProfile.setName(sDeviceName);
			}

				break;
			default:
				break;
			}

		}
		return objBleProfile;
	}

}
