/*
 * Joins two byte arrays into a new array, treating a null input as empty, so two nulls give a
 * zero-length array.
 */
package cn.com.cylalix.upgradelib.consts;

public class CommonConst {
	public static byte[] mergeData(byte[] data1, byte[] data2) {
		int len1 = data1 != null ? data1.length : 0;
		int len2 = data2 != null ? data2.length : 0;
		byte[] data = new byte[len1 + len2];
		if (data1 != null) {
			System.arraycopy(data1, 0, data, 0, len1);
		}
		if (data2 != null) {
			System.arraycopy(data2, 0, data, len1, len2);
		}
		return data;
	}
}
