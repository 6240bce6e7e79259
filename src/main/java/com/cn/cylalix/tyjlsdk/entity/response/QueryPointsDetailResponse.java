/*
 * Holds one page of point transactions together with paging counters and point balances: page
 * number, page size, page count, total, frozen and available points, the query range in years, and
 * the transactions for that page.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.JournalsDetailEntity;

import java.util.ArrayList;

public class QueryPointsDetailResponse extends BaseBizBean {

    /**
     * All counters are primitive ints, so an unset one reads as 0 rather than null and cannot be
     * told apart from a real zero.
     */
    private int pageNo;                      // 基础信息	页数，注：pageNo为页数

    private int pageSize;                     // 基础信息	每页条数

    private int pageCount;                    // 基础信息		总页数

    private int totalPoint;		// 基础信息			总积分

    /**
     * Nothing here ties the balances together, and this class does not check that totalPoint
     * equals frozenPoint plus availablePoint.
     */
    private int frozenPoint;// 基础信息				冻结积分

    private int availablePoint;// 基础信息			可用积分

    private int dataRange;// 基础信息					数据查询范围（单位：年）

    /**
     * The stored list is returned as it is, so changes made through the getter alter this object.
     */
    private ArrayList<JournalsDetailEntity> transJournals;		// 基础信息			交易流水列表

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

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getFrozenPoint() {
        return frozenPoint;
    }

    public void setFrozenPoint(int frozenPoint) {
        this.frozenPoint = frozenPoint;
    }

    public int getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        this.availablePoint = availablePoint;
    }

    public int getDataRange() {
        return dataRange;
    }

    public void setDataRange(int dataRange) {
        this.dataRange = dataRange;
    }

    public ArrayList<JournalsDetailEntity> getTransJournals() {
        return transJournals;
    }

    public void setTransJournals(ArrayList<JournalsDetailEntity> transJournals) {
        this.transJournals = transJournals;
    }
}
