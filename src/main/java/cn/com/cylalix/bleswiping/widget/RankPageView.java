/*
 * Shows a step-count ranking, either across all users or inside the user's chosen group, and pages
 * through it with load-more. Requests run on a background HandlerThread through mRunnable. The SDK
 * managers are given mUIHandler, so their results arrive there as numeric message codes; those
 * handlers update the shared fields (mList, zanUserEntities, counters, page state) and then post
 * an internal MSG_* code that redraws the views. In group mode, when no group is stored, the code
 * asks for the default group and, failing that, searches groups to choose between the "add group"
 * and "no group" layouts. Only the three-argument constructor builds the views and handlers, and
 * destroy() stops the worker thread.
 */
package cn.com.cylalix.bleswiping.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.GroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.HisGroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.RankActivity;
import cn.com.cylalix.bleswiping.ui.adapter.NewRankAdapter;
import cn.com.cylalix.bleswiping.ui.listener.ZanListener;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.DefaultGroupResponse;
import com.cn.cylalix.tyjlsdk.entity.response.HealthDataRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGroupRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchGroupByKeywordResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens to touches on the scroll view to detect a drag that ends at the bottom, and receives
 * praise clicks from the adapter so it can redraw a single row.
 */
public class RankPageView extends LinearLayout implements View.OnTouchListener,ZanListener {
	
	
	/**
	 * Its touch events drive load-more, and its scroll position is compared with mLinear's height
	 * to find the bottom.
	 */
	private ReboundScrollView mScrollView;
	private LinearLayout mLinear;
	/**
	 * Connection-failure layout holding the refresh button; shown on MSG_DISCONNECT and hidden
	 * once data arrives.
	 */
	private RelativeLayout mRelativeLayout;
	private Button  mBtnRefresh;
	private ListView listView;
	private NewRankAdapter adapter;
	
	private ImageView mIvZan;//赞按钮
	private TextView mTvName;//用户名
	private TextView mTvNumber;//用户排名
	private TextView mTvStepNumber;//用户步数
	private TextView mTvZanNumber;//用户赞数
	private ImageView mImage;//用户头像
	/**
	 * Worker handler on mHandlerThread that runs mRunnable off the UI thread; created in initView
	 * and stopped in destroy().
	 */
	private Handler mHandler;
	private HandlerThread mHandlerThread;
	
	/**
	 * Created lazily by showDialog and reused afterwards.
	 */
	private Dialog baseProgress;
	
	/**
	 * Rows from every page loaded so far; a response for page 1 or lower clears it first.
	 */
	private List<HealthDataRankEntity> mList = null;
	/**
	 * Users who praised the current user; replaced when page 1 arrives and appended for later
	 * pages.
	 */
	private List<ZanUserEntity> zanUserEntities = null;
	private int mStepNumber = 0;//步数
	private int mRankNumber = 0;//排名
	private int mZanNumber = 0;//赞数
	/**
	 * Set to true when the praise count is above zero, and used to pick the filled or grey praise
	 * icon.
	 */
	private boolean isZan;
	
	/**
	 * Counts ACTION_MOVE events since the last lift; a value above zero on ACTION_UP means the
	 * user dragged rather than tapped.
	 */
	private int lastIndex_all = 0;
	private LinearLayout mLoad_more;
	private TextView mLoadstate_tv;
	private ProgressBar mLoadstate_iv;
	private String mToken;// 接口token
	private String mUserName;
	
	
	/**
	 * Date sent with every rank request and with praise data; starts as the current time formatted
	 * "yyyy-MM-dd HH:mm:ss" and is replaced by changeDate.
	 */
	private String mDate;

	 /**
	  * Internal UI message codes; they are handled in the same switch as the managers' codes, so
	  * they must not collide with those values.
	  */
	 private static final int DATA_LOADMORE = 11;
	 private static final int DATA_NO_MORE = 12;
	 private static final int DISMISS_NOTICE = 8;

	/**
	 * Grows the view to 150% around its centre over 300 ms; fillAfter is not set, so the view
	 * returns to normal size afterwards.
	 */
	public static void scale(View v) {
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(300);
		v.startAnimation(anim);
	}
	
