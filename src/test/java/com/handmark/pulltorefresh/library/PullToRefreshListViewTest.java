/*
 * Sends touch gestures to a laid-out PullToRefreshListView and counts the down and up calls of the
 * refresh listener. setUp gives the list three items and an 800-pixel-high layout for the gestures
 * to act on. drag() builds one gesture at x 240: down, a first 40-pixel move, a move to the
 * target, then up. A pull starts a refresh only when it goes far enough, and until
 * onRefreshComplete another pull starts nothing.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The record lists load their next page when pulled: each pull past the threshold calls the listener once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView list;
    private int pulledDown;
    private int pulledUp;

    @Before
    public void setUp() {
        list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledUp++;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Moves 40 px toward the target first, e.g. 100 to 140 for drag(100, 600), so the movement
        // has started before the long move.
        float step = fromY + Math.signum(toY - fromY) * 40;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, step, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 240, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullDownAndUpCallTheListenerOncePerRefresh() {
        // A 500 px pull down from the top calls onPullDownToRefresh once.
        drag(100, 600);
        assertEquals(1, pulledDown);

        // While refreshing, another pull starts nothing.
        drag(100, 600);
        assertEquals(1, pulledDown);

        list.onRefreshComplete();
        // After onRefreshComplete, a pull up from 600 to 100 calls onPullUpToRefresh and leaves
        // the down count unchanged.
        drag(600, 100);
        assertEquals(1, pulledUp);
        assertEquals(1, pulledDown);
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // Here the first move already reaches 140, a 40 px pull that starts no refresh.
        drag(100, 140);
        assertEquals(0, pulledDown);
    }
}
