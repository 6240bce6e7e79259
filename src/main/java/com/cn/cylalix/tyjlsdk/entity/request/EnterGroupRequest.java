/*
 * Carries a user name, a token, a groupCode and a checkPass as String fields on BasicRequest, with
 * getters and setters that do no validation.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class EnterGroupRequest extends BasicRequest {

    private String userName;
    private String token;
    private String groupCode;
    /**
     * checkPass is stored as given, with no length or emptiness rule applied here, so a null
     * simply means it was never set.
     */
    private String checkPass;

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

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getCheckPass() {
        return checkPass;
    }

    public void setCheckPass(String checkPass) {
        this.checkPass = checkPass;
    }
}
