/*
 * Request object that extends BasicRequest with an ad code and a user name, both plain string
 * fields set and read through accessors.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class AdvRequest extends BasicRequest {
    private String advCode;
    private String userName;
    
    public void setAdvCode(String advCode) {
        this.advCode = advCode;
    }

    public String getAdvCode() {
        return advCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    
}
