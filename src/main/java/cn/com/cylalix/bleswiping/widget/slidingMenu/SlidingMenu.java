package cn.com.cylalix.bleswiping.widget.slidingMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The menu view that a {@link cn.com.cylalix.bleswiping.widget.slidingMenu.app.SlidingActivityBase}
 * hands out; nothing in the app opens or slides it.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Both constructors only call super, so this is a plain FrameLayout with no behaviour of its
     * own.
     */
    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
