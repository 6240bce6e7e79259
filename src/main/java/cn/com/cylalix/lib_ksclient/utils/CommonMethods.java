package cn.com.cylalix.lib_ksclient.utils;

import java.text.DecimalFormat;

public class CommonMethods {

	/** 转为 len 位十六进制，左补 0，如 5000 -> "00001388" */
	public static String longToHex(long value, int len) {
		return String.format("%0" + len + "X", value);
	}

	/** 保留两位小数，如 50 -> "50.00" */
	public static String getTwoDouble(double value) {
		return new DecimalFormat("0.00").format(value);
	}
}
