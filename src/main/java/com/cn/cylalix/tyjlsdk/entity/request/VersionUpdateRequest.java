/*
 * Adds a single String versionCode property to BasicRequest. It is not parsed or compared in this
 * class.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class VersionUpdateRequest extends BasicRequest {

    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
