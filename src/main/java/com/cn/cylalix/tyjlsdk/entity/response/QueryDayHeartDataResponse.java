/*
 * Plain data holder for one page of heart-rate entries, plus a page number, a count and a day
 * average; each field has a getter and setter that store and return values with no checks or
 * conversion.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.HeartRateDayEntity;
import java.util.List;

public class QueryDayHeartDataResponse extends BaseBizBean {

    /**
     * These three are primitive ints, so an unset page number, count or average reads 0, the same
     * as a real 0.
     */
    private int pageNo;
    private int count;
    private int dayAverage;
    private List<HeartRateDayEntity> heartRateList;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDayAverage() {
        return dayAverage;
    }

    public void setDayAverage(int dayAverage) {
        this.dayAverage = dayAverage;
    }

    public List<HeartRateDayEntity> getHeartRateList() {
        return heartRateList;
    }

    public void setHeartRateList(List<HeartRateDayEntity> heartRateList) {
        this.heartRateList = heartRateList;
    }
}
