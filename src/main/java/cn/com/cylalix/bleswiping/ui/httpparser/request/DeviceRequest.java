/*
 * Serves two requests with one class: the bind fills deviceMac, isEncryp and deviceCode, and the
 * status query fills type. Whatever fields a caller leaves unset stay null.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of binding a band (code 1301: deviceMac, isEncryp, deviceCode) and of the third-party bind status
 * query (code 1312: type).
 */
public class DeviceRequest extends BasicRequest {

    private String userName;
    private String token;
    private String deviceMac;
    /**
     * isEncryp is a String, not a boolean, so the flag is passed as text and any value is
     * accepted.
     */
    private String isEncryp;
    private String deviceCode;
    /**
     * No setter touches another field, so setting type does not clear the bind fields. An instance
     * reused for both requests keeps every value set before.
     */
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
}
