/*
 * Holds five Strings for the legacy update: imei, msg_id and type go beside the two passwords.
 * Each has a plain getter and setter with no checks.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the legacy user update (type 30050): the old and the new password, encrypted by the caller.
 */
public class UpdateUserRequest extends BasicRequest {

    private String imei;
    private String msg_id;
    /**
     * type is a String, so the legacy value is set as text rather than fixed here.
     */
    private String type;
    private String password;
    /**
     * new_password sits beside password and no method compares them, so a check such as the new
     * one differing from the old must happen before the setters are called.
     */
    private String new_password;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
