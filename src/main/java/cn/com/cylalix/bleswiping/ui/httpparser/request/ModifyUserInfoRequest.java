/*
 * Carries the user's name and token with six profile fields, all Strings. The class neither
 * converts nor checks them, so units, formats and empty values reach the request exactly as set.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of changing the user's data (code 1104); height and weight go as the text the user entity holds.
 */
public class ModifyUserInfoRequest extends BasicRequest {

    private String userName;
    private String token;
    private String nickName;
    private String gender;
    /**
     * height and weight are Strings, so 170 is sent as the text "170". A value such as "170.5", or
     * an empty string, is kept exactly as set.
     */
    private String height;
    private String weight;
    /**
     * birthday is free text too. No date format is enforced here, so it must be built in the form
     * the server expects before it is set.
     */
    private String birthday;
    /**
     * picture holds whatever text is put in. Nothing here loads or checks it.
     */
    private String picture;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
