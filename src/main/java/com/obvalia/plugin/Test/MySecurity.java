/*
 * Returns the SHA-1 of a string's UTF-8 bytes as 40 hex characters.
 */
package com.obvalia.plugin.Test;

import java.security.MessageDigest;

public class MySecurity {

	/** SHA-1 摘要，返回小写十六进制 */
	public static String sha1(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking stops sign extension, so byte -1 prints as ff.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