	private Context m_context;
	private RelativeLayout layout_add_group;
	private LinearLayout layout_group_info;
	private RelativeLayout layout_no_group;
	private Button btn_choose;
	private TextView tv_group_name,tv_change_group,noticeSmall,noticeBig;
	private ImageView iv_group_logo;
	private View qunzu_notice;
	private GroupSocialManager groupSocialManager;
	private HealthDataManager healthManager;
	/**
	 * Passed as the rank type to getRankInGroup.
	 */
	private static final String RANK_TYPE = "1";
	public View m_vwRoot;
	/**
	 * Selects all-users ranking (true) or group ranking (false); it is set before initView because
	 * initView reads it.
	 */
	private boolean isAll = false;
	private View zan,icon;
	private RankActivity rankActivity;
	/**
	 * Codes 1 to 7 are posted by this class to itself after the managers' responses have been
	 * handled.
	 */
	private final static int MSG_RANK_SUCCESS = 1;
	private final static int MSG_NO_GROUP_LIST = 2;
	private final static int MSG_GET_USER_GROUP = 3;
	private final static int MSG_USER_GROUP_RANK = 4;
	private final static int MSG_NO_DEFAULT_GROUP = 5;
	private final static int MSG_NO_ADD_GROUP = 6;
	private final static int MSG_DISCONNECT = 7;
	
	private String mNickName;
	/**
	 * Next page to request; each response sets it to the returned page plus one.
	 */
	private int pageNo = 1;
	/**
	 * Page number of the last response applied; when a response's page differs from it, each row's
	 * isPraised is copied into isTmpPraised as the baseline.
	 */
	private int pre_pageNo = 0;
	private int pageSize = 15;
	/**
	 * Total number of ranked items, compared against pages times page size. Example: with pageSize
	 * 15 and pageCount 40, after page 2 the value of (3-1)*15 = 30 is below 40, so another page is
	 * requested.
	 */
	private int pageCount = 15;
	private String mPicture;

	/**
	 * Inflation constructor; it does not call initView, so views, handlers and managers stay null.
	 */
	public RankPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RankPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The only constructor that builds the page; isAll and the context must be set before initView
	 * and addListener run.
	 */
	public RankPageView(Context context,RankActivity rankActivity,boolean isAll) {
		super(context);
		this.isAll = isAll;
		m_context = context;
		this.rankActivity = rankActivity;
		initView();
		addListener();
	}
	
