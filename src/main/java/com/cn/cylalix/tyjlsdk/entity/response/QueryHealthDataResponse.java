/*
 * Wraps the health data list for a detail query. The getter returns the stored list itself, so
 * changes made through it affect this response.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.HealthDataEntity;

import java.util.ArrayList;

/**
 * 健康数据详情返回的Response
 */

public class QueryHealthDataResponse extends BaseBizBean {
    /**
     * 健康数据列表
     */
    private ArrayList<HealthDataEntity> healthList;

    public ArrayList<HealthDataEntity> getHealthList() {
        return healthList;
    }

    public void setHealthList(ArrayList<HealthDataEntity> healthList) {
        this.healthList = healthList;
    }
}
