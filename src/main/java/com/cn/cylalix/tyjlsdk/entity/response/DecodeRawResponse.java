/*
 * Holds six String properties on top of BaseBizBean: openid, stime, etime, deepTime, awTime and
 * lightTime. Each is read and written through a direct get/set pair.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class DecodeRawResponse extends BaseBizBean {

    private String openid;
    /**
     * stime and etime are plain Strings, so nothing here parses them or checks that etime follows
     * stime.
     */
    private String stime;
    private String etime;
    /**
     * deepTime, awTime and lightTime are also Strings. This class neither sums them nor checks
     * them against the span from stime to etime.
     */
    private String deepTime;
    private String awTime;
    private String lightTime;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(String deepTime) {
        this.deepTime = deepTime;
    }

    public String getAwTime() {
        return awTime;
    }

    public void setAwTime(String awTime) {
        this.awTime = awTime;
    }

    public String getLightTime() {
        return lightTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }
}
