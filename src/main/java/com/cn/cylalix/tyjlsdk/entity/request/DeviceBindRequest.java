/*
 * Bundles userName, token, deviceCode, deviceMac and isEncryp as String fields over BasicRequest,
 * each with a getter and setter that pass the value through unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class DeviceBindRequest extends BasicRequest {

    private String userName;
    private String token;
    private String deviceCode;
    private String deviceMac;
    /**
     * isEncryp is text rather than a boolean, so any value is accepted, and null means it was
     * never set.
     */
    private String isEncryp;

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

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getIsEncryp() {
        return isEncryp;
    }

    public void setIsEncryp(String isEncryp) {
        this.isEncryp = isEncryp;
    }
}
