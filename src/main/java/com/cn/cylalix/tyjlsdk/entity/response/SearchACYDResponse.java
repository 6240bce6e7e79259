/*
 * Response bean that adds a single actUrl string to BaseBizBean; it stays null until setActUrl is
 * called.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class SearchACYDResponse extends BaseBizBean {

    private String actUrl;

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }
}
