/*
 * Bundles eight String properties on a BasicRequest subclass: userName and token, deviceCode,
 * type, fwVersion, swVersion, phoneModel and dataList. Each has a direct getter and setter.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class UploadHealthDataRequest extends BasicRequest {

    private String userName;
    private String token;
    private String deviceCode;
    private String type;
    /**
     * fwVersion and swVersion are kept as opaque Strings, and nothing here parses or compares
     * them.
     */
    private String fwVersion;
    private String swVersion;
    private String phoneModel;
    /**
     * dataList is a single String, not a List, so the records it carries must already be
     * serialised into it by the caller. The class stores it unchanged, including null or an empty
     * string.
     */
    private String dataList;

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

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }
}
