/*
 * Pairs the signed-in user's name and token with the new telephone and its verify code, four
 * Strings that are stored as set.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of setting the security telephone (code 1105) with its verify code.
 */
public class SecurityPhoneRequest extends BasicRequest {

    private String userName;
    private String token;
    private String telephone;
    /**
     * validateCode is text, so a code like "012345" keeps its leading zero. The class does not
     * check that it matches the telephone.
     */
    private String validateCode;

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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
