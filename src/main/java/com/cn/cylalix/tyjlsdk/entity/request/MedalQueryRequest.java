/*
 * Holds a user name, a token and a queryType as String fields over BasicRequest, each with a plain
 * getter and setter; unset fields read back as null.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class MedalQueryRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * queryType accepts any text; no fixed set of values is enforced.
     */
    private String queryType;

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

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
