/*
 * Lists groups page by page from GroupSocialManager.searchGroupByKeyword with a null keyword:
 * joined groups first, then a separator entry, then groups not yet joined. onResume resets paging
 * and requests page 1, and scrolling to the last row while idle requests the next page while
 * canLoadMore holds. On success, resultGroupResponse appends the page to mAllList, advances
 * mPageNum and rebuilds the adapter data from the whole list. mPageNum, mTotalCount and
 * canLoadMore are the paging state shared by these steps.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.GroupAdapter;
import cn.com.cylalix.bleswiping.ui.listener.IAddGroupListener;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.SearchGroupByKeywordResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import java.util.ArrayList;
import java.util.List;

public class HisGroupActivity extends BaseActivity implements IAddGroupListener
{
    
    private LinearLayout layout_back;
    private Button btn_choose_group;
    private ListView list_group_all;
    private LinearLayout add_group_image;
    /**
     * Next page to request; reset to 1 in onResume and advanced once per successful response.
     */
    private int mPageNum;
    private int mPageSize;
    private int mTotalCount;
    
    /**
     * True while the server's total count exceeds the rows held in mAllList; gates
     * scroll-triggered loads.
     */
    private boolean canLoadMore;
    private GroupAdapter groupAdapter;
    private GroupSocialManager groupSocialManager;
    /**
     * Every group row received since the last page-1 response, in arrival order, before
     * orderGroups splits it.
     */
    private List<GroupEntity> mAllList = new ArrayList<GroupEntity>();
    
    private OnSingleClickListener onClickListener = new OnSingleClickListener()
    {
        
        @Override
        public void onSingleClick(View v)
        {
            switch (v.getId())
            {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_choose_group:
                startActivity(new Intent(HisGroupActivity.this, GroupActivity.class));
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected int getResID()
    {
        return R.layout.activity_his_group;
    }
    
    @Override
    protected void intLayout()
    {
        loadingView = findViewById(R.id.loadingView);
        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        list_group_all = (ListView)findViewById(R.id.list_group_all);
        add_group_image = (LinearLayout)findViewById(R.id.add_group_image);
        btn_choose_group = (Button)findViewById(R.id.btn_choose_group);
        
        // The adapter gets false only when the launching intent's type extra equals "ENTER_GROUP",
        // and true otherwise, including when the extra is absent.
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("type") != null
            && intent.getStringExtra("type").equals("ENTER_GROUP"))
        {
            groupAdapter = new GroupAdapter(HisGroupActivity.this, false);
        }
        else
        {
            groupAdapter = new GroupAdapter(HisGroupActivity.this, true);
        }
        list_group_all.setAdapter(groupAdapter);
        groupSocialManager = new GroupSocialManager(this, baseHandler);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Paging restarts on every resume, so coming back from GroupActivity reloads from page 1,
        // and the page-1 branch of resultGroupResponse clears the old rows.
        mPageNum = 1;
        mPageSize = 20;
        mTotalCount = 0;
        canLoadMore = true;
        
        searchAllGroup();
    }
    
    @Override
    protected void setListener()
    {
        layout_back.setOnClickListener(onClickListener);
        btn_choose_group.setOnClickListener(onClickListener);
        
        list_group_all.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 滑动到底部时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore)
                    {
                        searchAllGroup();
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                
            }
        });
    }
    
    private void searchAllGroup()
    {
        // The request is sent only when a stored UserEntity has a name and token that Utils.isNull
        // does not flag, but the name passed on comes from the inherited userEntity field, not
        // this stored copy.
        UserEntity mUserEntity = (UserEntity)SharePreferencesUtil.getObject(UserEntity.class);
        if (mUserEntity != null && !Utils.isNull(mUserEntity.getUserName())
            && !Utils.isNull(mUserEntity.getToken()))
        {
            groupSocialManager.searchGroupByKeyword(null, mPageNum, mPageSize, userEntity.getUserName(),
                0);
        }
    }
    
    private void resultGroupResponse(SearchGroupByKeywordResponse searchGroupByKeywordResponse)
    {
        List<GroupEntity> groupEntities = searchGroupByKeywordResponse.getGroups();
        List<GroupEntity> groupAddes = getGroupAdded(groupEntities);
        // Visibility is decided from page 1 alone: with no joined group on it, the list is hidden
        // and the add-group placeholder shown, even if not-joined groups came back.
        if (searchGroupByKeywordResponse.getPageNo() == 1)
        {
            if (groupAddes != null && groupAddes.size() > 0)
            {
                list_group_all.setVisibility(View.VISIBLE);
                add_group_image.setVisibility(View.GONE);
            }
            else
            {
                list_group_all.setVisibility(View.GONE);
                add_group_image.setVisibility(View.VISIBLE);
            }
            if (mAllList != null)
            {
                mAllList.clear();
            }
        }
        // The page advances only after a successful response, so a failed request asks for the
        // same page on the next scroll.
        mPageNum++;
        mAllList.addAll(groupEntities);
        List<GroupEntity> groupEntities1 = orderGroups(mAllList);
        groupAdapter.setData(groupEntities1);
        
        // With count 45 and page size 20, mAllList holds 20, 40 and 45 rows after pages 1, 2 and
        // 3, so canLoadMore becomes true, true, then false.
        mTotalCount = searchGroupByKeywordResponse.getCount();
        if (mTotalCount > mAllList.size())
        {
            canLoadMore = true;
        }
        else
        {
            canLoadMore = false;
        }
    }
    
    /**
     * Rebuilds the order from the whole accumulated list each time, so a joined group from a later
     * page still lands above the separator. Rows whose flag is null or neither 0 nor 1 are left
     * out of the result but stay in mAllList.
     */
    private List<GroupEntity> orderGroups(List<GroupEntity> groupEntities)
    {
        List<GroupEntity> groupEntities1 = new ArrayList<GroupEntity>();
        List<GroupEntity> groupEntities2 = getGroupAdded(groupEntities);
        List<GroupEntity> groupEntities3 = getGroupNotAddes(groupEntities);
        // 已加入与未加入的群之间的分隔项
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setGroupCode("-1");
        groupEntities1.addAll(groupEntities2);
        // The separator is added even when either side is empty.
        groupEntities1.add(groupEntity);
        if (groupEntities3 != null )
        {
            groupEntities1.addAll(groupEntities3);
        }
        return groupEntities1;
    }
    
    @Override
    protected void handleEventMsg(Message msg)
    {
        super.handleEventMsg(msg);
        switch (msg.what)
        {
        case 131107:// 开始搜索群
        {
            // An empty mAllList means the first page is loading, so the full loading view is used;
            // later pages show a dialog instead.
            if (mAllList.size() == 0)
            {
                showLoadingview();
            }
            else
            {
                showProgress("", "正在加载...");
            }
            
        }
            break;
        case 131108:// 搜索成功
        {
            SearchGroupByKeywordResponse searchGroupByKeywordResponse = (SearchGroupByKeywordResponse)msg.obj;
            resultGroupResponse(searchGroupByKeywordResponse);
            hideLoadingview();
        }
            break;
        case 131109:// 搜索失败
        {
            hideLoadingview();
            // On failure msg.obj is cast to String and shown as the toast text.
            showToast((String)msg.obj);
        }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void childHandleEventMsg(Message msg)
    {
        super.childHandleEventMsg(msg);
        switch (msg.what)
        {
        case 1143:
            hideLoadingview();
            break;
        case 1159:
            hideLoadingview();
            break;
        default:
            break;
        }
    }

    @Override
    public void addGroup(String groupCode, String verifycode)
    {
        
    }
    
    private List<GroupEntity> getGroupAdded(List<GroupEntity> groupEntities)
    {
        List<GroupEntity> groupEntities1 = new ArrayList<GroupEntity>();
        for (GroupEntity groupEntity : groupEntities)
        {
            // The null check comes first because comparing the flag with 1 unboxes it, and a null
            // flag would throw there.
            if (groupEntity.getInGroupFlag() != null && groupEntity.getInGroupFlag() == 1)
            {
                groupEntities1.add(groupEntity);
            }
        }
        return groupEntities1;
    }
    
    private List<GroupEntity> getGroupNotAddes(List<GroupEntity> groupEntities)
    {
        List<GroupEntity> groupEntities1 = new ArrayList<GroupEntity>();
        for (GroupEntity groupEntity : groupEntities)
        {
            if (groupEntity.getInGroupFlag() != null && groupEntity.getInGroupFlag() == 0)
            {
                groupEntities1.add(groupEntity);
            }
        }
        return groupEntities1;
    }
    
}
