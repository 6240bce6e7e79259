package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the app version update query (code 1501) with the installed version.
 */
public class UpdateRequest extends BasicRequest {

    /**
     * The installed version as text, so "12" and "12.0" are different values.
     */
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
