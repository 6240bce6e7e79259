package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the SE app list query (code 1306): the user and the band's cid.
 */
public class AppRequset extends BasicRequest {

    private String userName;
    /**
     * cid is the band's id for the SE app query. It is stored as given and stays null when unset.
     */
    private String cid;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
