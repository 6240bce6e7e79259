package cn.com.cylalix.bleswiping.cards.response;

/**
 * Answer of the card to an APDU: the data bytes, the status word SW1SW2 and whether that status
 * word counts as an error. Whether the data still holds the status word depends on who built it
 * (SeHelper keeps it, APDUManager and BleISO7816 strip it).
 */
public class ApduResponse {
	private byte[] apdu;
	/**
	 * SW1 is the high byte, SW2 the low one. 90 00 reads as a negative short.
	 */
	private short sw;
	/**
	 * Set by whoever builds the answer, not derived from sw here.
	 */
	private boolean err;

	public byte[] getApdu() {
		return apdu;
	}

	public void setApdu(byte[] apdu) {
		this.apdu = apdu;
	}

	public short getSw() {
		return sw;
	}

	public void setSw(short sw) {
		this.sw = sw;
	}

	public boolean isErr() {
		return err;
	}

	public void setErr(boolean err) {
		this.err = err;
	}
}
