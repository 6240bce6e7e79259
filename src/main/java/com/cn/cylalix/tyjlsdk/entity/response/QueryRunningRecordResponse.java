/*
 * Holds running records: the total record count, the list of runs, and the total kilometres.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.RunningDataEntity;

import java.util.ArrayList;

public class QueryRunningRecordResponse extends BaseBizBean {

    /**
     * count is a primitive long and reads 0 when unset, while totalKmNumber is a boxed Double and
     * can be null, so the two need different checks for absence.
     */
    private long count;                       //总条数
    private ArrayList<RunningDataEntity> runList;
    private Double totalKmNumber;//总公里数

    public Double getTotalKmNumber() {
        return totalKmNumber;
    }

    public void setTotalKmNumber(Double totalKmNumber) {
        this.totalKmNumber = totalKmNumber;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public ArrayList<RunningDataEntity> getRunList() {
        return runList;
    }

    public void setRunList(ArrayList<RunningDataEntity> runList) {
        this.runList = runList;
    }
}
