/*
 * Pairs one heart rate value with the time it was uploaded.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class HeartRateDayEntity {

    /**
     * Being an int, a missing value reads as 0, not null.
     */
    private int endHeartRate;
    private String dataUploadTime;

    public int getEndHeartRate() {
        return endHeartRate;
    }

    public void setEndHeartRate(int endHeartRate) {
        this.endHeartRate = endHeartRate;
    }

    public String getDataUploadTime() {
        return dataUploadTime;
    }

    public void setDataUploadTime(String dataUploadTime) {
        this.dataUploadTime = dataUploadTime;
    }
}
