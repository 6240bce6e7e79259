/*
 * Throttles clicks: subclasses implement onSingleClick, which runs only when the delay has passed
 * since the last accepted click.
 */
package com.fenleren.utilities.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：同一个监听器在上次被接受的点击之后MIN_CLICK_DELAY_TIME毫秒内的点击被丢弃，
 * 其余点击交给onSingleClick
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starting at minus the delay lets the very first click through.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
