/*
 * Response bean that adds a single safeToken string to BaseBizBean, with a plain getter and
 * setter.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class ValidateCodeResponse extends BaseBizBean
{
    private String safeToken;

    public String getSafeToken()
    {
        return safeToken;
    }

    public void setSafeToken(String safeToken)
    {
        this.safeToken = safeToken;
    }
}
