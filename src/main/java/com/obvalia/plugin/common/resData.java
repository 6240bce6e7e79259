/*
 * Holds one transaction record as thirteen strings, so amounts, dates, times and the balance
 * arrive unparsed, and any arithmetic or formatting must convert them first. Every field has a
 * setter and none has a getter, so nothing outside the class reads them directly.
 */
package com.obvalia.plugin.common;

/**
 * 一条交易记录，JSON 键名即字段名
 */
public class resData {
	private String TRANCODE;
	private String AMTTRANS;
	private String TRANDATE;
	private String TRANDESC;
	private String TRANTIME;
	private String SYSDATE;
	private String SYSTIME;
	private String TRANNO;
	private String AMTBILL;
	private String BAL;
	private String CURRBILL;
	private String MERCHTYPE;
	private String REVIND;

	public void setTRANCODE(String TRANCODE) {
		this.TRANCODE = TRANCODE;
	}

	public void setAMTTRANS(String AMTTRANS) {
		this.AMTTRANS = AMTTRANS;
	}

	public void setTRANDATE(String TRANDATE) {
		this.TRANDATE = TRANDATE;
	}

	public void setTRANDESC(String TRANDESC) {
		this.TRANDESC = TRANDESC;
	}

	public void setTRANTIME(String TRANTIME) {
		this.TRANTIME = TRANTIME;
	}

	public void setSYSDATE(String SYSDATE) {
		this.SYSDATE = SYSDATE;
	}

	public void setSYSTIME(String SYSTIME) {
		this.SYSTIME = SYSTIME;
	}

	public void setTRANNO(String TRANNO) {
		this.TRANNO = TRANNO;
	}

	public void setAMTBILL(String AMTBILL) {
		this.AMTBILL = AMTBILL;
	}

	public void setBAL(String BAL) {
		this.BAL = BAL;
	}

	public void setCURRBILL(String CURRBILL) {
		this.CURRBILL = CURRBILL;
	}

	public void setMERCHTYPE(String MERCHTYPE) {
		this.MERCHTYPE = MERCHTYPE;
	}

	public void setREVIND(String REVIND) {
		this.REVIND = REVIND;
	}
}
