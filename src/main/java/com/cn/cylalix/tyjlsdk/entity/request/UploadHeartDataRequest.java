/*
 * Holds one set of heart-rate figures on a BasicRequest subclass: four Integer statistics (min,
 * max, average and end), a data String, a dataUploadTime String, and userName and token.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class UploadHeartDataRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * The four rates are Integer, so each may be null when not set. No check enforces minHeartRate
     * <= averageHeartRate <= maxHeartRate, so a min of 90 with a max of 70 is stored as given.
     */
    private Integer minHeartRate;
    private Integer maxHeartRate;
    private Integer averageHeartRate;
    private Integer endHeartRate;
    /**
     * data and dataUploadTime are plain Strings. The statistics above are not derived from data
     * here, so the caller must keep them consistent with it.
     */
    private String data;
    private String dataUploadTime;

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

    public Integer getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(Integer minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public Integer getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(Integer maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public Integer getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(Integer averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public Integer getEndHeartRate() {
        return endHeartRate;
    }

    public void setEndHeartRate(Integer endHeartRate) {
        this.endHeartRate = endHeartRate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataUploadTime() {
        return dataUploadTime;
    }

    public void setDataUploadTime(String dataUploadTime) {
        this.dataUploadTime = dataUploadTime;
    }
}
