/*
 * Plain holder of the user's name and token and one order code; setters store and getters return
 * each value unchanged, with no checks.
 */
package cn.com.cylalix.bleswiping.payment.weixin.http.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body naming one order: its pay result (code 2002) or its cancelling (code 2007).
 */
public class WXPayResultRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * One field serves both the result query and the cancelling, since the two differ only in
     * their code.
     */
    private String orderCode;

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
}
