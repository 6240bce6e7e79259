/*
 * Stores a user's account, profile, contact and linked-account values as 24 String fields, each
 * with a plain getter and setter. Nothing is parsed, checked or derived, and every value comes
 * back exactly as it was set.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * Reply of 1103: the user's data, with the fields of UserEntity (the screens read it into one
 * through toString()); deviceId is the envelope's.
 */
public class UserInfoResponse extends BaseBizBean {

    /**
     * Every field starts null, so a getter returns null for any value never set, and a caller
     * can't tell a missing value from one explicitly set to null.
     */
    private String userName;
    /**
     * token is only stored and returned; nothing here checks, expires or renews it.
     */
    private String token;
    /**
     * createTime and birthday are text in whatever format the setter was given; no date parsing or
     * validation happens here.
     */
    private String createTime;
    private String nickName;
    private String realName;
    private String gender;
    private String picture;
    /**
     * height and weight are text as well, so a caller must parse them before any arithmetic and
     * handle null or non-numeric content itself.
     */
    private String height;
    private String weight;
    private String birthday;
    private String idGenre;
    /**
     * idGenre and idNo are stored independently; nothing here checks one against the other.
     */
    private String idNo;
    private String email;
    private String qq;
    private String weixin;
    private String address;
    private String zipCode;
    private String telephone;
    /**
     * uid, appId and openid are values separate from userName, and none is derived from another.
     */
    private String uid;
    private String appId;
    private String openid;
    /**
     * access_token keeps its underscore in the field and in getAccess_token and setAccess_token.
     * Code that maps objects by field name, such as Gson or CommandUtil.getSortList, uses that
     * exact name, so renaming the field changes the key it sees.
     */
    private String access_token;
    /**
     * qqOpenid and qqToken form a pair apart from openid and access_token; setting one pair leaves
     * the other untouched.
     */
    private String qqOpenid;
    private String qqToken;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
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

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }
}