	/**
	 * Runs on the worker thread. All-users mode asks for the global rank. Group mode asks for the
	 * rank in the stored group when it has a non-empty code, and otherwise for the default group.
	 * No network or any exception posts MSG_DISCONNECT.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (NetworkUtil.checkNet(m_context)) {
					if(isAll){
						healthManager.getRankData(mUserName, mToken,mDate,pageNo,pageSize);
					}else{
						GroupEntity rankEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
						if(rankEntity != null && !Utils.isNull(rankEntity.getGroupCode())){
							groupSocialManager.getRankInGroup(mUserName, mToken,rankEntity.getGroupCode(),mDate,RANK_TYPE,pageNo,pageSize);
						}else{
							groupSocialManager.getDefaultRankGroup(mUserName, mToken);
						}
					}
				} else {
					mUIHandler.sendEmptyMessage(MSG_DISCONNECT);
				}
			} catch (Exception e) {
				mUIHandler.sendEmptyMessage(MSG_DISCONNECT);
			}
		}
	};
	
	/**
	 * On back while the loading dialog is shown, it dismisses the dialog and drops queued worker
	 * tasks; it returns false, so the dialog still processes the key itself.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		  @Override
		  public boolean onKey(DialogInterface dialog,  
                  int keyCode, KeyEvent event) {
		      if(keyCode == KeyEvent.KEYCODE_BACK ){  
		          disDialog();
		          mHandler.removeCallbacks(mRunnable);
		          mHandler.removeCallbacksAndMessages(null);
		      }
		    return false;
		  }
	
	}; 
	
	/**
	 * Uses the no-argument Handler, so it runs on the looper of the thread that creates the view.
	 * The manager codes and the internal MSG_* codes are handled here.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 错误提示
			case 1143:
			// msg.obj is expected to be the message text; the toast shows it and the loading
			// dialog is closed.
			case 1159:
				Toast.makeText(m_context, (String) msg.obj, Toast.LENGTH_LONG)
				.show();
				disDialog();
				
				break;
			// Group rank result; msg.obj is cast to QueryGroupRankResponse.
			case 131092:
				disDialog();
				QueryGroupRankResponse queryGroupRankResponse = (QueryGroupRankResponse)msg.obj;
				// An empty group code clears the stored group and reruns mRunnable, which then
				// goes on to request the default group.
				if(Utils.isNull(queryGroupRankResponse.getGroupCode())){
					//无群组
					GroupEntity rankEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
					SharePreferencesUtil.removeObject(rankEntity);
					mUIHandler.sendEmptyMessage(MSG_GET_USER_GROUP);
				}else{
					// Copies the returned group details into the stored entity so updateGroupInfo
					// can show them; the logo is overwritten only when one is returned.
					GroupEntity rankEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
					rankEntity.setGroupCode(queryGroupRankResponse.getGroupCode());
					rankEntity.setGroupName(queryGroupRankResponse.getGroupName());
					rankEntity.setGroupNotice(queryGroupRankResponse.getGroupNotice());
					if(!Utils.isNull(queryGroupRankResponse.getGroupLogo())){
						rankEntity.setGroupLogo(queryGroupRankResponse.getGroupLogo());
					}
					SharePreferencesUtil.setObject(rankEntity);
					
					//群排行信息
					mStepNumber = queryGroupRankResponse.getStepNumber();
					mRankNumber = queryGroupRankResponse.getRankNumber();
					mZanNumber = queryGroupRankResponse.getMyPraisedNum();
					if(mZanNumber>0){
						isZan = true;
					}else{
						isZan = false;
					}
					if(!Utils.isNull(queryGroupRankResponse.getPicture())){
						mPicture = queryGroupRankResponse.getPicture();
					}
					else
						mPicture = "";
			        // Paging values come from the server response, not from local counters.
			        pageNo = queryGroupRankResponse.getPageNo() + 1;
			        pageSize = queryGroupRankResponse.getPageSize();
			        pageCount = queryGroupRankResponse.getPageCount();
					mNickName = queryGroupRankResponse. getNickName();
					List<HealthDataRankEntity> rankEntities = queryGroupRankResponse.getRankList();
					if (rankEntities != null && rankEntities.size() > 0) {
						// A new page sets the praise baseline. Example: after refresh, pre_pageNo
						// is 0 and page 1 gives pageNo 2, so 0 != 1 and the copy runs.
						if(pre_pageNo!=pageNo-1){
							for (HealthDataRankEntity healthDataRankEntity : rankEntities) {
								healthDataRankEntity.setIsTmpPraised(healthDataRankEntity.getIsPraised());
							}
						}
						if (queryGroupRankResponse.getPageNo() <= 1) {
							mList.clear();
						}
						mList.addAll(rankEntities);
						// Shows "load more" (加载更多) while items remain. Example: pageCount 40, page
						// 3, pageSize 15 and 10 rows gives 40 > 30+10, which is false, so "no
						// more" (暂无更多) is shown.
						if(pageCount > ((queryGroupRankResponse.getPageNo() - 1 )*pageSize + rankEntities.size())){  //加载更多
							mLoadstate_tv.setText("加载更多");	 
			        	 }else{
			        		 mLoadstate_tv.setText("暂无更多");
			        	 }
						pre_pageNo = queryGroupRankResponse.getPageNo();
			         } else if (queryGroupRankResponse.getPageNo() <= 1) {
						mList.clear();
			         }
					
					 List<ZanUserEntity> zanUserEntities1 = queryGroupRankResponse.getUsersPraisedMe();
					 if (zanUserEntities1!= null && zanUserEntities1.size() > 0) {
						  if (queryGroupRankResponse.getPageNo() <= 1) {
							  zanUserEntities.clear();
					         }
						  zanUserEntities.addAll(zanUserEntities1);
					     }
					 mUIHandler.sendEmptyMessage(MSG_USER_GROUP_RANK);
				}
				break;
			// Default-group result: a non-empty code is stored as a new GroupEntity holding only
			// that code, and mRunnable is rerun; otherwise a group search follows.
			case 131089:
				disDialog();
				DefaultGroupResponse defaultGroupResponse = (DefaultGroupResponse)msg.obj;
				String groupCode = defaultGroupResponse.getGroupCode();
				if(!Utils.isNull(groupCode)){
					GroupEntity m_RankEntity = new GroupEntity();
					m_RankEntity.setGroupCode(groupCode);
					SharePreferencesUtil.setObject(m_RankEntity);
					mUIHandler.sendEmptyMessage(MSG_GET_USER_GROUP);
				}else{
					mUIHandler.sendEmptyMessage(MSG_NO_DEFAULT_GROUP);
				}
				break;
			// These codes lead to the group search, except 131093, which redraws with the fields
			// already held.
			case 131090:
				mUIHandler.sendEmptyMessage(MSG_NO_DEFAULT_GROUP);
				break;
			case 131093:
				mUIHandler.sendEmptyMessage(MSG_USER_GROUP_RANK);
				break;
			// The search count decides the layout: above zero shows the add-group layout, zero
			// shows the no-group layout.
			case 131108:
				disDialog();
				SearchGroupByKeywordResponse response  = (SearchGroupByKeywordResponse)msg.obj;
				int totalNum = response.getCount();
				if (totalNum > 0) {
					mUIHandler.sendEmptyMessage(MSG_NO_ADD_GROUP);
				}
				else{
					mUIHandler.sendEmptyMessage(MSG_NO_GROUP_LIST);
				}
				break;
			case 2097441:
				mUIHandler.sendEmptyMessage(MSG_NO_DEFAULT_GROUP);
				break;
				
			case 131109:
				mUIHandler.sendEmptyMessage(MSG_NO_ADD_GROUP);
				break;
			// 登录失效
			case 4098:
				Toast.makeText(m_context, (String) msg.obj, Toast.LENGTH_LONG).show();
				LogOutUtil.exitLogin(m_context);
				break;
			//全部排行
			case 5184: {
				disDialog();
				HealthDataRankResponse response1  = (HealthDataRankResponse)msg.obj;
				mZanNumber = response1.getMyPraisedNum();
				if (mZanNumber > 0) {
					isZan = true;
				} else {
					isZan = false;
				}
				mStepNumber = response1.getStepNumber();
				mRankNumber = response1.getRankNumber();
				mPicture = response1.getPicture();
		        pageNo = response1.getPageNo() + 1;
		        pageSize = response1.getPageSize();
		        pageCount = response1.getPageCount();
				mNickName = response1.getNickName();
				 List<HealthDataRankEntity> rankList = response1.getRankList();
				 if (rankList != null && rankList.size() > 0) {
					 if(pre_pageNo!=pageNo-1){
						 for (HealthDataRankEntity healthDataRankEntity : rankList) {
							 healthDataRankEntity.setIsTmpPraised(healthDataRankEntity.getIsPraised());
						 }
						 if (response1.getPageNo() <= 1) {
							 mList.clear();
						 }
						 mList.addAll(rankList);
					 }
					  if(pageCount > ((response1.getPageNo() - 1 )*pageSize + rankList.size())){  //加载更多
						  mLoadstate_tv.setText("加载更多");	 
					  }else{
						  mLoadstate_tv.setText("暂无更多");
					  }
					  pre_pageNo = response1.getPageNo();
				 } else if (response1.getPageNo() <= 1) {
					 mList.clear();
				 }
				
				 // This local name hides the field, so the field is reached through
				 // RankPageView.this.
				 List<ZanUserEntity> zanUserEntities = response1.getUsersPraisedMe();
				 if (zanUserEntities != null && zanUserEntities.size() > 0) {
					  if (response1.getPageNo() <= 1) {
						  RankPageView.this.zanUserEntities.clear();
					 }
					  RankPageView.this.zanUserEntities.addAll(zanUserEntities);
				 }
				 
				 
				 mUIHandler.sendEmptyMessage(MSG_RANK_SUCCESS);
				break;
			}
			 case 5185:
				  disDialog();
				 break;
			// Draws the all-users header and list. Rank 0 shows "steps not uploaded" (还未上传步数), and
			// steps of zero or less show "no steps" (无步数) at size 14 instead of 18.
			case MSG_RANK_SUCCESS:
				disDialog();
				mRelativeLayout.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				if(mRankNumber == 0){
					mTvNumber.setText("还未上传步数");
				}else{
					mTvNumber.setText("第"+mRankNumber+"名");
				}
				if (mStepNumber <= 0) {
					mTvStepNumber.setText("无步数");
					mTvStepNumber.setTextSize(14);
				} else {
					mTvStepNumber.setText(mStepNumber+"");
					mTvStepNumber.setTextSize(18);
				}
				mTvZanNumber.setText(mZanNumber+"");
				if (isZan) {
					mIvZan.setImageResource(R.drawable.zan);
					
				} else {
					mIvZan.setImageResource(R.drawable.zan_hui);
				}
				mTvName.setText(mNickName);
				ImageLoaderUtil.getPic(mPicture, mImage);
				adapter.setData(mList, zanUserEntities);
				adapter.notifyDataSetChanged();
				mLoadstate_iv.setVisibility(View.GONE);
				mLoadstate_tv.setTextColor(Color.parseColor("#999999"));
				break;
			// No group exists: only the no-group layout stays visible.
			case MSG_NO_GROUP_LIST:
				disDialog();
				layout_no_group.setVisibility(View.VISIBLE);
				layout_add_group.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				mLoadstate_iv.setVisibility(View.GONE);
				break;
			// Shows the refresh layout and marks the footer "no more", so the next drag to the
			// bottom re-checks paging.
			case MSG_DISCONNECT:
				disDialog();
				mRelativeLayout.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				mLoadstate_tv.setText("暂无更多");
				mLoadstate_iv.setVisibility(View.GONE);
				mLoadstate_tv.setTextColor(Color.parseColor("#999999"));
				break;
			case MSG_NO_ADD_GROUP:
				disDialog();
				layout_add_group.setVisibility(View.VISIBLE);
				layout_no_group.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				mLoadstate_iv.setVisibility(View.GONE);
				break;
			// Re-queues the request on the worker thread; used after the stored group changes.
			case MSG_GET_USER_GROUP:
				mHandler.post(mRunnable);
				break;
			case MSG_NO_DEFAULT_GROUP:
				searchRunnable();
				break;
			// Same drawing as MSG_RANK_SUCCESS, plus hiding the group-choice layouts and
			// refreshing the group header.
			case MSG_USER_GROUP_RANK:
				disDialog();
				layout_add_group.setVisibility(View.GONE);
				layout_no_group.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				if(mRankNumber == 0){
					mTvNumber.setText("还未上传步数");
				}else{
					mTvNumber.setText("第"+mRankNumber+"名");
				}
				if (isZan) {
					mIvZan.setImageResource(R.drawable.zan);
				} else {
					mIvZan.setImageResource(R.drawable.zan_hui);
				}
				if (mStepNumber <= 0) {
					mTvStepNumber.setText("无步数");
					mTvStepNumber.setTextSize(14);
				} else {
					mTvStepNumber.setText(mStepNumber+"");
					mTvStepNumber.setTextSize(18);
				}
				mTvZanNumber.setText(mZanNumber+"");
				mTvName.setText(mNickName);
				ImageLoaderUtil.getPic(mPicture, mImage);
				adapter.setData(mList, zanUserEntities);
				adapter.notifyDataSetChanged();
				mLoadstate_iv.setVisibility(View.GONE);
				mLoadstate_tv.setTextColor(Color.parseColor("#999999"));
				updateGroupInfo();
				break;
			// Posted 3 seconds after the notice is opened, to hide it again.
			case DISMISS_NOTICE:
				if(qunzu_notice.getVisibility() == View.VISIBLE){
					qunzu_notice.setVisibility(View.GONE);
				}
				break;
			// Arrives 300 ms after a load-more trigger; getDate decides whether a page remains.
			case DATA_LOADMORE:
				getDate();
				break;
			case DATA_NO_MORE:
				mLoadstate_tv.setText("暂无更多");
				mLoadstate_iv.setVisibility(View.GONE);
				mLoadstate_tv.setTextColor(Color.parseColor("#999999"));
				mLoad_more.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/**
	 * Runs on the UI thread, not the worker. It shows the dialog and asks for a group search with
	 * the stored user's name; the reply arrives as code 131108 or 131109.
	 */
	private void searchRunnable() {
		if (NetworkUtil.checkNet(m_context)) {
			showDialog();
			UserEntity mUserEntity = 
					(UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
	        String userName = mUserEntity.getUserName();
	        groupSocialManager.searchGroupByKeyword(null, 1, 1, userName,-2);
		} else {
			mUIHandler.sendEmptyMessage(MSG_DISCONNECT);
		}
		
	}
	
	/**
	 * Passes the current date to the activity, as the praise button does.
	 */
	public void send() {
		rankActivity.sendZanDatas(true,mDate);
	}

	/**
	 * Clears the worker queue before quitting its looper, and clears the UI queue so late messages
	 * do not reach the views. With m_context null, showDialog and disDialog skip show and dismiss.
	 */
	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mHandlerThread.quit();
		mUIHandler.removeCallbacksAndMessages(null);
		m_context = null;
	}

