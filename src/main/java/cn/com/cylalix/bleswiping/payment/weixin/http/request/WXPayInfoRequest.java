/*
 * Plain holder: each setter stores and each getter returns its value unchanged, with no checks on
 * any field.
 */
package cn.com.cylalix.bleswiping.payment.weixin.http.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the pay parameters query (code 2004) of an order for a pay channel (type).
 */
public class WXPayInfoRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * Which order the parameters are asked for; type picks the pay channel, and nothing here
     * limits which values it may take.
     */
    private String orderCode;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
