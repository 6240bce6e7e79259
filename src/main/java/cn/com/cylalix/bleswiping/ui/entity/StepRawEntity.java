package cn.com.cylalix.bleswiping.ui.entity;

/**
 * The raw per-period step values of one day as read from the band, kept in the preferences.
 */
public class StepRawEntity {
	private String date;
	private String rawData;

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The band's values stay as one unparsed string.
	 */
	public void setRawData(String rawData) {
		this.rawData = rawData;
	}
}
