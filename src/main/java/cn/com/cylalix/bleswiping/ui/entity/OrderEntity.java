/*
 * Carries one order record: status, codes, times, card and merchant details, payment type,
 * amounts, a business type, remarks and an icon address. It implements Serializable, so every
 * non-static field is part of its serialized form. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding, removing or retyping a field makes copies written
 * before the change fail to read back. The accessors are plain pass-throughs with no validation or
 * conversion.
 */
package cn.com.cylalix.bleswiping.ui.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable {

    /**
     * Candidate values for the int type field; setType does not check against them, so any int can
     * be stored there.
     */
    public static final int ICCARD_QC = 1;
    public static final int PERSONALIZATION = 4;
    public static final int DWONLOAD_APPLET = 7;

    /**
     * state is a String, so comparing it with the codes listed here needs string equality such as
     * "3".equals(state), not ==, and a never-set state is null.
     */
    private String state; //状态(1 ：未激活 2：激活行程单  3：激活可圈存 4：激活可圈提  6：激活结束 )
    private String orderCode; //订单编号
    private String qcTime; //最后一次圈存时间
    private String createTime; //订单创建时间
    private String orderName; //订单名称
    private String comCode; //厂商编码
    private String cardNo; //卡序列号
    private  String merType;//商户类型
    /**
     * Both discount amounts start at 0.0 explicitly, the same default a double field gets anyway;
     * as doubles they round in binary, so storing 0.1 + 0.2 reads back as 0.30000000000000004.
     */
    private double preDiscAmount=0;
    private double postDiscAmount = 0;
    private String payType; //支付方式
    /**
     * type defaults to 0, which matches none of the three constants above until setType is called.
     */
    private int type; //业务类型
    /**
     * transAmt has no initializer yet also reads 0.0 until set, the same as the two discount
     * fields.
     */
    private double transAmt; //交易金额
    private String remarks; //备注信息
    private String cardName; //应用AID名称
    private String appIcon; //应用图标url地址

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public double getPostDiscAmount() {
        return postDiscAmount;
    }

    public void setPostDiscAmount(double postDiscAmount) {
        this.postDiscAmount = postDiscAmount;
    }

    public String getMerType() {
        return merType;
    }

    public void setMerType(String merType) {
        this.merType = merType;
    }

    public double getPreDiscAmount() {
        return preDiscAmount;
    }

    public void setPreDiscAmount(double preDiscAmount) {
        this.preDiscAmount = preDiscAmount;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getQcTime() {
        return qcTime;
    }

    public void setQcTime(String qcTime) {
        this.qcTime = qcTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(double transAmt) {
        this.transAmt = transAmt;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
