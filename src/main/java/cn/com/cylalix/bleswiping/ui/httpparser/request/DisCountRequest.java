/*
 * Holds the four String values of the pre-query. The amount travels as text, so the caller formats
 * it, and no rounding or range check happens here.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the amount/discount pre-query (code 2008): the order type and the amount.
 */
public class DisCountRequest extends BasicRequest {

    private String type;
    /**
     * number is a String despite its name: a value such as 12.50 must be turned into text before
     * it is set, and null is stored as is.
     */
    private String number;
    private String userName;
    private String token;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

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
}
