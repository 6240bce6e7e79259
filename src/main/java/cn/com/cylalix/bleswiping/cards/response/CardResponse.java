package cn.com.cylalix.bleswiping.cards.response;

import cn.com.cylalix.bleswiping.cards.entities.CardRecord;

import java.util.List;

/**
 * What APDUManager hands to its APDUListener: the last card answer, and the balance or the
 * records read from it.
 */
public class CardResponse {
	private ApduResponse respApdu;
	/**
	 * Yuan as a float, like CardRecord's amount; 0 until set.
	 */
	private float balance;
	private CardRecord record;
	/**
	 * Null until set, not an empty list.
	 */
	private List<CardRecord> lstRecord;
	/** Card and city id: nothing fills them yet, APDUManager sets neither. */
	private String cardID;
	/**
	 * Null like cardID, as no setter exists for either.
	 */
	private String cityID;

	public ApduResponse getRespApdu() {
		return respApdu;
	}

	public void setRespApdu(ApduResponse respApdu) {
		this.respApdu = respApdu;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setRecord(CardRecord record) {
		this.record = record;
	}

	public List<CardRecord> getLstRecord() {
		return lstRecord;
	}

	public void setLstRecord(List<CardRecord> lstRecord) {
		this.lstRecord = lstRecord;
	}

	public String getCardID() {
		return cardID;
	}

	public String getCityID() {
		return cityID;
	}

}
