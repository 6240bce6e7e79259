/*
 * Groups four String properties (userName, token, deviceCode and activityType) into a BasicRequest
 * subclass, each read and written through its own getter and setter.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class SearchEventRequest extends BasicRequest {

    private String userName;
    private String token;
    private String deviceCode;
    /**
     * activityType is a free String, not an enum or a number, so any value, including null or an
     * empty string, is stored unchanged.
     */
    private String activityType;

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

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
}
