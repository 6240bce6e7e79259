/*
 * Carries a user name, a token and a messageType as String fields over BasicRequest, with getters
 * and setters that store values unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class MessageDeleteRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * messageType is free text; a null means it was never set, and no allowed values are checked
     * here.
     */
    private String messageType;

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

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
