/*
 * Lays out one button per SwipeMenuItem in a horizontal row, built once in the constructor in list
 * order. Each button's view id is its item index, which onClick hands to the listener.
 * SwipeMenuLayout supplies mLayout and the position, and clicks are passed on only while that
 * layout's state is open.
 */
package com.prineren.acwidgets.listview.swipemenu;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 画出一行的侧滑菜单，每项一个按钮；菜单打开时点按钮回调OnSwipeItemClickListener
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private final SwipeMenu mMenu;
    /**
     * Set by the SwipeMenuLayout constructor; onClick reads it, so this view must be wrapped in a
     * layout before it can be clicked.
     */
    private SwipeMenuLayout mLayout;
    private OnSwipeItemClickListener onItemClickListener;
    private int position;

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int index) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        // The id carries the index 0, 1, 2 ... back to onClick.
        parent.setId(index);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);
        if (item.getTitle() != null) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            title.setTextColor(item.getTitleColor());
            parent.addView(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks while the layout's state is closed are dropped, so a partly revealed menu cannot
        // fire an action.
        if (onItemClickListener != null && mLayout.isOpen()) {
            onItemClickListener.onItemClick(this, mMenu, v.getId());
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        onItemClickListener = listener;
    }

    void setLayout(SwipeMenuLayout layout) {
        mLayout = layout;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
