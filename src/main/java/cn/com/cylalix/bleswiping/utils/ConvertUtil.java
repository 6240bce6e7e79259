package cn.com.cylalix.bleswiping.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The app's conversions: those of cardlib's ConvertUtil (strToBytes, bytesToHex lowercase,
 * intToBytes, ...), inherited, plus the ones below.
 */
public class ConvertUtil extends cn.com.cylalix.cardlib.utils.ConvertUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Uppercase hex of all the bytes, e.g. {0x9f, 0x79} gives "9F79"; null gives null.
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return toHexString(bytes, 0, bytes.length);
	}

	/**
	 * Uppercase hex of len bytes from offset.
	 */
	public static String toHexString(byte[] bytes, int offset, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = offset; i < offset + len; i++) {
			// The & 0x0f after >> 4 drops the sign bits of a negative byte; (byte)0x9f >> 4 is -7,
			// and masked it is 9.
			sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Big-endian unsigned value of the bytes (the last four count), e.g. {0x27, 0x10} gives 10000.
	 */
	public static int toInt(byte[] bytes) {
		return toInt(bytes, 0, bytes.length);
	}

	/**
	 * Big-endian value of len bytes from offset.
	 */
	public static int toInt(byte[] bytes, int offset, int len) {
		int nValue = 0;
		for (int i = offset; i < offset + len; i++) {
			// Each byte is masked to 0..255, and earlier bytes shift out at the top, so only the
			// last four count. {0x27, 0x10} gives 0x27 << 8 | 0x10 = 10000. Four bytes with the
			// top bit set give a negative int.
			nValue = (nValue << 8) | (bytes[i] & 0xff);
		}
		return nValue;
	}

	/**
	 * Byte by byte XOR of two arrays of the same length.
	 */
	public static byte[] Xor(byte[] a, byte[] b) {
		// The length follows a; a b shorter than a throws ArrayIndexOutOfBoundsException.
		byte[] arrResult = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			arrResult[i] = (byte) (a[i] ^ b[i]);
		}
		return arrResult;
	}

	/**
	 * Hex of the characters' codes, e.g. "9000|" gives "393030307C".
	 */
	public static String ASCIIToHex(String ascii) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ascii.length(); i++) {
			char c = ascii.charAt(i);
			// Only the low byte of each char is kept, so characters above 0xFF lose their high
			// bits.
			sb.append(HEX[(c >> 4) & 0x0f]).append(HEX[c & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * The characters whose codes the hex text gives, e.g. "393030307C" gives "9000|".
	 */
	public static String hexToASCII(String hex) {
		StringBuilder sb = new StringBuilder();
		// An odd last digit is dropped: "3930F" gives "90".
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}

	/**
	 * Replaces what the pattern matches with replace; an empty pattern means white space (the line
	 * breaks Base64 puts into long text).
	 */
	public static String replaceSpecialtyStr(String str, String pattern, String replace) {
		if (pattern == null || pattern.length() == 0) {
			// \s* also matches the empty string at every position, so a non-empty replace would
			// land between all characters.
			pattern = "\\s*|\t|\r|\n";
		}
		if (replace == null) {
			replace = "";
		}
		return Pattern.compile(pattern).matcher(str).replaceAll(replace);
	}

	/**
	 * Splits a "|"-separated command string.
	 */
	public static ArrayList<String> getSectionList(String content) {
		ArrayList<String> lstCode = new ArrayList<String>();
		// split drops trailing empty strings, so "a|b||" gives [a, b]; an empty content gives one
		// empty entry.
		for (String s : content.split("\\|")) {
			lstCode.add(s);
		}
		return lstCode;
	}

	/**
	 * A server time "yyyyMMddHHmmss" (or already "yyyy-MM-dd HH:mm:ss") for display: style 2 gives
	 * "yyyy-MM-dd HH:mm:ss", any other style "yyyy-MM-dd". Text that parses as neither comes back
	 * unchanged.
	 */
	public static String dateToString(String time, int style) {
		Date date;
		try {
			SimpleDateFormat compact = new SimpleDateFormat("yyyyMMddHHmmss");
			// Not lenient, so out-of-range fields such as month 13 fail here instead of rolling
			// over into the next year.
			compact.setLenient(false);
			date = compact.parse(time);
		} catch (ParseException e) {
			try {
				// This second format is lenient, so such fields roll over here.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (ParseException e1) {
				return time;
			}
		}
		return new SimpleDateFormat(style == 2 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(date);
	}
}
