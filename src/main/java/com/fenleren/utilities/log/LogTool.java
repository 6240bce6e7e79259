package com.fenleren.utilities.log;

/**
 * Logger的输出端
 */
public interface LogTool {
    /**
     * Logger calls this with the message already extended by the stack lines from withMethods.
     */
    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);
}
