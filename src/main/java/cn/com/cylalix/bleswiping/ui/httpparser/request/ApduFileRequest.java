/*
 * Request that extends BasicRequest with a single string type field exposed through a getter and
 * setter.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ApduFileRequest extends BasicRequest {

    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
