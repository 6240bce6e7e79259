/*
 * Default LogTool for Logger: each level passes tag and message unchanged to the matching
 * android.util.Log method, so output appears in logcat.
 */
package com.fenleren.utilities.log;

import android.util.Log;

/**
 * 输出到logcat
 */
public class AndroidLogTool implements LogTool {
    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }
}
