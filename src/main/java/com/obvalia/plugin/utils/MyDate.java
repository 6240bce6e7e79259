/*
 * Two date helpers built on SimpleDateFormat: one reformats a date string from one pattern to
 * another, the other shifts a yyyyMMdd date by whole days.
 */
package com.obvalia.plugin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDate {

	/**
	 * 日期格式转换，如 "20240102153000" (yyyyMMddHHmmss) 转为 "2024-01-02 15:30:00"；无法解析时原样返回
	 */
	public static String StringPattern(String date, String oldPattern, String newPattern) {
		try {
			return new SimpleDateFormat(newPattern).format(new SimpleDateFormat(oldPattern).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 日期 (yyyyMMdd) 加 num 天后的日期 (yyyyMMdd)，num 为负时向前推
	 */
	public static String getAfterDay(String date, int num) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(df.parse(date));
		} catch (ParseException e) {
			// If parsing fails, the calendar still holds the current time, so the result is today
			// shifted by num days.
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, num);
		return df.format(c.getTime());
	}
}
