/*
 * Holds a user name, token, order code, cid, step and apduResult for one request, all as Strings
 * that are set and read back without conversion.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class QcRequest extends BasicRequest {

    private String userName;
    private String token;
    private String orderCode;
    private String cid;
    /**
     * step and apduResult have their own setters, so a caller can keep the same order code and cid
     * while changing only these two between calls; nothing here requires apduResult when step is
     * set.
     */
    private String step;
    private String apduResult;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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
}
