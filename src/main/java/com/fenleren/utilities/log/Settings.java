/*
 * Mutable configuration shared by Logger's static methods. Setters return this for chaining, and
 * Logger reads the getters on every call, so changes take effect at once.
 */
package com.fenleren.utilities.log;

/**
 * Logger的设置，由Logger.init返回，可链式调用
 */
public final class Settings {

    private int methodCount = 2;
    private int methodOffset = 0;
    private LogLevel logLevel = LogLevel.FULL;
    private LogTool logTool;

    /**
     * 每条日志附带的调用栈层数
     */
    public Settings methodCount(int methodCount) {
        // Negative counts are clamped to 0, which turns the stack lines off.
        this.methodCount = methodCount < 0 ? 0 : methodCount;
        return this;
    }

    /**
     * 调用栈从Logger的调用者往外跳过的层数
     */
    public Settings methodOffset(int offset) {
        this.methodOffset = offset;
        return this;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public Settings logTool(LogTool logTool) {
        this.logTool = logTool;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogTool getLogTool() {
        // Created lazily, so the logcat tool is used unless another is set; setting null later
        // restores that default on the next call.
        if (logTool == null) {
            logTool = new AndroidLogTool();
        }
        return logTool;
    }
}
