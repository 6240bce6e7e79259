/*
 * Plain data holder for an update check: versionCode, versionName, versionLog, versionPath and an
 * isForce flag, all Strings with plain accessors.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class VersionUpdateResponse extends BaseBizBean {

    /**
     * versionCode is text, so comparing it with an installed version needs parsing first: in
     * string order, "10" sorts before "9".
     */
    private String versionCode;
    private String versionName;
    private String versionLog;
    private String versionPath;
    /**
     * isForce is text, not a boolean, and is null when unset; callers decide how to read it.
     */
    private String isForce;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String versionLog) {
        this.versionLog = versionLog;
    }

    public String getVersionPath() {
        return versionPath;
    }

    public void setVersionPath(String versionPath) {
        this.versionPath = versionPath;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }
}
