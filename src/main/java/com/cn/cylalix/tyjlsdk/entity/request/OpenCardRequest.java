/*
 * Holds the values for an open-card call: a com code and the user name and token, then seid, aid,
 * ats, cardRand and mobile, plus a step, a rapdu and an order code. Every field is a String with a
 * plain getter and setter, so values are stored exactly as passed and unset fields stay null.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class OpenCardRequest extends BasicRequest {

    private String comCode;
    private String userName;
    private String token;
    /**
     * seid, aid, ats and cardRand are kept as opaque Strings; no length or character checks are
     * applied.
     */
    private String seid;
    private String aid;
    private String ats;
    private String cardRand;
    private String mobile;
    /**
     * step, rapdu and orderCode have independent setters; nothing here ties a step value to which
     * of the other fields must be set, so any such rule lies with the caller.
     */
    private String step;
    private String rapdu;
    private String orderCode;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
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

    public String getSeid() {
        return seid;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAts() {
        return ats;
    }

    public void setAts(String ats) {
        this.ats = ats;
    }

    public String getCardRand() {
        return cardRand;
    }

    public void setCardRand(String cardRand) {
        this.cardRand = cardRand;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getRapdu() {
        return rapdu;
    }

    public void setRapdu(String rapdu) {
        this.rapdu = rapdu;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
