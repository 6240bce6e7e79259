/*
 * Carries the telephone number and the code to check as a request body. Both fields are plain
 * strings that the setters store and the getters return unchanged.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of checking a verify code (code 1002) sent to a telephone.
 */
public class ValidateValidcodeRequest extends BasicRequest {

    /**
     * Both fields stay null until set, and nothing here checks their format.
     */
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
