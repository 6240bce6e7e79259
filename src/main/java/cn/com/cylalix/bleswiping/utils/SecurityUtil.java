package cn.com.cylalix.bleswiping.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES for the card commands exchanged with the server during card issuing and top-up. All data
 * is hex text; results are uppercase hex.
 */
public class SecurityUtil {

	/**
	 * ISO 9797-1 method 2 padding: "80", then "00" up to a multiple of 8 bytes.
	 */
	public static String padding80(String hex) {
		StringBuilder sb = new StringBuilder(hex).append("80");
		// 16 hex digits make 8 bytes. "1122" becomes "1122800000000000", and data already 8 bytes
		// long gains a whole block.
		while (sb.length() % 16 != 0) {
			sb.append("00");
		}
		return sb.toString();
	}

	/**
	 * Single DES in ECB mode with an 8-byte key; mode 0 encrypts, 1 decrypts. data must be a
	 * multiple of 8 bytes.
	 */
	public static String desecb(String key, String data, int mode) {
		return cipher("DES", ConvertUtil.strToBytes(key), data, mode);
	}

	/**
	 * Triple DES (two keys) in ECB mode under the session key of this device and order: the MD5 of
	 * the band's address followed by the server's check number. Mode 0 pads the data (padding80)
	 * and encrypts; mode 1 decrypts and leaves the padding for the caller, whose data carries its
	 * own length.
	 */
	public static String crypt(String bleAddr, String checkNo, String data, int mode) {
		try {
			// Any change to the address format or the check number gives another key, so both
			// sides must build the text the same way.
			byte[] k = MessageDigest.getInstance("MD5").digest((bleAddr + checkNo).getBytes("UTF-8"));
			byte[] key = new byte[24];
			System.arraycopy(k, 0, key, 0, 16);
			// The 16-byte MD5 becomes a 24-byte K1|K2|K1 key, the form that two-key triple DES
			// takes in DESede.
			System.arraycopy(k, 0, key, 16, 8);
			return cipher("DESede", key, mode == 0 ? padding80(data) : data, mode);
		} catch (Exception e) {
			// null on any failure, and callers must check for it.
			return null;
		}
	}

	private static String cipher(String algorithm, byte[] key, String data, int mode) {
		try {
			// NoPadding: data that is not a multiple of 8 bytes makes doFinal throw, and null is
			// returned.
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
			return ConvertUtil.bytesToHexString(cipher.doFinal(ConvertUtil.strToBytes(data)));
		} catch (Exception e) {
			return null;
		}
	}
}