	private void initView() {

		// Attaches the layout to this view, so m_vwRoot is this view itself.
		m_vwRoot = LayoutInflater.from(m_context).inflate(R.layout.page_rank, this, true);

		mLinear = (LinearLayout) m_vwRoot.findViewById(R.id.layout_linear);

		mRelativeLayout = (RelativeLayout) m_vwRoot.findViewById(R.id.layout_connet);

		mBtnRefresh = (Button) m_vwRoot.findViewById(R.id.btn_refresh);

		mTvName = (TextView) m_vwRoot.findViewById(R.id.tv_nickname);

		mTvStepNumber = (TextView) m_vwRoot.findViewById(R.id.tv_stepnum);

		mTvZanNumber = (TextView) m_vwRoot.findViewById(R.id.tv_zan_number);

		mIvZan = (ImageView) m_vwRoot.findViewById(R.id.iv_zan);
		
		zan = m_vwRoot.findViewById(R.id.zan);

		mTvNumber = (TextView) m_vwRoot.findViewById(R.id.tv_ranknum);

		mImage = (ImageView) m_vwRoot.findViewById(R.id.my_pic);

		mLoad_more = (LinearLayout) m_vwRoot.findViewById(R.id.load_more);

		mLoadstate_tv = (TextView) m_vwRoot.findViewById(R.id.loadstate_tv);

		mLoadstate_iv = (ProgressBar) m_vwRoot.findViewById(R.id.loadstate_pro);

		mScrollView = (ReboundScrollView) m_vwRoot.findViewById(R.id.scroll_view);
		
		listView = (NoScrollListView) m_vwRoot.findViewById(R.id.listview1);
		
		layout_group_info =  (LinearLayout) m_vwRoot.findViewById(R.id.layout_group_info);
		layout_add_group =  (RelativeLayout) m_vwRoot.findViewById(R.id.layout_add_group);
		btn_choose = (Button) m_vwRoot.findViewById(R.id.btn_choose_group);
		tv_group_name = (TextView) m_vwRoot.findViewById(R.id.tv_group_name);
		iv_group_logo = (ImageView) m_vwRoot.findViewById(R.id.iv_group_logo);
		tv_change_group = (TextView) m_vwRoot.findViewById(R.id.tv_change_group);
		layout_no_group = (RelativeLayout) m_vwRoot.findViewById(R.id.layout_no_group);
		noticeSmall = (TextView) m_vwRoot.findViewById(R.id.notice_small);
		noticeBig = (TextView) m_vwRoot.findViewById(R.id.notice_big);
		qunzu_notice = m_vwRoot.findViewById(R.id.qunzu_notice);
		icon = m_vwRoot.findViewById(R.id.icon);

		// The group header and notice icon appear only in group mode.
		if(isAll){
			layout_group_info.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
		}else{
			layout_group_info.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
		}
		
		// Called again after each group rank response, because the stored group can change there.
		updateGroupInfo();
		
		listView.setFocusable(false);
		mScrollView.setOnTouchListener(this);
		adapter = new NewRankAdapter(m_context,this);
		listView.setAdapter(adapter);
		adapter.setZanListener(this);
		mList = new ArrayList<HealthDataRankEntity>();
		zanUserEntities = new ArrayList<ZanUserEntity>();
		// Both managers get mUIHandler, so their callbacks reach the switch above.
		groupSocialManager = new GroupSocialManager(m_context, mUIHandler);
		healthManager = new HealthDataManager(m_context,mUIHandler);
		// The worker must be started before its looper is read for mHandler.
		mHandlerThread = new HandlerThread("HandlerThread1");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());

	
		//初始化时一次进入一次头像和名字
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
	    // Without a stored user, mToken and mUserName stay null and are sent that way by
	    // mRunnable.
	    if (mUserEntity != null){
			mToken = mUserEntity.getToken();
			mUserName = mUserEntity.getUserName();
	    	ImageLoaderUtil.getPic(mUserEntity.getPicture(), mImage);
			if (mUserEntity.getNickName() != null)
				mTvName.setText(mUserEntity.getNickName());
			
	    }
		// Sets the starting date as the current time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		mDate = df.format(date);

	}
	
	/**
	 * Group mode only. It fills the header from the stored GroupEntity; the small notice and its
	 * icon show only when the notice is non-empty.
	 */
	public void updateGroupInfo(){
		if (!isAll) {
			GroupEntity rankEntity = (GroupEntity) SharePreferencesUtil.getObject(GroupEntity.class);
			if (rankEntity != null) {
				if(rankEntity.getGroupCode() != null){
					tv_group_name.setText(rankEntity.getGroupName());
				}
		          
				if(!Utils.isNull(rankEntity.getGroupNotice())){
					noticeSmall.setVisibility(View.VISIBLE);
					icon.setVisibility(View.VISIBLE);
					noticeSmall.setText(rankEntity.getGroupNotice());
					noticeBig.setText(rankEntity.getGroupNotice());
				}
				else {
					noticeSmall.setVisibility(View.GONE);
					icon.setVisibility(View.GONE);
				}
				ImageLoaderUtil.getPic(rankEntity.getGroupLogo(),iv_group_logo);
			} 
		}
				
	}

	private void addListener() {
		mBtnRefresh.setOnClickListener(onClickListener);
		mLoad_more.setOnClickListener(onClickListener);
		btn_choose.setOnClickListener(onClickListener);
		tv_change_group.setOnClickListener(onClickListener);
		zan.setOnClickListener(onClickListener);
		noticeSmall.setOnClickListener(onClickListener);
	}
	
	/**
	 * One listener serves all clickable views and branches on the view id.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			// Toggles the full notice. Opening it cancels any pending hide and schedules a new
			// one, so reopening restarts the 3-second timer.
			case R.id.notice_small:
				if(qunzu_notice.getVisibility() == View.VISIBLE){
					qunzu_notice.setVisibility(View.GONE);
				}else {
					qunzu_notice.setVisibility(View.VISIBLE);
					mUIHandler.removeMessages(DISMISS_NOTICE);
					mUIHandler.sendEmptyMessageDelayed(DISMISS_NOTICE, 3000);
				}
				break;
			case R.id.btn_choose_group:
				m_context.startActivity(new Intent(m_context,GroupActivity.class));
					break;
			case R.id.btn_refresh:
				showDialog();
				mHandler.post(mRunnable);
				break;
			case R.id.tv_change_group:
				Intent intent = new Intent(m_context,HisGroupActivity.class);
				intent.putExtra("type","CHANGE_GROUP");
				m_context.startActivity(intent);
					break;
			case R.id.zan:
				rankActivity.sendZanDatas(true,mDate);
				break;
			// Shows the loading state at once and delays the fetch by 300 ms through
			// DATA_LOADMORE.
			case R.id.load_more:
				mLoadstate_tv.setText("正在加载...");
				mLoadstate_tv.setTextColor(Color.parseColor("#333333"));
				mLoadstate_iv.setVisibility(View.VISIBLE);
				mUIHandler.sendEmptyMessageDelayed(DATA_LOADMORE,300);
				break;
			}
		}
	};
	
	/**
	 * Resets paging so the next response counts as page 1: it replaces mList, and pre_pageNo 0
	 * makes the praise baseline get copied.
	 */
	public void refresh(){
		pageNo = 1;
        pageCount = 15;
		pre_pageNo = 0;
		showDialog();
		updateGroupInfo();
		mHandler.post(mRunnable);
	}
	
	/**
	 * A null date keeps the current mDate; paging is reset as in refresh.
	 */
	public void changeDate(String date){
		if(date!=null){
			mDate = date;
		}
		pageNo = 1;
        pageCount = 15;
		pre_pageNo = 0;
		showDialog();
		mHandler.post(mRunnable);
	}
	/**
	 * (pageNo-1)*pageSize is the number of items requested so far. Example: pageNo 4 and pageSize
	 * 15 gives 45, which is at least pageCount 40, so DATA_NO_MORE is posted.
	 */
	private void getDate() {
		if((pageNo - 1 )*pageSize < pageCount){
			showDialog();
			mHandler.post(mRunnable);
		}else{
			mUIHandler.sendEmptyMessage(DATA_NO_MORE);
		}
	}

	/**
	 * On a lift after a drag, it checks whether scrollY equals the content height minus the
	 * viewport height, which is the bottom. A "no more" label is re-checked against paging before
	 * loading, and any other label loads directly. It returns false so the scroll view still
	 * scrolls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			lastIndex_all++;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && lastIndex_all > 0) {
			lastIndex_all = 0;
			int mLastY = mScrollView.getScrollY();

			if (mLastY == mLinear.getHeight() - mScrollView.getHeight()) {
				if(mLoadstate_tv.getText().toString().equalsIgnoreCase("暂无更多")){
					if((pageNo - 1 )*pageSize < pageCount){
						mLoadstate_tv.setText("正在加载...");
						mLoadstate_tv.setTextColor(Color.parseColor("#333333"));
						mLoadstate_iv.setVisibility(View.VISIBLE);
						mUIHandler.sendEmptyMessageDelayed(DATA_LOADMORE,300);
					}else{
						mScrollView.SetIsCanPullDown(true);
						mLoadstate_tv.setText("暂无更多");
						mLoadstate_iv.setVisibility(View.GONE);
						mLoadstate_tv.setTextColor(Color.parseColor("#999999"));
					}
				}else{
					mLoadstate_tv.setText("正在加载...");
					mLoadstate_tv.setTextColor(Color.parseColor("#333333"));
					mLoadstate_iv.setVisibility(View.VISIBLE);
					mUIHandler.sendEmptyMessageDelayed(DATA_LOADMORE,300);
				}
			}
		}
		return false;
	}
	/**
	 * Returns the adapter rows whose isPraised no longer matches the isTmpPraised baseline set
	 * when their page loaded, that is, rows whose praise state changed.
	 */
	public List<HealthDataRankEntity> getAllItemDatas() {
		List<HealthDataRankEntity> list = new ArrayList<>();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			HealthDataRankEntity healthDataRankEntity = (HealthDataRankEntity) adapter.getItem(i);
			if (!healthDataRankEntity.getIsPraised().equals(healthDataRankEntity.getIsTmpPraised())) {
				list.add(healthDataRankEntity);
			}
		}
		return list;
	}
	public List<HealthDataRankEntity> getItems() {
		List<HealthDataRankEntity> list = new ArrayList<>();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			HealthDataRankEntity healthDataRankEntity = (HealthDataRankEntity) adapter.getItem(i);
			list.add(healthDataRankEntity);
		}
		return list;
	}

	public void notifyData() {
		adapter.notifyDataSetChanged();

	}

	/**
	 * Creates the dialog once, shows it only if it is not already showing, and attaches the
	 * back-key listener on each call.
	 */
	public void showDialog(){
		if(baseProgress==null){
			baseProgress = DialogUtils.showAnimationDialog(m_context,R.string.loading_notice);
		}
		if(m_context!=null && !baseProgress.isShowing())
			baseProgress.show();
		baseProgress.setOnKeyListener(onKeyListener);
	}

	public void disDialog(){
		if(m_context!=null && baseProgress!=null &&baseProgress.isShowing())
			baseProgress.dismiss();
	}

	/**
	 * Called by the adapter after a praise click; only the row at that position is redrawn,
	 * through the adapter's two-argument notifyDataSetChanged.
	 */
	@Override
	public void sendZanOnClick(int position) {
		adapter.notifyDataSetChanged(listView, position);
	}



}
