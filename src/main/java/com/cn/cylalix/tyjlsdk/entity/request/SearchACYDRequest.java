/*
 * Bundles six String properties on top of BasicRequest: userName, token and four identifiers (cid,
 * cardNo, braceletType, comCode).
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class SearchACYDRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * The four identifiers are independent Strings. The class has no rule that one of them must be
     * set or that they must agree with each other, and any left unset stays null.
     */
    private String cid;
    private String cardNo;
    private String braceletType;
    private String comCode;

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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBraceletType() {
        return braceletType;
    }

    public void setBraceletType(String braceletType) {
        this.braceletType = braceletType;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
