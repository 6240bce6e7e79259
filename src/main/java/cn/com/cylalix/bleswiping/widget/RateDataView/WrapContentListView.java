package cn.com.cylalix.bleswiping.widget.RateDataView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView shown at the full height of its rows (it sits inside another scrolling list), which
 * can report that height before it is laid out.
 */
public class WrapContentListView extends ListView {

    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size fits in the 30 size bits of a MeasureSpec, since the top two bits hold the
        // mode. With AT_MOST, ListView sizes itself to the total height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Height in px of all rows and dividers, measured from the adapter.
     */
    public int getRealHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // With a null convertView the adapter builds a fresh row for each position.
            View item = adapter.getView(i, null, this);
            // UNSPECIFIED on both axes lets each row take its natural height.
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // n rows have n - 1 dividers, and an empty adapter gives 0. Example: 3 rows of 40 px with
        // 1 px dividers give 122 px.
        height += getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        return height;
    }
}
