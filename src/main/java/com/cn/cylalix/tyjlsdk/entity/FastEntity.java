/*
 * Extends BasicRequest, so each instance carries appId, deviceId, msgId, code and sign along with
 * its own type, openid, nickName, picture, gender, telephone and validateCode.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class FastEntity extends BasicRequest {

    /**
     * type is a free string that the class does not limit to fixed values, and every field stays
     * null until set.
     */
    private String type;
    private String openid;
    private String nickName;
    private String picture;
    private String gender;
    private String telephone;
    private String validateCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
