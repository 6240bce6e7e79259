/*
 * Wraps any adapter in a SwipeMenuAdapter whose createMenu and onItemClick call back into this
 * list's creator and listener, so both can be set before or after setAdapter. onTouchEvent tracks
 * one touched row (mTouchView) and a touch state. A down on the open row, or a horizontal move
 * past MAX_X, sends events to that row's onSwipe and cancels the list's own handling. A vertical
 * move past MAX_Y leaves the gesture to ListView scrolling. Only one row stays open, because a
 * down elsewhere closes it first.
 */
package cn.com.cylalix.bleswiping.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prineren.acwidgets.listview.swipemenu.SwipeMenu;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuAdapter;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuLayout;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuView;

/**
 * Plain ListView (no header, so item positions are the adapter's) whose rows swipe left to show a
 * menu filled by the SwipeMenuCreator; a tap on a menu item reports the row's position, and the menu
 * closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Both thresholds are given in dp here (5 vertical, 3 horizontal) and are turned into pixels
     * in init.
     */
    private int MAX_Y = 5;
    private int MAX_X = 3;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * This is the adapter position under the last down; the next down compares against it to spot
     * a touch on the already open row.
     */
    private int mTouchPosition;
    /**
     * Holds the row being swiped or left open. It is null when the touch started outside any
     * SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the menu open after the click, or false to let it close.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Each constructor calls init once, so the conversion happens once. For example, at
        // density 2 the thresholds become 6 px and 10 px.
        MAX_X = dp2px(MAX_X);
        MAX_Y = dp2px(MAX_Y);
        mTouchState = TOUCH_STATE_NONE;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The creator and listener are read when the callbacks run, not captured here, so later
        // setter calls take effect.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public void createMenu(SwipeMenu menu) {
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                boolean keepOpen = false;
                if (mOnMenuItemClickListener != null) {
                    keepOpen = mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
                }
                // This closes the row last touched, which is the row whose menu item was tapped.
                if (mTouchView != null && !keepOpen) {
                    mTouchView.smoothCloseMenu();
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a touched row, only a down can start a swipe, so every other event gets plain
        // ListView handling.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The previous position is saved before pointToPosition overwrites it.
                int oldPos = mTouchPosition;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                // pointToPosition returns INVALID_POSITION (-1) when no row is hit. getChildAt
                // then gets an out-of-range index and returns null, so mTouchView ends up null.
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // a touch on the row already open goes to that row
                if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen()) {
                    mTouchState = TOUCH_STATE_X;
                    mTouchView.onSwipe(ev);
                    // Returning true keeps the list from also starting a click or scroll for this
                    // down.
                    return true;
                }
                // The child index is the position minus the first visible position. For example,
                // position 12 with first visible 10 is child 2.
                View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
                // a touch elsewhere first closes the open row
                if (mTouchView != null && mTouchView.isOpen()) {
                    mTouchView.smoothCloseMenu();
                    mTouchView = null;
                    // The down still reaches the ListView, but with mTouchView null, the later
                    // moves and the up skip swipe handling.
                    return super.onTouchEvent(ev);
                }
                if (view instanceof SwipeMenuLayout) {
                    mTouchView = (SwipeMenuLayout) view;
                    // The row sees the down so it can track the swipe from its start, even though
                    // the direction is not yet known.
                    mTouchView.onSwipe(ev);
                } else {
                    mTouchView = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - mDownY);
                float dx = Math.abs(ev.getX() - mDownX);
                // Once the gesture is horizontal, the row gets every move and the list gets a
                // cancel instead. This clears the pressed state and keeps the list from scrolling
                // or firing an item click.
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchView.onSwipe(ev);
                    // Resets the selector's drawable state so the row is not drawn as pressed
                    // while it swipes.
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (mTouchState == TOUCH_STATE_NONE) {
                    // Vertical wins when both thresholds are passed in the same move, because dy
                    // is checked first. After that, the row receives no more events for this
                    // gesture.
                    if (dy > MAX_Y) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > MAX_X) {
                        mTouchState = TOUCH_STATE_X;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_X) {
                    // The row gets the up so it can settle open or closed, and the list again gets
                    // a cancel so no item click fires.
                    mTouchView.onSwipe(ev);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        // A down that does not hit an open row, moves in the vertical or undecided state, and ups
        // outside the horizontal state all reach the ListView.
        return super.onTouchEvent(ev);
    }

    private int dp2px(int dp) {
        // applyDimension returns a float, and the cast truncates it. For example, 3 dp at density
        // 1.5 is 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
