/*
 * Holds a user name, the current password and a second password value, nePassword, as String
 * fields with plain accessors over BasicRequest.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ChangePswRequest extends BasicRequest {

    private String userName;
    private String password;
    /**
     * No check here compares nePassword with password or tests it for null or empty.
     */
    private String nePassword;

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

    public String getNePassword() {
        return nePassword;
    }

    public void setNePassword(String nePassword) {
        this.nePassword = nePassword;
    }
}
