package com.cn.cylalix.tyjlsdk.entity;

/**
 * One row of the points journal (6002 transJournals): what the points were for, when, and the
 * points gained or spent, as the detail screen's list shows them.
 */
public class JournalsDetailEntity {

    private String transName;
    private String transTime;
    /**
     * The points are text. Parse them before summing rows; gains and spends come in the same
     * field.
     */
    private String transPoint;

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransPoint() {
        return transPoint;
    }

    public void setTransPoint(String transPoint) {
        this.transPoint = transPoint;
    }
}
