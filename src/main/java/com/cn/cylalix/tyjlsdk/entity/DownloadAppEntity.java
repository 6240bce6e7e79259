/*
 * Describes one listed app by acode, aname and icon path, plus an isCheck flag that is false until
 * setIsCheck(true) is called.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class DownloadAppEntity {

    /**
     * acode and aname are kept as given; nothing here checks them or ties them together.
     */
    private String acode;
    private String aname;
    private String iconPath;
    private boolean isCheck;

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
