package com.cn.cylalix.tyjlsdk.entity;

/**
 * Holds one like record with the same four String fields as PraisedResultEntity, each read and
 * written through its own accessor pair and null until set.
 */
public class ZanEntity {

	/**
	 * 点赞的人
	 */
	private String praisedNum;
	private String toUser;
	/**
	 * 点赞的内容
	 */
	private String toContent;
	/**
	 * 赞时间
	 */
	private String toSubjectTime;

	public String getPraisedNum() {
		return praisedNum;
	}

	/**
	 * Here praisedNum is documented as the person who liked, not a count, although it shares its
	 * name with the count field of PraisedResultEntity.
	 */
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
