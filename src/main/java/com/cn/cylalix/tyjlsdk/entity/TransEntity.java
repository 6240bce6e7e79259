/*
 * Holds one transaction as strings: type, date and money, plus cardID and cityID.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class TransEntity {

    private String type;
    private String date;
    /**
     * money is text that the class neither parses nor rounds, so "12.5" and "12.50" are each kept
     * exactly as given.
     */
    private String money;
    private String cardID;
    private String cityID;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }
}
