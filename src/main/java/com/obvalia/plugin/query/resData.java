/*
 * Holds the cardno and cdBal strings of a balance reply, set through setters only.
 */
package com.obvalia.plugin.query;

public class resData {
	private String cardno;
	private String cdBal;

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCdBal(String cdBal) {
		this.cdBal = cdBal;
	}
}
