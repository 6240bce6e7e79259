/*
 * Holds userName, token, signInDate and an Integer optType on top of BasicRequest, each through a
 * direct get/set pair.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class SignRequest extends BasicRequest {

    private String userName;
    private String token;
    private String signInDate;
    /**
     * optType is boxed, so it stays null until set. The class gives no meaning to its values and
     * accepts any integer.
     */
    private Integer optType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignInDate() {
        return signInDate;
    }

    public void setSignInDate(String signInDate) {
        this.signInDate = signInDate;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }
}
