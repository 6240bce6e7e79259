/*
 * Builds an uppercase MD5 signature for an app payment request from caller-ordered parameters.
 */
package cn.com.cylalix.lib_ksclient.utils;

import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

public class WXMethods {

	/**
	 * 微信 APP 支付签名：按给定顺序拼 "k1=v1&k2=v2&...&key=appKey"，取 MD5 大写十六进制
	 */
	public static String genAppSign(List<NameValuePair> params, String appKey) {
		StringBuilder sb = new StringBuilder();
		// Pairs are joined in list order with no sorting or URL-encoding, and a null value is
		// written as the text "null"; an empty list signs just "key=appKey".
		for (NameValuePair param : params) {
			sb.append(param.getName()).append('=').append(param.getValue()).append('&');
		}
		sb.append("key=").append(appKey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any exception, such as a missing MD5 or UTF-8 provider, is printed and turned into a
			// null result.
			e.printStackTrace();
			return null;
		}
	}
}
