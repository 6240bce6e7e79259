/*
 * Holds user name, token, cid and seNo as String fields over BasicRequest, each exposed by an
 * unchecked getter and setter pair; unset fields read back as null.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class AppListRequest extends BasicRequest {

    private String userName;
    private String token;
    private String cid;
    /**
     * seNo is kept as given; no length or content rule applies here.
     */
    private String seNo;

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

    public String getSeNo() {
        return seNo;
    }

    public void setSeNo(String seNo) {
        this.seNo = seNo;
    }
}
