/*
 * Lists and searches groups, with paged results from GroupSocialManager. Each onResume clears the
 * search box and requests the first page. The refresh icon, pull-to-refresh and the Enter key
 * search again from page one with the current text, while pull-up asks for the page after mPageNum
 * using the last searched keyword. Replies reach handleEventMsg, which stops the list's loading
 * indicators and passes results to setupView. setupView merges the pages into mList and decides
 * whether more can be loaded.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Service;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.GroupAllAdapter;
import cn.com.cylalix.bleswiping.widget.SearchEditText;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.view.XListView;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.response.SearchGroupByKeywordResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout layout_back;
	private XListView list_group_all;
	private SearchEditText ed_search;
	private ImageView iv_refresh;
	private GroupSocialManager groupSocialManager;
	/**
	 * Backs the adapter: a page-1 reply replaces the contents and later pages append. The adapter
	 * is built once on this same list, so the list is changed in place and never reassigned.
	 */
	private List<GroupEntity> mList = new ArrayList<GroupEntity>();
	private GroupAllAdapter groupAdapter;
	private TextView tv_no_group;

	private SearchGroupByKeywordResponse groupByKeywordResponse;
	/**
	 * Keyword of the last refresh; loadMoreGroup reuses it even if the search box has been edited
	 * since.
	 */
	private String mKeyWords;
	/**
	 * Page number of the last displayed reply, copied from the response in setupView.
	 */
	private int mPageNum;
	private static final int PAGE_SIZE = 15;

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case 131107:
			showProgress("", "");
			break;
		case 131108:
			dismissProgress();
			stopXlistviewLoading();
			groupByKeywordResponse = (SearchGroupByKeywordResponse) msg.obj;
			setupView(groupByKeywordResponse);
			break;
		case 131109:
			dismissProgress();
			stopXlistviewLoading();
			showToast("未搜索到群组");
			break;
		default:
			break;
		}
	}

	@Override
	protected void childHandleEventMsg(Message msg) {
		switch (msg.what) {
		// This message only stops the pull indicators and leaves the list contents as they are.
		case 1143:
			stopXlistviewLoading();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getResID() {
		return R.layout.activity_group;
	}

	@Override
	protected void intLayout() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		list_group_all = (XListView) findViewById(R.id.list_group_all);
		ed_search = (SearchEditText) findViewById(R.id.activity_main_input_edittext);
		tv_no_group = (TextView) findViewById(R.id.tv_no_group);
	}

	@Override
	protected void initModule() {
		super.initModule();
		groupSocialManager = new GroupSocialManager(this, baseHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The box is emptied first, so each return to this screen shows an unfiltered first page.
		clearGroup();
		refresh();
	}

	@Override
	protected void setListener() {
		layout_back.setOnClickListener(onClickListener);
		iv_refresh.setOnClickListener(onClickListener);
		list_group_all.setXListViewListener(this);
		ed_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP runs one search per Enter press instead of one each for the
				// down and up events; returning false lets the key event continue to the text
				// field.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(GroupActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mPageNum = 1;
					refresh();
				}
				return false;
			}

		});
	}

	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				GroupActivity.this.finish();
				break;
			case R.id.iv_refresh:
				refresh();
				break;
			}
		}
	};

	private void clearGroup() {
		mKeyWords = "";
		mPageNum = 1;
		ed_search.setText("");
	}

	/**
	 * 每次刷新搜索群组
	 */
	private void refresh() {
		mKeyWords = ed_search.getText().toString();
		// Always asks for page 1 without touching mPageNum, which is updated only when the reply
		// reaches setupView; the inherited userEntity supplies the user name.
		groupSocialManager.searchGroupByKeyword(mKeyWords, 1, PAGE_SIZE,
				userEntity.getUserName(), 0);
	}

	/**
	 * 加载更多群组
	 */
	private void loadMoreGroup() {
		// Asks for the page after the last one shown, for example page 3 after page 2 was
		// displayed.
		groupSocialManager.searchGroupByKeyword(mKeyWords, mPageNum + 1,
				PAGE_SIZE, userEntity.getUserName(), 0);
	}

	private synchronized void setupView(
			SearchGroupByKeywordResponse groupByKeywordResponse) {
		// Example with a count of 40 and pages of 15: after page 1 the list holds 15, and 40 > 15
		// enables pull-up. Page 2 brings it to 30, still enabled. Page 3 adds 10 to reach 40, and
		// 40 > 40 is false, so pull-up is disabled.
		mPageNum = groupByKeywordResponse.getPageNo();
		int totalNum = groupByKeywordResponse.getCount();
		if (groupByKeywordResponse.getPageNo() == 1) {
			mList.clear();
		}
		List<GroupEntity> groups = groupByKeywordResponse.getGroups();
		// A null or empty page adds nothing, but a page-1 reply has already cleared the list, so
		// an empty first page leaves the list empty.
		if (groups != null && groups.size() > 0) {
			mList.addAll(groups);
		}
		if (totalNum > mList.size()) {
			list_group_all.setPullLoadEnable(true);
		} else {
			list_group_all.setPullLoadEnable(false);
		}
		// The adapter is created on the first reply; after that it is only notified of changes.
		if (groupAdapter == null) {
			groupAdapter = new GroupAllAdapter(this, mList);
			list_group_all.setAdapter(groupAdapter);
		}
		groupAdapter.notifyDataSetChanged();
	}

	private void stopXlistviewLoading() {
		list_group_all.stopRefresh();
		list_group_all.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		loadMoreGroup();
	}
}
