/*
 * Carries a user name, token, device code, date-time and type for one request as String fields
 * with plain accessors, layered on BasicRequest; every value is stored exactly as passed.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class AnalyseHealthDataRequest extends BasicRequest {

    private String userName;
    private String token;
    private String deviceCode;
    /**
     * dateTime is free text: no format, range or emptiness check happens here, so any parsing is
     * left to whoever reads it.
     */
    private String dateTime;
    private String type;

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

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
