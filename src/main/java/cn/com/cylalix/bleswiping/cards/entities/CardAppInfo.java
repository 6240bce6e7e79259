/*
 * Holds one card application as a flat set of strings, including aid, aname, cid, sdId, uid,
 * appCardNo, ats, atype, acode and two path strings. Each accessor reads or replaces its field
 * unchanged, with no validation.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class CardAppInfo {
	String bgIconPath;
	String aid;
	String aname;
	String iconPath;
	String cid;

	String sdId;

	String appCardNo;

	String ats;

	String uid;

	/**
	 * isActive is kept as text rather than a boolean, so callers must compare its string value,
	 * and it is null until set.
	 */
	String isActive;

	String atype;

	String acode;

	public String getBgIconPath() {
		return bgIconPath;
	}

	public void setBgIconPath(String bgIconPath) {
		this.bgIconPath = bgIconPath;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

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
	public String getAtype() {
		return atype;
	}
	public void setAtype(String atype) {
		this.atype = atype;
	}
	public String getAcode() {
		return acode;
	}
	public void setAcode(String acode) {
		this.acode = acode;
	}

}
