package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of deleting exchange records (code 6013); list holds the record ids as a JSON array string.
 */
public class DeleteRecordRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * A single string, not a list. The ids must already be serialized as a JSON array before
     * setting.
     */
    private String list;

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

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
