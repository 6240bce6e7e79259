package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.request.ApplyQuancunRequest;

/**
 * Body of the three top-up steps: prepare (code 3003: comCode, transAmt, tagsFile, gpo, orderCode), apply
 * (3004: orderCode, card data, apduResult, tradeData, reserve1-3) and confirm (3005: orderCode,
 * apduResult). The apply and confirm fields are the SDK's ApplyQuancunRequest.
 */
public class RechargeRequest extends ApplyQuancunRequest {

    /**
     * These four belong to the prepare step 3003. orderCode and the apply and confirm fields come
     * from ApplyQuancunRequest.
     */
    private String comCode;
    private String transAmt;
    private String tagsFile;
    /**
     * gpo and tagsFile are kept as the text the caller sets. Nothing here checks them.
     */
    private String gpo;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getTagsFile() {
        return tagsFile;
    }

    public void setTagsFile(String tagsFile) {
        this.tagsFile = tagsFile;
    }

    public String getGpo() {
        return gpo;
    }

    public void setGpo(String gpo) {
        this.gpo = gpo;
    }
}
