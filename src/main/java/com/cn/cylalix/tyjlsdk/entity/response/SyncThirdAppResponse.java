/*
 * Plain data holder for four text values: isFirst, qqOpenid, qqAccessToken and qrticket, with
 * plain accessors only.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class SyncThirdAppResponse extends BaseBizBean {

    /**
     * isFirst is text, not a boolean, and is null when unset. Callers must compare its content
     * themselves.
     */
    private String isFirst;
    private String qqOpenid;
    private String qqAccessToken;
    private String qrticket;

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getQqAccessToken() {
        return qqAccessToken;
    }

    public void setQqAccessToken(String qqAccessToken) {
        this.qqAccessToken = qqAccessToken;
    }

    public String getQrticket() {
        return qrticket;
    }

    public void setQrticket(String qrticket) {
        this.qrticket = qrticket;
    }
}
