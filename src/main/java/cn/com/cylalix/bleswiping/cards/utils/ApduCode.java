package cn.com.cylalix.bleswiping.cards.utils;

import cn.com.cylalix.bleswiping.utils.ConvertUtil;

/**
 * Builds ISO 7816-4 / PBOC command APDUs. The String forms take what follows the command header
 * as hex text, as the city entries of the config file give it (see CityManager): for example
 * "SELECT:A00000000386980701", "BALANCE:0204", "BINARY:950000", "RECORD:01C400", "GETDATA:9F7900".
 */
public class ApduCode {

	/**
	 * SELECT by name (00 A4 04 00 Lc AID 00).
	 */
	public byte[] selectByName(String aid) {
		// A00000000386980701 is 9 bytes, giving 00A40400 09 A00000000386980701 00.
		return ConvertUtil.strToBytes("00A40400" + lc(aid) + aid + "00");
	}

	/**
	 * GET BALANCE (80 5C 00 P2 Le); content is "P2Le", e.g. "0204" for the e-purse.
	 */
	public byte[] readBalance(String content) {
		return ConvertUtil.strToBytes("805C00" + content);
	}

	/**
	 * READ BINARY (00 B0 P1 P2 Le); content is "P1P2Le", P1 = 0x80 | SFI for a short file id.
	 */
	public byte[] readBinary(String content) {
		return ConvertUtil.strToBytes("00B0" + content);
	}

	/**
	 * READ RECORD (00 B2 P1 P2 Le); content is "P1P2Le".
	 */
	public byte[] readRecord(String content) {
		return ConvertUtil.strToBytes("00B2" + content);
	}

	/**
	 * VERIFY (00 20 00 00 Lc PIN); content is the PIN as hex digits.
	 */
	public byte[] readVerifyPin(String content) {
		return ConvertUtil.strToBytes("00200000" + lc(content) + content);
	}

	/**
	 * GET DATA (80 CA P1 P2 Le); content is "P1P2Le", e.g. "9F7900" for the e-cash balance.
	 */
	public byte[] getData(String content) {
		return ConvertUtil.strToBytes("80CA" + content);
	}

	/**
	 * READ RECORD of record number index (P1) with P2 = (SFI &lt;&lt; 3) | 4, whole record (Le 00).
	 */
	public byte[] readRecord(int index, int p2) {
		// Only the low byte of index and p2 is kept, so record numbers above 255 wrap.
		return new byte[] { 0x00, (byte) 0xB2, (byte) index, (byte) p2, 0x00 };
	}

	/**
	 * READ RECORD of record number index in the e-purse detail file (SFI 0x18, P2 0xC4).
	 */
	public byte[] readRecord2(int index) {
		// (0x18 << 3) | 4 = 0xC4: SFI 24, with P1 as the record number.
		return readRecord(index, (0x18 << 3) | 4);
	}

	/**
	 * DESFire Read Records wrapped in ISO 7816 (90 BB 00 00 07 file offset(3) count(3) 00): one
	 * record at offset index (0 = newest) of the file whose number is the SFI in p2 (p2 >> 3).
	 * DESFire gives offsets and counts least significant byte first.
	 */
	public byte[] readRecordForNJ(int index, int p2) {
		// Index 300 (0x12C) goes out as 2C 01 00. The count 01 00 00 is one record. P2 0xC4 gives
		// file 0x18.
		return new byte[] { (byte) 0x90, (byte) 0xBB, 0x00, 0x00, 0x07, (byte) (p2 >> 3),
				(byte) index, (byte) (index >> 8), (byte) (index >> 16), 0x01, 0x00, 0x00, 0x00 };
	}

	/**
	 * Lc: the byte count of the hex data as two hex digits.
	 */
	private String lc(String hex) {
		// Right only up to 255 bytes: 255 gives "ff", but 256 would give "100". Odd-length hex
		// loses its last digit from the count.
		String sLen = Integer.toHexString(hex.length() / 2);
		return sLen.length() < 2 ? "0" + sLen : sLen;
	}
}
