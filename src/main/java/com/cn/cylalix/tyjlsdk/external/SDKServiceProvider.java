/*
 * Builds one JlSdkUserManager per provider from the given Context in the constructor. Every login
 * call then passes its user name, password and callback to that manager unchanged. Results reach
 * the caller only through the HttpCallback.
 */
package com.cn.cylalix.tyjlsdk.external;

import android.content.Context;

import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

/**
 * The SDK's login entry point for outside callers.
 */
public class SDKServiceProvider {
    private JlSdkUserManager jlSdkUserManager;
    public SDKServiceProvider( Context context)
    {
        jlSdkUserManager = new JlSdkUserManager(context);
    }

    public void login(String userName, String pwd, HttpCallback callback)
    {
        jlSdkUserManager.login(userName, pwd, callback);
    }

}
