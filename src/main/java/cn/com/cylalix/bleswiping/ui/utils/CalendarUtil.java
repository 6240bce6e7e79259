/*
 * Shifts dates held as text by a day, a week or a month, and formats the result back as text. Most
 * methods split the input by hand at the first two hyphens; the week and month methods and getWeek
 * also end the day at the first space, so they expect a date followed by a space and a time, while
 * getPreDay and getNextDay take a date alone. The Calendar starts at the current instant and set
 * replaces only the date, so any time of day in the output is the moment of the call. getNextMonth
 * instead parses the input with a full date-time pattern.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil
{

	/**
	 * 获取前一天
	 * 
	 * @param date
	 *            指定日期
	 */
	public static String getPreDay(String date)
	{
		Calendar ca = Calendar.getInstance();
		int startIndex = 0;
		// A missing hyphen gives -1 and substring throws; non-digit parts make Integer.valueOf
		// throw NumberFormatException.
		int endIndex = date.indexOf("-");

		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		// The day runs to the end of the string, so a trailing time part here would fail to parse.
		int day = Integer.valueOf(date.substring(startIndex));

		// Calendar months are zero-based, hence month - 1.
		ca.set(year, month - 1, day);
		// add rolls across month and year borders, e.g. 2020-03-01 becomes 2020-02-29.
		ca.add(Calendar.DAY_OF_MONTH, -1);
		Date lastDay = ca.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(lastDay);
	}

	/**
	 * 获取后一天
	 * 
	 * @param date
	 *            指定日期
	 */
	public static String getNextDay(String date)
	{
		Calendar ca = Calendar.getInstance();
		int startIndex = 0;
		int endIndex = date.indexOf("-");

		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		int day = Integer.valueOf(date.substring(startIndex));

		ca.set(year, month - 1, day);
		// e.g. 2019-12-31 becomes 2020-01-01.
		ca.add(Calendar.DAY_OF_MONTH, 1);
		Date nextDay = ca.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		return sf.format(nextDay);
	}

	/**
	 * 获得指定日期的前一周
	 */
	public static String getPreWeek(String date)
	{
		Calendar ca = Calendar.getInstance();
		int startIndex = 0;
		int endIndex = date.indexOf("-");
		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		// The day ends at the first space, so without a time after the date indexOf returns -1 and
		// substring throws.
		endIndex = date.indexOf(" ", startIndex);
		int day = Integer.valueOf(date.substring(startIndex, endIndex));

		ca.set(year, month - 1, day);
		ca.add(Calendar.WEEK_OF_YEAR, -1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after subtracting 1 Sunday is 0,
		// Monday 1 and Saturday 6.
		int day_of_week = ca.get(Calendar.DAY_OF_WEEK) - 1;
		// ret is the step back to the Monday of that week: Sunday goes back 6 days, Monday stays,
		// and other days go back day_of_week - 1, e.g. Thursday (4) gives -3.
		int ret = 0;
		if (day_of_week == 0)
		{
			ret = -6;
		}
		else
		{
			if (day_of_week == 1)
			{
				ret = 0;
			}
			else
			{
				ret = 1 - day_of_week;
			}
		}
		// The result is the Monday of the previous week: 2021-06-10, a Thursday, moves to
		// 2021-06-03, then back 3 days to 2021-05-31.
		ca.add(Calendar.DATE, ret);
		Date lastWeek = ca.getTime();

		// The hours, minutes and seconds printed are the clock time of the call, not the input's.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(lastWeek);
	}

	/**
	 * 获得指定日期的后一周
	 */
	public static String getNextWeek(String date)
	{
		Calendar ca = Calendar.getInstance();
		int startIndex = 0;
		int endIndex = date.indexOf("-");
		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf(" ", startIndex);
		int day = Integer.valueOf(date.substring(startIndex, endIndex));

		ca.set(year, month - 1, day);
		ca.add(Calendar.WEEK_OF_YEAR, 1);

		int day_of_week = ca.get(Calendar.DAY_OF_WEEK) - 1;
		int ret = 0;
		if (day_of_week == 0)
		{
			ret = -6;
		}
		else
		{
			if (day_of_week == 1)
			{
				ret = 0;
			}
			else
			{
				ret = 1 - day_of_week;
			}
		}
		// The result is the Monday of the following week, e.g. Thursday 2021-06-03 gives
		// 2021-06-07.
		ca.add(Calendar.DATE, ret);
		Date nextDay = ca.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sf.format(nextDay);
	}

	/**
	 * 获取当前周的第一天和最后一天
	 * 
	 * @param date
	 *            指定日期
	 */
	public static String getWeek(String date)
	{
		Calendar ca = Calendar.getInstance();
		int startIndex = 0;
		int endIndex = date.indexOf("-");
		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf(" ", startIndex);
		int day = Integer.valueOf(date.substring(startIndex, endIndex));

		ca.set(year, month - 1, day);
		// Same weekday mapping as above, applied to the given date with no week shift.
		int day_of_week = ca.get(Calendar.DAY_OF_WEEK) - 1;
		int ret = 0;
		if (day_of_week == 0)
		{
			ret = -6;
		}
		else
		{
			if (day_of_week == 1)
			{
				ret = 0;
			}
			else
			{
				ret = 1 - day_of_week;
			}
		}
		ca.add(Calendar.DATE, ret);
		Date firstDay = ca.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
		String monday = sf.format(firstDay);
		// Six days after Monday is Sunday, so 2021-06-03 12:00:00 yields 05/31-06/06.
		ca.add(Calendar.DATE, 6);
		Date lastDay = ca.getTime();
		String sunday = sf.format(lastDay);
		return monday + "-" + sunday;
	}

	/**
	 * 获得月份
	 */
	public static String getMonth(String date)
	{
		int startIndex = 0;
		int endIndex = date.indexOf("-");
		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf(" ", startIndex);
		int day = Integer.valueOf(date.substring(startIndex, endIndex));

		// The result is the month number without leading zero followed by 月, e.g. month 06 gives
		// 6月; the year and day parsing above still requires a space after the day or it throws.
		return month + "月";
	}

	/**
	 * 获得指定日期的前一月
	 */
	public static String getPreMonth(String date)
	{
		Calendar ca = Calendar.getInstance();
		int startIndex = 0;
		int endIndex = date.indexOf("-");
		int year = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf("-", startIndex);

		int month = Integer.valueOf(date.substring(startIndex, endIndex));
		startIndex = endIndex + 1;
		endIndex = date.indexOf(" ", startIndex);
		int day = Integer.valueOf(date.substring(startIndex, endIndex));

		ca.set(year, month - 1, day);
		// A month shift clamps the day to the target month's length, e.g. 2021-03-31 becomes
		// 2021-02-28.
		ca.add(Calendar.MONTH, -1);
		Date lastDay = ca.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(lastDay);
	}

	/**
	 * 获得指定日期的后一月
	 */
	public static String getNextMonth(String date)
	{
		Calendar ca = Calendar.getInstance();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			// Unlike the other methods, setTime takes the whole parsed instant, so the input's
			// time of day is kept; if parsing fails the trace is printed and the calendar keeps
			// the current time, giving a result one month from now.
			ca.setTime(sf.parse(date));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		ca.add(Calendar.MONTH, 1);
		Date nextDay = ca.getTime();
		return sf.format(nextDay);
	}

}
