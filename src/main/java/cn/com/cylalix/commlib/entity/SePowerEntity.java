/*
 * Holds an SE power result as an int state, which starts at -1 before any set, plus ATR bytes,
 * which start null.
 */
package cn.com.cylalix.commlib.entity;

public class SePowerEntity  {
	private int state = -1;
	/**
	 * Getter and setter pass the array reference through, so every holder shares one array.
	 */
	private byte[] atr = null;

	public byte[] getAtr() {
		return atr;
	}

	public int getState() {
		return state;
	}

	public void setAtr(byte[] atr) {
		this.atr = atr;
	}

	public void setState(int state) {
		this.state = state;
	}

}
