/*
 * Describes one order: its code, times, type, amounts, card number, channels, name, state, refund
 * flag and remarks. Alongside the fields, the class defines int constants for order types and
 * states, while the matching type and state fields are Strings. Nothing links the two
 * automatically, so code that reads an order must convert one side before comparing. All other
 * members only store and return values.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class OrderDetailResponse extends BaseBizBean {

    /**
     * Type codes skip values: only 1, 4 and 7 are defined, so any other number has no constant
     * here.
     */
    public static final int TYPE_QC = 1;// QC
    public static final int TYPE_PERSONALIZATION = 4;// 个人化
    public static final int TYPE_DWONLOAD = 7;// 下载

    /**
     * State codes are not contiguous either, since 6 and 8 have no constant.
     */
    public static final int STATE_UNPAID = 0;// 待支付
    public static final int STATE_PAYING = 1;// 交易支付中
    public static final int STATE_PAID = 2;// 交易已支付
    public static final int STATE_RECHARGING = 3;// 充值中（成功或者失败都是算已充值）
    public static final int STATE_RECHARGED = 4;// 已充值(也就是充值失败)
    public static final int STATE_RECHARGE_AGIN = 5;// 重新发起交易
    public static final int STATE_REFUNDED = 7;// 退款
    public static final int STATE_ORDER_LOCK = 9;// 订单锁定
    private String orderCode;   //                  订单编号
    private String createTime;  //                 订单创建时间
    /**
     * The type is held as a String, so check it with, for example,
     * String.valueOf(TYPE_QC).equals(type), which is true when type is "1".
     */
    private String type;       //                   订单类型
                                //                  1：QC
                                //              4:个人化
                                //          7:下载
    private Double transAmt;       //            支付金额
    /**
     * postDiscAmount, like transAmt, is a boxed Double and can be null, and unboxing a null one
     * throws NullPointerException.
     */
    private Double postDiscAmount;       //         优惠卷
    private String cardNo;                   //    卡号（checkNo。类型为1回传空,4回传cardNo，7回传checkNo）
    private String comCode;                 //     卡开通渠道
    private String orderName;             //        订单名
    /**
     * The state is text too: a state of "9" matches STATE_ORDER_LOCK only after one side is
     * converted, as Integer.parseInt(state) == STATE_ORDER_LOCK does. parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String state;                 //        订单状态
                                            //      0：待支付
                                            //      1：交易支付中
                                            //      2：交易已支付
                                            //      3：充值中（成功或者失败都是算已充值）
                                            //      4:已充值(也就是充值失败)
                                            //      5：重新发起交易
                                            //      7：退款（退款中与已退款都置为7）
                                            //      9：订单锁定
    private String payChannel;               //  支付渠道
    /**
     * A string flag where "1" means refundable, so compare it as text.
     */
    private String isRefundable;            //   是否可退款（0：否，1：可）
    /**
     * The meaning of remarks changes with the order's type, so read type before interpreting it.
     */
    private String remarks;                 //   备注（如果类型为4，则代表是否5次，如果是安全区应用，则代表是否是安全区应用）
    private String qcTime;                 //    qc更新时间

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

    public String getQcTime() {
        return qcTime;
    }

    public void setQcTime(String qcTime) {
        this.qcTime = qcTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(Double transAmt) {
        this.transAmt = transAmt;
    }

    public Double getPostDiscAmount() {
        return postDiscAmount;
    }

    public void setPostDiscAmount(Double postDiscAmount) {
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

    public String getIsRefundable() {
        return isRefundable;
    }

    public void setIsRefundable(String isRefundable) {
        this.isRefundable = isRefundable;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
