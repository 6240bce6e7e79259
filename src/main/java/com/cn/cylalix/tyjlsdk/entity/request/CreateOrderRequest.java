/*
 * Describes an order with a user name, token, type, amount, card number, comCode, order name, cid
 * and an isActive flag. These are stored over BasicRequest and exposed by getter and setter pairs
 * that pass values through unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class CreateOrderRequest extends BasicRequest {

    private String userName;
    private String token;
    private String type;
    /**
     * transAmt is a boxed Double, so it may be null, and unboxing a null getTransAmt() into a
     * double throws NullPointerException. A binary double also cannot hold most decimal fractions
     * exactly, for example 0.1.
     */
    private Double transAmt;
    private String cardNo;
    private String comCode;
    private String orderName;
    private String cid;
    /**
     * isActive is a String, not a boolean, so any text is accepted.
     */
    private String isActive;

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

    public Double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(Double transAmt) {
        this.transAmt = transAmt;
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

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
