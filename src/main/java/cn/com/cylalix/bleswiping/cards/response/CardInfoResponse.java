package cn.com.cylalix.bleswiping.cards.response;

/**
 * Where the card number sits in a card answer ("CID[way]:pos,len"): byte offset, byte count and
 * how the bytes read ("BCD" by default).
 */
public class CardInfoResponse {
	/**
	 * BCD unless the entry names another way in brackets. Offset and count start at 0.
	 */
	private String way = "BCD";
	private int posistion;
	private int length;

	public void setWay(String way) {
		this.way = way;
	}

	public void setPosistion(int posistion) {
		this.posistion = posistion;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
