/*
 * Static logging front end: init stores the tag, binds LogFileTool to a file of that name and
 * returns the shared Settings for configuration. e and i go to the LogTool from Settings with
 * call-site stack lines added, unless the level is NONE. file also appends the plain message to
 * the log file, and the level does not affect that.
 */
package com.fenleren.utilities.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志：e/i输出到logcat（经Settings里的LogTool），file另外追加到日志文件（见LogFileTool），
 * 反馈时可上传该文件。使用前在Application中调用init。
 */
public final class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * Replaced by init. Before init the default tag is used and LogFileTool drops file writes.
     */
    private static String TAG = DEFAULT_TAG;
    private static final Settings settings = new Settings();

    private Logger() {
    }

    /**
     * @param tag     日志的tag，也是日志文件名
     * @param context 用于定位日志文件
     */
    public static Settings init(String tag, Context context) {
        TAG = tag;
        LogFileTool.getInstance().init(context, tag);
        return settings;
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        settings.getLogTool().e(tag, withMethods(message));
    }

    public static void e(Throwable throwable, String message) {
        // The stack trace is appended as text, so it passes through the same level check and tool
        // as any other error.
        e(TAG, message + "\n" + Log.getStackTraceString(throwable));
    }

    public static void i(String tag, String message) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        settings.getLogTool().i(tag, withMethods(message));
    }

    /**
     * 输出并追加到日志文件
     */
    public static void file(String message) {
        file(TAG, message);
    }

    public static void file(String tag, String message) {
        // Only the logcat copy gets stack lines added; the file receives the bare message.
        i(tag, message);
        LogFileTool.getInstance().append(tag, message);
    }

    /**
     * 在消息后附上调用者所在的methodCount层调用栈
     */
    private static String withMethods(String message) {
        int count = settings.getMethodCount();
        if (count == 0) {
            return message;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = -1;
        // Frames run from the current method outward, and the loop keeps the highest Logger index,
        // so after nested calls such as e(msg) to e(tag, msg) to withMethods, start is the first
        // frame of the code that called Logger.
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(Logger.class.getName())) {
                start = i + 1;
            }
        }
        if (start < 0) {
            return message;
        }
        // methodOffset skips further frames, such as those of a wrapper around Logger; with offset
        // 0 and count 2, the caller and the caller's caller are listed.
        start += settings.getMethodOffset();
        // String.valueOf turns a null message into "null".
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        // Both bounds end the loop, so fewer than count lines appear near the bottom of the stack;
        // each line mirrors the usual Java stack trace format.
        for (int i = start; i < trace.length && i < start + count; i++) {
            StackTraceElement e = trace[i];
            sb.append("\n    at ").append(e.getClassName()).append('.').append(e.getMethodName())
                    .append('(').append(e.getFileName()).append(':').append(e.getLineNumber()).append(')');
        }
        return sb.toString();
    }
}
