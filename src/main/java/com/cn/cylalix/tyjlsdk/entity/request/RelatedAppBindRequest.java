/*
 * Carries the fields for binding a related app to a user: besides the user name and token it holds
 * an openId, a type and a qqToken.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class RelatedAppBindRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * openId, type and qqToken are independent Strings; nothing requires qqToken for any type, so
     * the caller decides which fields to set.
     */
    private String openId;
    private String type;
    private String qqToken;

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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }
}
