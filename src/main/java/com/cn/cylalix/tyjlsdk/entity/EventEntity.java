/*
 * Holds one event's display data as strings: xpTheme, xpDescription and xpUrl, an icon and a
 * status. Every field starts null and is only stored and returned.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class EventEntity {

    private String xpTheme;
    private String xpDescription;
    private String xpUrl;
    private String activityIcon;
    /**
     * activityStatus is free text here; this class gives its values no meaning, and the code that
     * reads it has to supply one.
     */
    private String activityStatus;

    public String getXpTheme() {
        return xpTheme;
    }

    public void setXpTheme(String xpTheme) {
        this.xpTheme = xpTheme;
    }

    public String getXpDescription() {
        return xpDescription;
    }

    public void setXpDescription(String xpDescription) {
        this.xpDescription = xpDescription;
    }

    public String getXpUrl() {
        return xpUrl;
    }

    public void setXpUrl(String xpUrl) {
        this.xpUrl = xpUrl;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }
}
