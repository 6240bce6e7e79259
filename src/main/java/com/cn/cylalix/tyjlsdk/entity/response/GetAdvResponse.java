/*
 * Holds an advertisement query result: a flag string and the list of advert entries.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.AdvEntity;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

import java.util.ArrayList;

/**
 * 查询广告
 */

public class GetAdvResponse extends BaseBizBean {
    /**
     * The flag is text, so its 0, 1 and 2 cases are matched as strings.
     */
    private String advCode;       //广告标志（2代表多张轮播，1代表有广告，0代表无广告）
    private ArrayList<AdvEntity> advList;//外层只传一个对象

    public String getAdvCode() {
        return advCode;
    }

    public void setAdvCode(String advCode) {
        this.advCode = advCode;
    }

    public ArrayList<AdvEntity> getAdvList() {
        return advList;
    }

    public void setAdvList(ArrayList<AdvEntity> advList) {
        this.advList = advList;
    }
}
