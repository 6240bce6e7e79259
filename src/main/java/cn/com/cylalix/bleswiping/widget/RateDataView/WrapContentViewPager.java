package cn.com.cylalix.bleswiping.widget.RateDataView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager whose height is that of the page shown. Each page reports its height with
 * calculate(pageNumber, height), page numbers counting from 1; resetHeight(position) applies the
 * height of the page at the 0-based pager position.
 */
public class WrapContentViewPager extends ViewPager {
    /**
     * Keyed by 1-based page number; a later report for a page replaces the earlier one.
     */
    private final Map<Integer, Integer> mHeights = new HashMap<Integer, Integer>();

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the height (px) of page number pageNumber (1-based).
     */
    public void calculate(int pageNumber, int height) {
        mHeights.put(pageNumber, height);
    }

    /**
     * Sets this pager's height to the stored height of the page at position (0-based), if that
     * page has reported one.
     */
    public void resetHeight(int position) {
        // Converts the 0-based pager position to the 1-based page number used as the key.
        Integer height = mHeights.get(position + 1);
        if (height != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                // A pager not yet given layout params gets new ones that match the parent's width.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            // setLayoutParams requests a new layout, so the height takes effect.
            setLayoutParams(params);
        }
    }
}
