/*
 * Lets the single child of a ScrollView be pulled beyond the top or bottom of its scroll range
 * while pulling is enabled, then animates it back on release. onLayout records the child's normal
 * bounds. During a drag, dispatchTouchEvent re-lays the child out relative to those bounds, moving
 * it by half the finger's travel. On up or cancel it restores the bounds and plays a slide from
 * the dragged offset back to zero. With pulling disabled, or without a child, touches go straight
 * to ScrollView.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be dragged past its top or bottom end once pulling is allowed
 * (SetIsCanPullDown), and springs back when released.
 */
public class ReboundScrollView extends ScrollView {
    /** Share of the finger's travel that the content follows when dragged past an end. */
    private static final float MOVE_FACTOR = 0.5f;
    /**
     * Duration of the spring-back animation, in milliseconds.
     */
    private static final int ANIM_TIME = 300;

    private View contentView;
    private final Rect originalRect = new Rect();
    private boolean isCanPullDown = false;
    /**
     * Set once the child has been displaced; the release animation runs only when it is true.
     */
    private boolean isMoved = false;
    /**
     * Reset on each move that is not a pull, so the pull distance counts from the point where the
     * end was reached, not from the initial touch.
     */
    private float startY;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Allows (true) or stops (false) dragging the content past the ends of the scroll range.
     */
    public void SetIsCanPullDown(boolean isCanPullDown) {
        this.isCanPullDown = isCanPullDown;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // contentView is assigned only here, after inflation, and only the first child is
            // used.
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            // The child's bounds are saved after every layout; drag offsets and the restore on
            // release are both relative to them.
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                    contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null || !isCanPullDown) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    // The animation starts at the current displacement and ends at zero while the
                    // child is moved back at once, so it only smooths the jump visually. A child
                    // dragged 80 px down slides up from 80 to 0 over 300 ms.
                    TranslateAnimation anim = new TranslateAnimation(0, 0,
                            contentView.getTop() - originalRect.top, 0);
                    anim.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right,
                            originalRect.bottom);
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) (ev.getY() - startY);
                boolean atTop = getScrollY() == 0;
                // The bottom counts as reached when the child's height fits within the visible
                // height plus the current scroll.
                boolean atBottom = contentView.getHeight() <= getHeight() + getScrollY();
                if ((atTop && deltaY > 0) || (atBottom && deltaY < 0)) {
                    // With a factor of 0.5, a 100 px finger move shifts the content by 50 px.
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                    // Consuming the event keeps ScrollView from also scrolling while the content
                    // is pulled.
                    return true;
                }
                startY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
