/*
 * Response bean that adds a resultItems list of ZanEntity to BaseBizBean.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.ZanEntity;

import java.util.List;

public class ZanResponse extends BaseBizBean {
    /**
     * Null until setResultItems is called; the getter returns the same list reference it holds.
     */
    private List<ZanEntity> resultItems;

    public List<ZanEntity> getResultItems() {
        return resultItems;
    }

    public void setResultItems(List<ZanEntity> resultItems) {
        this.resultItems = resultItems;
    }
}
