/*
 * Holds one string, deviceMac, set and read through plain accessors; it stays null until set.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class DeviceInfo {

    private String deviceMac;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
