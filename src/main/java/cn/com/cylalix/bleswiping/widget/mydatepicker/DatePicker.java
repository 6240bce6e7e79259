package cn.com.cylalix.bleswiping.widget.mydatepicker;

import java.util.List;

/**
 * Listener types of the date picker (DatePicker2 / MonthView).
 */
public final class DatePicker {

    /**
     * The constructor is private: the class only holds the listener interfaces and is never
     * instantiated.
     */
    private DatePicker() {
    }

    /** SINGLE mode: a day was tapped; date is year-month-day, e.g. "2016-5-3". */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /** MULTIPLE mode: the days selected so far, each year-month-day. */
    public interface OnDateSelectedListener {
        void onDateSelected(List<String> date);
    }
}
