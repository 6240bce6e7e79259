/*
 * Mutable holder for one card application record: identifiers such as cid, sdId, aid, uid and
 * appCardNo, alongside the display fields that CardInfo also carries except comCode and cityName.
 * Every field has a plain getter and setter with no checks, so null or empty strings pass straight
 * through. Fields are package-private and can also be set directly from this package.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class CardInfos {
    String cid;
    String sdId;
    String aid;
    String appCardNo;
    String iconPath;
    String bgIconPath;
    String cardInfo;
    String cardAppInfo;
    String aname;
    String ats;
    String uid;
    String acode;
    /**
     * Unlike in CardInfo, isActive has no default and stays null until setIsActive is called.
     */
    String isActive;
    String atype;
    /**
     * cardDate starts as "未知" rather than null, so readers get that text until a real date is set.
     */
    String cardDate = "未知";
    /**
     * Balance 0, PaymentMode 3 and RechargeMode 1 match the defaults in CardInfo.
     */
    float lastBlance = 0;
    int PaymentMode = 3;
    int RechargeMode = 1;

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

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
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

    public float getLastBlance() {
        return lastBlance;
    }

    public void setLastBlance(float lastBlance) {
        this.lastBlance = lastBlance;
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

    public int getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        PaymentMode = paymentMode;
    }

    public int getRechargeMode() {
        return RechargeMode;
    }

    public void setRechargeMode(int rechargeMode) {
        RechargeMode = rechargeMode;
    }
}
