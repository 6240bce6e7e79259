/*
 * Shows a member's points history in three swipeable tabs: all, points earned and points spent.
 * Each tab has its own XListView, adapter, accumulated row list and paging counters. initModule
 * reads the starting score from the intent, sets every tab to page 1 of 10 and queries only the
 * first tab; the other tabs fetch their first page when first selected, and later pages come from
 * pull-up load-more. PointsManager answers through baseHandler, and handleEventMsg passes the
 * response to resultResponse, which uses the response's data range to choose which tab's counters
 * and list to update. currentPage, set on each tab change, decides which tab loadMore queries and
 * which list stopXlistviewLoading stops.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.IntegralAdapter;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.view.XListView;
import com.cn.cylalix.tyjlsdk.entity.JournalsDetailEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryPointsDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.PointsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分详情界面
 */

public class IntegralDetailActivity extends BaseActivity implements TabAndPageChangeListener,XListView.IXListViewListener{
    /**
     * Tab titles in pager order: index 0 is the all tab, 1 the earned tab and 2 the spent tab, the
     * same positions that onChangeListener, loadMore and stopXlistviewLoading switch on.
     */
    private static final String[] TITLE = new String[]{"全部", "所得积分", "消耗积分"};
    private static  String TAG = IntegralDetailActivity.class.getSimpleName();
    private ViewPagerIndicatorView viewPager;
    private LinearLayout layout_back;
    private List<View> listViews;
    private PointsManager pointsManager;

    private View pager1;
    private View pager2;
    private View pager3;
    private XListView mlist_all;
    private XListView mlist_get;
    private XListView mlist_use;
    private IntegralAdapter allAdapter;
    private IntegralAdapter getAdapter;
    private IntegralAdapter useAdapter;
    private View emptyView1;
    private View emptyView2;
    private View emptyView3;

    /**
     * Rows gathered so far for each tab. Each response page is appended and the whole list is
     * handed back to the adapter, so these lists only grow while the activity lives.
     */
    private ArrayList<JournalsDetailEntity> all_list;
    private ArrayList<JournalsDetailEntity> get_list;
    private ArrayList<JournalsDetailEntity> use_list;
    /**
     * pageNum* is the next page to request: it starts at 1 and later becomes the response page
     * number plus one. pageSize* stays 10, and totalCount* holds the response's pageCount for the
     * load-more decision.
     */
    private int pageNumAll;
    private int pageSizeAll;
    private int pageNumGet;
    private int pageSizeGet;
    private int pageNumUse;
    private int pageSizeUse;
    private int totalCountAll;
    private int totalCountGet;
    private int totalCountUse;
    /**
     * Index of the selected tab, from 0 to 2; it starts at 0 and changes only in onChangeListener.
     */
    private int currentPage;
    private int totalScore;
    private TextView tv_integral_sum;
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch(v.getId())
            {
                case R.id.layout_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected int getResID() {
        return R.layout.activity_integral_detail;
    }

    @Override
    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        tv_integral_sum = (TextView) findViewById(R.id.tv_integral_sum);
        viewPager = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view_order);
        // The same list layout is inflated three times so that each tab gets its own XListView and
        // empty view, looked up by the same ids inside each pager root.
        pager1 = LayoutInflater.from(this).inflate(R.layout.list_integral, null);
        pager2 = LayoutInflater.from(this).inflate(R.layout.list_integral, null);
        pager3 = LayoutInflater.from(this).inflate(R.layout.list_integral, null);
        mlist_all = (XListView) pager1.findViewById(R.id.list_item_all);
        mlist_get = (XListView) pager2.findViewById(R.id.list_item_all);
        mlist_use = (XListView) pager3.findViewById(R.id.list_item_all);
        emptyView1 = pager1.findViewById(R.id.empty);
        emptyView2 = pager2.findViewById(R.id.empty);
        emptyView3 = pager3.findViewById(R.id.empty);

