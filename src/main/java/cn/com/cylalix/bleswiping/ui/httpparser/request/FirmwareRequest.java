package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the firmware update query (code 1304); type selects the file.
 */
public class FirmwareRequest extends BasicRequest {

    /**
     * type is the only field added to BasicRequest. A null value is stored as it is.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
