/*
 * Returns firmware upgrade data as two parallel groups of three strings, one for the Julian system
 * and one for the SE chip. Each group holds a latest version, a change description and a download
 * path. Callers read each group through its own getters, and no field depends on another here.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * 固件升级：返回版本信息与升级补丁包下载路径
 */

public class FirmwareUpdateResponse extends BaseBizBean {
    private String versionCode;//Julian固件系统当前最新版本
    private String versionLog;//Julian固件系统升级版本描述
    private String julianVersionPath;//Julian固件系统下载路径

    /**
     * The se-prefixed fields mirror the three above, so a field added to one group should have its
     * counterpart in the other.
     */
    private String seVersionCode;//SE芯片当前最新版本
    private String seVersionLog;//SE芯片升级版本描述
    private String seJulianVersionPath;//安全区应用下载路径

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String versionLog) {
        this.versionLog = versionLog;
    }

    public String getJulianVersionPath() {
        return julianVersionPath;
    }

    public void setJulianVersionPath(String julianVersionPath) {
        this.julianVersionPath = julianVersionPath;
    }

    public String getSeVersionCode() {
        return seVersionCode;
    }

    public void setSeVersionCode(String seVersionCode) {
        this.seVersionCode = seVersionCode;
    }

    public String getSeVersionLog() {
        return seVersionLog;
    }

    public void setSeVersionLog(String seVersionLog) {
        this.seVersionLog = seVersionLog;
    }

    public String getSeJulianVersionPath() {
        return seJulianVersionPath;
    }

    public void setSeJulianVersionPath(String seJulianVersionPath) {
        this.seJulianVersionPath = seJulianVersionPath;
    }
}
