/*
 * Holds name, picture, medaldesp and medaldesp2 as four String properties on BaseBizBean, each
 * through a direct getter and setter.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class MedalDetailResponse extends BaseBizBean {

    private String name;
    private String picture;
    /**
     * medaldesp and medaldesp2 are separate fields. Neither is built from the other, and an unset
     * one stays null.
     */
    private String medaldesp;
    private String medaldesp2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMedaldesp() {
        return medaldesp;
    }

    public void setMedaldesp(String medaldesp) {
        this.medaldesp = medaldesp;
    }

    public String getMedaldesp2() {
        return medaldesp2;
    }

    public void setMedaldesp2(String medaldesp2) {
        this.medaldesp2 = medaldesp2;
    }
}
