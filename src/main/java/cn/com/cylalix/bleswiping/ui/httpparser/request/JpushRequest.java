/*
 * Bundles the registration id with the user's name and token, plus tags and alias, as five
 * independent String fields with getters and setters.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the push registration bind (code 1110).
 */
public class JpushRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * registrationId is stored unchanged and stays null if it is never set.
     */
    private String registrationId;
    /**
     * tags and alias are single Strings, so several tags must be joined into one text before
     * setTags is called.
     */
    private String tags;
    private String alias;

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

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
