/*
 * Holds one goods exchange record as eleven strings: the goods' id, name, code and icon, number,
 * price and productPerPrice, payDate, productPro, and the order's state and code. It only stores
 * and returns values.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class GoodsExchangeEntity {

    private String id;
    private String goodsName;
    private String goodsCode;
    /**
     * number, price and productPerPrice are all strings, and the class never checks or computes
     * any link between them, so a caller doing arithmetic must parse each one and handle null or
     * non-numeric text.
     */
    private String number;
    private String price;
    private String icon;
    /**
     * payDate has no format rule in this class.
     */
    private String payDate;
    private String productPro;
    /**
     * orderState is raw text; this class accepts any string for it, null included.
     */
    private String orderState;
    private String orderCode;
    private String productPerPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getProductPro() {
        return productPro;
    }

    public void setProductPro(String productPro) {
        this.productPro = productPro;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getProductPerPrice() {
        return productPerPrice;
    }

    public void setProductPerPrice(String productPerPrice) {
        this.productPerPrice = productPerPrice;
    }
}
