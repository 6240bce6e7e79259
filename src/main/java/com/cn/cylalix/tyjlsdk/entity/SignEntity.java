/*
 * Holds one sign record: signDate and point as strings, consecutiveDays and nextDayPoints as ints.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class SignEntity {

    private String signDate;
    /**
     * point is a string while nextDayPoints is an int, so adding them needs point parsed first,
     * e.g. Integer.parseInt("5") + 10 gives 15.
     */
    private String point;
    private int consecutiveDays;
    private int nextDayPoints;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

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
}
