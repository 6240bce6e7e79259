/*
 * Holds pm25 and quality as two String properties on BaseBizBean. pm25 is a String, not a number,
 * so it is not parsed or range-checked here.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class QueryAQResponse extends BaseBizBean {

    private String pm25;
    private String quality;

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
