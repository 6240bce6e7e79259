package cn.com.cylalix.bleswiping.ui.entity;

/**
 * A day of heart rate for the chart page (sent as JSON): type 0, list of [time, rate].
 */
public class DayChartData {
	private int type;
	/**
	 * Each inner array is one reading: [time, rate].
	 */
	private long[][] list;

	public void setType(int type) {
		this.type = type;
	}

	public void setList(long[][] list) {
		this.list = list;
	}
}