        all_list = new ArrayList<>();
        get_list = new ArrayList<>();
        use_list = new ArrayList<>();
        allAdapter = new IntegralAdapter(this);
        getAdapter = new IntegralAdapter(this);
        useAdapter = new IntegralAdapter(this);
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        mlist_all.setXListViewListener(this);
        mlist_get.setXListViewListener(this);
        mlist_use.setXListViewListener(this);
    }

    @Override
    protected void initModule() {
        super.initModule();
        pointsManager = new PointsManager(this,baseHandler);
        // Score from the launching intent, or 0 if the extra is absent; it is only a starting
        // value, because every query response overwrites it with the available points.
        totalScore = getIntent().getIntExtra("score",0);
        tv_integral_sum.setText(String.valueOf(totalScore));//积分总数
        pageNumAll = 1;
        pageSizeAll = 10;
        totalCountAll=0;
        pageNumGet = 1;
        pageSizeGet = 10;
        totalCountGet=0;
        pageNumUse = 1;
        pageSizeUse = 10;
        totalCountUse=0;
        currentPage = 0;
        initViewPage();
        // Only the all tab is queried at start, with a null range filter, and only when the
        // inherited userEntity has both a user name and a token; otherwise no request is sent.
        if(null!=userEntity&&null!=userEntity.getUserName()&&null!=userEntity.getToken()) {
            pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumAll, pageSizeAll,null);
        }
    }

    private void initViewPage()
    {
        mlist_all.setAdapter(allAdapter);
        mlist_get.setAdapter(getAdapter);
        mlist_use.setAdapter(useAdapter);

        mlist_all.setEmptyView(emptyView1);
        mlist_get.setEmptyView(emptyView2);
        mlist_use.setEmptyView(emptyView3);

        // Pull-to-refresh is off on all three lists, so only load-more triggers further queries.
        mlist_all.setPullRefreshEnable(false);
        mlist_use.setPullRefreshEnable(false);
        mlist_get.setPullRefreshEnable(false);
        listViews = new ArrayList<View>();
        listViews.add(pager1);
        listViews.add(pager2);
        listViews.add(pager3);
        // A LinkedHashMap keeps the titles in insertion order, matching the order of listViews and
        // the tab positions 0 to 2.
        Map<String, View> map = new LinkedHashMap<String, View>();
        map.put(TITLE[0], listViews.get(0));
        map.put(TITLE[1], listViews.get(1));
        map.put(TITLE[2], listViews.get(2));
        viewPager.setupLayout(map);
        viewPager.setOnTabAndPageChangeListener(this);
    }
    @Override
    protected void handleEventMsg(Message msg){
        super.handleEventMsg(msg);
        switch (msg.what) {
            // 24608 only shows the progress dialog; 24609 carries a QueryPointsDetailResponse in
            // obj, and 24610 carries a message string for a toast.
            case 24608:
                showProgress("","");
                break;
            case 24609:
                QueryPointsDetailResponse response = (QueryPointsDetailResponse)msg.obj;
                resultResponse(response);
                // Both outcome codes stop the load-more footer of the selected tab and close the
                // progress dialog, so the list is not left in its loading state after either
                // reply.
                stopXlistviewLoading();
                dismissProgress();
                break;
            case 24610:
                showToast((String)msg.obj);
                stopXlistviewLoading();
                dismissProgress();
                break;
            default:
                break;
        }

    }
    /**
     * Codes 1143 and 1159 only end the load-more state; the progress dialog is not touched here.
     */
    protected void childHandleEventMsg(Message msg){
        super.childHandleEventMsg(msg);
        switch (msg.what) {
            case 1143:
            case 1159:
                stopXlistviewLoading();
                break;
            default:
                break;
        }
    }

    private void resultResponse(QueryPointsDetailResponse response)
    {
        // dataRange selects the tab: 1 is the earned tab, 2 the spent tab and 3 the all tab. Any
        // other value changes only the displayed score.
        int dateRange = response.getDataRange();
        int pageNo = response.getPageNo();
        int pageCount = response.getPageCount();
        totalScore = response.getAvailablePoint();
        tv_integral_sum.setText(String.valueOf(totalScore));
        if(dateRange == 1)
        {
            // The next request asks for the page after the one returned; for example, pageNo 2
            // sets pageNumGet to 3.
            pageNumGet = pageNo+1;
            totalCountGet = pageCount;
        }
        else if(dateRange==2)
        {
            pageNumUse = pageNo+1;
            totalCountUse = pageCount;
        }
        else if(dateRange == 3)
        {
            pageNumAll = pageNo+1;
            totalCountAll = pageCount;
        }

        // Counters and score are updated before this check, so an empty page still advances the
        // page number but leaves the rows and the load-more state unchanged.
        List<JournalsDetailEntity> list = response.getTransJournals();
        if(null == list||list.size()<=0)
        {
            return ;
        }
        if(dateRange == 1)
        {
            get_list.addAll(list);
            getAdapter.setData(get_list);
            // pageCount is compared with the number of rows held, so it works as a total row
            // count. With pageCount 25, load-more turns on after the first 10 rows and turns off
            // once the third page brings the list to 25.
            if(totalCountGet>get_list.size())
                mlist_get.setPullLoadEnable(true);
            else
                mlist_get.setPullLoadEnable(false);
        }
        else if(dateRange==2)
        {
            use_list.addAll(list);
            useAdapter.setData(use_list);
            if(totalCountUse>use_list.size())
                mlist_use.setPullLoadEnable(true);
            else
                mlist_use.setPullLoadEnable(false);
        }
        else if(dateRange == 3) {
            all_list.addAll(list);
            allAdapter.setData(all_list);
            if(totalCountAll>all_list.size())
                mlist_all.setPullLoadEnable(true);
            else
                mlist_all.setPullLoadEnable(false);
        }
    }

    @Override
    public void onChangeListener(int position) {
        currentPage = position;
        switch (position) {
            case 0:
                if((null==all_list||all_list.size()==0)&&null!=userEntity&&null!=userEntity.getUserName()&&null!=userEntity.getToken())
                {
                    pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumAll, pageSizeAll,null);
                }
                break;
            case 1:
                if((null==get_list||get_list.size()==0)&&null!=userEntity&&null!=userEntity.getUserName()&&null!=userEntity.getToken())
                {
                    // The earned tab passes range filter "1" and the spent tab passes "2",
                    // matching the dataRange values that resultResponse reads back; the all tab
                    // passes null.
                    pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumGet, pageSizeGet,"1");
                }
                break;
            case 2:
                if((null==use_list||use_list.size()==0)&&null!=userEntity&&null!=userEntity.getUserName()&&null!=userEntity.getToken())
                {
                    pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumUse, pageSizeUse,"2");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Requests the stored next page for the selected tab. Without a user name and token nothing is
     * sent, and the footer is not stopped here.
     */
    private void loadMore()
    {
        if(null!=userEntity&&null!=userEntity.getUserName()&&null!=userEntity.getToken()) {
            if(currentPage == 0) {
                pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumAll, pageSizeAll,null);
            }
            else if(currentPage == 1)
            {
                pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumGet, pageSizeGet,"1");
            }
            else if(currentPage == 2)
            {
                pointsManager.queryPointsDetail(userEntity.getUserName(), userEntity.getToken(), pageNumUse, pageSizeUse,"2");
            }
        }
    }
    /**
     * Acts on currentPage at the time the reply arrives, not on the data range carried by the
     * response.
     */
    private void stopXlistviewLoading()
    {
        if(currentPage == 0) {
            mlist_all.stopLoadMore();
        }
        else if(currentPage == 1)
        {
            mlist_get.stopLoadMore();
        }
        else if(currentPage == 2)
        {
            mlist_use.stopLoadMore();
        }
    }
}
