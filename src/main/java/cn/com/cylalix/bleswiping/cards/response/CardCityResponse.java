package cn.com.cylalix.bleswiping.cards.response;

/**
 * Where the city code sits in a card answer: byte offset and byte count ("CODE:pos,len").
 */
public class CardCityResponse {
	private int posistion;
	private int length;

	/**
	 * Both stay 0 until the CODE entry sets them.
	 */
	public void setPosistion(int posistion) {
		this.posistion = posistion;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
