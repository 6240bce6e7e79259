/*
 * Gathers the sign-up values as five Strings. nickName and picture may stay null, and no field is
 * checked here.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of registering (code 1101): the telephone as user name, the verify code, the password and, when
 * given, nick name and picture.
 */
public class RegistRequest extends BasicRequest {

    private String userName;
    /**
     * validateCode is the code the user typed in. It is kept as text, so a code such as "012345"
     * keeps its leading zero.
     */
    private String validateCode;
    /**
     * password is stored as passed. The class does no hashing or encryption, so any such step must
     * happen before setPassword.
     */
    private String password;
    private String nickName;
    private String picture;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
