/*
 * Holds userName, token and createTime as three String properties on BaseBizBean.
 * FastLoginResponse declares the same three plus point, but neither class extends the other.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class LoginResponse extends BaseBizBean {

    private String userName;
    private String token;
    /**
     * createTime is a String, so its format is set by whoever fills it.
     */
    private String createTime;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
