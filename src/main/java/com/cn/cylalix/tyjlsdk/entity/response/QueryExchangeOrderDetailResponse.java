/*
 * Plain data holder for the details of one exchange order: ids and state, buyer name, phone and
 * address, product values, quantity and price, jfNum, and the expAmt and expNo values. Every field
 * is a String with a plain getter and setter, so nothing is parsed, checked or converted here.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class QueryExchangeOrderDetailResponse extends BaseBizBean {

    /**
     * Every field stays null until set, so a getter returns null for any value never filled in.
     */
    private String id;
    private String orderCode;
    private String orderState;
    private String name;
    /**
     * payTime is kept as the raw text it was given; no date format is applied or checked here.
     */
    private String payTime;
    private String userTel;
    private String userAddress;
    /**
     * productPic is stored as given text; nothing here loads or validates it.
     */
    private String productPic;
    private String productName;
    private String productPro;
    /**
     * goodsNum, productPerPrice, jfNum and expAmt are kept as text even though they hold amounts.
     * A caller doing arithmetic must parse them and handle null or non-numeric text itself.
     */
    private String goodsNum;
    private String productPerPrice;
    private String jfNum;
    private String expAmt;
    private String expNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPro() {
        return productPro;
    }

    public void setProductPro(String productPro) {
        this.productPro = productPro;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getProductPerPrice() {
        return productPerPrice;
    }

    public void setProductPerPrice(String productPerPrice) {
        this.productPerPrice = productPerPrice;
    }

    public String getJfNum() {
        return jfNum;
    }

    public void setJfNum(String jfNum) {
        this.jfNum = jfNum;
    }

    public String getExpAmt() {
        return expAmt;
    }

    public void setExpAmt(String expAmt) {
        this.expAmt = expAmt;
    }

    public String getExpNo() {
        return expNo;
    }

    public void setExpNo(String expNo) {
        this.expNo = expNo;
    }
}
