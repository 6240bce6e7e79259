/*
 * Holds the values for one request as private String fields on top of whatever BasicRequest holds,
 * each read and written through a plain getter and setter pair. No setter checks or changes its
 * argument, and every field stays null until it is set.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ActiveAppRequest extends BasicRequest {

    private String userName;
    private String token;
    private String cid;
    private String orderCode;
    /**
     * step and apduResult are separate strings, so a caller must set each one itself; nothing here
     * ties one to the other or checks that either is present.
     */
    private String step;
    private String apduResult;
    private String cardNo;
    /**
     * reserve1 and reserve2 are stored like every other field; no code in this class reads them or
     * requires them.
     */
    private String reserve1;
    private String reserve2;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getApduResult() {
        return apduResult;
    }

    public void setApduResult(String apduResult) {
        this.apduResult = apduResult;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
