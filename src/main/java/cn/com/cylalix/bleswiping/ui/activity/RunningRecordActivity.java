/*
 * Shows running records on a pager with day, week and month tabs, each a RunDataView built with
 * type 1, 2 or 3. When the pager reports a tab change, pageIndex is updated and that tab's view
 * has its calendar set up again and is refreshed. The clear button clears whichever view pageIndex
 * names.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.widget.RunDataView.RunDataView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorViewExtend;

import com.fenleren.utilities.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class RunningRecordActivity extends BaseActivity {
    private static final String TAG = "RunningRecordActivity";
    private LinearLayout layout_back,clearRecord;
    private RunDataView dayView, weekView, monthView;
    private ViewPagerIndicatorViewExtend runRecordPager;
    private List<View> viewList;
    private final static String[] TITLE = new String[]{"日", "周", "月"};
    /**
     * Starts at 0, so the clear button acts on the day view until the pager reports a tab change.
     */
    private int pageIndex;

    @Override
    protected int getResID() {
        return R.layout.activity_running_record;
    }


    @Override
    protected void intLayout() {
        layout_back = (LinearLayout)findViewById(R.id.back);
        clearRecord = (LinearLayout)findViewById(R.id.clearRecord);
        runRecordPager = (ViewPagerIndicatorViewExtend)findViewById(R.id.runRecordPager);
        viewList = new ArrayList<>();
        dayView = new RunDataView(this, 1);
        weekView = new RunDataView(this, 2);
        monthView = new RunDataView(this, 3);
        viewList.add(dayView);
        viewList.add(weekView);
        viewList.add(monthView);
        // LinkedHashMap keeps insertion order, so the tabs follow TITLE as day, week, month,
        // matching positions 0, 1 and 2 in the change listener.
        Map<String, View> map = new LinkedHashMap<String, View>();
        map.put(TITLE[0], viewList.get(0));
        map.put(TITLE[1], viewList.get(1));
        map.put(TITLE[2], viewList.get(2));
        runRecordPager.setupLayout(map);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        clearRecord.setOnClickListener(onClickListener);
        runRecordPager.setOnTabAndPageChangeListener(new TabAndPageChangeListener() {
            @Override
            public void onChangeListener(int position) {
                // Each tab change resets the chosen view's calendar before refreshing it;
                // positions outside 0–2 leave pageIndex unchanged.
                if (position==0){
                    pageIndex = 0;
                    dayView.initCalender();
                    dayView.refresh();
                }else if (1 == position){
                    pageIndex = 1;
                    weekView.initCalender();
                    weekView.refresh();
                }else if (2 == position){
                    pageIndex = 2;
                    monthView.initCalender();
                    monthView.refresh();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.clearRecord:
                    // Clears only the view that the last tab change selected, leaving the other
                    // two unchanged.
                    if (pageIndex==0){
                        dayView.clear();
                    }else if (pageIndex==1){
                        weekView.clear();
                    }else if (pageIndex==2){
                        monthView.clear();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
