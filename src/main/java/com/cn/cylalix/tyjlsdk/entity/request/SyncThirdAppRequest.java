/*
 * Gathers eight String properties into one BasicRequest subclass: userName and token, a deviceMac,
 * the type and optType selectors, and wxProType, qqAccessToken and qqOpenid. Each field has a
 * get/set pair that reads or writes it directly.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class SyncThirdAppRequest extends BasicRequest {

    private String userName;
    private String token;
    private String deviceMac;
    /**
     * type and optType are free Strings. Nothing here ties their values to which of wxProType,
     * qqAccessToken or qqOpenid must be filled, so the fields not in use simply stay null.
     */
    private String type;
    private String optType;
    private String wxProType;
    /**
     * qqAccessToken and qqOpenid are independent fields, and the setters do not check that both
     * are given together.
     */
    private String qqAccessToken;
    private String qqOpenid;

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

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getWxProType() {
        return wxProType;
    }

    public void setWxProType(String wxProType) {
        this.wxProType = wxProType;
    }

    public String getQqAccessToken() {
        return qqAccessToken;
    }

    public void setQqAccessToken(String qqAccessToken) {
        this.qqAccessToken = qqAccessToken;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }
}
