package cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tab row whose line follows the pager while a page is being dragged, not only when a page is
 * selected. Scroll updates are redrawn through {@link TabIndicateHandlerExtend}.
 */
public class TabIndicatorViewExtend extends TabIndicatorView {
    private final TabIndicateHandlerExtend mHandler = new TabIndicateHandlerExtend(this);
    private int mScrollPosition;
    private float mScrollOffset;

    public TabIndicatorViewExtend(Context context) {
        super(context);
    }

    public TabIndicatorViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the pager's scroll state (page and fraction towards the next page) and asks for a
     * redraw of the line.
     */
    public void onScrolled(int position, float offset) {
        mScrollPosition = position;
        mScrollOffset = offset;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void setCurrentTab(int index, boolean notify) {
        // Clears any partial scroll so the line sits exactly under the chosen tab until the next
        // scroll.
        mScrollPosition = index;
        mScrollOffset = 0;
        super.setCurrentTab(index, notify);
    }

    /**
     * Redraws the line at the recorded scroll state.
     */
    void refreshIndicateView() {
        invalidate();
    }

    @Override
    protected float getIndicatorLeft() {
        View tab = getChildAt(mScrollPosition);
        if (tab == null) {
            // A position with no tab falls back to the selected tab's left edge.
            return super.getIndicatorLeft();
        }
        // Example: position 1, offset 0.5, tabs 120 px wide starting at 120 px put the line at 180
        // px, halfway to tab 2.
        return tab.getLeft() + tab.getWidth() * mScrollOffset;
    }
}
