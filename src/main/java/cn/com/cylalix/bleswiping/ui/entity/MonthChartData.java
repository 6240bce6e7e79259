package cn.com.cylalix.bleswiping.ui.entity;

/**
 * A month of heart rate for the chart page (sent as JSON): type 2, the month, the day names
 * and [date, average] per day.
 */
public class MonthChartData {
	private int type;
	private String month;
	private String[] categories;
	/**
	 * Each row is {date, average}. Object lets a string and a number share one row for the JSON.
	 */
	private Object[][] list;

	public void setType(int type) {
		this.type = type;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public void setList(Object[][] list) {
		this.list = list;
	}
}
