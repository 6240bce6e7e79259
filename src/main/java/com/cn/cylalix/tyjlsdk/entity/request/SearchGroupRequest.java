/*
 * Holds a keyWord, the paging inputs pageSize and pageNo, a userName and a scopeTag as five
 * BasicRequest properties, each with a direct get/set pair.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class SearchGroupRequest extends BasicRequest {

    private String keyWord;
    /**
     * pageSize, pageNo and scopeTag are Integer rather than int, so an unset value stays null
     * instead of 0. Nothing here fixes whether pageNo counts from 0 or 1, and nothing bounds
     * pageSize.
     */
    private Integer pageSize;
    private Integer pageNo;
    private String userName;
    private Integer scopeTag;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getScopeTag() {
        return scopeTag;
    }

    public void setScopeTag(Integer scopeTag) {
        this.scopeTag = scopeTag;
    }
}
