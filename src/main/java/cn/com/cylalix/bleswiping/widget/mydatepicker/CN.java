/*
 * Supplies the date picker's Chinese strings: the BC era title, twelve month names starting with
 * January, seven weekday labels starting with Sunday as the grid's columns do, and the confirm
 * button text.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

/**
 * Chinese texts of the date picker.
 */
public class CN extends DPLManager {
    @Override
    public String titleBC() {
        return "公元前";
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
                "十一月", "十二月"};
    }

    @Override
    public String[] titleWeek() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    @Override
    public String titleEnsure() {
        return "确定";
    }
}
