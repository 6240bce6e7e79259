/*
 * Response bean that adds three int counters to BaseBizBean, consecutiveDays, nextDayPoints and
 * point, with plain accessors.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class SignResponse extends BaseBizBean {
    /**
     * All three int fields start at 0, so a counter that was never set reads the same as a real
     * zero.
     */
    private int consecutiveDays;
    private int nextDayPoints;
    private int point;

    public int getConsecutiveDays() {
        return consecutiveDays;
    }

    public void setConsecutiveDays(int consecutiveDays) {
        this.consecutiveDays = consecutiveDays;
    }

    public int getNextDayPoints() {
        return nextDayPoints;
    }

    public void setNextDayPoints(int nextDayPoints) {
        this.nextDayPoints = nextDayPoints;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
