/*
 * Collects the inputs for an online order call: user name and token, then the order's type,
 * amount, card number, com code, upstream order code and order time, each held exactly as set by a
 * plain setter.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class OnLineOrderRequest extends BasicRequest {

    private String userName;
    private String token;
    private String type;
    /**
     * rchgAmt is a boxed Double, so it is null until set and an explicit 0.0 is a distinct value;
     * no rounding or sign check happens here.
     */
    private Double rchgAmt;
    private String cardNo;
    private String comCode;
    private String upOrderCode;
    /**
     * orderTime is a String, so its format is whatever the caller supplies.
     */
    private String orderTime;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getRchgAmt() {
        return rchgAmt;
    }

    public void setRchgAmt(Double rchgAmt) {
        this.rchgAmt = rchgAmt;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getUpOrderCode() {
        return upOrderCode;
    }

    public void setUpOrderCode(String upOrderCode) {
        this.upOrderCode = upOrderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
