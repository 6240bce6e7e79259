/*
 * Holds the list of point goods. The list is optional, so getPointGoodsList can return null and
 * should be checked before iterating.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.GoodsDetailEntity;

import java.util.ArrayList;

public class QueryGoodsListResponse extends BaseBizBean {

    private ArrayList<GoodsDetailEntity> pointGoodsList;      //商品列表，非必须

    public ArrayList<GoodsDetailEntity> getPointGoodsList() {
        return pointGoodsList;
    }

    public void setPointGoodsList(ArrayList<GoodsDetailEntity> pointGoodsList) {
        this.pointGoodsList = pointGoodsList;
    }
}
