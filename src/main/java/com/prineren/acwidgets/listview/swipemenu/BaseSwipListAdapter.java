/*
 * BaseAdapter base whose swipe check returns true for every position unless a subclass overrides
 * getSwipEnableByPosition.
 */
package com.prineren.acwidgets.listview.swipemenu;

import android.widget.BaseAdapter;

/**
 * 自定义的BaseAdapter,
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
