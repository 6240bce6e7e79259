/*
 * Lets the user browse and join groups, showing the groups they have already joined above a
 * searchable list of all groups that loads page by page. Searches and join requests go through a
 * GroupSocialManager. Its replies come back as messages that handleEventMsg dispatches by code:
 * search results go to setupView, and join outcomes go to result dialogs. The search key listener,
 * the scroll touch listener, the refresh button and onResume all share the paging fields
 * mKeyWords, mPageNum, mPageSize and totalNum, and each resets or advances them before calling
 * searchGroup. Both lists sit inside one ScrollView, so each is resized to its full content height
 * after every update.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.AddedGroupAdapter;
import cn.com.cylalix.bleswiping.ui.adapter.GroupAdapter;
import cn.com.cylalix.bleswiping.ui.listener.IAddGroupListener;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.widget.SearchEditText;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.EnterGroupResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchGroupByKeywordResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupActivity extends BaseActivity implements IAddGroupListener {
	private LinearLayout layout_back;
	private ImageView iv_refresh;
	private ListView list_group_added;
	private ListView list_group_all;
	private SearchEditText ed_search;
	private TextView tv_no_group;
	private ScrollView view_all_group;
	
	private AddedGroupAdapter addedGroupAdapter;
	private GroupAdapter groupAdapter;
	private GroupSocialManager groupSocialManager;
	private Dialog resultDialog;
	private String mKeyWords;//搜索关键字
	/**
	 * The next page to request for the full list; it is reset to 1 on each new search and set to
	 * the returned page plus one after each reply.
	 */
	private int mPageNum;
	private int mPageSize;
	/**
	 * The group code and verification code of the last join request, kept so the retry button in
	 * the network failure dialog can send the same request again.
	 */
	private String mGroupCode;
	private String mVerifycode;
	private int totalNum;//总条数
	
	/**
	 * Joined groups (scope 1) and full list results (scope -1 or -2); setupView fills them and
	 * hands them to the adapters.
	 */
	private List<GroupEntity> mAddedList = new ArrayList<GroupEntity>();
	private List<GroupEntity> mList = new ArrayList<GroupEntity>();
	@Override
	protected int getResID() {
		return R.layout.activity_choose_group;
	}

	@Override
	protected void intLayout() {
		layout_back = (LinearLayout)findViewById(R.id.layout_back);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		list_group_all = (ListView)findViewById(R.id.list_group_all);
		list_group_added = (ListView)findViewById(R.id.list_group_added);
		ed_search = (SearchEditText) findViewById(R.id.activity_main_input_edittext);
		tv_no_group = (TextView) findViewById(R.id.tv_no_group);
		view_all_group = (ScrollView) findViewById(R.id.view_all_group);
		// Turns off the overscroll effect on the outer scroll view that holds both lists.
		view_all_group.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		
	};
	
	protected void initModule(){
		super.initModule();
		addedGroupAdapter  = new AddedGroupAdapter(ChooseGroupActivity.this, 1);
		groupAdapter = new GroupAdapter(ChooseGroupActivity.this, false);
		list_group_all.setAdapter(groupAdapter);
		list_group_added.setAdapter(addedGroupAdapter);
		
		// Given baseHandler, so the manager's replies arrive as messages handled in
		// handleEventMsg.
		groupSocialManager = new GroupSocialManager(ChooseGroupActivity.this, baseHandler);
	}
	public void onResume() {
		super.onResume();
		// Every return to the screen drops any keyword and restarts paging, so both lists reload
		// from page 1.
		mKeyWords = null;
		mPageNum = 1;
		mPageSize = 15;
		totalNum = 0;
		searchAddedGroup();
		searchGroup();
	};
	@Override
	protected void setListener() {
		layout_back.setOnClickListener(onClickListener);
		iv_refresh.setOnClickListener(onClickListener);
		
		ed_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release, so one Enter press starts one search; returning false
				// leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (mList != null) {
						// Empties the list before the reply arrives; setupView also clears it when
						// page 1 comes back.
						mList.clear();
					}
					mKeyWords = ed_search.getText().toString();
					mPageNum = 1;
					mPageSize = 15;
					totalNum = 0;
					searchGroup();
					// Hidden during a keyword search until refresh or the next joined-groups reply
					// shows it again.
					list_group_added.setVisibility(View.GONE);
					// Moving focus to the scroll view takes it away from the search field.
					view_all_group.setFocusable(true);
					view_all_group.setFocusableInTouchMode(true);
					view_all_group.requestFocus();
				}
				return false;
			}
		});
		
		view_all_group.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// At the bottom once the scroll offset reaches the child height minus the view
					// height; for example, a 2000px child in an 800px view loads more from scrollY
					// 1200. searchGroup decides whether any page is left.
					if (v.getScrollY() >= ((ScrollView) v).getChildAt(0).getHeight()- v.getMeasuredHeight()) {
						searchGroup();
					}
				}
				return false;
			}
		});
		
	}
	
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				ChooseGroupActivity.this.finish();
				break;
			case R.id.iv_refresh:
				// Same reset as onResume, and it also shows the joined list that a keyword search
				// hid.
				mKeyWords = null;
				mPageNum = 1;
				mPageSize = 15;
				totalNum = 0;
				searchAddedGroup();
				searchGroup();
				list_group_added.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void addGroup(String groupCode,String verifycode) {
		// Stored before sending so the retry in the 131112 dialog reuses them.
		mGroupCode = groupCode;
		mVerifycode = verifycode;
		showProgress("", "");
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		// Reads the logged-in user saved in preferences; the token and user name go with the join
		// request.
		String token = mUserEntity.getToken();
		String userName = mUserEntity.getUserName();
		if (NetworkUtil.checkNet(ChooseGroupActivity.this)) {
			groupSocialManager.getEnterGroup(userName, token, mGroupCode, mVerifycode);
		} else {
			// When offline, the manager is skipped and the network failure dialog is shown
			// directly.
			baseHandler.sendEmptyMessage(131112);
		}	
	}
	
	
	private void searchAddedGroup() {
		// Hidden until the reply arrives; updateAddedGroup shows it again.
		list_group_added.setVisibility(View.GONE);
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		String userName = mUserEntity.getUserName();
		// Joined groups use scope 1 with no keyword, and only page 1 of size 20 is ever requested,
		// so this list is never paged.
		groupSocialManager.searchGroupByKeyword(null, 1, 20, userName, 1);
	}
	
	private void searchGroup() {
		// Requests the next page while the total is still unknown (0) or rows remain. For example,
		// after page 2 of 15 with a count of 31, mPageNum is 3 and 30 < 31, so page 3 is
		// requested; with a count of 30, nothing is sent.
		if (totalNum == 0 || (mPageNum -1 ) * mPageSize < totalNum) {
			showProgress("", "");
			UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			String userName = mUserEntity.getUserName();
			// Scope -2 is returned in the reply's scope tag, which setupView uses to pick the
			// target list.
			groupSocialManager.searchGroupByKeyword(mKeyWords, mPageNum, mPageSize, userName, -2);
		}

	}
	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
			case 131108:
				dismissProgress();
				// Search replies for both lists arrive under this code and are told apart by scope
				// tag.
				SearchGroupByKeywordResponse response = (SearchGroupByKeywordResponse)msg.obj;
				setupView(response);
				break;
			case 131097:
				dismissProgress();
				// This failure means the verification password was rejected; both buttons only
				// close the dialog.
				String title = "申请失败！";
				String content = "请检查验证密码是否正确";
				resultDialog = DialogUtils.getBindDialog(this, title,
						content, "重试",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
								}
							}
						}, "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
								}
							}
						});
				resultDialog.show();
				break;
			case 131110:
				dismissProgress();
				// The request was submitted and awaits the group owner's approval.
				title = "您的申请已提交";
				content = "请耐心等待群主审核！";
				resultDialog = DialogUtils.getBindDialog(this, title,
						content, "好", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
								}
							}
						},null,null);
				resultDialog.show();
				break;
				
			case 131096:
				dismissProgress();
				// The failure reason text comes from the message object.
				content = (String) msg.obj;
				title = "申请失败！";
				resultDialog = DialogUtils.getBindDialog(this, title,
						content, "好", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
								}
							}
						},null,null);
				resultDialog.show();
				break;
			case 131095:
				dismissProgress();
				EnterGroupResponse enterGroupResponse = (EnterGroupResponse)msg.obj;
				// Status 00 leads to the pending-approval dialog and 03 to the joined dialog; any
				// other status only dismisses the progress indicator.
				String statu = enterGroupResponse.getStatus();
				if("00".equals(statu)){
					baseHandler.sendEmptyMessage(131110);
				}else if("03".equals(statu)){
					GroupEntity data = new GroupEntity();
					data.setGroupCode(enterGroupResponse.getGroupCode());
					data.setGroupName(enterGroupResponse.getGroupName());
					// The joined group's code and name are saved in preferences before the success
					// message is posted with the group name.
					SharePreferencesUtil.setObject(data);
					baseHandler.obtainMessage(131111, enterGroupResponse.getGroupName()).sendToTarget();
				}
				break;
			case 131111:
				dismissProgress();
				title = "您已加入"+msg.obj+"群，";
				content = "每天都能和小伙伴们PK排行啦！";
				resultDialog = DialogUtils.getBindDialog(this, title,
						content, "好", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									// Opens the ranking screen only if the dialog was still
									// showing.
									resultDialog.dismiss();
									startActivity(new Intent(ChooseGroupActivity.this, RankActivity.class));
								}
							}
						},null,null);
				resultDialog.show();
				break;
			case 131112:
				dismissProgress();
				title = "申请失败！";
				content = "请检查网络连接是否正常";
				resultDialog = DialogUtils.getBindDialog(this, title,
						content, "重试",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
								}
								// Retry checks the network again and resends the stored request;
								// if still offline it posts 131112 again, which builds a new
								// dialog and replaces the one in the field.
								showProgress("", "");
								if (NetworkUtil.checkNet(ChooseGroupActivity.this)) {
									UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
											.getObject(UserEntity.class);
									String token = mUserEntity.getToken();
									String userName = mUserEntity.getUserName();
									groupSocialManager.getEnterGroup(userName, token, mGroupCode, mVerifycode);
								} else {
									baseHandler.sendEmptyMessage(131112);
								}	
							}
						}, "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
								}
							}
						});
				resultDialog.show();
				break;
			case 131114:
				 dismissProgress();
				 showToast("未搜索到群组");
				 break;

			default:
				break;
		}
		
	}
	private synchronized void setupView(SearchGroupByKeywordResponse response) {
		// The full list's paging state comes from its server reply, not from the request. The next page is the
		// returned page plus one, and the server's page size and count replace the local values.
		int scopeTag = response.getScopeTag();
		if(scopeTag == -1 || scopeTag == -2){
			mPageNum = response.getPageNo() + 1;
			mPageSize = response.getPageSize();
			totalNum = response.getCount();
		}
		// Page 1 replaces the target list; later pages append to it.
		if(response.getPageNo() == 1){//第一页清空数据
			if(scopeTag == -1 || scopeTag == -2){
				if (mList != null) {
					mList.clear();
				}
			}else{
				if(mAddedList!=null){
					mAddedList.clear();
				}
			}	
		}
		List<GroupEntity> groups = response.getGroups();
		if(groups != null && groups.size()>0){
			for(GroupEntity groupEntity:groups){
				if(scopeTag == -1 || scopeTag == -2){
					// Replies tagged with anything other than -1, -2 or 1 add nothing.
					mList.add(groupEntity);
				}else if(scopeTag == 1){
					mAddedList.add(groupEntity);
				}
			}
		}
		if(scopeTag == -1 || scopeTag == -2){//全部群组或未加入
			updateUnAddedGroup(response.getResDesc());
		}else{//已加入
			updateAddedGroup();
		}	
	}
	
	private synchronized void updateAddedGroup(){
		dismissProgress();
		addedGroupAdapter.setData(mAddedList);
		setListViewHeightBasedOnChildren(list_group_added);
		list_group_added.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A resDesc of 1 shows a notice quoting mKeyWords above the returned groups; any other value
	 * hides it. The adapter always gets the whole accumulated list, so later pages appear below
	 * earlier ones.
	 */
	private synchronized void updateUnAddedGroup(int resDesc){
		dismissProgress();
		if(resDesc == 1){
			tv_no_group.setVisibility(View.VISIBLE);
			tv_no_group.setText("暂无"+"\""+ mKeyWords+"\"这个群组哦，\n您要找的是不是：");
		}else{
			tv_no_group.setVisibility(View.GONE);
		}
		groupAdapter.setData(mList);
		setListViewHeightBasedOnChildren(list_group_all);
		
	}
	
	/**
	 * Both lists sit in a ScrollView, so each is given a fixed height equal to the sum of its row
	 * heights plus the dividers between rows, letting every row show at once. For example, 3 rows
	 * of 100px with a 2px divider give 300 + 2 × 2 = 304px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }

	    int totalHeight = 0;
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
	        // Passing no recycled view builds a fresh row for each item just for measuring.
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Adds one divider between each pair of rows, so getCount() - 1 of them.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    // listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	}
}
