/*
 * One class covers three calls, each using a different subset of its eight String fields. Fields a
 * call does not need stay null, and no setter affects any other field.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the third-party login (code 1106: type, openid, nickName, picture, gender) and of binding (1108:
 * type, openId) and unbinding (1109: type) a third-party account of a signed-in user.
 */
public class FastLoginRequest extends BasicRequest {

    private String type;
    /**
     * openid and openId are separate fields whose names differ only in case. The login sets openid
     * and the bind sets openId, so filling the wrong one leaves the other null.
     */
    private String openid;
    private String nickName;
    private String picture;
    /**
     * gender is text like the rest, and the class does not restrict its values.
     */
    private String gender;
    private String openId;
    /**
     * userName and token belong to the bind and unbind calls of a signed-in user. The login is
     * built from type and the profile fields.
     */
    private String userName;
    private String token;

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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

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
}
