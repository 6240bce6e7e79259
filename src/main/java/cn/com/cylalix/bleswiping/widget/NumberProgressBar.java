/*
 * Draws a thin horizontal bar split into a reached part and an unreached part, with the
 * whole-number percentage drawn in the gap between them so the text travels with the progress.
 * onMeasure takes the width the parent offers and a height that fits the text or the bar,
 * whichever is taller, plus padding. setProgress stores a value in 0..max and requests a redraw,
 * and onDraw then lays out the reached bar, the text and the remaining bar from left to right.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn between the reached (coloured) and the
 * unreached (grey) part of the bar.
 */
public class NumberProgressBar extends View {
    /**
     * The reached colour is also used for the percentage text, so the text matches the filled
     * part.
     */
    private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
    private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

    /**
     * No shown method changes the maximum, so onDraw always divides by 100 and that division never
     * hits zero.
     */
    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness is 2 dp and the gap on each side of the text is 3 dp, converted to px once
     * here.
     */
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mBarHeight = 2 * density;
        mTextOffset = 3 * density;
        mReachedPaint.setColor(REACHED_COLOR);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(10 * scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text's full height is descent minus ascent, since ascent is negative; with a 13 px
        // text and a 4 px bar, 13 px plus padding is requested.
        int height = (int) (Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight)
                + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps the integer result exact: progress 37 of 100 gives
        // "37%".
        String text = mProgress * 100 / mMax + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The text and its two gaps are taken out of the bar's length so that bar, text and
        // remainder fit between the paddings. For example, width 300, no padding, text 20 and
        // offset 6 give 268; at 50% the reached part ends at 134, the text spans 140–160, and the
        // grey part runs from 166 to 300.
        float barWidth = right - left - textWidth - 2 * mTextOffset;
        float reachedEnd = left + barWidth * mProgress / mMax;
        // At 0% no reached rectangle is drawn, and the text starts just after the left padding.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2,
                    mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Subtracting half of (descent + ascent) moves the baseline so the glyphs are centred
        // vertically on the bar.
        canvas.drawText(text, textStart,
                centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100% the text ends exactly at the right edge, so no grey part is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right,
                    centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Values outside 0..max are ignored.
     */
    public void setProgress(int progress) {
        // An out-of-range value leaves both the progress and the drawing unchanged.
        if (progress <= mMax && progress >= 0) {
            mProgress = progress;
            invalidate();
        }
    }
}
