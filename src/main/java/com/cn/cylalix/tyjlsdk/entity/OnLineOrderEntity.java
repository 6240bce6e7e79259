/*
 * Carries an online recharge order together with any complaint filed against it: amount, card
 * number, channel, order time, state, complaint details, applicant, organisation, order type and
 * an upstream order code. Fields have no access modifier, so classes in the same package can read
 * or write them directly without the accessors. rchgAmt is a primitive double and reads 0.0 when
 * never set; every other field is a String and reads null.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class OnLineOrderEntity {

	//充值金额
	double rchgAmt;
	/**
	 * Kept as a String, so any leading zeros in the card number are preserved.
	 */
	String cardNo;
	String channelCode;
	String orderTime;
	//订单状态 0：充值成功 2：充值失败
	String state;
	//投诉工单号
	String complainNo;
	//投诉类型
	String complainType;
	//投诉状态
	String complainStatus;
	//投诉内容
	String complainContent;
	//申请人
	String applicantName;
	//申请人手机
	String applicantPhoNum;
	//机构
	String comCode;
	//订单类型 0：卡 1：预开卡
	String type;
	/**
	 * Upstream order code, with no comment of its own; read and written only through the accessor
	 * pair below.
	 */
	String upOrderCode;

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}

	public String getType() {
		return type;
	}

	/**
	 * Stores any string; nothing here limits type to the documented 0 or 1.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getUpOrderCode() {
		return upOrderCode;
	}

	public void setUpOrderCode(String upOrderCode) {
		this.upOrderCode = upOrderCode;
	}

	public String getState() {
		return state;
	}

	/**
	 * Stores any string; nothing here limits state to the documented 0 or 2.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public double getRchgAmt() {
		return rchgAmt;
	}

	/**
	 * The amount is a binary double, so a value such as 0.1 is not held exactly and adding many
	 * amounts can drift by a small fraction.
	 */
	public void setRchgAmt(double rchgAmt) {
		this.rchgAmt = rchgAmt;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}


	public String getComplainNo() {
		return complainNo;
	}

	public void setComplainNo(String complainNo) {
		this.complainNo = complainNo;
	}

	public String getComplainType() {
		return complainType;
	}

	public void setComplainType(String complainType) {
		this.complainType = complainType;
	}

	public String getComplainStatus() {
		return complainStatus;
	}

	public void setComplainStatus(String complainStatus) {
		this.complainStatus = complainStatus;
	}

	public String getComplainContent() {
		return complainContent;
	}

	public void setComplainContent(String complainContent) {
		this.complainContent = complainContent;
	}

	public String getApplicantName() {
		return applicantName;
	}

	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}

	public String getApplicantPhoNum() {
		return applicantPhoNum;
	}

	public void setApplicantPhoNum(String applicantPhoNum) {
		this.applicantPhoNum = applicantPhoNum;
	}

}
