/*
 * Holds the deep, light and awake durations of a sleep record plus its upload time. The durations
 * are boxed Integers, so each reads null until set and unboxing an unset one throws
 * NullPointerException.
 */
package com.cn.cylalix.tyjlsdk.entity;

/**
 * 睡眠秒区间数据
 */
public class SleepDataEntity {
    /**
     * 深睡时间
     */
    private Integer deepTime;
    /**
     * 浅睡时间
     */
    private Integer lightTime;
    /**
     * 清醒时间
     */
    private Integer awTime;
    /**
     * 上传时间
     */
    private String etime;

    public Integer getDeepTime() {
        return deepTime;
    }

    /**
     * No check that the durations are non-negative or that the three add up to any total.
     */
    public void setDeepTime(Integer deepTime) {
        this.deepTime = deepTime;
    }

    public Integer getLightTime() {
        return lightTime;
    }

    public void setLightTime(Integer lightTime) {
        this.lightTime = lightTime;
    }

    public Integer getAwTime() {
        return awTime;
    }

    public void setAwTime(Integer awTime) {
        this.awTime = awTime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

}
