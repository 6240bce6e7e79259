/*
 * Plain data holder for a single list of heart-rate history entries, with only a getter and setter
 * around it.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.HeartRateHistoryEntity;
import java.util.List;

public class QueryHistoryHeartDataResponse extends BaseBizBean {

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<HeartRateHistoryEntity> heartRateList;

    public List<HeartRateHistoryEntity> getHeartRateList() {
        return heartRateList;
    }

    public void setHeartRateList(List<HeartRateHistoryEntity> heartRateList) {
        this.heartRateList = heartRateList;
    }
}
