/*
 * Response bean that adds an activityList of EventEntity items to BaseBizBean.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.EventEntity;

import java.util.List;

public class SearchEventResponse extends BaseBizBean {
    /**
     * Null until it is set; the getter returns the stored list itself rather than a copy, so
     * callers share it.
     */
    private List<EventEntity> activityList;

    public List<EventEntity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<EventEntity> activityList) {
        this.activityList = activityList;
    }
}
