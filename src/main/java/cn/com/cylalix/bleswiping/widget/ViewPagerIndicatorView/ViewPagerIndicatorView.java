/*
 * Stacks a tab row over a ViewPager that fills the remaining height. createTabView builds the tab
 * row, and subclasses can change its kind. setupLayout turns a title-to-view map into tabs and
 * pages in the same iteration order, so tab i and page i match. A tab tap moves the pager, and the
 * pager's onPageSelected then updates the tab highlight and reports the index to
 * TabAndPageChangeListener, so tap selections reach the listener only through the pager.
 */
package cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A tab row above a ViewPager. setupLayout takes the pages keyed by tab title, in the map's
 * iteration order; a tap on a tab or a swipe selects the page and tells the listener its index.
 */
public class ViewPagerIndicatorView extends LinearLayout
        implements TabIndicatorView.OnIndicateChangeListener, ViewPager.OnPageChangeListener {
    protected TabIndicatorView mTabView;
    protected ViewPager mViewPager;
    private final List<View> mPages = new ArrayList<View>();
    private TabAndPageChangeListener mListener;

    public ViewPagerIndicatorView(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // createTabView runs inside this constructor, so an override executes before the
        // subclass's own field initialisers.
        mTabView = createTabView(context);
        mTabView.setOnIndicateChangeListener(this);
        addView(mTabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(context);
        // A generated id keeps the code-built pager from clashing with other views' ids.
        mViewPager.setId(View.generateViewId());
        mViewPager.setOnPageChangeListener(this);
        // Height 0 with weight 1 gives the pager whatever space the tab row leaves.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected TabIndicatorView createTabView(Context context) {
        return new TabIndicatorView(context);
    }

    public void setupLayout(Map<String, View> map) {
        mPages.clear();
        // values() and keySet() of the same map iterate in the same order, which keeps pages
        // aligned with their titles; a LinkedHashMap gives insertion order.
        mPages.addAll(map.values());
        mTabView.setupLayout(new ArrayList<String>(map.keySet()));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view instances are reused; destroyItem detaches them so they can be
                // added again without already having a parent.
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A limit equal to the page count keeps every page attached while swiping.
        mViewPager.setOffscreenPageLimit(mPages.size());
    }

    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
        // The tab is updated without notifying, so this call does not trigger onTabChanged.
        mTabView.setCurrentTab(index, false);
    }

    public void setOnTabAndPageChangeListener(TabAndPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onTabChanged(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        // Passing false stops a loop: notifying would call onTabChanged, which sets the pager's
        // item again.
        mTabView.setCurrentTab(position, false);
        if (mListener != null) {
            mListener.onChangeListener(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
