/*
 * Holds the four values for an open-card-service call, a com code, seid, user name and token, as
 * Strings that stay null until set. Compared with OpenCardRequest it keeps only these fields and
 * drops the card data, step, rapdu and order code.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class OpenCardServiceRequest extends BasicRequest {

    private String comCode;
    private String seid;
    private String userName;
    private String token;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getSeid() {
        return seid;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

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
}
