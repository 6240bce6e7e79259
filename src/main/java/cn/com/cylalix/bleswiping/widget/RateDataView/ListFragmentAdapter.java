package cn.com.cylalix.bleswiping.widget.RateDataView;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenleren.utilities.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the heart-rate screen: three ListFragments for day, week and month (fragment
 * index 1, 2, 3), made once so getItem always returns the fragment the pager shows.
 */
public class ListFragmentAdapter extends FragmentPagerAdapter {
    private final List<ListFragment> mFragments = new ArrayList<ListFragment>();

    public ListFragmentAdapter(WrapContentViewPager viewPager, FragmentManager fm,
                               XListView listView, Context context) {
        super(fm);
        // Index runs 1..3, so the fragment at pager position p gets index p + 1, the same
        // numbering WrapContentViewPager uses for pages.
        for (int index = 1; index <= 3; index++) {
            mFragments.add(new ListFragment(viewPager, index, listView, context));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance. FragmentPagerAdapter calls getItem only when the manager
        // has no fragment for this position yet.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
