/*
 * Sends the user's name and token with one record id so the server can return that single
 * exchange. The three Strings are stored as set.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the exchange order detail query (code 6014) by record id.
 */
public class RecordDetailRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * id is text, not a number, so it is passed on exactly as received.
     */
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
