/*
 * Request lifecycle hooks keyed by an operation code string; BaseManager implements them and
 * parses that code as an integer.
 */
package com.cn.cylalix.tyjlsdk.listener;

/**
 * 请求结果回调接口
 */
public interface HttpReqListener {

    /**
     * Holds the fully qualified class name of ConnectException.
     */
    public static final String ERR_CONNECTEXCEPTION = "java.net.ConnectException";
    void onStart(String code, String url);

    void onFailure(String code, Exception e);

    void onResponse(String code, String entity);
}
