/*
 * Pairs this month's step total with the target step count, both held as nullable Integers.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class MonthStepResponse extends BaseBizBean {

    private Integer monthStep;         //本月总步数
    /**
     * Comparing monthStep with targetStep needs both to be non-null, because unboxing a null
     * Integer throws NullPointerException.
     */
    private Integer targetStep;       //目标步数

    public Integer getMonthStep() {
        return monthStep;
    }

    public void setMonthStep(Integer monthStep) {
        this.monthStep = monthStep;
    }

    public Integer getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(Integer targetStep) {
        this.targetStep = targetStep;
    }
}
