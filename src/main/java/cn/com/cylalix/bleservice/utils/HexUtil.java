/*
 * Formats bytes as lowercase hex text for the log lines.
 */
package cn.com.cylalix.bleservice.utils;

public class HexUtil
{
	/**
	 * 将字节流转为16进制字符串
	 * 
	 * @param arrData
	 *            字节流
	 * @return 16进制字符串
	 */
	public static String toHexString(byte[] arrData)
	{
		String strDataInHex = null;
		if (null == arrData) {
			strDataInHex = null;
		} else {

			StringBuffer sbDataInHex = new StringBuffer();
			for (byte data : arrData) {
				// Masking with 0xFF makes each byte positive, and the zero padding keeps two
				// digits per byte: -1 gives "ff" and 5 gives "05". Null input returns null, and an
				// empty array returns "".
				if ((data & 0xFF) < 16)
					sbDataInHex.append('0');
				sbDataInHex.append(Integer.toHexString(data & 0xFF));
			}
			strDataInHex = sbDataInHex.toString();
		}
		return strDataInHex;
	}
}
