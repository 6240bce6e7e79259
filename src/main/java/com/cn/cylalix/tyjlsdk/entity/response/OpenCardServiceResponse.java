/*
 * Carries the card-opening centre's serial number and random value, both as strings, with no logic
 * of its own.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * 成长地APDU指令（新）:返回步骤中心数据
 */

public class OpenCardServiceResponse extends BaseBizBean {
    /**
     * Both fields are plain strings set from outside, and this class neither generates nor checks
     * them.
     */
    private String centerSeq;         //卡开通中心流水号

    private String random;              //卡开通中心随机数

    public String getCenterSeq() {
        return centerSeq;
    }

    public void setCenterSeq(String centerSeq) {
        this.centerSeq = centerSeq;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
