package cn.com.cylalix.bleswiping.ui.entity;

public class AppListEntity {
	/**
	 * These fields are package-private, not private, so classes in this package can read and write
	 * them without the accessors.
	 */
	String aid, ats, uid, aname, sdId, cid, acode;

	String isActive;
	
	
	/**  
	 * 应用是否激活
	 * @return Returns the isActive.  
	 */
	
	public String getIsActive() {
		return isActive;
	}

	/**  
	 * 应用是否激活
	 * @param isActive The isActive to set.  
	 */
	
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	
	/**  
	 * 应用图标代码
	 * @return Returns the acode.  
	 */
	
	public String getAcode() {
		return acode;
	}
	/**  
	 * 应用图标代码
	 * @param acode The acode to set.  
	 */
	
	public void setAcode(String acode) {
		this.acode = acode;
	}
	/**  
	 * 城市代码
	 * @return Returns the cid.  
	 */
	
	public String getCid() {
		return cid;
	}
	/**  
	 * 城市代码
	 * @param cid The cid to set.  
	 */
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	/**  
	 * 配置ID号码
	 * @return Returns the sdId.  
	 */
	
	public String getSdId() {
		return sdId;
	}
	/**  
	 * 配置ID号码
	 * @param sdId The sdId to set.  
	 */
	
	public void setSdId(String sdId) {
		this.sdId = sdId;
	}
	/**  
	 * 应用名称
	 * @return Returns the name.  
	 */
	
	public String getAname() {
		return aname;
	}
	/**  
	 * 应用名称
	 * @param name The name to set.  
	 */
	
	public void setAname(String name) {
		this.aname = name;
	}
	/**  
	 * 应用ID号码
	 * @return Returns the aid.  
	 */
	
	public String getAid() {
		return aid;
	}
	/**  
	 * 应用ID号码
	 * @param aid The aid to set.  
	 */
	
	public void setAid(String aid) {
		this.aid = aid;
	}
	/**  
	 * ISD时间戳
	 * @return Returns the ats.  
	 */
	
	public String getAts() {
		return ats;
	}
	/**  
	 * ISD时间戳
	 * @param ats The ats to set.  
	 */
	
	public void setAts(String ats) {
		this.ats = ats;
	}
	/**  
	 * @return Returns the uid.  
	 */
	
	public String getUid() {
		return uid;
	}
	/**  
	 * @param uid The uid to set.  
	 */
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
