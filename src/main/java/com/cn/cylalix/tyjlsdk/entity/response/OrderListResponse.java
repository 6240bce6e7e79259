/*
 * Pairs a pageCount with a List of QcOrderDetail on BaseBizBean. getList returns the stored list
 * itself, so edits made through it change this object.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.QcOrderDetail;
import java.util.List;

public class OrderListResponse extends BaseBizBean {

    /**
     * pageCount is int, so it reads 0 when unset.
     */
    private int pageCount;
    private List<QcOrderDetail> list;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<QcOrderDetail> getList() {
        return list;
    }

    public void setList(List<QcOrderDetail> list) {
        this.list = list;
    }
}
