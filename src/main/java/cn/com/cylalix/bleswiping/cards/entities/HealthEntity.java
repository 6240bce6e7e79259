/*
 * Holds long totals step, dis and cal, their cur-prefixed counterparts, curbatty, a date string, a
 * string s and a raw byte array. Every getter returns its field directly, so getBytes hands out
 * the stored array itself.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class HealthEntity {
	String date;
	String s;
	/**
	 * The long fields read 0 until set, while date, s and bytes read null, so a zero cannot be
	 * told apart from an unset value.
	 */
	long dis;
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getDis() {
		return dis;
	}

	public void setDis(long dis) {
		this.dis = dis;
	}

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		this.step = step;
	}


	long step;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public long getCal() {
		return cal;
	}

	public void setCal(long cal) {
		this.cal = cal;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	long cal;
	byte[] bytes;
	long curstep;
	long curdis;
	long curcal;

	public long getCurstep() {
		return curstep;
	}

	public void setCurstep(long curstep) {
		this.curstep = curstep;
	}

	public long getCurdis() {
		return curdis;
	}

	public void setCurdis(long curdis) {
		this.curdis = curdis;
	}

	public long getCurcal() {
		return curcal;
	}

	public void setCurcal(long curcal) {
		this.curcal = curcal;
	}



	/**
	 * Nothing in this class derives curbatty or the other cur values from the totals, so each one
	 * changes only through its setter.
	 */
	public long getCurbatty() {
		return curbatty;
	}

	public void setCurbatty(long curbatty) {
		this.curbatty = curbatty;
	}

	long curbatty;
}
