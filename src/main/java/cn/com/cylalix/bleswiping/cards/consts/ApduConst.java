package cn.com.cylalix.bleswiping.cards.consts;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed command strings sent to the band's secure element ("|"-separated APDUs, see
 * ApduHelper.sendApdu).
 */
public class ApduConst {

	/**
	 * "CID": the id of the secure element. SELECT of the issuer security domain, then GET DATA of
	 * its Card Image Number (tag 45, answer 45 len number 90 00); CardManager.getCid drops the first
	 * byte and the status word, keeping length and number.
	 */
	public static final Map<String, String> CARD_CID = new HashMap<String, String>();

	static {
		// Two APDUs in one string, sent in order. The answer to the second carries the CID.
		CARD_CID.put("CID", "00A4040000|80CA004500");
	}
}
