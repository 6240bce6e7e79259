/*
 * Supplies the date picker's English strings: the BC era title, full month names starting with
 * January, three-letter weekday labels starting with Sunday as the grid's columns do, and the
 * confirm button text.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

/**
 * English texts of the date picker.
 */
public class EN extends DPLManager {
    @Override
    public String titleBC() {
        return "B.C.";
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
    }

    @Override
    public String[] titleWeek() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }

    @Override
    public String titleEnsure() {
        return "OK";
    }
}
