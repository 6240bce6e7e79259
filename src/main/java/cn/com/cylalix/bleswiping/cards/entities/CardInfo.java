/*
 * Mutable holder for one card's display details: image paths, descriptive text, company code, card
 * ID, date, city name and last balance, each with a plain getter and setter that do no checks.
 * Fields are package-private, so classes in this package can also read and write them directly
 * without the accessors.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class CardInfo {
    String iconPath;
    String bgIconPath;
    String cardInfo;
    String cardAppInfo;
    String comCode;
    String cardID;
    String cardDate;
    String cityName;
    /**
     * New instances start with balance 0, PaymentMode 3, RechargeMode 1 and IsActive "01" until a
     * setter overwrites them; the other fields start as null.
     */
    float lastBlance = 0;
    int PaymentMode = 3;
    int RechargeMode = 1;

    String IsActive = "01";

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
    }

    public int getRechargeMode() {
        return RechargeMode;
    }

    public void setRechargeMode(int rechargeMode) {
        RechargeMode = rechargeMode;
    }

    public int getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getBgIconPath() {
        return bgIconPath;
    }

    public void setBgIconPath(String bgIconPath) {
        this.bgIconPath = bgIconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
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

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public float getLastBlance() {
        return lastBlance;
    }

    public void setLastBlance(float lastBlance) {
        this.lastBlance = lastBlance;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
