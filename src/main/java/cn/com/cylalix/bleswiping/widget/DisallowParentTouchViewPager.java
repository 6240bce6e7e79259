package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps its touch events from the parent (for example a pull-to-refresh layout),
 * so a sideways swipe between pages is not taken over by the container.
 */
public class DisallowParentTouchViewPager extends ViewPager {

    public DisallowParentTouchViewPager(Context context) {
        super(context);
    }

    public DisallowParentTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent on every event, because the parent resets this request at the start and end of each
        // gesture. The pager must be attached, or getParent() is null.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
