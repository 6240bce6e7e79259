/*
 * Holds one run as a list row: id, runType, runDate, runTime, runPace and runDistance, all kept as
 * strings.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class RunDataListEntity {

    private String id;
    private String runType;
    /**
     * runDate and runTime have no format rule in this class.
     */
    private String runDate;
    private String runTime;
    /**
     * Pace and distance are strings here, unlike the double kmNumber and averageSpeed of
     * RunningDataEntity, so any arithmetic needs parsing and a null check first.
     */
    private String runPace;
    private String runDistance;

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

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getRunPace() {
        return runPace;
    }

    public void setRunPace(String runPace) {
        this.runPace = runPace;
    }

    public String getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(String runDistance) {
        this.runDistance = runDistance;
    }
}
