/*
 * Holds userName, token and a single orders String as BasicRequest properties.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class UpdataOnLineRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * orders is one String, not a list, so several entries must already be encoded into it by the
     * caller. It stays null until set.
     */
    private String orders;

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

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }
}
