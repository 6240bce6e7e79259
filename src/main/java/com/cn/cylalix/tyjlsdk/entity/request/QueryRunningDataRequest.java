/*
 * Queries running data for a user by run type and by a window of start times, one page at a time.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class QueryRunningDataRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * runType is a free String with no allowed values checked here.
     */
    private String runType;
    /**
     * beginStartRunTime and endStartRunTime are two separate Strings; no format or ordering check
     * is made, so a begin later than the end is stored as is.
     */
    private String beginStartRunTime;
    private String endStartRunTime;
    /**
     * The paging values are boxed Integers, null until set, with no bounds check.
     */
    private Integer pageNo;
    private Integer pageSize;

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
}
