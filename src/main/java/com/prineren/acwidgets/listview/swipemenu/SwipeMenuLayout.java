/*
 * Holds one row's content and menu side by side and slides both left to reveal the menu. onLayout
 * places the menu just past the right edge. swipe(dis) shifts the pair by dis pixels, clamped to
 * the menu width. onSwipe turns the list's forwarded events into such shifts and, on release,
 * starts a Scroller animation that computeScroll plays back frame by frame.
 */
package com.prineren.acwidgets.listview.swipemenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 一行：内容在上，菜单藏在右侧；左滑超过菜单一半宽度松手即打开，否则收回
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private static final int ANIM_DURATION = 350;

    private final View mContentView;
    private final SwipeMenuView mMenuView;
    private final Scroller mOpenScroller;
    private final Scroller mCloseScroller;
    /**
     * Set when an open or close starts, so isOpen is already true while the opening animation is
     * still running.
     */
    private int state = STATE_CLOSE;
    private float mDownX;
    /**
     * The offset when a close starts; the close Scroller counts the distance travelled, which is
     * subtracted from it.
     */
    private int mBaseX;
    private int position;
    private boolean mSwipEnable = true;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mMenuView.setLayout(this);
        Context context = getContext();
        mOpenScroller = new Scroller(context, new DecelerateInterpolator());
        mCloseScroller = new Scroller(context, new DecelerateInterpolator());
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mContentView.getLayoutParams() == null) {
            mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mMenuView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mContentView);
        addView(mMenuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        mMenuView.setPosition(position);
    }

    public void setSwipEnable(boolean swipEnable) {
        mSwipEnable = swipEnable;
    }

    public boolean getSwipEnable() {
        return mSwipEnable;
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    /**
     * 处理列表转来的横滑事件
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance dragged left since ACTION_DOWN, counted from the open position when
                // already open: with a 300 px menu open, a 100 px drag right gives 200.
                int dis = (int) (mDownX - event.getX());
                if (state == STATE_OPEN) {
                    dis += mMenuView.getWidth();
                }
                swipe(dis);
                break;
            case MotionEvent.ACTION_UP:
                float moved = mDownX - event.getX();
                if (state == STATE_OPEN) {
                    moved += mMenuView.getWidth();
                }
                // Release opens the menu past half its width: with a 300 px menu, a 160 px drag
                // opens it and a 140 px drag closes it.
                if (moved > mMenuView.getWidth() / 2f) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void swipe(int dis) {
        if (!mSwipEnable) {
            return;
        }
        // Clamping to [0, menu width] keeps the content from moving right of its place and keeps
        // the menu from sliding past its own right end.
        if (dis > mMenuView.getWidth()) {
            dis = mMenuView.getWidth();
        }
        if (dis < 0) {
            dis = 0;
        }
        mContentView.layout(-dis, mContentView.getTop(), mContentView.getWidth() - dis, getMeasuredHeight());
        mMenuView.layout(mContentView.getWidth() - dis, mMenuView.getTop(),
                mContentView.getWidth() + mMenuView.getWidth() - dis, mMenuView.getBottom());
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing; postInvalidate asks for the next frame until the
        // active Scroller reports it has finished.
        if (state == STATE_OPEN) {
            if (mOpenScroller.computeScrollOffset()) {
                swipe(mOpenScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (mCloseScroller.computeScrollOffset()) {
                // Closing from 300 px: mBaseX is 300 and the Scroller runs from 0 to 300, so the
                // offset falls from 300 to 0.
                swipe(mBaseX - mCloseScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        // getLeft is negative while shifted, so this is the current offset; content at -120 gives
        // 120.
        mBaseX = -mContentView.getLeft();
        mCloseScroller.startScroll(0, 0, mBaseX, 0, ANIM_DURATION);
        postInvalidate();
    }

    public void smoothOpenMenu() {
        if (!mSwipEnable) {
            return;
        }
        state = STATE_OPEN;
        // Animates from the current offset to the full menu width: content at -120 with a 300 px
        // menu starts at 120 and travels 180.
        mOpenScroller.startScroll(-mContentView.getLeft(), 0, mMenuView.getWidth() + mContentView.getLeft(), 0, ANIM_DURATION);
        postInvalidate();
    }

    /**
     * 立即收起（行被复用时）
     */
    public void closeMenu() {
        // Stops a close animation still in progress so computeScroll stops moving the view; the
        // snap back happens only when the state is open.
        if (mCloseScroller.computeScrollOffset()) {
            mCloseScroller.abortAnimation();
        }
        if (state == STATE_OPEN) {
            state = STATE_CLOSE;
            swipe(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is measured with unbounded width, so it takes the sum of its item widths, and
        // with exactly the row's height, so the buttons fill the row.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContentView.layout(0, 0, getMeasuredWidth(), mContentView.getMeasuredHeight());
        // At offset 0 the menu sits just beyond the right edge, out of sight until swipe moves it
        // in.
        mMenuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + mMenuView.getMeasuredWidth(),
                mContentView.getMeasuredHeight());
    }
}
