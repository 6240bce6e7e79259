/*
 * Holds a user name, a token, paging values, a messageType and a readFlag for one request over
 * BasicRequest, with plain accessors that store values unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class MessageQueryRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * pageNo and pageSize are boxed Integers that start null, and unboxing a null into an int
     * throws NullPointerException. No positive-value rule is enforced here.
     */
    private Integer pageNo;
    private Integer pageSize;
    private String messageType;
    /**
     * readFlag is a String, not a boolean, so any text is accepted.
     */
    private String readFlag;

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

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }
}
