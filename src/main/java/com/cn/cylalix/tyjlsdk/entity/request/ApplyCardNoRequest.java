/*
 * Collects what is sent to apply for a card number: user name and login token, device serial,
 * phone, card ATS, identity document type and number, customer name, ID card image data and
 * channel organisation code. Every field is a package-private String that reads null until set,
 * and no setter checks its argument.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class ApplyCardNoRequest extends BasicRequest {
	String userName; // 用户名
	/**
	 * The token is held as a plain String alongside the other fields.
	 */
	String token; // 用户业务平台收到的登录凭证
	String seid; // 设备序列号

	String mobile; // 手机号--用户手机号
	String ats; // 用户卡ATS

	String regtype; // 注册证件;1身份证 2军官证3护照4港澳居住证5暂住证6外国人永居7国内外驻华机构8港澳台居民往返内地通行证9台湾同胞来往内地通行证10港澳台居民居住证11外国人居留证

	String regNbr; // 证件号
	String custName; // 客户名称
	String cardFile; // 身份证正反面；FRONT,BACK

	String comCode; // 渠道组织编码

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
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

	public String getSeid() {
		return seid;
	}

	public void setSeid(String seid) {
		this.seid = seid;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * No format or length check on the phone number.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAts() {
		return ats;
	}

	public void setAts(String ats) {
		this.ats = ats;
	}

	public String getRegtype() {
		return regtype;
	}

	/**
	 * regtype is the document type code as text; the codes 1 to 11 listed on the field are not
	 * enforced here, so any string is accepted.
	 */
	public void setRegtype(String regtype) {
		this.regtype = regtype;
	}

	public String getRegNbr() {
		return regNbr;
	}

	public void setRegNbr(String regNbr) {
		this.regNbr = regNbr;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCardFile() {
		return cardFile;
	}

	/**
	 * Stored as given; nothing here checks for the FRONT and BACK parts.
	 */
	public void setCardFile(String cardFile) {
		this.cardFile = cardFile;
	}
}
