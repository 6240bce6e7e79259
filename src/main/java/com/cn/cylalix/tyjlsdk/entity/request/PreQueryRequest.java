/*
 * Carries a pre-query: a number, a transaction amount and a type, all as Strings that read null
 * until set.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Description: 预查询请求实体
 *
 *
 */
public class PreQueryRequest extends BasicRequest {
	private String number;
	private String transAmt;
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTransAmt() {
		return transAmt;
	}

	/**
	 * The amount is text, so its format and unit are left to the caller; nothing is parsed here.
	 */
	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
}
