package com.fenleren.utilities.log;

/**
 * FULL: 输出全部日志；NONE: 不输出到logcat（写文件不受影响）
 */
public enum LogLevel {
    /**
     * Logger checks only for NONE. Any other value logs everything.
     */
    FULL,
    NONE
}
