/*
 * Extends the pull-to-refresh list so that a drag that is mostly sideways is not intercepted by
 * the list and reaches the swiping control in its header; it also supplies its own header layout.
 */
package com.fenleren.utilities.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenleren.utilities.R;

/**
 * 带可横滑header（如ViewPager）的XListView：以横向为主的拖动不被列表拦截，交给header里的控件
 */
public class XListViewExtend extends XListView {

    private float mDownX;
    private float mDownY;

    public XListViewExtend(Context context) {
        super(context);
    }

    public XListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.xlistview_extend_header;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares the distance moved since ACTION_DOWN: a move of 30 px sideways and 10
                // px down returns false and leaves the gesture to the child, while a tie or a
                // mostly vertical move goes to the list's usual interception.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
