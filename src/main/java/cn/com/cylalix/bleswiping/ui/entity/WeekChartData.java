package cn.com.cylalix.bleswiping.ui.entity;

/**
 * A week of heart rate for the chart page (sent as JSON): type 1, the day names and
 * [date, average] per day.
 */
public class WeekChartData {
	private int type;
	private String[] categories;
	/**
	 * Each row is {date, average}. Object lets a string and a number share one row.
	 */
	private Object[][] list;

	public void setType(int type) {
		this.type = type;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public void setList(Object[][] list) {
		this.list = list;
	}
}
