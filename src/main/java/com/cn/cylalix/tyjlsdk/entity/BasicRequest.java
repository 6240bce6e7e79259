package com.cn.cylalix.tyjlsdk.entity;

import java.io.Serializable;

/**
 * Fields every request to the app server carries: who sends it (appId, deviceId), a message id,
 * the request code and the sign computed over all the other fields.
 */
public class BasicRequest implements Serializable {

    /**
     * Subclasses add their own fields on top of these five, and those fields also fall under the
     * sign.
     */
    private String appId;
    private String deviceId;
    private String msgId;
    private String code;
    /**
     * Because the sign covers every other field, it has to be set last. A field changed after
     * signing leaves a stale sign.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
