/*
 * BaseManager hands its beans to this interface: onSuccess when a request succeeds and onFail when
 * it fails.
 */
package com.cn.cylalix.tyjlsdk.listener;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * 客户从Http返回
 */
public interface HttpCallback {
    public void onSuccess(BaseBizBean request);
    public void onFail(BaseBizBean request);
}
