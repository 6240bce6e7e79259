/*
 * Sorts secure-element responses by their two-byte prefix, works out their expected length and
 * sends them to card listener callbacks or to MLUpgradeSe. isFinish and analyzeResp share getType
 * and getDataLen, so a prefix that matches none of the known ones is treated as type 1.
 */
package cn.com.cylalix.slmlib.utils.a1501;

import android.util.Log;

import cn.com.cylalix.slmlib.listeners.ICardListener;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import java.util.Arrays;

public class MLSePacketResp {

	private static final String TAG = "MLSePacketResp";

	private static int getType(byte[] data) {
		int nType = 1;

		final byte[] arrPreSystem = new byte[] { (byte) 0xF5, 0x5F };
		final byte[] arrPreBat = new byte[] { (byte) 0xF7, 0x7F };
		final byte[] arrPreUpgradeSe = new byte[] { (byte) 0xF3, 0x3F };

		// The array needs at least two bytes. A prefix that matches none of the four is left at
		// the default of 1.
		byte[] arrPre = Arrays.copyOfRange(data, 0, 2);

		if (Arrays.equals(arrPre, new byte[] { (byte) 0xF1, (byte) 0x1F })) {
			nType = 1;
		} else if (Arrays.equals(arrPre, arrPreSystem)) {
			nType = 2;
		} else if (Arrays.equals(arrPre, arrPreBat)) {
			nType = 3;
		} else if (Arrays.equals(arrPre, arrPreUpgradeSe)) {
			nType = 4;
		}

		return nType;
	}

	private static int getDataLen(int type, byte[] data) {
		int nLen = 0;

		// Types 1, 2 and 4 keep a one-byte payload length at offset 2. Type 3 keeps a two-byte
		// length at offsets 2 and 3.
		switch (type) {
		case 1:
			nLen = ConvertUtil.bytesToInt(Arrays.copyOfRange(data, 2, 3));
			break;
		case 2:
			nLen = ConvertUtil.bytesToInt(Arrays.copyOfRange(data, 2, 3));
			break;
		case 3:
			nLen = ConvertUtil.bytesToInt(Arrays.copyOfRange(data, 2, 4));
			break;
		case 4:
			nLen = ConvertUtil.bytesToInt(Arrays.copyOfRange(data, 2, 3));
			break;
		default:
			break;
		}

		return nLen;
	}

	public static boolean isFinish(byte[] data) {
		boolean bIsFinish = false;
		int nType = getType(data);
		int nLen = 0;
		switch (nType) {
		case 1:
			// The total length adds 5 bytes around the payload, or 6 for type 3 because of its
			// longer length field. For example a length byte of 0x10 needs 21 bytes.
			nLen = getDataLen(nType, data) + 5;
			break;
		case 2:
			nLen = getDataLen(nType, data) + 5;
			break;
		case 3:
			nLen = getDataLen(nType, data) + 6;
			break;
		case 4:
			nLen = getDataLen(nType, data) + 5;
			break;
		default:
			break;
		}

		if (data.length >= nLen) {
			bIsFinish = true;
		}
		return bIsFinish;
	}

	public static void analyzeResp(byte[] data, ICardListener listener) {
		int nType = getType(data);

		if (null == listener) {
			Log.e(TAG, "card listener is null");
		} else {
			// Type 3 responses are recognised by isFinish but not sent to any handler here.
			switch (nType) {
			case 1:
				normalData(data, listener);
				break;
			case 2:
				systemData(data, listener);
				break;
			case 4:
				MLUpgradeSe.analyzeResp(data);
				break;
			default:
				break;
			}
		}
	}

	private static void systemData(byte[] data, ICardListener listener) {
		final byte[] arrOpen = new byte[] { (byte) 0xA0, (byte) 0x01 };
		final byte[] arrClose = new byte[] { (byte) 0xA0, (byte) 0x00 };
		final byte[] arrVersion = new byte[] { (byte) 0xA2 };

		int nDataLen = getDataLen(2, data);
		// Open and close must match the whole payload exactly. The version check looks only at the
		// first payload byte and reports the one byte after it as hex.
		byte[] arrData = Arrays.copyOfRange(data, 3, nDataLen + 3);
		byte[] arrVerPre = Arrays.copyOfRange(data, 3, 4);

		if (Arrays.equals(arrOpen, arrData)) {
			listener.onCardStatusChange(true);
		} else if (Arrays.equals(arrClose, arrData)) {
			listener.onCardStatusChange(false);
		} else if (Arrays.equals(arrVersion, arrVerPre)) {
			byte[] arrVer = Arrays.copyOfRange(data, 4, 5);
			listener.onSeVersion(ConvertUtil.bytesToHex(arrVer));
		}
	}

	private static void normalData(byte[] data, ICardListener listener) {
		final byte[] arrRetry = new byte[] { (byte) 0x61 };
		final byte[] arrSuccess = new byte[] { (byte) 0x90, (byte) 0x00 };
		final byte[] arrSuccuss1 = new byte[] { (byte) 0x91, (byte) 0x00 };

		int nDataLen = getDataLen(1, data);
		// The last two bytes are skipped, so the status bytes sit just before them. A trailer of
		// 90 00 or 91 00 is reported as 1, a first status byte of 0x61 as 2, and anything else as
		// 0.
		byte[] arrLast = Arrays.copyOfRange(data, data.length - 4,
				data.length - 2);
		byte[] arrLast1 = Arrays.copyOfRange(data, data.length - 4,
				data.length - 3);
		byte[] arrData = Arrays.copyOfRange(data, 3, nDataLen + 3);

		if (Arrays.equals(arrSuccess, arrLast)
				|| Arrays.equals(arrSuccuss1, arrLast)) {
			listener.onCardRespData(1, arrData);
		} else if (Arrays.equals(arrLast1, arrRetry)) {
			listener.onCardRespData(2, arrData);
		} else {
			listener.onCardRespData(0, arrData);
		}
	}

}
