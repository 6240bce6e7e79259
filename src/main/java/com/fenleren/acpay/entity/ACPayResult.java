/*
 * Payment outcome fixed once built: the constructor sets every value and the getters only read
 * them. The four-argument constructor delegates with a null id, so getId returns null for results
 * made that way.
 */
package com.fenleren.acpay.entity;

/**
 * 支付结果：result 为 "SUCCESS"、"CANCEL" 或 "FAIL"
 */
public class ACPayResult {
    private String result;
    /**
     * errCode is a plain int; ACPay pairs 0 with SUCCESS and -12 with FAIL.
     */
    private int errCode;
    private String errMsg;
    private String detailInfo;
    private String id;

    public ACPayResult(String result, int errCode, String errMsg, String detailInfo) {
        this(result, errCode, errMsg, detailInfo, null);
    }

    public ACPayResult(String result, int errCode, String errMsg, String detailInfo, String id) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    /** 订单号 */
    public String getId() {
        return id;
    }
}
