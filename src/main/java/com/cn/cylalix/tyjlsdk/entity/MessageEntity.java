/*
 * Holds one pushed message as plain mutable fields: recipient, read state, link, number, type,
 * sender name, title, body, picture and creation time. Every field is a String with no default, so
 * each getter returns null until its setter has run, and no setter checks or converts its
 * argument.
 */
package com.cn.cylalix.tyjlsdk.entity;

/**
 * 消息实体类
 */
public class MessageEntity {
	/**
	 * 目标用户手机号
	 */
	private String targetUser;
	/**
	 * 已读标记, 0：未读， 1:已读
	 */
	private String readFlag;
	/**
	 * 消息链接地址
	 */
	private String pushUrl;
	/**
	 * 消息编号
	 */
	private String msgNo;
	/**
	 * 消息type 
	 */
	private String messageType;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 消息标题
	 */
	private String pushTitle;
	/**
	 * 消息内容
	 */
	private String pushInfo;
	/**
	 * 消息图片
	 */
	private String pushPicture;
	/**
	 * 创建时间
	 */
	private String createDate;

	public String getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(String targetUser) {
		this.targetUser = targetUser;
	}

	public String getReadFlag() {
		return readFlag;
	}

	/**
	 * Stores the value exactly as given; nothing here limits it to the documented 0 or 1, and null
	 * is accepted as well.
	 */
	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getMsgNo() {
		return msgNo;
	}

	public void setMsgNo(String msgNo) {
		this.msgNo = msgNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getPushPicture() {
		return pushPicture;
	}

	public void setPushPicture(String pushPicture) {
		this.pushPicture = pushPicture;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * The date stays a String and no format is parsed or checked here, so sorting or comparing
	 * messages by date depends on the text the caller supplies.
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
