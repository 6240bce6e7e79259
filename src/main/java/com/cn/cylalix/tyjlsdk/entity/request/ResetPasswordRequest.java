/*
 * Holds the inputs for a password reset as five String properties on top of BasicRequest. Each
 * property is read and written through a plain get/set pair.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ResetPasswordRequest extends BasicRequest {

    private String userName;
    private String operationType;
    private String telephone;
    private String password;
    /**
     * All five fields start as null. The setters store whatever is passed, including null or empty
     * strings, with no format or length check, so any check on telephone, password or safeToken
     * must happen where the request is built.
     */
    private String safeToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSafeToken() {
        return safeToken;
    }

    public void setSafeToken(String safeToken) {
        this.safeToken = safeToken;
    }
}
