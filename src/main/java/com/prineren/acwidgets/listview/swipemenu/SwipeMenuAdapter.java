/*
 * Builds each list row as a SwipeMenuLayout around the wrapped adapter's view and passes every
 * other ListAdapter call straight through. A new row gets its menu from createMenu and sends
 * button clicks to onItemClick; both are empty here for a subclass to override. A recycled row
 * keeps its menu and content view and is only closed, rebound and renumbered.
 */
package com.prineren.acwidgets.listview.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装列表的adapter：每行包成SwipeMenuLayout，菜单由createMenu填充；
 * 原adapter是BaseSwipListAdapter时按getSwipEnableByPosition决定该行能否侧滑
 */
public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private final ListAdapter mAdapter;
    private final Context mContext;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        mAdapter = adapter;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView == null) {
            // A null convertView makes the wrapped adapter create a fresh content view for this
            // new row.
            View contentView = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(mContext);
            // createMenu receives no position and runs only for new rows, so one menu serves every
            // position the row later shows.
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(contentView, menuView);
        } else {
            layout = (SwipeMenuLayout) convertView;
            // Closing must come before setSwipEnable: swipe ignores disabled rows, so a row reused
            // while open could otherwise stay shifted.
            layout.closeMenu();
            // The return value is discarded, so the wrapped adapter must rebind the given content
            // view in place.
            mAdapter.getView(position, layout.getContentView(), parent);
        }
        // Updating the position on every call keeps menu clicks reporting the row's current
        // adapter position.
        layout.setPosition(position);
        if (mAdapter instanceof BaseSwipListAdapter) {
            layout.setSwipEnable(((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
        }
        return layout;
    }

    /**
     * 填充一行的菜单，由列表设置的SwipeMenuCreator完成
     */
    public void createMenu(SwipeMenu menu) {
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
