package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the three top-up steps: prepare (code 3003: comCode, transAmt, tagsFile, gpo, orderCode), apply
 * (3004: orderCode, card data, apduResult, tradeData, reserve1-3) and confirm (3005: orderCode,
 * apduResult).
 */
public class RechargeRequest extends BasicRequest {

    private String userName;
    private String token;
    private String comCode;
    private String transAmt;
    private String tagsFile;
    private String gpo;
    private String orderCode;
    private String cardNo;
    private String cardInfo;
    private String cardAppInfo;
    private String csn;
    private String apduResult;
    private String tradeData;
    private String reserve1;
    private String reserve2;
    private String reserve3;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCardAppInfo() {
        return cardAppInfo;
    }

    public void setCardAppInfo(String cardAppInfo) {
        this.cardAppInfo = cardAppInfo;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public String getApduResult() {
        return apduResult;
    }

    public void setApduResult(String apduResult) {
        this.apduResult = apduResult;
    }

    public String getTradeData() {
        return tradeData;
    }

    public void setTradeData(String tradeData) {
        this.tradeData = tradeData;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }
}
