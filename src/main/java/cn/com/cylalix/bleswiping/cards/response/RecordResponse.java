package cn.com.cylalix.bleswiping.cards.response;

/**
 * Where the fields of one transaction record sit (see ResponseManager.getRecord): byte offset and
 * count of the amount, the type and the time, and how to read them.
 * <p>
 * The default is the 23-byte transaction detail of a PBOC e-purse (READ RECORD on SFI 0x18):
 * serial (2), overdraft limit (3), amount (4, binary, cents), type (1), terminal (6), date and
 * time (7, BCD yyyyMMddHHmmss).
 */
public class RecordResponse {
	/**
	 * PBOC detail: serial 0-1, overdraft 2-4, amount 5-8, type 9, terminal 10-15, time 16-22; 23
	 * bytes in all.
	 */
	private int moneyPos = 5;
	private int moneyLen = 4;
	/** "HEX" binary big-endian, "BCD" or "SMALL" (binary, least significant byte first). */
	private String moneyType = "HEX";
	/**
	 * With isType left at "1", the type byte is passed on as the card gives it.
	 */
	private int typePos = 9;
	private int typeLen = 1;
	/** "2": always 2; "3": 0 or 99 give 2, others 0; anything else: the card's value. */
	private String isType = "1";
	private int timePos = 16;
	private int timeLen = 7;
	/** "UTC": hex seconds since 1970; anything else: BCD digits. */
	private String timeType = "BCD";

	public RecordResponse() {
	}

	/**
	 * The layout of the records of the given city code. 2300 keeps its log like a PBOC e-cash
	 * application (SFI 0x0B, format 9A date(3) 9F21 time(3) 9F02 amount(6, BCD) 9F03(6) 9F1A(2)
	 * 5F2A(2) 9F4E merchant(20) 9C type(1) 9F36(2)), with types 00 and 0x63 (99) as loads. The other
	 * cities keep the PBOC e-purse detail above.
	 */
	public RecordResponse(String cityId) {
		// These offsets match EcashRecordResponse; keep the two in step.
		if ("2300".equals(cityId)) {
			// Six BCD bytes, date then time, read as yyMMddHHmmss with a two-digit year.
			timePos = 0;
			timeLen = 6;
			moneyPos = 6;
			moneyLen = 6;
			// Twelve BCD digits: 00 00 00 00 10 00 reads as 1000.
			moneyType = "BCD";
			typePos = 42;
			typeLen = 1;
			// Loads (00 and 0x63) become type 2, every other type 0.
			isType = "3";
		}
	}

	public int getMoneyPos() {
		return moneyPos;
	}

	public void setMoneyPos(int moneyPos) {
		this.moneyPos = moneyPos;
	}

	public int getMoneyLen() {
		return moneyLen;
	}

	public void setMoneyLen(int moneyLen) {
		this.moneyLen = moneyLen;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public int getTypePos() {
		return typePos;
	}

	public void setTypePos(int typePos) {
		this.typePos = typePos;
	}

	public int getTypeLen() {
		return typeLen;
	}

	public void setTypeLen(int typeLen) {
		this.typeLen = typeLen;
	}

	public String getIsType() {
		return isType;
	}

	public int getTimePos() {
		return timePos;
	}

	public void setTimePos(int timePos) {
		this.timePos = timePos;
	}

	public int getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}

	public String getTimeType() {
		return timeType;
	}
}
