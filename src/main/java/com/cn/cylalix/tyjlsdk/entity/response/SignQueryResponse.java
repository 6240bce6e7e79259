/*
 * Plain data holder for a list of sign entries. The list is null until set, and the getter returns
 * the stored list itself.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.SignEntity;
import java.util.List;

public class SignQueryResponse extends BaseBizBean {

    private List<SignEntity> signItems;

    public List<SignEntity> getSignItems() {
        return signItems;
    }

    public void setSignItems(List<SignEntity> signItems) {
        this.signItems = signItems;
    }
}
