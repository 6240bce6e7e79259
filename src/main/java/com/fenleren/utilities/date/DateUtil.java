/*
 * Day-level date helpers: isToday and compareDate compare dates through their yyyy-MM-dd text, and
 * format uses compareDate to choose a display form for a timestamp. Every call creates new
 * SimpleDateFormat instances, and all of them use the device's default time zone.
 */
package com.fenleren.utilities.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期字符串（以yyyy-MM-dd开头）是否是今天
     */
    public static boolean isToday(String date) {
        if (date == null) {
            return false;
        }
        try {
            // parse stops after the pattern, so a trailing time part is ignored; reformatting
            // normalises the value before it is compared with today, and unparseable input gives
            // false.
            Date day = new SimpleDateFormat(DAY_PATTERN).parse(date);
            return new SimpleDateFormat(DAY_PATTERN).format(new Date()).equals(new SimpleDateFormat(DAY_PATTERN).format(day));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 按天比较两个日期：d1晚于d2为1，早于为-1，同一天为0
     */
    public static int compareDate(Date d1, Date d2) {
        SimpleDateFormat df = new SimpleDateFormat(DAY_PATTERN);
        // Zero-padded yyyy-MM-dd strings sort lexically in calendar order, so comparing the
        // strings orders whole days and ignores the time of day.
        int result = df.format(d1).compareTo(df.format(d2));
        return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }

    /**
     * 把"yyyy-MM-dd HH:mm:ss"时间转为显示用的文字：今天的显示"HH:mm"，昨天的显示"昨天 HH:mm"，
     * 今年的显示"MM-dd HH:mm"，更早的显示"yyyy-MM-dd"；无法解析时返回空串
     */
    public static String format(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(TIME_PATTERN).parse(time);
        } catch (ParseException e) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The order matters: today, then yesterday, then the same year. A time earlier this year
        // but before yesterday, or a future time this year, gets month-day form; anything in
        // another year gets only its date.
        if (compareDate(now.getTime(), date) == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day from now crosses month and year boundaries, so on the first of a month
        // yesterday is the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (compareDate(yesterday.getTime(), date) == 0) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return new SimpleDateFormat(DAY_PATTERN).format(date);
    }
}
