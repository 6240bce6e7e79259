// Replacement for xUtils' HttpException: why a request failed, with the HTTP status when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** The HTTP status, or 0 when no response came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
