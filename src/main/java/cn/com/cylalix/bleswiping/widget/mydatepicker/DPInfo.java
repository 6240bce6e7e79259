/*
 * Plain mutable record of per-day flags and two display strings, with public fields and no logic;
 * every boolean starts false and each string starts null.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

public class DPInfo {
    public boolean isToday;
    public boolean isFestival;
    public boolean isWeekend;
    public boolean isHoliday;
    public boolean isDeferred;
    public boolean isDecorBG;
    public boolean isDecorT;
    public boolean isDecorTL;
    public boolean isDecorTR;
    public boolean isDecorL;
    public boolean isDecorR;

    public boolean isSolarTerms;//是否二十四节气

    public String strG;
    public String strF;
}
