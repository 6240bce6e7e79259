/*
 * Holds the values for a message-read call as a mutable bean extending BasicRequest: a user name,
 * a token and a read type, each a String that stays null until its setter is called.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class MessageReadRequest extends BasicRequest {

    private String userName;
    private String token;
    private String readType;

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

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }
}
