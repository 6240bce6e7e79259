package cn.com.cylalix.bleswiping.ui.entity;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Extends BasicRequest, so these fields are added to whatever that base class already holds.
 */
public class OpenCardEntity extends BasicRequest{
	/**
	 * Every field is a package-private string, including step, so numeric values must be converted
	 * by the caller.
	 */
	String token, merId, comCode, seid,cardRand,orderCode,step,ats,aid,rapdu,cardFile,regtype;
	
	/**
	 * regNbr, custName and userName have no role shown here; they are only stored and returned.
	 */
	String regNbr, custName, userName;
	
	/**  
	 * @return Returns the cardFile.  
	 */
	
	public String getCardFile() {
		return cardFile;
	}
	/**  
	 * @param cardFile The cardFile to set.  
	 */
	
	public void setCardFile(String cardFile) {
		this.cardFile = cardFile;
	}
	/**  
	 * @return Returns the rapdu.  
	 */
	
	public String getRapdu() {
		return rapdu;
	}
	/**  
	 * @param rapdu The rapdu to set.  
	 */
	
	public void setRapdu(String rapdu) {
		this.rapdu = rapdu;
	}
	/**  
	 * @return Returns the orderCode.  
	 */
	
	public String getOrderCode() {
		return orderCode;
	}
	/**  
	 * @param orderCode The orderCode to set.  
	 */
	
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	/**  
	 * @return Returns the step.  
	 */
	
	public String getStep() {
		return step;
	}
	/**  
	 * @param step The step to set.  
	 */
	
	public void setStep(String step) {
		this.step = step;
	}
	/**  
	 * @return Returns the cardRand.  
	 */
	
	public String getCardRand() {
		return cardRand;
	}
	/**  
	 * @param cardRand The cardRand to set.  
	 */
	
	public void setCardRand(String cardRand) {
		this.cardRand = cardRand;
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
	 * 认证Token串
	 * @return Returns the token.  
	 */
	
	public String getToken() {
		return token;
	}
	/**  
	 * 认证Token串
	 * @param token The token to set.  
	 */
	
	public void setToken(String token) {
		this.token = token;
	}
	/**  
	 * 商户代码
	 * @return Returns the merId.  
	 */
	
	public String getMerId() {
		return merId;
	}
	/**  
	 * 商户代码
	 * @param merId The merId to set.  
	 */
	
	public void setMerId(String merId) {
		this.merId = merId;
	}
	/**  
	 * 城市代码
	 * @return Returns the comCode.  
	 */
	
	public String getComCode() {
		return comCode;
	}
	/**  
	 * 城市代码
	 * @param cityCode The cityCode to set.  
	 */
	
	public void setComCode(String cityCode) {
		this.comCode = cityCode;
	}

	/**
	 * mobile is declared partway through the class and, like the other fields, starts as null.
	 */
	String mobile;
	
	/**  
	 * 用户手机号码
	 * @return Returns the mobile.  
	 */
	
	public String getMobile() {
		return mobile;
	}
	/**  
	 * 用户手机号码
	 * @param mobile The mobile to set.  
	 */
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**  
	 * Seid号码
	 * @return Returns the seid.  
	 */
	
	public String getSeid() {
		return seid;
	}
	/**  
	 * Seid号码
	 * @param seid The seid to set.  
	 */
	
	public void setSeid(String seid) {
		this.seid = seid;
	}
	
	
	/**  
	 * @return Returns the userName.  
	 */
	
	public String getUserName() {
		return userName;
	}
	/**  
	 * @param userName The userName to set.  
	 */
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**  
	 * @return Returns the regtype.  
	 */
	
	public String getRegtype() {
		return regtype;
	}
	/**  
	 * @param regtype The regtype to set.  
	 */
	
	public void setRegtype(String regtype) {
		this.regtype = regtype;
	}
	/**  
	 * @return Returns the regNbr.  
	 */
	
	public String getRegNbr() {
		return regNbr;
	}
	/**  
	 * @param regNbr The regNbr to set.  
	 */
	
	public void setRegNbr(String regNbr) {
		this.regNbr = regNbr;
	}
	/**  
	 * @return Returns the custName.  
	 */
	
	public String getCustName() {
		return custName;
	}
	/**  
	 * @param custName The custName to set.  
	 */
	
	public void setCustName(String custName) {
		this.custName = custName;
	}
	
}
