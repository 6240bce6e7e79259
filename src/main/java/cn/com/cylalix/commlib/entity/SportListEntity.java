/*
 * Holds a sport list for one date: totals for steps, calories and distance, a step array and raw
 * sport bytes.
 */
package cn.com.cylalix.commlib.entity;

public class SportListEntity {
	private String date = null;
	/**
	 * Totals are set on their own; nothing here derives total_step from the step array or keeps
	 * them in agreement.
	 */
	private int total_step = 0;
	private int total_cal = 0;
	private int total_dis = 0;
	/**
	 * Both arrays are null until set and are stored and returned by reference, so callers must
	 * handle null and changes are shared.
	 */
	private int[] step = null;
	private byte[] sport = null;

	public String getDate() {
		return date;
	}

	public byte[] getSport() {
		return sport;
	}

	public int[] getStep() {
		return step;
	}

	public int getTotal_cal() {
		return total_cal;
	}

	public int getTotal_dis() {
		return total_dis;
	}

	public int getTotal_step() {
		return total_step;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSport(byte[] sport) {
		this.sport = sport;
	}

	public void setStep(int[] step) {
		this.step = step;
	}

	public void setTotal_cal(int total_cal) {
		this.total_cal = total_cal;
	}

	public void setTotal_dis(int total_dis) {
		this.total_dis = total_dis;
	}

	public void setTotal_step(int total_step) {
		this.total_step = total_step;
	}
}
