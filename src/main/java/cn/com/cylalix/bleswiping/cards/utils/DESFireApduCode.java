package cn.com.cylalix.bleswiping.cards.utils;

import cn.com.cylalix.bleswiping.utils.ConvertUtil;

/**
 * Builds DESFire native commands wrapped in ISO 7816 APDUs (CLA 90, answers end in 91 xx).
 */
public class DESFireApduCode {

	/**
	 * Select Application (90 5A 00 00 03 AID 00); content is the 3-byte AID as hex.
	 */
	public byte[] selectByAID(String content) {
		// content is not checked. It must be exactly 3 bytes of hex to match Lc 03, e.g. "F21030"
		// gives 90 5A 00 00 03 F2 10 30 00.
		return ConvertUtil.strToBytes("905A000003" + content + "00");
	}

	/**
	 * Read Data (90 BD 00 00 07 file offset(3) length(3) 00); content is "file offset length" as
	 * 7 bytes of hex, offset and length least significant byte first.
	 */
	public byte[] readData(String content) {
		// Lc is fixed at 07, so content must be exactly 14 hex digits.
		return ConvertUtil.strToBytes("90BD000007" + content + "00");
	}
}
