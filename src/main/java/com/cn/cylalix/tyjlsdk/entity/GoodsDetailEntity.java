/*
 * Holds one goods item's details as strings: id, name, code, property, sale price, icon, link and
 * remarks. Under Gson, each field's JSON key is its own name, except for the property field, which
 * the annotation renames.
 */
package com.cn.cylalix.tyjlsdk.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsDetailEntity {

    private String id;
    private String goodsName;
    private String goodsCode;
    /** The reply's goodsProperty (the key IntegralManager reads). */
    @SerializedName("goodsProperty")
    private String goodspreferty;
    /**
     * salePrice is a string, so any sum or comparison needs the caller to parse it first and to
     * handle null.
     */
    private String salePrice;
    private String icon;
    private String link;
    private String remarks;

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

    /**
     * The Java name and the JSON key differ only for this field, so this getter returns the value
     * that arrived under the goodsProperty key.
     */
    public String getGoodspreferty() {
        return goodspreferty;
    }

    public void setGoodspreferty(String goodspreferty) {
        this.goodspreferty = goodspreferty;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
