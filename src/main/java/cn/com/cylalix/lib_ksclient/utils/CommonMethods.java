/*
 * Small formatting helpers for hex strings and two-decimal amounts.
 */
package cn.com.cylalix.lib_ksclient.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonMethods {

	/** 转为 len 位十六进制，左补 0，如 5000 -> "00001388" */
	public static String longToHex(long value, int len) {
		// Width is only a minimum: longToHex(0x12345, 2) gives "12345", and a negative value
		// prints as 16 two's-complement digits.
		return String.format("%0" + len + "X", value);
	}

	/** 保留两位小数，如 50 -> "50.00" */
	public static String getTwoDouble(double value) {
		return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value);
	}
}
