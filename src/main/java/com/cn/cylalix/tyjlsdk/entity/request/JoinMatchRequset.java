/*
 * Carries a user name, a token, a device code and a card number as String fields over
 * BasicRequest, with plain accessors that store values unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class JoinMatchRequset extends BasicRequest {

    private String userName;
    private String token;
    /**
     * deviceCode and cardNo are independent; nothing here requires one when the other is set, or
     * checks either for null.
     */
    private String deviceCode;
    private String cardNo;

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

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
