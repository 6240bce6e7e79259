/*
 * Holds the values for one request: user name, token, type, id, runType, and a begin and an end
 * start-run time. All are String fields on BasicRequest, with accessors that store and return them
 * unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class DeleteRunRecordRequest extends BasicRequest {

    private String userName;
    private String token;
    private String type;
    /**
     * id and the two start-run times sit side by side; nothing here makes them exclusive or
     * requires either, so a caller may fill both.
     */
    private String id;
    private String runType;
    /**
     * beginStartRunTime and endStartRunTime are plain text with no ordering or format check.
     */
    private String beginStartRunTime;
    private String endStartRunTime;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getBeginStartRunTime() {
        return beginStartRunTime;
    }

    public void setBeginStartRunTime(String beginStartRunTime) {
        this.beginStartRunTime = beginStartRunTime;
    }

    public String getEndStartRunTime() {
        return endStartRunTime;
    }

    public void setEndStartRunTime(String endStartRunTime) {
        this.endStartRunTime = endStartRunTime;
    }
}
