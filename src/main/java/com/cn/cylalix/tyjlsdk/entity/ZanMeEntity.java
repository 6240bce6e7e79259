/*
 * Holds one entry of nickName, picture and praisedTime, all strings and each null until set.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class ZanMeEntity {

    private String nickName;
    private String picture;
    /**
     * praisedTime is text with no format rule here, so sorting by time needs parsing first.
     */
    private String praisedTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPraisedTime() {
        return praisedTime;
    }

    public void setPraisedTime(String praisedTime) {
        this.praisedTime = praisedTime;
    }
}
