package com.cn.cylalix.tyjlsdk.entity;

import com.cn.cylalix.tyjlsdk.consts.ErrorDescConst;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Envelope of every reply of the app server: the request code echoed back, returnCode
 * ("SUCCESS" or an error name) with its description, and the message and device ids.
 * what and tag are filled in on the phone only and are not part of the JSON.
 */
public class BaseBizBean implements Serializable {

    private String code;
    private String returnCode;
    private String returnDes;
    private String msgId;
    private String deviceId;
    /**
     * transient keeps what and tag out of Java serialization and out of Gson's JSON. They must be
     * set again after a bean is read back.
     */
    public transient int what;
    /**
     * Unlike what, tag is reached only through getTag and setTag.
     */
    private transient Object tag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnDes() {
        return returnDes;
    }

    public void setReturnDes(String returnDes) {
        this.returnDes = returnDes;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * SUCCESS, and HAVENODATA (a query that found nothing, which the fast login handles as its
     * own success case).
     */
    public boolean isRequestSuccess() {
        // The constants come first so that a null returnCode yields false instead of throwing.
        return ErrorDescConst.SUCCESS.equals(returnCode) || "HAVENODATA".equals(returnCode);
    }

    /**
     * The bean as JSON, with the fields of the reply class, so callers can read it into another
     * class (the user info into UserEntity).
     */
    @Override
    public String toString() {
        // Gson skips the transient what and tag, so they are lost when the JSON is read into
        // another class.
        return new Gson().toJson(this);
    }
}
