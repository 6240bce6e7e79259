/*
 * Carries one server command for the band in a step-by-step exchange: the command text, the
 * current step, and a flag marking the last command.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * 成长地APDU指令（新）:返回微服务给手环的【apdu指令】
 */

public class OpenCardResponse extends BaseBizBean {
    private String apdu;            //服务器端给APP返回一条APDU

    private String step;                  //当前步骤

    /**
     * The flag is compared as the text "0" or "1", not as a boolean.
     */
    private String end_flag;              //是否是最后一条（0：否，1：是）

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(String end_flag) {
        this.end_flag = end_flag;
    }
}
