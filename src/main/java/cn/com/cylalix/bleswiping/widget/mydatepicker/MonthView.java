/*
 * Draws one month from a grid fetched fresh from DPCManager.obtainDPInfo on every draw and every
 * tap, so days marked with setDecorBG appear at the next redraw. setDate must be called first:
 * until then mMonth is 0 and onDraw paints only the background. Each cell gets the decoration
 * first, then its day number in a colour chosen in priority order. Touch handling treats a down
 * and up pair that moved less than 10 pixels as a tap, maps it to a cell and stores that cell as
 * the selection.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * One month of the date picker as a 6 x 7 grid (weeks start on Sunday). Days marked in DPCManager
 * get the DPDecor drawing; today and weekends get the theme's colours when shown. In SINGLE mode a
 * tap picks the day: it is drawn in the selection colour (setIsSelChangeColor) and the listener
 * gets it as year-month-day. The month does not scroll.
 */
public class MonthView extends View {
    /**
     * Both managers are process-wide singletons, so every MonthView shares the same marked days
     * and the same theme.
     */
    private final DPCManager mCManager = DPCManager.getInstance();
    private final DPTManager mTManager = DPTManager.getInstance();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This one Rect is reused for every cell so that onDraw does not allocate.
     */
    private final Rect mCell = new Rect();
    /**
     * The mode starts as NONE, so taps select nothing until setDPMode(SINGLE) is called.
     */
    private DPMode mDPMode = DPMode.NONE;
    private DPDecor mDPDecor;
    private DatePicker.OnDatePickedListener mOnDatePickedListener;
    private int mYear, mMonth;
    /**
     * The value -1 means no day is selected; setDate resets both fields to it.
     */
    private int mSelRow = -1, mSelColumn = -1;
    private boolean isFestivalDisplay = true;
    /**
     * This flag gates the weekend colour in onDraw.
     */
    private boolean isHolidayDisplay = true;
    private boolean isTodayDisplay = true;
    private boolean isDeferredDisplay = true;
    private boolean isScroll = true;
    private boolean isSelChangeColor = false;
    private int mSelChangeTextColor;
    private float mDownX, mDownY;

    public MonthView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 14 times scaledDensity is 14sp in pixels, so the text follows the user's font scale.
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** month is 1-based. */
    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        // A new month clears the selection, because the same row and column would point to a
        // different day.
        mSelRow = -1;
        mSelColumn = -1;
        requestLayout();
        invalidate();
    }

    public void setDPMode(DPMode mode) {
        mDPMode = mode;
    }

    public DPMode getDPMode() {
        return mDPMode;
    }

    public void setDPDecor(DPDecor decor) {
        mDPDecor = decor;
    }

    public void setFestivalDisplay(boolean isFestivalDisplay) {
        this.isFestivalDisplay = isFestivalDisplay;
    }

    public void setHolidayDisplay(boolean isHolidayDisplay) {
        this.isHolidayDisplay = isHolidayDisplay;
    }

    public void setTodayDisplay(boolean isTodayDisplay) {
        this.isTodayDisplay = isTodayDisplay;
    }

    public void setDeferredDisplay(boolean isDeferredDisplay) {
        this.isDeferredDisplay = isDeferredDisplay;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    /**
     * The colour is used only while isSelChangeColor is true; otherwise a selected day keeps its
     * normal colour.
     */
    public void setIsSelChangeColor(boolean isSelChangeColor, int selChangeTextColor) {
        this.isSelChangeColor = isSelChangeColor;
        this.mSelChangeTextColor = selChangeTextColor;
    }

    public void setOnDatePickedListener(DatePicker.OnDatePickedListener listener) {
        mOnDatePickedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is taken from the spec; the height spec is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are 5/7 as high as they are wide.
        setMeasuredDimension(width, width * 6 * 5 / (7 * 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mTManager.colorBG());
        // A month of 0 means setDate has not been called, and there is no grid to fetch yet.
        if (mMonth == 0) {
            return;
        }
        // The grid is rebuilt on each draw, so it reflects the current marked days and today's
        // date.
        DPInfo[][] info = mCManager.obtainDPInfo(mYear, mMonth);
        // Integer division can leave up to 6 spare pixels on the right and 5 at the bottom. For
        // example, width 703 gives 100-pixel cells and a 3-pixel strip.
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / 6;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                DPInfo dpInfo = info[row][column];
                // Null cells are the slots before the 1st or after the last day of the month, and
                // they stay blank.
                if (dpInfo == null) {
                    continue;
                }
                mCell.set(column * cellWidth, row * cellHeight, (column + 1) * cellWidth,
                        (row + 1) * cellHeight);
                boolean selected = row == mSelRow && column == mSelColumn;
                if (dpInfo.isDecorBG && mDPDecor != null) {
                    // The decoration is drawn before the number so the number sits on top. It
                    // receives the shared paint, whose colour is set again just after.
                    mDPDecor.drawDecorBG(canvas, mCell, mPaint);
                }
                // The text colour priority is selection (when enabled), then today, then weekend,
                // then the plain day colour.
                if (selected && isSelChangeColor) {
                    mPaint.setColor(mSelChangeTextColor);
                } else if (dpInfo.isToday && isTodayDisplay) {
                    mPaint.setColor(mTManager.colorToday());
                } else if (dpInfo.isWeekend && isHolidayDisplay) {
                    mPaint.setColor(mTManager.colorWeekend());
                } else {
                    mPaint.setColor(mTManager.colorG());
                }
                // The baseline is centerY minus half of descent plus ascent, which centres the
                // glyphs vertically. For example, ascent -30 and descent 8 put the baseline 11
                // pixels below centre.
                canvas.drawText(dpInfo.strG, mCell.centerX(),
                        mCell.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept so that ACTION_UP can tell a tap from a drag.
                mDownX = event.getX();
                mDownY = event.getY();
                // Consuming the down is what makes the view receive the matching up.
                return true;
            case MotionEvent.ACTION_UP:
                // A tap requires SINGLE mode and less than 10 pixels of travel on each axis. The
                // getWidth check keeps the division below off a zero-width view.
                if (mDPMode == DPMode.SINGLE && Math.abs(event.getX() - mDownX) < 10
                        && Math.abs(event.getY() - mDownY) < 10 && getWidth() > 0) {
                    // The cell width matches the one onDraw uses. For example, width 700 and x 250
                    // give column 2, and a tap in the spare right strip can give column 7.
                    int column = (int) (event.getX() / (getWidth() / 7));
                    int row = (int) (event.getY() / (getHeight() / 6));
                    DPInfo[][] info = mCManager.obtainDPInfo(mYear, mMonth);
                    // The bounds checks reject taps in the spare strips, and the null check
                    // rejects taps on cells outside the month.
                    if (row < 6 && column < 7 && info[row][column] != null) {
                        mSelRow = row;
                        mSelColumn = column;
                        invalidate();
                        if (mOnDatePickedListener != null) {
                            // The date has a 1-based, unpadded month and the cell's day text, for
                            // example "2016-5-3", which is the same form setDecorBG parses.
                            mOnDatePickedListener.onDatePicked(mYear + "-" + mMonth + "-"
                                    + info[row][column].strG);
                        }
                    }
                }
                // The up is consumed whether or not it counted as a tap.
                return true;
        }
        // Other actions, such as move and cancel, get View's default handling.
        return super.onTouchEvent(event);
    }
}
