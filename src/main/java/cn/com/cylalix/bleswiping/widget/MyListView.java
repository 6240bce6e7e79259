package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Vertical list for use inside a ScrollView: every row of the adapter is a child view, so rows can
 * be appended page by page and single rows can be rebound without rebuilding the others.
 */
public class MyListView extends LinearLayout {
    private BaseAdapter mAdapter;

    public MyListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Drops all rows and builds one child per adapter row.
     */
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        addRows(0);
    }

    /**
     * Keeps the rows before start and builds the rows from start to the end of the adapter, as
     * after a further page has been added to the data.
     */
    public void setAdapter(BaseAdapter adapter, int start) {
        mAdapter = adapter;
        // Rows from start on are removed first, so the rebuild does not add them twice.
        if (start < getChildCount()) {
            removeViews(start, getChildCount() - start);
        }
        // This starts at the child count, not start, so when start lies past the rows present, the
        // rows in between are built too.
        addRows(getChildCount());
    }

    private void addRows(int start) {
        for (int i = start; i < mAdapter.getCount(); i++) {
            // No view is recycled: every row gets a new view, so the cost grows with the row
            // count.
            addView(mAdapter.getView(i, null, this));
        }
    }

    /**
     * Rebinds the rows at the given positions.
     */
    public void notifyChange(List<Integer> positions) {
        for (Integer position : positions) {
            notifyOne(position, true);
        }
    }

    /**
     * Rebinds the row at position into its existing view when rebind is true.
     */
    public void notifyOne(int position, boolean rebind) {
        // Positions outside the rows built so far are skipped without notice.
        if (rebind && mAdapter != null && position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            // The returned view is not used, so the adapter must refill child in place for the
            // change to show.
            mAdapter.getView(position, child, this);
        }
    }
}
