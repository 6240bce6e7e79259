/*
 * Wraps command byte arrays in framed packets and checks response status words before slicing out
 * data. packApdu and packApdu1 each put two header bytes before the payload and two trailer bytes
 * after it, with packApdu also inserting a length field; getResp returns a slice only when a
 * success status sits just before the last two bytes.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import cn.com.cylalix.bleswiping.utils.ConvertUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ApduUtil
{
	/**
	 * 将apdu指令封包为带帧头、长度和帧尾的报文
	 */
	public static byte[] packApdu(byte[] arrApdu)
	{
		byte[] arrPackApdu = null;
		// Null or empty input skips packing and the method returns null.
		if (null != arrApdu && arrApdu.length != 0)
		{
			int nLen = arrApdu.length;
			// Beyond the two header bytes, the payload and the two trailer bytes, one byte is left
			// for the length field, so intToBytes must return a single byte to fit; a 3-byte
			// command gives an 8-byte packet.
			ByteBuffer buff = ByteBuffer.allocate(nLen + 5);
			buff.put((byte) 0xf1);// 帧头
			buff.put((byte) 0x1f);// 帧头
			buff.put(ConvertUtil.intToBytes(nLen));
			for (int i = 0; i < arrApdu.length; i++)
			{
				buff.put(arrApdu[i]);
			}
			buff.put((byte) 0xf2);// 帧尾
			buff.put((byte) 0x2f);// 帧尾
			arrPackApdu = buff.array();
		}
		return arrPackApdu;
	}

	public static byte[] packApdu1(byte[] arrApdu)
	{
		byte[] arrPackApdu = null;
		if (null != arrApdu && arrApdu.length != 0)
		{
			int nLen = arrApdu.length;
			// Here there is no length field, so a 3-byte command becomes a 7-byte packet.
			ByteBuffer buff = ByteBuffer.allocate(nLen + 4);
			buff.put((byte) 0xf7);// 帧头
			buff.put((byte) 0x7f);// 帧头
			for (int i = 0; i < arrApdu.length; i++)
			{
				buff.put(arrApdu[i]);
			}
			buff.put((byte) 0xf8);// 帧尾
			buff.put((byte) 0x8f);// 帧尾
			arrPackApdu = buff.array();
		}
		return arrPackApdu;
	}

	public static byte[] getResp(byte[] arrData, int start, int end)
	{
		byte[] arrResult = null;
		if (arrData != null)
		{
			byte[] arrSuccess2 = { (byte) 0x91, 0x00 };
			// The status word is taken from the fourth- and third-to-last bytes, leaving the final
			// two as trailing framing; an array shorter than four bytes makes copyOfRange throw.
			byte[] arrEnd = Arrays.copyOfRange(arrData, arrData.length - 4, arrData.length - 2);
			// 9100,9000
			if (Arrays.equals(arrEnd, new byte[] { (byte) 0x90, 0x00 }) || Arrays.equals(arrEnd, arrSuccess2))
			{
				// The caller's start and end index the whole input array; a null result means
				// either null input or a status other than 9000 or 9100.
				arrResult = Arrays.copyOfRange(arrData, start, end);
			}
		}
		return arrResult;
	}
}
