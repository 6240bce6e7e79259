/*
 * Holds a loginAccount and a password as String fields over BasicRequest, with plain accessors. It
 * has no token field, and neither value is checked for null or empty here.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class LoginRequest extends BasicRequest {

    private String loginAccount;
    private String password;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
