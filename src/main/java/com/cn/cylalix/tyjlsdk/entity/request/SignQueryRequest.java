/*
 * Carries a userName, a fromDate/toDate pair and a token as four String properties of a
 * BasicRequest subclass.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class SignQueryRequest extends BasicRequest {

    private String userName;
    /**
     * Both dates are plain Strings with no parsing or ordering check, so a fromDate later than
     * toDate is stored as given.
     */
    private String fromDate;
    private String toDate;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
