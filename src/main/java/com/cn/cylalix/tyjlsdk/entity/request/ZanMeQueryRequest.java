/*
 * Carries userName, token, toUser and toSubjectTime as four String properties of a BasicRequest
 * subclass.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ZanMeQueryRequest extends BasicRequest {

    private String userName;
    private String token;
    private String toUser;
    /**
     * toSubjectTime is a String, not a date type, so its format is whatever the caller supplies.
     * Nothing here checks that toUser differs from userName.
     */
    private String toSubjectTime;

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

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToSubjectTime() {
        return toSubjectTime;
    }

    public void setToSubjectTime(String toSubjectTime) {
        this.toSubjectTime = toSubjectTime;
    }
}
