/*
 * Looks up one exchange order by id, with the user name and token; id is a String rather than a
 * number, so leading zeros or letters are kept exactly as set.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class QueryExchangeOrderDetailRequest extends BasicRequest {

    private String userName;
    private String token;
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
