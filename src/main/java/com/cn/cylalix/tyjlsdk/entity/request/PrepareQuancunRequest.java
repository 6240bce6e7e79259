/*
 * Carries a recharge preparation request: user credentials, channel code, transaction amount, tag
 * data, GPO data and an order code. Only transAmt is not a String.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Description: 多媒体充值请求实体
 *
 *
 */
public class PrepareQuancunRequest extends BasicRequest{

	private String userName;
	private String token;
	private String comCode; // 渠道机构编码
	/**
	 * transAmt is a boxed Double: it reads null until set, unboxing that null to double throws
	 * NullPointerException, and as binary floating point it cannot hold most decimal cent amounts
	 * exactly.
	 */
	private Double transAmt; // 交易金额
	private String tagsFile; // 高包
	private String gpo; // 低包
	private String orderCode; // 订单编码
	
	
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

	public Double getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(Double transAmt) {
		this.transAmt = transAmt;
	}

	public String getTagsFile() {
		return tagsFile;
	}

	public void setTagsFile(String tagsFile) {
		this.tagsFile = tagsFile;
	}

	public String getGpo() {
		return gpo;
	}

	public void setGpo(String gpo) {
		this.gpo = gpo;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Only calls the BasicRequest constructor, leaving every field here null.
	 */
	public PrepareQuancunRequest() {
        super();
    }

}
