/*
 * Groups a card application list and a card info list with two string identifiers, mac and cid.
 * Every getter returns its field as stored, and every setter replaces it without checks, so each
 * field stays null until it is set.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class BleInfo {
	CardAppList cardAppList;
	CardInfoList cardInfoList;
	String mac;
	String cid;
	public CardAppList getCardAppList() {
		return cardAppList;
	}
	public void setCardAppList(CardAppList cardAppList) {
		this.cardAppList = cardAppList;
	}
	public CardInfoList getCardInfoList() {
		return cardInfoList;
	}
	public void setCardInfoList(CardInfoList cardInfoList) {
		this.cardInfoList = cardInfoList;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
}
