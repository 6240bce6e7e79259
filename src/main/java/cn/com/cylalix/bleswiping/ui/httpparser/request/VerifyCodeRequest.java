package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the SMS verify code request (code 1001); operationType 1 registering, 2 resetting the password.
 */
public class VerifyCodeRequest extends BasicRequest {

    private String telephone;
    /**
     * Kept as text, so it carries "1" or "2" as in the class comment, not the numbers 1 and 2.
     */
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
