/*
 * Returns a pre-queried amount and its discount, both kept as strings. Any arithmetic on them
 * needs parsing first, for example with new BigDecimal(transAmt).
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * 预查询金额
 */

public class PreQueryResponse extends BaseBizBean {
    private String preDiscAmount;                //优惠金额

    private String transAmt;                      //金额

    public String getPreDiscAmount() {
        return preDiscAmount;
    }

    public void setPreDiscAmount(String preDiscAmount) {
        this.preDiscAmount = preDiscAmount;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }
}
