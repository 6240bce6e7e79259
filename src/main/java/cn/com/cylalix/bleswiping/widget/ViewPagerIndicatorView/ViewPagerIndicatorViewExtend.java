/*
 * Uses the same tab-and-pager layout, but the tab row is a TabIndicatorViewExtend and every pager
 * scroll step is handed to it, so the selected-tab line slides with the page during a drag.
 */
package cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPagerIndicatorView whose tab line slides along with the page while it is dragged.
 */
public class ViewPagerIndicatorViewExtend extends ViewPagerIndicatorView {

    public ViewPagerIndicatorViewExtend(Context context) {
        super(context);
    }

    public ViewPagerIndicatorViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TabIndicatorView createTabView(Context context) {
        // This runs from the superclass constructor, which is why the cast in onPageScrolled
        // always holds.
        return new TabIndicatorViewExtend(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ((TabIndicatorViewExtend) mTabView).onScrolled(position, positionOffset);
    }
}
