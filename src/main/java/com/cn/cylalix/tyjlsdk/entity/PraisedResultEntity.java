package com.cn.cylalix.tyjlsdk.entity;

/**
 * Holds one like result: the like count, the target user, the target content and its time, all as
 * Strings that read null until set.
 */
public class PraisedResultEntity {
	/**
	 * 点赞数
	 */
	private String praisedNum;
	/**
	 * 目标用户
	 */
	private String toUser;
	/**
	 * 目标内容
	 */
	private String toContent;
	/**
	 * 创建时间
	 */
	private String toSubjectTime;

	/**
	 * The count is text, not a number, so callers must parse it; Integer.parseInt on an unset
	 * value throws NumberFormatException because this getter then returns null.
	 */
	public String getPraisedNum() {
		return praisedNum;
	}

	public void setPraisedNum(String praisedNum) {
		this.praisedNum = praisedNum;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getToContent() {
		return toContent;
	}

	public void setToContent(String toContent) {
		this.toContent = toContent;
	}

	public String getToSubjectTime() {
		return toSubjectTime;
	}

	public void setToSubjectTime(String toSubjectTime) {
		this.toSubjectTime = toSubjectTime;
	}

}
