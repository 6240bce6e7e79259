/*
 * Single-method callback that receives the outcome of one payment request.
 */
package com.fenleren.acpay.async;

import com.fenleren.acpay.entity.ACPayResult;

/**
 * 支付结果回调
 */
public interface ACCallback {
    void done(ACPayResult result);
}
