/*
 * Contract for a date-picker colour scheme: each method returns one colour as an Android ARGB int
 * for a part of the calendar.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

/**配色方案*/
public abstract class DPTheme {
    public abstract int colorBG();

    public abstract int colorBGCircle();

    public abstract int colorTitleBG();

    public abstract int colorTitle();

    public abstract int colorToday();

    public abstract int colorG();

    public abstract int colorF();

    public abstract int colorWeekend();

    public abstract int colorHoliday();

}
