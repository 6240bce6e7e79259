package cn.com.cylalix.bleswiping.cards.response;

/**
 * Where the balance sits in a card answer and how to read it (see ResponseManager.getBalance):
 * byte offset, byte count, "HEX" (binary, in cents) or BCD, and "BIG" or "SMALL" byte order.
 * The default is the answer to GET BALANCE (80 5C 00 02 04) of a PBOC e-purse: four bytes,
 * binary, big-endian, in cents.
 */
public class BalanceResponse {
	private String way = "HEX";
	private int posistion = 0;
	/**
	 * Four binary bytes in cents: 00 00 27 10 is 10000 cents, 100.00 yuan.
	 */
	private int length = 4;
	/**
	 * There is no setter, so only the city constructor changes the order.
	 */
	private String endia = "BIG";

	public BalanceResponse() {
	}

	/**
	 * The layout used by the card of the given city code. DESFire cards (2100, whose answers end
	 * in 91 00) keep their value files least significant byte first; the other cities answer
	 * GET BALANCE like a PBOC e-purse.
	 */
	public BalanceResponse(String cityId) {
		// Only the byte order depends on the city. Offset, count and way keep their defaults.
		if ("2100".equals(cityId)) {
			endia = "SMALL";
		}
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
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

	public String getEndia() {
		return endia;
	}

}
