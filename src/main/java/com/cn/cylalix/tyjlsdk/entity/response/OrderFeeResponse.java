/*
 * Holds one order total as a boxed Double, which can be null, so unboxing it without a check
 * throws NullPointerException.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class OrderFeeResponse extends BaseBizBean {

    private Double totalAmt;                 //金额合计

    public Double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(Double totalAmt) {
        this.totalAmt = totalAmt;
    }
}
