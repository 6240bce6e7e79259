/*
 * Plain data holder for one Integer point value; it is null until set, and unboxing it then
 * throws.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class TransferConfirmResponse extends BaseBizBean {

    private Integer point;

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }
}
