/*
 * Mutable bean for one application entry: string identifiers, names and icon paths plus a Double
 * cost, each with an unchecked getter and setter.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class AppInfosEntity {
	/**
	 * Fields have package access, so classes in this package can read and write them directly
	 * without the accessors.
	 */
	String sdId;
	String aid;
	String aname;
	String ats;
	String uid;
	/**
	 * isActive is a String, not a boolean, so callers compare its text; this class does not limit
	 * which values it may hold.
	 */
	String isActive;
	String acode;
	String atype;
	String iconPath;
	String bgIconPath;
	String appCardNo;
	/**
	 * activeCosts is a boxed Double that starts null, so unboxing it, as in double d =
	 * getActiveCosts(), throws NullPointerException until a value is set.
	 */
	Double activeCosts;
	public String getSdId() {
		return sdId;
	}
	public void setSdId(String sdId) {
		this.sdId = sdId;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}	
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	
	public String getAppCardNo() {
		return appCardNo;
	}
	public void setAppCardNo(String appCardNo) {
		this.appCardNo = appCardNo;
	}
	public String getAts() {
		return ats;
	}
	public void setAts(String ats) {
		this.ats = ats;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getAcode() {
		return acode;
	}
	public void setAcode(String acode) {
		this.acode = acode;
	}
	public String getAtype() {
		return atype;
	}
	public void setAtype(String atype) {
		this.atype = atype;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getBgIconPath() {
		return bgIconPath;
	}
	public void setBgIconPath(String bgIconPath) {
		this.bgIconPath = bgIconPath;
	}
	public Double getActiveCosts() {
		return activeCosts;
	}
	public void setActiveCosts(Double activeCosts) {
		this.activeCosts = activeCosts;
	}
}
