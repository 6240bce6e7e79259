/*
 * Holds a sleep-analysis result: a normal or abnormal type, totals for overall, deep, light and
 * awake time, a quality code, and the sleep records behind them. All state sits in private fields
 * reached through matching getters and setters, and nothing is computed here.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.SleepDataEntity;

import java.util.ArrayList;

/**
 * 睡眠数据分析
 */

public class AnalyseSleepDataResponse extends BaseBizBean {
    private String type;//类型（（1：正常 2：异常））
    /**
     * The totals are boxed Integers, so a getter can return null, and unboxing that into an int
     * throws NullPointerException.
     */
    private Integer totalTime;
    private  Integer totalDeepTime;
    private  Integer totalLightTime;
    private  Integer totalAwTime;
    /**
     * Quality is an Integer with codes 0 to 2, while type is a String, so the two codes are
     * compared in different ways.
     */
    private  Integer  sleepQuality;//睡眠质量（0：无睡眠，1：睡30分钟未起夜，2：睡30分钟起夜）
    private ArrayList<SleepDataEntity> sleepList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public Integer getTotalDeepTime() {
        return totalDeepTime;
    }

    public void setTotalDeepTime(Integer totalDeepTime) {
        this.totalDeepTime = totalDeepTime;
    }

    public Integer getTotalLightTime() {
        return totalLightTime;
    }

    public void setTotalLightTime(Integer totalLightTime) {
        this.totalLightTime = totalLightTime;
    }

    public Integer getTotalAwTime() {
        return totalAwTime;
    }

    public void setTotalAwTime(Integer totalAwTime) {
        this.totalAwTime = totalAwTime;
    }

    public Integer getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(Integer sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public ArrayList<SleepDataEntity> getSleepList() {
        return sleepList;
    }

    public void setSleepList(ArrayList<SleepDataEntity> sleepList) {
        this.sleepList = sleepList;
    }
}
