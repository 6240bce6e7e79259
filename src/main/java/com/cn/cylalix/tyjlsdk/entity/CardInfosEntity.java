/*
 * Mutable, Serializable bean for one card application: identifiers, names, icon paths, card number
 * and date, two raw info strings, a last balance, payment and recharge modes, and a
 * BlanceErrorType value. Data goes in and out only through the getters and setters, and none of
 * them validate or derive anything. Defaults are set in the field initializers, so a new instance
 * already has a date text, a zero balance and both mode numbers.
 */
package com.cn.cylalix.tyjlsdk.entity;

import com.cn.cylalix.tyjlsdk.consts.BlanceErrorType;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so the JVM computes one from the class structure; adding or
 * changing a field changes that ID, and copies serialized earlier then fail to deserialize with
 * InvalidClassException.
 */
public class CardInfosEntity implements Serializable {
    String cid;
    String sdId;
    String aid;
    String appCardNo;
    String aname;
    String ats;
    String uid;
    /**
     * cardDate starts as the text "未知" rather than null, so getCardDate() returns a displayable
     * string even when no date was ever set.
     */
    String cardDate = "未知";
    String isActive;
    String atype;
    String acode;
    String iconPath;
    String bgIconPath;
    String cardInfo;
    String cardAppInfo;

    /**
     * lastBlance starts at 0, so a balance that was never read is indistinguishable from a zero
     * balance; as a float it cannot hold values such as 0.1 exactly.
     */
    float lastBlance = 0;
    /**
     * PaymentMode starts at 3 and RechargeMode at 1, and both are boxed Integers, so passing null
     * to a setter stores null, and unboxing it later throws NullPointerException.
     */
    Integer PaymentMode = 3;
    Integer RechargeMode = 1;

    /**
     * Has no initializer, so it stays null, not MSG_INIT, until setBlanceErrorType is called.
     */
    BlanceErrorType blanceErrorType;

    public BlanceErrorType getBlanceErrorType() {
        return blanceErrorType;
    }

    public void setBlanceErrorType(BlanceErrorType blanceErrorType) {
        this.blanceErrorType = blanceErrorType;
    }

    public float getLastBlance() {
        return lastBlance;
    }

    public void setLastBlance(float lastBlance) {
        this.lastBlance = lastBlance;
    }

    public Integer getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(Integer paymentMode) {
        this.PaymentMode = paymentMode;
    }

    public Integer getRechargeMode() {
        return RechargeMode;
    }

    public void setRechargeMode(Integer rechargeMode) {
        this.RechargeMode = rechargeMode;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSdId() {
        return sdId;
    }

    public void setSdId(String sdId) {
        this.sdId = sdId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppCardNo() {
        return appCardNo;
    }

    public void setAppCardNo(String appCardNo) {
        this.appCardNo = appCardNo;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAts() {
        return ats;
    }

    public void setAts(String ats) {
        this.ats = ats;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getBgIconPath() {
        return bgIconPath;
    }

    public void setBgIconPath(String bgIconPath) {
        this.bgIconPath = bgIconPath;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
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
}
