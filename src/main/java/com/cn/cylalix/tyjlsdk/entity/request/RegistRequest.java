/*
 * Holds the user name, password and validate code for a register call; unlike most request beans
 * here it has no token field.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class RegistRequest extends BasicRequest {

    private String userName;
    /**
     * The password is held as a plain String and is returned unchanged by getPassword.
     */
    private String password;
    private String validateCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
