/*
 * Plain data holder for one page of group search results: paging values, count, scopeTag, resDesc
 * and the list of groups, with plain accessors only.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import java.util.List;

public class SearchGroupByKeywordResponse extends BaseBizBean {

    /**
     * All five counters are primitive ints, so any that are not set read 0.
     */
    private int pageNo;
    private int pageSize;
    private int count;
    private int scopeTag;
    /**
     * resDesc is an int, not text; this class does not interpret its value.
     */
    private int resDesc;
    /**
     * Null until set, so a caller has to tell an unset list apart from an empty page.
     */
    private List<GroupEntity> groups;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getScopeTag() {
        return scopeTag;
    }

    public void setScopeTag(int scopeTag) {
        this.scopeTag = scopeTag;
    }

    public int getResDesc() {
        return resDesc;
    }

    public void setResDesc(int resDesc) {
        this.resDesc = resDesc;
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
    }
}
