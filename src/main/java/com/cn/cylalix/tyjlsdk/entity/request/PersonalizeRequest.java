/*
 * Carries one round of financial personalisation: the result of the previous APDU command, the
 * orderCode from step 1, the current step, card identifiers (aid, ats, seNo, cid), user
 * credentials and reserved and extended data. Going by the field notes, a caller sends this
 * repeatedly with an advancing step and the same orderCode. All eleven fields are private Strings
 * that read null until set, and no setter checks its argument.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Description:开通金融账户--金融个人化请求
 * 
 *
 */
public class PersonalizeRequest extends BasicRequest {
	/**
	 * Every field is marked optional in its note, so a request with all fields null is still a
	 * valid object here.
	 */
	private String aid;	//Aid	否	aid
	private String apduResult;	//apduResult	否	上一次APDU指令执行的结果
	private String ats;	//ats	否	Ats
	private String orderCode;	//orderCode	否	Step1时返回的orderCode
	private String step;	//step	否	步骤编号
	private String seNo;	//seNo	否	seNo
	private String cid;	//cid	否	cid
	private String userName;	//用户名
	private String token;	//用户平台收到的登录凭证
	private String reserveData;	//预留数据
	private String extData;	//扩展数据

	/**
	 * reserveData and extData are free text with no format enforced here.
	 */
	public String getReserveData() {
		return reserveData;
	}

	public void setReserveData(String reserveData) {
		this.reserveData = reserveData;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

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
	/**
	 * Stored as given, with no hex or length check.
	 */
	public void setApduResult(String apduResult) {
		this.apduResult = apduResult;
	}
	public String getSeNo() {
		return seNo;
	}
	public void setSeNo(String seNo) {
		this.seNo = seNo;
	}
	
	
	
}
