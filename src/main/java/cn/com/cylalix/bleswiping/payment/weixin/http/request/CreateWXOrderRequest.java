/*
 * Plain holder: every field has one getter and one setter that store and return the value
 * unchanged, with no checks, so any check of amounts or codes is left to whoever fills it in
 * before it is sent.
 */
package cn.com.cylalix.bleswiping.payment.weixin.http.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of creating an order (code 2001); preDiscAmount and merType are left null, and so unsent, when not
 * given.
 */
public class CreateWXOrderRequest extends BasicRequest {

    /**
     * userName and token are the same pair of the signed-in user that the other order bodies
     * carry.
     */
    private String userName;
    private String token;
    private String type;
    /**
     * Boxed, so an amount can stay null until set; the value is kept exactly as given, with no
     * rounding to two decimals here.
     */
    private Double transAmt;
    private String cardNo;
    private String comCode;
    private String orderName;
    private Double preDiscAmount;
    private String merType;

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

    public Double getPreDiscAmount() {
        return preDiscAmount;
    }

    public void setPreDiscAmount(Double preDiscAmount) {
        this.preDiscAmount = preDiscAmount;
    }

    public String getMerType() {
        return merType;
    }

    public void setMerType(String merType) {
        this.merType = merType;
    }
}
