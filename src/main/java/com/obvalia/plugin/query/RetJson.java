/*
 * Holds the balance reply: the error code and message plus a single resData object rather than a
 * list.
 */
package com.obvalia.plugin.query;

/**
 * 余额查询 (2001) 的返回，JSON 键名即字段名
 */
public class RetJson {
	private String errCode;
	private String errMsg;
	private resData resdata;

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setResdata(resData resdata) {
		this.resdata = resdata;
	}
}
