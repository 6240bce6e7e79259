/*
 * Wraps one PageResult for a device query, storing and returning the same reference without
 * copying.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.PageResult;

public class QueryDeviceResponse extends BaseBizBean {

    private PageResult pageResult;

    public PageResult getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResult pageResult) {
        this.pageResult = pageResult;
    }
}
