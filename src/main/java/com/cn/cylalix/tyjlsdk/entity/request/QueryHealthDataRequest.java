/*
 * Holds a user name and token, plus a date range and paging, for a health-data query.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class QueryHealthDataRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * dateStart and dateEnd are separate Strings; nothing checks their format or that the start
     * comes before the end, so the range is kept exactly as set.
     */
    private String dateStart;
    private String dateEnd;
    /**
     * pageNo and pageSize are boxed Integers, left null when the caller does not set them.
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

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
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
