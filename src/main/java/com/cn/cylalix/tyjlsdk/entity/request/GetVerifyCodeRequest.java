/*
 * Holds a telephone and an operationType as String fields over BasicRequest, with plain accessors
 * that store the values unchanged.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class GetVerifyCodeRequest extends BasicRequest {

    /**
     * telephone is plain text; no digit or length check happens here.
     */
    private String telephone;
    private String operationType;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
