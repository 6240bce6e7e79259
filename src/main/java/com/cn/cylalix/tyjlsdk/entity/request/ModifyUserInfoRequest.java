/*
 * Carries a user's profile fields for an update call: the caller sets whichever of the fifteen
 * fields it needs and leaves the rest null. Every field is private, with a plain getter and setter
 * that store and return the value as given. Nothing here parses, trims or range-checks a value, so
 * any validation has to happen before or after this bean.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ModifyUserInfoRequest extends BasicRequest {

    /**
     * userName and token identify the caller, as in most request beans here; the fields after them
     * are the editable profile values.
     */
    private String userName;
    private String token;
    private String realName;
    private String nickName;
    private String gender;
    private String picture;
    /**
     * Height and weight are boxed Doubles rather than primitives, so an unset value stays null
     * instead of defaulting to 0.0 and can be told apart from an explicit zero.
     */
    private Double height;
    private Double weight;
    /**
     * The birthday is kept as a plain String; no date format is enforced here.
     */
    private String birthday;
    /**
     * idGenre and idNo are stored independently; nothing ties a number to its kind or checks that
     * both are set together.
     */
    private String idGenre;
    private String idNo;
    private String email;
    private String qq;
    private String address;
    private String zipCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdGenre() {
        return idGenre;
    }

    public void setIdGenre(String idGenre) {
        this.idGenre = idGenre;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
