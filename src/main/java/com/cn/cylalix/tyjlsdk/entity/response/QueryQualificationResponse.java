/*
 * Holds a single string, the address of an activity page, with a getter and a setter.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class QueryQualificationResponse extends BaseBizBean {

    private String actUrl;    //活动页地址

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }
}
