/*
 * Holds a user's point balance as three primitive ints: total, frozen and available.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class QueryUserPointResponse extends BaseBizBean {

    /**
     * Because these are ints, unset balances read as 0, and this class does not check that they
     * add up or stay non-negative.
     */
    private int totalPoint;			// 基础信息      总积分

    private int frozenPoint;        //	基础信息	冻结积分

    private int availablePoint;    //	基础信息	可用积分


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
}
