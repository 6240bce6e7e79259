/*
 * Holds one medal: medalId, name, picture, medaldesp and finishStatus as strings, and an isShare
 * flag. No field is transient, so Java serialization writes every one of them.
 */
package com.cn.cylalix.tyjlsdk.entity;

import java.io.Serializable;

public class MedalEntity implements Serializable {

    private String medalId;
    private String name;
    private String picture;
    private String medaldesp;
    /**
     * finishStatus is a string, not a boolean, so callers compare it against whatever text marks
     * completion.
     */
    private String finishStatus;
    /**
     * As a primitive boolean it is false until setIsShare(true) is called.
     */
    private boolean isShare;

    public String getMedalId() {
        return medalId;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMedaldesp() {
        return medaldesp;
    }

    public void setMedaldesp(String medaldesp) {
        this.medaldesp = medaldesp;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }
}
