/*
 * Holds a single userName string, read and written through plain accessors.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class ZanUserEntity {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
