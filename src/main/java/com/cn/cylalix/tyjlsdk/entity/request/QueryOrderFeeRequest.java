/*
 * Asks for the fee on an order by pay channel and amount, with the user name and token identifying
 * the caller.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class QueryOrderFeeRequest extends BasicRequest {

    private String userName;
    private String token;
    private String payChannel;
    /**
     * amount is a boxed Double: null until set, distinct from 0.0, and stored without rounding or
     * a sign check.
     */
    private Double amount;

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

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
