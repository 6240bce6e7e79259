/*
 * Holds six String properties on BaseBizBean: crownId, name, picture, crowndesp, crowndesp2 and
 * rewarddesp. Each is read and written directly.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class HgDetailResponse extends BaseBizBean {

    private String crownId;
    private String name;
    /**
     * picture is a plain String. Nothing here checks its form or loads anything from it.
     */
    private String picture;
    /**
     * crowndesp and crowndesp2 are two independent fields. Neither is derived from the other, and
     * either may be null when unset.
     */
    private String crowndesp;
    private String crowndesp2;
    private String rewarddesp;

    public String getCrownId() {
        return crownId;
    }

    public void setCrownId(String crownId) {
        this.crownId = crownId;
    }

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

    public String getCrowndesp() {
        return crowndesp;
    }

    public void setCrowndesp(String crowndesp) {
        this.crowndesp = crowndesp;
    }

    public String getCrowndesp2() {
        return crowndesp2;
    }

    public void setCrowndesp2(String crowndesp2) {
        this.crowndesp2 = crowndesp2;
    }

    public String getRewarddesp() {
        return rewarddesp;
    }

    public void setRewarddesp(String rewarddesp) {
        this.rewarddesp = rewarddesp;
    }
}
