/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.obvalia.plugin.utils;

import android.util.Log;

public class ISOUtil {

	private static final String TAG = "ZytPlugin";

	/** 调试日志 */
	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
