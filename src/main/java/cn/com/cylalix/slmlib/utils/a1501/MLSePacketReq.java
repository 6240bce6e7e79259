/*
 * Builds the outgoing secure-element request frames through the A1501 native bindings. There are
 * power commands, single APDUs and length-prefixed batches, and packData chooses between the last
 * two by type.
 */
package cn.com.cylalix.slmlib.utils.a1501;

import cn.com.cylalix.slmlib.jni.A1501;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class MLSePacketReq {

	public static byte[] setSePower(boolean on) {
		byte[] arrData = null;
		if (on) {
			arrData = A1501.openCard();
		} else {
			arrData = A1501.closeCard();
		}
		return arrData;
	}

	public static byte[] setSeData(byte[] data) {
		byte[] arrTmp2 = new byte[] { (byte) 0xC4, (byte) 0xFB, 0x00, 0x02,
				0x00 };
		byte[] arrUpdateTmp1 = new byte[] { (byte) 0xC4, (byte) 0xFE, 0x00,
				0x00, 0x0C };
		byte[] arrUpdateTmp2 = new byte[] { (byte) 0xC4, (byte) 0xFB, 0x00,
				0x02, 0x04 };

		// Two exact 5-byte commands are swapped for other fixed commands before packing, and any
		// other input is packed unchanged.
		if (Arrays.equals(arrTmp2, data)) {
			return A1501.packSeApdu(arrUpdateTmp2, arrUpdateTmp2.length);
		} else if (Arrays.equals(new byte[] { (byte) 0xC4, (byte) 0xFE, 0x00,
				0x00, 0x00 }, data)) {
			return A1501.packSeApdu(arrUpdateTmp1, arrUpdateTmp1.length);
		} else {
			return A1501.packSeApdu(data, data.length);
		}
	}

	public static byte[] setSeBatData(List<byte[]> lstData) {
		int nLen = 0;
		// Each entry takes one length byte plus its own bytes, so entries of 3 and 5 bytes need 10
		// bytes. The length is cut to one byte, so an entry of 256 bytes would be prefixed 0.
		for (int i = 0; i < lstData.size(); i++) {
			nLen += lstData.get(i).length + 1;
		}
		ByteBuffer buff = ByteBuffer.allocate(nLen);
		for (int i = 0; i < lstData.size(); i++) {
			buff.put((byte) (lstData.get(i).length & 0xff));
			buff.put(lstData.get(i));
		}
		return A1501.packBatData(buff.array(), nLen);
	}

	public byte[] packData(int type, Object data) {
		byte[] arrData = null;

		// Type 1 is a single APDU and type 3 a batch. Any other type returns null.
		switch (type) {
		case 1:
			arrData = setSeData((byte[]) data);
			break;
		case 3:
			arrData = setSeBatData((List<byte[]>) data);
			break;
		default:
			break;
		}

		return arrData;
	}

}
