/*
 * Plain data holder for the figures of one run: runTime, km and calorie values, a heart rate,
 * maximum and minimum speed, and runData. It has accessors only, and no values are derived.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class QueryRunningDetailResponse extends BaseBizBean {

    /**
     * runTime and runData stay as raw text; nothing here parses them, so their format is whatever
     * the setter was given.
     */
    private String runTime;
    private double kmNumber;
    private double calorieNumber;
    /**
     * The numeric fields are primitives, so unset ones read as 0 or 0.0.
     */
    private int heartRate;
    private double maxSpeed;
    private double minSpeed;
    private String runData;

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public double getKmNumber() {
        return kmNumber;
    }

    public void setKmNumber(double kmNumber) {
        this.kmNumber = kmNumber;
    }

    public double getCalorieNumber() {
        return calorieNumber;
    }

    public void setCalorieNumber(double calorieNumber) {
        this.calorieNumber = calorieNumber;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public String getRunData() {
        return runData;
    }

    public void setRunData(String runData) {
        this.runData = runData;
    }
}
