/*
 * Carries one run's summary: userName and token, three time values kept as Strings, four figures
 * for distance and speed plus calories as Double, a runData String and an Integer heartRate. Every
 * field is a String or a boxed type, so any of them can be left null to mean not set. Each get/set
 * pair reads or writes its field directly, with no conversion.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class RunningDataUploadRequest extends BasicRequest {

    private String userName;
    private String token;
    private String runType;
    private String startRunTime;
    private String endRunTime;
    /**
     * runTime is stored apart from startRunTime and endRunTime. Nothing here derives it from them
     * or checks that end follows start, so the caller must keep the three consistent.
     */
    private String runTime;
    /**
     * The Double fields accept any value, null included. Nothing enforces minSpeed <= averageSpeed
     * <= maxSpeed or non-negative figures, so maxSpeed 12.5 with minSpeed 15.0 is stored exactly
     * as given.
     */
    private Double kmNumber;
    private Double maxSpeed;
    private Double minSpeed;
    private Double averageSpeed;
    private Double calorieNumber;
    private String runData;
    private Integer heartRate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getStartRunTime() {
        return startRunTime;
    }

    public void setStartRunTime(String startRunTime) {
        this.startRunTime = startRunTime;
    }

    public String getEndRunTime() {
        return endRunTime;
    }

    public void setEndRunTime(String endRunTime) {
        this.endRunTime = endRunTime;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public Double getKmNumber() {
        return kmNumber;
    }

    public void setKmNumber(Double kmNumber) {
        this.kmNumber = kmNumber;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Double getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(Double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public Double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(Double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public Double getCalorieNumber() {
        return calorieNumber;
    }

    public void setCalorieNumber(Double calorieNumber) {
        this.calorieNumber = calorieNumber;
    }

    public String getRunData() {
        return runData;
    }

    public void setRunData(String runData) {
        this.runData = runData;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }
}
