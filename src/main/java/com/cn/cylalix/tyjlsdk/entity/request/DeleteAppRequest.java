/*
 * Holds seNo, user name, token, cid, comCode, step and apduResult as String fields over
 * BasicRequest. Each has a plain getter and setter that store values unchanged, and unset fields
 * read back as null.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class DeleteAppRequest extends BasicRequest {

    private String seNo;
    private String userName;
    private String token;
    private String cid;
    private String comCode;
    /**
     * step and apduResult are set independently; when one instance is reused, a value left from an
     * earlier call stays until it is overwritten.
     */
    private String step;
    private String apduResult;

    public String getSeNo() {
        return seNo;
    }

    public void setSeNo(String seNo) {
        this.seNo = seNo;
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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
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
