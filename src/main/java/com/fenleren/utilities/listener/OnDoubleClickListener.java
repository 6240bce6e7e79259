/*
 * Detects double taps from raw touch events: each ACTION_DOWN is compared with the stored time of
 * the previous unpaired down, and a pair within the window fires the callback.
 */
package com.fenleren.utilities.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双击监听：两次按下相隔不超过DOUBLE_TIME毫秒时回调onDoubleClick
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    public static final int DOUBLE_TIME = 300;

    private final DoubleClickCallback mCallback;
    /**
     * Starting one past the window below zero keeps the first tap from pairing, because event
     * times are never negative.
     */
    private long lastDownTime = -DOUBLE_TIME - 1;

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long downTime = event.getEventTime();
            if (downTime - lastDownTime <= DOUBLE_TIME) {
                // Resetting after a match makes a third quick tap begin a new pair instead of
                // firing again.
                lastDownTime = -DOUBLE_TIME - 1;
                mCallback.onDoubleClick();
            } else {
                lastDownTime = downTime;
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own click and other handlers
        // still run.
        return false;
    }
}
