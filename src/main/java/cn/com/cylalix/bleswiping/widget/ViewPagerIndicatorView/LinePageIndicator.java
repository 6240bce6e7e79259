/*
 * Draws one short horizontal line per item, centred in the view, and highlights the line of the
 * current page. It follows a ViewPager by becoming that pager's page-change listener, and it
 * passes every page event on to an optional listener set through setOnPageChangeListener. The
 * highlight is the page index modulo the line count, so a pager with more pages than lines still
 * maps onto them. setCurrentItem calls into the pager, so setViewPager has to run first.
 */
package cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of short lines, one per item of a wrapping pager (setCount); the line of the current page
 * (page index modulo count) is highlighted.
 */
public class LinePageIndicator extends View implements PageIndicator {
    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each line is 12 dp long with 4 dp gaps and a 2 dp stroke; the stroke also sets the measured
     * height.
     */
    private final float mLineWidth;
    private final float mGapWidth;
    private final float mStrokeWidth;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCount;
    private int mCurrentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        mStrokeWidth = 2 * density;
        mPaintUnselected.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
        mPaintUnselected.setStrokeWidth(mStrokeWidth);
        mPaintSelected.setColor(Color.rgb(0xF3, 0x7B, 0x7A));
        mPaintSelected.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Number of lines (real items behind the pager).
     */
    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the lines plus the gaps between them: three lines give 36 + 8 = 44 dp plus
        // padding. max(0, …) keeps a count of 0 from producing a negative gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + mCount * mLineWidth
                + Math.max(0, mCount - 1) * mGapWidth);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mStrokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty count returns early, which also avoids the modulo by zero below.
        if (mCount == 0) {
            return;
        }
        float total = mCount * mLineWidth + (mCount - 1) * mGapWidth;
        // The row is centred on the full view width; padding only affects the measured size.
        float left = (getWidth() - total) / 2;
        float y = getHeight() / 2f;
        int selected = mCurrentPage % mCount;
        for (int i = 0; i < mCount; i++) {
            float start = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(start, y, start + mLineWidth, y,
                    i == selected ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This takes over the pager's listener, so a listener set on the pager before this call no
        // longer receives events.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // The highlight is updated here as well as in onPageSelected.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only passed on to the listener; the highlight changes only on
        // selection.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The stored page is the raw pager position; the modulo is applied only when drawing.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
