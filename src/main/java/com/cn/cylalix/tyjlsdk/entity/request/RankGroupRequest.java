/*
 * Asks for a page of a group ranking, chosen by group code, a datetime and a type, with the user
 * name and token.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class RankGroupRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * pageNo and pageSize are boxed Integers, so unset paging stays null instead of 0.
     */
    private Integer pageNo;
    private Integer pageSize;
    /**
     * groupCode, datetime and type are independent Strings; none is parsed or checked here, so
     * datetime keeps whatever format the caller writes.
     */
    private String groupCode;
    private String datetime;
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

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
