/*
 * Serializes an object to JSON text using a new Gson instance.
 */
package com.obvalia.plugin.utils;

import com.google.gson.Gson;

public class JsonTools {

	/** 对象转 JSON 字符串，键名即字段名 */
	public static String createJsonString(Object value) {
		return new Gson().toJson(value);
	}
}
