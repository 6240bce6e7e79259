/*
 * Holds a list of goods exchange records, returned as the same list reference that was set, with
 * no copy.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.GoodsExchangeEntity;

import java.util.ArrayList;

public class QueryGoodsRecordResponse extends BaseBizBean {

    private ArrayList<GoodsExchangeEntity> list;

    public ArrayList<GoodsExchangeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsExchangeEntity> list) {
        this.list = list;
    }
}
