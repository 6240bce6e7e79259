/*
 * Holds seven String values for one request over BasicRequest: user name, token, content,
 * fwVersion, swVersion, phoneModel and logPutFlag. Each value is stored and returned unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class FeedbackRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * content has no length limit or emptiness check here; an empty string and a null are both
     * stored as given.
     */
    private String content;
    private String fwVersion;
    private String swVersion;
    private String phoneModel;
    /**
     * logPutFlag is a String rather than a boolean, so this class does not fix its accepted
     * values.
     */
    private String logPutFlag;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getLogPutFlag() {
        return logPutFlag;
    }

    public void setLogPutFlag(String logPutFlag) {
        this.logPutFlag = logPutFlag;
    }
}
