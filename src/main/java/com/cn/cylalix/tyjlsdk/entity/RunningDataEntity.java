/*
 * Holds one run's record: id and runType, runTime and endRunTime as strings, and kmNumber and
 * averageSpeed as doubles.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class RunningDataEntity {

    private String id;
    private String runType;
    private String runTime;
    /**
     * Both times are text, so working out a duration from runTime and endRunTime means parsing
     * them first.
     */
    private String endRunTime;
    /**
     * kmNumber and averageSpeed are doubles that start at 0.0, so a record that was never filled
     * in shows zero distance and speed rather than null.
     */
    private double kmNumber;
    private double averageSpeed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getEndRunTime() {
        return endRunTime;
    }

    public void setEndRunTime(String endRunTime) {
        this.endRunTime = endRunTime;
    }

    public double getKmNumber() {
        return kmNumber;
    }

    public void setKmNumber(double kmNumber) {
        this.kmNumber = kmNumber;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }
}
