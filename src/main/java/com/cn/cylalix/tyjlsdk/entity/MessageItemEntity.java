/*
 * Holds one row of a message list summary: type, title, detail, a row resource id, an unread
 * count, a creation time and a second title. The Integer fields are boxed, so getResId and
 * getUnreadCount return null until set, and unboxing that null into an int throws
 * NullPointerException.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class MessageItemEntity {

	/**
	 * 消息type
	 */
	private String messageType;
	/***
	 * 消息标题
	 */
	private String pushTitle;
	
	/**
	 * 消息详情
	 */
	private String pushInfo;

	/**
	 * ListView ItemId
	 */
	private Integer resId;
	/**
	 * 未读消息数量
	 */
	private Integer unreadCount;
	/**
	 * 消息创建时间
	 */
	private String createDate;
	/**
	 * 消息标题
	 */
	private String pushTitle1;
	

	/**
	 * pushTitle1 is a separate field from pushTitle; setting one leaves the other unchanged.
	 */
	public String getPushTitle1() {
		return pushTitle1;
	}

	public void setPushTitle1(String pushTitle1) {
		this.pushTitle1 = pushTitle1;
	}

	public Integer getResId() {
		return resId;
	}

	public void setResId(Integer resId) {
		this.resId = resId;
	}

	/**
	 * Returns null, not 0, when no count has been set.
	 */
	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushInfo() {
		return pushInfo;
	}

	public void setPushInfo(String pushInfo) {
		this.pushInfo = pushInfo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
