/*
 * Holds the transaction-record reply: the error code and message, the rtnInd, CARDNO and COUNT
 * strings, and the resdata list of records. Values enter through setters only.
 */
package com.obvalia.plugin.common;

import java.util.List;

/**
 * 交易记录查询 (2002) 的返回，JSON 键名即字段名
 */
public class RetJson {
	private String errCode;
	private String errMsg;
	private String rtnInd;
	private String CARDNO;
	private String COUNT;
	private List<resData> resdata;

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setRtnInd(String rtnInd) {
		this.rtnInd = rtnInd;
	}

	public void setCARDNO(String CARDNO) {
		this.CARDNO = CARDNO;
	}

	public void setCOUNT(String COUNT) {
		this.COUNT = COUNT;
	}

	public void setResdata(List<resData> resdata) {
		this.resdata = resdata;
	}
}
