/*
 * Holds one order's details: codes and names as strings, two money amounts as doubles, and times,
 * state, payChannel and remarks as strings. It has no logic beyond storing and returning each
 * field.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class QcOrderDetail {

    private String orderCode;
    private String createTime;
    private String type;
    /**
     * transAmt and postDiscAmount are doubles that default to 0.0, so an amount that was never set
     * cannot be told apart from a real zero.
     */
    private double transAmt;
    /**
     * Binary doubles hold most decimal amounts only approximately: 0.1 + 0.2 gives
     * 0.30000000000000004, so sums of these fields carry that error until they are rounded for
     * display.
     */
    private double postDiscAmount;
    private String cardNo;
    private String comCode;
    private String orderName;
    private String appName;
    /**
     * state, type and payChannel are plain strings, and this class puts no limit on their values.
     */
    private String state;
    private String payChannel;
    private String remarks;
    /**
     * createTime and qcTime are kept as text, so comparing them as times means parsing them with a
     * known format first.
     */
    private String qcTime;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(double transAmt) {
        this.transAmt = transAmt;
    }

    public double getPostDiscAmount() {
        return postDiscAmount;
    }

    public void setPostDiscAmount(double postDiscAmount) {
        this.postDiscAmount = postDiscAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getQcTime() {
        return qcTime;
    }

    public void setQcTime(String qcTime) {
        this.qcTime = qcTime;
    }
}
