package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the legacy main key request (type 10010): imei, msg_id, type and the sign.
 */
public class MainKeyRequest extends BasicRequest {

    private String imei;
    private String msg_id;
    /**
     * type carries the legacy command number as text, "10010" for this request.
     */
    private String type;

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
}
