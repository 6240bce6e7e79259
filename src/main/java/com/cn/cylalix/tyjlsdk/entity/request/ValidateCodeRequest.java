/*
 * Pairs a telephone with a validateCode as two String properties on BasicRequest. Both start null,
 * and the setters store any value with no format or length check.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ValidateCodeRequest extends BasicRequest {

    private String telephone;
    private String validateCode;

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
