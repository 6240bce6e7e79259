/*
 * Describes how to read a value from a response using a position, a length, an encoding label and
 * a byte-order label. Their defaults are 4, 4, "HEX" and "BIG". getInstance builds a fresh object
 * from a code and also stores it in a static field.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class CardDateResponse {
	private int posistion = 4;
	private int length = 4;
	private String way = "HEX";
	private String endia = "BIG";	//大端,小端

	private static CardDateResponse cardDateResponse = null;
	public CardDateResponse() {
	}

	/**
	 * Only codes "3610", "3300" and "0027" change anything here, and they only switch endia to
	 * "SMALL". Any other code keeps the field defaults, and a null code makes the string switch
	 * throw NullPointerException.
	 */
	public CardDateResponse(String comCode){
		switch (comCode) {
		case "3610":
			posistion = 4;
			length = 4;
			way = "HEX";
			endia = "SMALL";//大端,小端
			break;
		case "3300":
			posistion = 4;
			length = 4;
			way = "HEX";
			endia = "SMALL";//大端,小端
			break;
		case "0027":
			posistion = 4;
			length = 4;
			way = "HEX";
			endia = "SMALL";//大端,小端
			break;
		default:
			break;
		}
	}

	public int getPosistion() {
		return posistion;
	}
	public void setPosistion(int posistion) {
		this.posistion = posistion;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public String getEndia() {
		return endia;
	}
	public void setEndia(String endia) {
		this.endia = endia;
	}

	/**
	 * Each call replaces the static field with a new object, so instances handed out earlier keep
	 * their own values.
	 */
	public static CardDateResponse getInstance(String comCode){
		cardDateResponse = new CardDateResponse(comCode);
		return cardDateResponse;
	}
}
