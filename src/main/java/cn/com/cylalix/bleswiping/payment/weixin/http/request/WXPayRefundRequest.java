/*
 * Plain holder: each setter stores and each getter returns its value unchanged, with no checks on
 * the order code or the amount.
 */
package cn.com.cylalix.bleswiping.payment.weixin.http.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of a refund (code 2005) of an order.
 */
public class WXPayRefundRequest extends BasicRequest {

    private String userName;
    private String token;
    private String orderCode;
    /**
     * Boxed, so it stays null until set; nothing here keeps it positive or within the order's own
     * amount.
     */
    private Double refundAmt;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Double getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(Double refundAmt) {
        this.refundAmt = refundAmt;
    }
}
