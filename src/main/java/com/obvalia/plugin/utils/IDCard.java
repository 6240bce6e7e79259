/*
 * Validates a 15- or 18-digit resident ID number and returns "" when valid, otherwise the message
 * of the first check that fails, in this order: length, digits, birth date, area code, and for 18
 * digits only the check character.
 */
package com.obvalia.plugin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（15 位或 18 位）
 */
public class IDCard {

	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * @return 有效时返回 ""，否则返回错误说明
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// A 15-digit number becomes the same 17-digit body by inserting "19" after the six area
		// digits, so the birth date and area are read at the same offsets for both lengths.
		String body = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		if (!body.matches("\\d+")) {
			return "身份证号码15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		String birthday = body.substring(6, 14);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		df.setLenient(false);
		try {
			Date date = df.parse(birthday);
			if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
				return "身份证生日不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (!AREA_CODES.contains("," + body.substring(0, 2) + ",")) {
			return "身份证地区编码错误。";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// Example: a weighted digit sum of 134 gives 134 % 11 = 2, so the last character must
			// be X; toUpperCase lets a lowercase x pass too.
			if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
