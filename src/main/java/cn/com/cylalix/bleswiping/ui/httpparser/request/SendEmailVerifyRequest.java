/*
 * A plain bean for the e-mail verify request: it adds the address and the operation type to
 * whatever BasicRequest already carries, with a getter and a setter for each.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the e-mail verify request (code 1003).
 */
public class SendEmailVerifyRequest extends BasicRequest {
    private String email;
    private String operationType;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
