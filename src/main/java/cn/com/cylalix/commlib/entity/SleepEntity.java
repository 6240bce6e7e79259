/*
 * Data holder for one sleep record: a date string, index and total ints, and two byte arrays
 * (sleep and raw_sleep), all stored as given.
 */
package cn.com.cylalix.commlib.entity;

public class SleepEntity {

	private String date;
	/**
	 * index and total are stored independently; nothing keeps index below total.
	 */
	private int index = 0;
	private int total = 0;
	/**
	 * Both arrays are stored and returned by reference, so a change through one holder is seen by
	 * all of them.
	 */
	private byte[] sleep = null;

	private byte[] raw_sleep = null;

	public String getDate() {
		return date;
	}

	public int getIndex() {
		return index;
	}

	public byte[] getRaw_sleep() {
		return raw_sleep;
	}

	public byte[] getSleep() {
		return sleep;
	}

	public int getTotal() {
		return total;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRaw_sleep(byte[] raw_sleep) {
		this.raw_sleep = raw_sleep;
	}

	public void setSleep(byte[] sleep) {
		this.sleep = sleep;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
