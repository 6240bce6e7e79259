/*
 * Holds the string fields of one open-card request on top of BasicRequest. Each field is set and
 * read through a plain getter/setter pair with no validation or conversion. step is text, so the
 * documented stages 1 and 2 are set as "1" and "2". Nothing ties apduResult to step 2 or comCode
 * to any mode, so callers must fill the combination each stage needs.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class OpenCardRequest extends BasicRequest {

    /**
     * userName : 您注册或绑定的时候写的手机号
     * cid : 手环返回的cid
     * ats : 手环返回的ats
     * seid : 手环返回的安全区编号
     * aid : 手环返回的卡片AID
     * orderCode : 手环返回的开通订单号
     * token:uuid
     * comCode: sel方式返回的comcode,其他方式可忽略
     * step: 步骤:1-发起开卡,2-apdu结果
     */

    String userName;

    String token;

    String cid;

    String ats;

    String seid;

    String aid;

    String orderCode;

    String comCode;

    String step;

    /**
     * Not covered by the field notes above. Like every field here, it is stored and returned as
     * given, null included.
     */
    String apduResult;

    String seNo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAts() {
        return ats;
    }

    public void setAts(String ats) {
        this.ats = ats;
    }

    public String getSeid() {
        return seid;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getApduResult() {
        return apduResult;
    }

    public void setApduResult(String apduResult) {
        this.apduResult = apduResult;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getSeNo() {
        return seNo;
    }

    public void setSeNo(String seNo) {
        this.seNo = seNo;
    }
}
