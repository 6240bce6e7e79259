/*
 * Joins two byte arrays into a new array, treating a null argument as empty.
 */
package cn.com.cylalix.bleservice.consts;

/**
 * 类ByteArrayConcat.java的实现描述： 数组合并
 * 
 * 
 */
public class ByteArrayConcat
{

	public static byte[] concat(byte[] first, byte[] second)
	{
		// For example, 3 bytes and null give a 3-byte copy of first, and two nulls give an empty
		// array, never null.
		int firtLen = first != null ? first.length : 0;
		int secondLen = second != null ? second.length : 0;
		byte[] result = new byte[firtLen + secondLen];
		if (first != null) {
			System.arraycopy(first, 0, result, 0, firtLen);
		}
		if (second != null) {
			System.arraycopy(second, 0, result, firtLen, secondLen);
		}
		return result;
	}
}
