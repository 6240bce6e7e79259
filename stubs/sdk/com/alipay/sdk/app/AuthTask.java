// Stand-in for the Alipay SDK's AuthTask: only the lock that H5AuthActivity notifies when it closes.
package com.alipay.sdk.app;

public class AuthTask {
    static final Object a_4 = new Object();
}
