package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the forgotten password request (code 1002); carries the legacy imei and msg_id beside the common
 * fields.
 */
public class ForgetPwdRequest extends BasicRequest {

    /**
     * Both stay null until set. Nothing here fills them from the device.
     */
    private String imei;
    private String msg_id;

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
}
