/*
 * Holds a user name, token, a date and a type for a history heart-data query.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class QueryHistoryHeartDataRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * Both date and type are free Strings with no format or allowed-value check, so they read back
     * exactly as set, or null if never set.
     */
    private String date;
    private String type;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
