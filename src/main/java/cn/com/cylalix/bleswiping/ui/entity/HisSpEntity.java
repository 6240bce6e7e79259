package cn.com.cylalix.bleswiping.ui.entity;

import java.io.Serializable;

/**
 * One day of band data kept for upload (Java-serialized into the "Test" table): date
 * "yyyy-MM-dd", steps, distance in metres and calories in cal (kcal x 1000).
 */
public class HisSpEntity implements Serializable {
	/**
	 * Rows already in the "Test" table were written with this id. Changing it, or a field's type,
	 * makes those rows fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String date;
	private long step;
	private long dis;
	private long cal;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		this.step = step;
	}

	public long getDis() {
		return dis;
	}

	public void setDis(long dis) {
		this.dis = dis;
	}

	public long getCal() {
		return cal;
	}

	/**
	 * Calories are in cal, so 1.5 kcal is stored as 1500.
	 */
	public void setCal(long cal) {
		this.cal = cal;
	}
}
