// Replacement for the bigkoo Android-PickerView TimePopupWindow: picks a date (year, month, day) or a time of day (hours, minutes) on wheels.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PickerPopupWindow {
    /**
     * Only two picker types are offered here; the library's TimePopupWindow also has types that
     * show date and time wheels together, such as ALL.
     */
    public enum Type {
        YEAR_MONTH_DAY,
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type type;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final Calendar picked = Calendar.getInstance();
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.type = type;
        TextView[] label = new TextView[1];
        year = addWheel(label);
        label[0].setText("年");
        month = addWheel(label);
        label[0].setText("月");
        day = addWheel(label);
        label[0].setText("日");
        hour = addWheel(label);
        label[0].setText("时");
        minute = addWheel(label);
        label[0].setText("分");
        boolean date = type == Type.YEAR_MONTH_DAY;
        show(year, date);
        show(month, date);
        show(day, date);
        show(hour, !date);
        show(minute, !date);
        year.setMinValue(1990);
        year.setMaxValue(2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        setTime(new Date());
    }

    /** Shows or hides a wheel with the label after it. */
    private void show(NumberPicker wheel, boolean visible) {
        int index = wheels.indexOfChild(wheel);
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        wheels.getChildAt(index + 1).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The years the year wheel offers, both ends included. */
    public void setRange(int startYear, int endYear) {
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
        updateDays();
    }

    /** Sets the wheels to the date. */
    public void setTime(Date date) {
        picked.setTime(date == null ? new Date() : date);
        select(year, picked.get(Calendar.YEAR));
        select(month, picked.get(Calendar.MONTH) + 1);
        updateDays();
        select(day, picked.get(Calendar.DAY_OF_MONTH));
        select(hour, picked.get(Calendar.HOUR_OF_DAY));
        select(minute, picked.get(Calendar.MINUTE));
    }

    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener == null) {
            return;
        }
        // The hidden wheels keep the fields of the date the window was set to.
        Calendar c = (Calendar) picked.clone();
        if (type == Type.YEAR_MONTH_DAY) {
            c.set(year.getValue(), month.getValue() - 1, day.getValue());
        } else {
            c.set(Calendar.HOUR_OF_DAY, hour.getValue());
            c.set(Calendar.MINUTE, minute.getValue());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        listener.onTimeSelect(c.getTime());
    }
}
