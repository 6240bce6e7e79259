/*
 * Adds a verbose-level log call to the inherited logging helpers.
 */
package cn.com.cylalix.bleswiping.utils;

import android.util.Log;

/**
 * 日志输出（应用层），在工具库的基础上加 verbose 级别
 */
public class LogUtil extends com.fenleren.utilities.LogUtil {

    public static void v(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null".
        Log.v(tag, "" + msg);
    }
}
