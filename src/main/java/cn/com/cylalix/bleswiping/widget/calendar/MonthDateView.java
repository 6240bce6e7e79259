/*
 * Draws one month as a grid of 7 columns and 6 rows, with day 1 in its weekday's column (Sunday
 * first) and the other days following left to right, top to bottom. The selection starts at today.
 * The selected day is drawn white on a filled circle, and today, when shown and not selected, is
 * drawn in the accent colour. A tap with little finger movement is mapped back to a day and
 * selected. Month navigation keeps the selected day number, clamped to the new month's length.
 * Cell sizes are computed in onDraw, so taps before the first draw are ignored.
 */
package cn.com.cylalix.bleswiping.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Month grid of days (weeks start on Sunday). It starts on today's month with today selected;
 * onLeftClick / onRightClick move a month back or forward (IChangeMonth hears of it), and a tap on
 * a day selects it and calls DateClick. Months are 0-based, as in Calendar.
 */
public class MonthDateView extends View {
    private static final int NUM_COLUMNS = 7;
    private static final int NUM_ROWS = 6;
    private static final int DAY_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int SELECTED_DAY_COLOR = Color.WHITE;
    private static final int SELECTED_BG_COLOR = Color.rgb(0xF3, 0x7B, 0x7A);
    private static final int TODAY_COLOR = Color.rgb(0xF3, 0x7B, 0x7A);

    /** Told after the shown month changes. */
    public interface IChangeMonth {
        void onMoveView();
    }

    /** Told after a day is tapped. */
    public interface DateClick {
        void onClickOnDate();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelYear, mSelMonth, mSelDay;
    /**
     * Today is read once, when the view is constructed, and is not updated afterwards.
     */
    private final int mCurrYear, mCurrMonth, mCurrDay;
    private int mColumnSize, mRowSize;
    private float mDownX, mDownY;
    private IChangeMonth mChangeMonth;
    private DateClick mDateClick;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division leaves any remainder unused at the right and bottom edges; a width of
        // 703 gives 100 px columns.
        mColumnSize = getWidth() / NUM_COLUMNS;
        mRowSize = getHeight() / NUM_ROWS;
        // If the 1st falls on a Wednesday, firstColumn is 3; day 10 then goes in cell 12, which is
        // column 5 of row 1.
        int firstColumn = firstWeekday(mSelYear, mSelMonth);
        int days = daysInMonth(mSelYear, mSelMonth);
        for (int day = 1; day <= days; day++) {
            int cell = firstColumn + day - 1;
            float cx = (cell % NUM_COLUMNS) * mColumnSize + mColumnSize / 2f;
            float cy = (cell / NUM_COLUMNS) * mRowSize + mRowSize / 2f;
            if (day == mSelDay) {
                mPaint.setColor(SELECTED_BG_COLOR);
                // The circle's radius is 80% of half the smaller cell side, so it stays inside the
                // cell.
                canvas.drawCircle(cx, cy, Math.min(mColumnSize, mRowSize) / 2f * 0.8f, mPaint);
                mPaint.setColor(SELECTED_DAY_COLOR);
            } else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
                mPaint.setColor(TODAY_COLOR);
            } else {
                mPaint.setColor(DAY_COLOR);
            }
            canvas.drawText(String.valueOf(day), cx,
                    cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that moves 10 px or more in either direction counts as a drag and
                // selects nothing. The size check avoids dividing by zero before the first draw.
                if (Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10
                        && mColumnSize > 0 && mRowSize > 0) {
                    // With 100 px columns and 80 px rows, a tap at (250, 170) is row 2, column 2,
                    // which is cell 16; if the month starts in column 3, that is day 14.
                    int cell = ((int) event.getY() / mRowSize) * NUM_COLUMNS
                            + (int) event.getX() / mColumnSize;
                    int day = cell - firstWeekday(mSelYear, mSelMonth) + 1;
                    // Empty cells before day 1 or after the last day are ignored.
                    if (day >= 1 && day <= daysInMonth(mSelYear, mSelMonth)) {
                        mSelDay = day;
                        invalidate();
                        if (mDateClick != null) {
                            mDateClick.onClickOnDate();
                        }
                    }
                }
                break;
        }
        // Returning true for every event keeps the gesture coming to this view up to ACTION_UP.
        return true;
    }

    /** Shows the month before; the selected day is kept if that month has it, else its last day. */
    public void onLeftClick() {
        // Going back from January moves to December of the previous year.
        if (mSelMonth == 0) {
            mSelYear--;
            mSelMonth = 11;
        } else {
            mSelMonth--;
        }
        monthChanged();
    }

    /** Shows the month after; the selected day is kept if that month has it, else its last day. */
    public void onRightClick() {
        if (mSelMonth == 11) {
            mSelYear++;
            mSelMonth = 0;
        } else {
            mSelMonth++;
        }
        monthChanged();
    }

    private void monthChanged() {
        // Day 31 moved into a 30-day month becomes 30, and so the selection always stays a valid
        // date.
        mSelDay = Math.min(mSelDay, daysInMonth(mSelYear, mSelMonth));
        invalidate();
        if (mChangeMonth != null) {
            mChangeMonth.onMoveView();
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so set(year, month, 1) describes exactly the 1st;
        // getActualMaximum then returns the month's length, leap years included.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the month's first day. */
    private static int firstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives columns 0
        // to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * The month is 0-based, as in Calendar, so January is 0.
     */
    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setListener(IChangeMonth changeMonth) {
        mChangeMonth = changeMonth;
    }

    public void setDateClick(DateClick dateClick) {
        mDateClick = dateClick;
    }
}
