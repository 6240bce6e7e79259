/*
 * Carries three String fields, each with a plain getter and setter, that are filled before the
 * request is sent. None is checked here, so an unset field stays null.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the ad claim flag (code 1310): who claims it and from which band.
 */
public class ActivityRequset extends BasicRequest {

    private String userName;
    private String token;
    /**
     * deviceCode is text and is kept exactly as set, so its format is decided where the value is
     * produced.
     */
    private String deviceCode;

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
}
