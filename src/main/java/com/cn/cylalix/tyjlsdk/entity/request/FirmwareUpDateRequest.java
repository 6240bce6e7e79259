/*
 * Carries a single String type on top of BasicRequest, set and read without checks; it is null
 * until set.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class FirmwareUpDateRequest extends BasicRequest {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
