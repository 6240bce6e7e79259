package cn.com.cylalix.bleswiping.cards.response;

/**
 * Where the fields sit in one log record of the PBOC e-cash application (READ RECORD on SFI 0x0B,
 * log format 9A date(3) 9F21 time(3) 9F02 amount(6, BCD) 9F03(6) 9F1A(2) 5F2A(2) 9F4E
 * merchant(20) 9C type(1) 9F36(2)); see ResponseManager.getRecord.
 */
public class EcashRecordResponse {
	/**
	 * Offsets count values only, no tags: date and time take bytes 0-5 and the amount 6-11. A
	 * further 6+2+2+20 bytes bring the type to 42.
	 */
	private int moneyPos = 6;
	private int moneyLen = 6;
	private int typePos = 42;
	private int typeLen = 1;
	private int timePos = 0;
	private int timeLen = 6;

	public int getMoneyPos() {
		return moneyPos;
	}

	public int getMoneyLen() {
		return moneyLen;
	}

	public int getTypePos() {
		return typePos;
	}

	public int getTypeLen() {
		return typeLen;
	}

	public int getTimePos() {
		return timePos;
	}

	public int getTimeLen() {
		return timeLen;
	}
}
