package cn.com.cylalix.bleswiping.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list whose subclasses only build a page's view (getView). With two or more
 * items the pager wraps round: it reports Integer.MAX_VALUE pages and the subclass maps a page
 * position onto an item with position % size.
 */
public abstract class AbstractViewPagerAdapter extends PagerAdapter {
    /**
     * Kept by reference; getCount reads its size on every call.
     */
    protected List mData;

    public AbstractViewPagerAdapter(List data) {
        mData = data;
    }

    /**
     * position is the pager's position, which can be far past the list's end when wrapping. Take
     * position % mData.size() for the item.
     */
    public abstract View getView(int position);

    @Override
    public int getCount() {
        // With one item, or none, there is nothing to wrap to, so the real size is reported.
        return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view is the key.
        return view == object;
    }
}
