/*
 * Carries the confirm step of opening a financial account: device serial, phone, the card's
 * response APDU, an order code, a step value, channel code and the user's credentials. All eight
 * fields are package-private Strings that read null until set.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Description: 开通金融账户承载请求实体类
 * 
 *
 */
public class OpenCardConfirmRequest extends BasicRequest {
	String seid;
	String mobile;
	/**
	 * rapdu holds the response APDU as text and is sent together with orderCode and step.
	 */
	String rapdu;
	String orderCode;
	/**
	 * step is a String, not a number, so no ordering or range is checked here.
	 */
	String step;
	String comCode;
	String token;
	String userName;
	
	
	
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
	public String getComCode() {
		return comCode;
	}
	public void setComCode(String comCode) {
		this.comCode = comCode;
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
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRapdu() {
		return rapdu;
	}
	public void setRapdu(String rapdu) {
		this.rapdu = rapdu;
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
	
	
}
