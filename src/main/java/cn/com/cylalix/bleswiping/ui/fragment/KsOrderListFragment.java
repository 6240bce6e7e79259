/*
 * Shows the user's recharge orders in five tabs (all, finished, awaiting payment, awaiting
 * recharge, refund), each a paged list whose tab index 0-4 is also the state string sent to the
 * order query. A request goes out through the SDK's queryOrderList, and the reply comes back on
 * the OrderListReturn callbacks. Those callbacks post messages to baseHandler, and
 * childHandleEventMsg then updates the views of whichever tab currentPage names when the message
 * is handled. Tab changes, refresh buttons and resumes restart a tab at page 1, while pull-up
 * load-more sends the tab's stored next page number. Row actions from the adapter lead to the pay
 * or recharge screen (guarded by card number and Bluetooth state), refund, cancel, refund details
 * or a dial dialog. A successful refund also queues an order upload on a private background
 * HandlerThread.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.KsOrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.KsPreAfterPayLayer;
import cn.com.cylalix.bleswiping.ui.activity.RefundInfoActivity;
import cn.com.cylalix.bleswiping.ui.adapter.KsOrderListAdapter;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.ui.manager.KsUploadOrderManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;
import cn.com.cylalix.lib_ksclient.JlQcSdkApi;
import cn.com.cylalix.lib_ksclient.bean.OrderInfo;
import cn.com.cylalix.lib_ksclient.bean.OrderListResult;
import cn.com.cylalix.lib_ksclient.http.HttpCallBack;
import cn.com.cylalix.lib_ksclient.interf.OrderListReturn;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.view.XListView;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快所充值订单
 */
public class KsOrderListFragment extends TipViewFragment implements TabAndPageChangeListener, KsOrderListAdapter.KsAdapterListener, OrderListReturn{
	private static final String TAG = "RechargeOrderFragment";
	private ViewPagerIndicatorView viewPager; // 页容器
	private List<View> listViews;
	/**
	 * Titles are in tab order, and their index is the tab index that getOrderList and
	 * loadMoreOrderList turn into the state strings "0" to "4".
	 */
	private static final String TITLE[] = {"全部", "已完成", "待支付", "待充值", "退款"};
	/*********************页面******************************/
	private View pager1;
	private View pager2;
	private View pager3;
	private View pager4;
	private View pager5;
	/*********************数据显示控件******************************/
	private LinearLayout noRecond_all;
	private LinearLayout noRecond_end;
	private LinearLayout noRecond_nopay;
	private LinearLayout noRecond_nocharge;
	private LinearLayout noRecond_refund;
	private XListView mlist_all; // 全部订单
	private XListView mlist_end; // 已完成订单
	private XListView mlist_nopay;
	private XListView mlist_nocharge;
	private XListView mlist_refund;
	private KsOrderListAdapter mAdapter_all;
	private KsOrderListAdapter mAdapter_end;
	private KsOrderListAdapter mAdapter_nopay;
	private KsOrderListAdapter mAdapter_nocharge;
	private KsOrderListAdapter mAdapter_refund;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	/***********************数据集合*********************/
	List<OrderInfo> mAllList = new ArrayList();
	List<OrderInfo> mEndList = new ArrayList();
	List<OrderInfo> mUnpaidList = new ArrayList();
	List<OrderInfo> mUnchargedList = new ArrayList();
	List<OrderInfo> mRefundList = new ArrayList();
	private int totalShowCount[] = {0, 0, 0, 0, 0};
	/**
	 * Next page to request for each tab. getOrderList resets it to 1 and setupListView advances it
	 * after each non-empty reply, so after two loaded pages it is 3.
	 */
	private int pageNum_all = 1;
	private int pageNum_end = 1;
	private int pageNum_nopay = 1;
	private int pageNum_nocharge = 1;
	private int pageNum_refund = 1;
	private static final int PAGESIZE = 10;
	/**
	 * Tab that list replies are applied to. Replies carry no tab of their own, so they go to
	 * whatever tab this names at the moment the message is handled. It is set by onChangeListener
	 * or setCurrentPage.
	 */
	private Integer currentPage = 0;
	private JlQcSdkApi jlQcSdkApi;
	private KsUploadOrderManager ksUploadOrderManager; // 上传在线订单
	/**
	 * Card number that orders are checked against before pay or recharge. While it is empty,
	 * checkCardNo reports every order as a mismatch.
	 */
	private String mCardNo = "";
	private Button btn_refresh_all;
	private Button btn_refresh_end;
	private Button btn_refresh_nocharge;
	private Button btn_refresh_nopay;
	private Button btn_refresh_refund;
	private LinearLayout layout_offline_all;
	private LinearLayout layout_offline_end;
	private LinearLayout layout_offline_nocharge;
	private LinearLayout layout_offline_nopay;
	private LinearLayout layout_offline_refund;

	/**
	 * Message codes posted to baseHandler and handled in childHandleEventMsg. The bare codes 8305,
	 * 8306, 8274, 8240, 1143 and 1159 used there share the same what space, so a new code must
	 * avoid all of them.
	 */
	public static final int MSG_KSORDER_LIST_SUCCESS = 17;
	public static final int MSG_KSORDER_REFUND_SUCCESS = 18;
	public static final int MSG_KSORDER_LIST_NO_MORE = 19;
	private static final int MSG_ORDER_FAIL = 2;
	private static final int MESSAGE_CARDNO_ERROR = 16;

	private String mComCode;
	/**
	 * Shared by all five refresh buttons. With a network it reloads the current tab from page 1
	 * and shows every list; without one it hides every list and shows every offline panel, not
	 * just the current tab's.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View view) {
			switch (view.getId()){
				case R.id.btn_refresh_all:
				case R.id.btn_refresh_end:
				case R.id.btn_refresh_nocharge:
				case R.id.btn_refresh_nopay:
				case R.id.btn_refresh_refund:
					if (NetworkUtil.checkNet(getActivity())) {
						getOrderList();
						mlist_all.setVisibility(View.VISIBLE);
						mlist_end.setVisibility(View.VISIBLE);
						mlist_nopay.setVisibility(View.VISIBLE);
						mlist_nocharge.setVisibility(View.VISIBLE);
						mlist_refund.setVisibility(View.VISIBLE);
						layout_offline_all.setVisibility(View.GONE);
						layout_offline_end.setVisibility(View.GONE);
						layout_offline_nopay.setVisibility(View.GONE);
						layout_offline_nocharge.setVisibility(View.GONE);
						layout_offline_refund.setVisibility(View.GONE);
					}else {
						mlist_all.setVisibility(View.GONE);
						mlist_end.setVisibility(View.GONE);
						mlist_nopay.setVisibility(View.GONE);
						mlist_nocharge.setVisibility(View.GONE);
						mlist_refund.setVisibility(View.GONE);
						layout_offline_all.setVisibility(View.VISIBLE);
						layout_offline_end.setVisibility(View.VISIBLE);
						layout_offline_nopay.setVisibility(View.VISIBLE);
						layout_offline_nocharge.setVisibility(View.VISIBLE);
						layout_offline_refund.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	@Override
	protected int getResID() {
		return R.layout.fragment_order;
	}

	/**
	 * Builds the five tab pages and finds their views before initViewPage and the later setup
	 * steps use them.
	 */
	@Override
	protected void intLayout() {
		// The background thread is started here, so mHandler has a looper before upLoadOnLineOrder
		// posts work to it.
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());

		viewPager = (ViewPagerIndicatorView) m_viewRoot.findViewById(R.id.viewpager_indicator_view_order);

		listViews = new ArrayList<View>();

		// Pages are inflated without a parent; they are handed to the indicator view in
		// initViewPage.
		pager1 = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_all, null);
		pager2 = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_end, null);
		pager3 = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_nopay, null);
		pager4 = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_nocharge, null);
		pager5 = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_refund, null);

		noRecond_all = (LinearLayout) pager1.findViewById(R.id.layout_no_recond_all);
		noRecond_end = (LinearLayout) pager2.findViewById(R.id.layout_no_recond_end);
		noRecond_nopay = (LinearLayout) pager3.findViewById(R.id.layout_no_recond_nopay);
		noRecond_nocharge = (LinearLayout) pager4.findViewById(R.id.layout_no_recond_nocharge);
		noRecond_refund = (LinearLayout) pager5.findViewById(R.id.layout_no_recond_refund);

		mlist_all = (XListView) pager1.findViewById(R.id.list_item_all);
		mlist_end = (XListView) pager2.findViewById(R.id.list_item_end);
		mlist_nopay = (XListView) pager3.findViewById(R.id.list_item_nopay);
		mlist_nocharge = (XListView) pager4.findViewById(R.id.list_item_nocharge);
		mlist_refund = (XListView) pager5.findViewById(R.id.list_item_refund);

		// All five pages use the same id for the offline layout, so each lookup must be made on
		// its own page view.
		layout_offline_all = pager1.findViewById(R.id.layout_offline);
		layout_offline_end = pager2.findViewById(R.id.layout_offline);
		layout_offline_nopay = pager3.findViewById(R.id.layout_offline);
		layout_offline_nocharge = pager4.findViewById(R.id.layout_offline);
		layout_offline_refund = pager5.findViewById(R.id.layout_offline);
		btn_refresh_all = pager1.findViewById(R.id.btn_refresh_all);
		btn_refresh_end = pager2.findViewById(R.id.btn_refresh_end);
		btn_refresh_nopay = pager3.findViewById(R.id.btn_refresh_nopay);
		btn_refresh_nocharge = pager4.findViewById(R.id.btn_refresh_nocharge);
		btn_refresh_refund = pager5.findViewById(R.id.btn_refresh_refund);
		// Must run after the lookups above, because it toggles the visibility of those views.
		initViewPage();
	}

	/**
	 * Hands the five pages to the indicator view under their titles. The LinkedHashMap keeps
	 * insertion order, so the map holds the pages in TITLE order. It then chooses between lists
	 * and offline panels from the current network state.
	 */
	private void initViewPage() {
		listViews.add(pager1);
		listViews.add(pager2);
		listViews.add(pager3);
		listViews.add(pager4);
		listViews.add(pager5);
		Map<String, View> map = new LinkedHashMap<String, View>();
		map.put(TITLE[0], listViews.get(0));
		map.put(TITLE[1], listViews.get(1));
		map.put(TITLE[2], listViews.get(2));
		map.put(TITLE[3], listViews.get(3));
		map.put(TITLE[4], listViews.get(4));
		viewPager.setupLayout(map);
		// currentPage is 0 unless setCurrentPage ran earlier, in which case the pager opens on
		// that tab.
		viewPager.setCurrentPage(currentPage);
		if (NetworkUtil.checkNet(getActivity())) {
			mlist_all.setVisibility(View.VISIBLE);
			mlist_end.setVisibility(View.VISIBLE);
			mlist_nopay.setVisibility(View.VISIBLE);
			mlist_nocharge.setVisibility(View.VISIBLE);
			mlist_refund.setVisibility(View.VISIBLE);
			layout_offline_all.setVisibility(View.GONE);
			layout_offline_end.setVisibility(View.GONE);
			layout_offline_nopay.setVisibility(View.GONE);
			layout_offline_nocharge.setVisibility(View.GONE);
			layout_offline_refund.setVisibility(View.GONE);
		}else {
			mlist_all.setVisibility(View.GONE);
			mlist_end.setVisibility(View.GONE);
			mlist_nopay.setVisibility(View.GONE);
			mlist_nocharge.setVisibility(View.GONE);
			mlist_refund.setVisibility(View.GONE);
			layout_offline_all.setVisibility(View.VISIBLE);
			layout_offline_end.setVisibility(View.VISIBLE);
			layout_offline_nopay.setVisibility(View.VISIBLE);
			layout_offline_nocharge.setVisibility(View.VISIBLE);
			layout_offline_refund.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pull-to-refresh is off on every list, which is why RefreshLoadListener.onRefresh is empty.
	 * Reloading goes through tabs, refresh buttons and resume, while pull-up load-more fetches the
	 * next page.
	 */
	@Override
	protected void initModule() {
		mlist_all.setPullLoadEnable(true);
		mlist_all.setPullRefreshEnable(false);

		mlist_end.setPullLoadEnable(true);
		mlist_end.setPullRefreshEnable(false);

		mlist_nopay.setPullLoadEnable(true);
		mlist_nopay.setPullRefreshEnable(false);

		mlist_nocharge.setPullLoadEnable(true);
		mlist_nocharge.setPullRefreshEnable(false);

		mlist_refund.setPullLoadEnable(true);
		mlist_refund.setPullRefreshEnable(false);

	}

	@Override
	protected void setListener() {
		viewPager.setOnTabAndPageChangeListener(this);
		btn_refresh_all.setOnClickListener(onClickListener);
		btn_refresh_end.setOnClickListener(onClickListener);
		btn_refresh_nopay.setOnClickListener(onClickListener);
		btn_refresh_nocharge.setOnClickListener(onClickListener);
		btn_refresh_refund.setOnClickListener(onClickListener);
		// Each list's listener carries that list's own tab index, so load-more asks for that tab's
		// next page.
		mlist_all.setXListViewListener(new RefreshLoadListener(0));
		mlist_end.setXListViewListener(new RefreshLoadListener(1));
		mlist_nopay.setXListViewListener(new RefreshLoadListener(2));
		mlist_nocharge.setXListViewListener(new RefreshLoadListener(3));
		mlist_refund.setXListViewListener(new RefreshLoadListener(4));
	}

	/**
	 * On every resume this fetches the SDK instance and sets this fragment as its OrderListReturn
	 * before any query is sent, so queryOrderList replies reach orderInfos and fail.
	 */
	@Override
	public void iOnResume() {
		super.iOnResume();
		jlQcSdkApi = JlQcSdkApi.getInstance(getActivity());
		jlQcSdkApi.setOrderListReturn(this);
		if (StateNotifier.isNetOn){// 网络可用
			switch (currentPage){
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					// getOrderList sets this flag itself. Once any load has run, each later resume
					// with StateNotifier reporting a network reloads the current tab; any tab
					// index other than 0-4 does nothing.
					if (KsOrderListActivity.Tag) {
						getOrderList();
					}
					break;
			}
		}
	}

	/**
	 * Applies a reply to the list of the current tab. A non-empty page is appended and pageNum
	 * advances; the list is cleared first only when it is the first page, e.g. pageNum 1 clears,
	 * then rows 1-10 are added and pageNum becomes 2. An empty reply to a later page stops
	 * load-more; an empty first page clears the list and shows the no-record view.
	 */
	private void setupListView(OrderListResult orderListResult, boolean appended) {
		// Ends the load-more state on all five lists, whichever tab the reply is for.
		stopLoadMore();
		switch (currentPage) {
			case 0:
				List<OrderInfo> dataAll = orderListResult.orders;
				if (dataAll != null && dataAll.size() > 0) {
					noRecond_all.setVisibility(View.GONE);
					mlist_all.setVisibility(View.VISIBLE);
					// After getOrderList, pageNum_all is 1, so its reply replaces the old rows; a
					// load-more reply arrives with pageNum_all above 1 and is appended. The only
					// caller here passes appended as false.
					if (!appended && pageNum_all <= 1) {
						mAllList.clear();
					}
					// An isLastPage of "1", in any case, turns pull-up load-more off; any other
					// value turns it back on.
					if (orderListResult.isLastPage.equalsIgnoreCase("1")) {
						mlist_all.setPullLoadEnable(false);
					}else{
						mlist_all.setPullLoadEnable(true);
					}
					mAllList.addAll(dataAll);
					// The adapter is made once over mAllList and kept; later pages only notify it.
					if (mAdapter_all == null) {
						mAdapter_all = new KsOrderListAdapter(getActivity(),
								mAllList, this);
						mlist_all.setAdapter(mAdapter_all);
					}
					mAdapter_all.notifyDataSetChanged();
					// Advanced only after rows were added, so an empty or failed reply leaves the
					// next page number unchanged.
					pageNum_all++;
				} else {
					if (mAllList.size() > 0 && pageNum_all > 1) {
						mlist_all.setPullLoadEnable(false);
					} else {
						mAllList.clear();
						if (mAdapter_all != null) mAdapter_all.notifyDataSetChanged();
						noRecond_all.setVisibility(View.VISIBLE);
						mlist_all.setVisibility(View.GONE);
					}
				}
				break;
			// Same steps as tab 0, applied to mEndList, mlist_end and pageNum_end.
			case 1:
				List<OrderInfo> dataEnd = orderListResult.orders;
				if (dataEnd != null && dataEnd.size() > 0) {
					noRecond_end.setVisibility(View.GONE);
					mlist_end.setVisibility(View.VISIBLE);
					if (!appended && pageNum_end <= 1) {
						mEndList.clear();
					}
					if (orderListResult.isLastPage.equalsIgnoreCase("1")) {
						mlist_end.setPullLoadEnable(false);
					}else{
						mlist_end.setPullLoadEnable(true);
					}
					mEndList.addAll(dataEnd);
					if (mAdapter_end == null) {
						mAdapter_end = new KsOrderListAdapter(getActivity(),
								mEndList, this);
						mlist_end.setAdapter(mAdapter_end);
					}
					mAdapter_end.notifyDataSetChanged();
					pageNum_end++;
				} else {
					if (mEndList.size() > 0 && pageNum_end > 1) {
						mlist_end.setPullLoadEnable(false);
					} else {
						mEndList.clear();
						if (mAdapter_end != null) mAdapter_end.notifyDataSetChanged();
						noRecond_end.setVisibility(View.VISIBLE);
						mlist_end.setVisibility(View.GONE);
					}
				}
				break;
			// Same steps as tab 0, applied to mUnpaidList, mlist_nopay and pageNum_nopay.
			case 2:
				List<OrderInfo> dataUnpaid = orderListResult.orders;
				if (dataUnpaid != null && dataUnpaid.size() > 0) {
					noRecond_nopay.setVisibility(View.GONE);
					mlist_nopay.setVisibility(View.VISIBLE);
					if (!appended && pageNum_nopay <= 1) {
						mUnpaidList.clear();
					}
					if (orderListResult.isLastPage.equalsIgnoreCase("1")) {
						mlist_nopay.setPullLoadEnable(false);
					}else{
						mlist_nopay.setPullLoadEnable(true);
					}
					mUnpaidList.addAll(dataUnpaid);
					if (mAdapter_nopay == null) {
						mAdapter_nopay = new KsOrderListAdapter(
								getActivity(), mUnpaidList, this);
						mlist_nopay.setAdapter(mAdapter_nopay);
					}
					mAdapter_nopay.notifyDataSetChanged();
					pageNum_nopay++;
				} else {
					if (mUnpaidList.size() > 0 && pageNum_nopay > 1) {
						mlist_nopay.setPullLoadEnable(false);
					} else {
						mUnpaidList.clear();
						if (mAdapter_nopay != null) mAdapter_nopay.notifyDataSetChanged();
						noRecond_nopay.setVisibility(View.VISIBLE);
						mlist_nopay.setVisibility(View.GONE);
					}
				}
				break;
			// Same steps as tab 0, applied to mUnchargedList, mlist_nocharge and pageNum_nocharge.
			case 3:
				List<OrderInfo> dataUnCharged = orderListResult.orders;
				if (dataUnCharged != null && dataUnCharged.size() > 0) {
					noRecond_nocharge.setVisibility(View.GONE);
					mlist_nocharge.setVisibility(View.VISIBLE);
					if (!appended && pageNum_nocharge <= 1) {
						mUnchargedList.clear();
					}
					if (orderListResult.isLastPage.equalsIgnoreCase("1")) {
						mlist_nocharge.setPullLoadEnable(false);
					}else{
						mlist_nocharge.setPullLoadEnable(true);
					}
					mUnchargedList.addAll(dataUnCharged);
					if (mAdapter_nocharge == null) {
						mAdapter_nocharge = new KsOrderListAdapter(
								getActivity(), mUnchargedList, this);
						mlist_nocharge.setAdapter(mAdapter_nocharge);
					}
					mAdapter_nocharge.notifyDataSetChanged();
					pageNum_nocharge++;
				} else {
					if (mUnchargedList.size() > 0 && pageNum_nocharge > 1) {
						mlist_nocharge.setPullLoadEnable(false);
					} else {
						mUnchargedList.clear();
						if (mAdapter_nocharge != null) mAdapter_nocharge.notifyDataSetChanged();
						noRecond_nocharge.setVisibility(View.VISIBLE);
						mlist_nocharge.setVisibility(View.GONE);
					}
				}
				break;
			// Same steps as tab 0, applied to mRefundList, mlist_refund and pageNum_refund. The
			// adapter may have been dropped after a refund, and in that case it is rebuilt here.
			case 4:
				List<OrderInfo> dataRefund = orderListResult.orders;
				if (dataRefund != null && dataRefund.size() > 0) {
					noRecond_refund.setVisibility(View.GONE);
					mlist_refund.setVisibility(View.VISIBLE);
					if (!appended && pageNum_refund <= 1) {
						mRefundList.clear();
					}
					if (orderListResult.isLastPage.equalsIgnoreCase("1")) {
						mlist_refund.setPullLoadEnable(false);
					}else{
						mlist_refund.setPullLoadEnable(true);
					}
					mRefundList.addAll(dataRefund);
					if (mAdapter_refund == null) {
						mAdapter_refund = new KsOrderListAdapter(
								getActivity(), mRefundList,
								this);
						mlist_refund.setAdapter(mAdapter_refund);
					}
					mAdapter_refund.notifyDataSetChanged();
					pageNum_refund++;
				} else {
					if (mRefundList.size() > 0 && pageNum_refund > 1) {
						mlist_refund.setPullLoadEnable(false);
					} else {
						mRefundList.clear();
						if (mAdapter_refund != null) mAdapter_refund.notifyDataSetChanged();
						noRecond_refund.setVisibility(View.VISIBLE);
						mlist_refund.setVisibility(View.GONE);
					}
				}
				break;
		}
	}
	/**
	 * Swaps only the current tab's list for its offline panel; childHandleEventMsg calls this for
	 * codes 1143 and 1159. The other tabs keep their state.
	 */
	private void setFailView() {
		switch (currentPage) {
			case 0:
				mlist_all.setVisibility(View.GONE);
				layout_offline_all.setVisibility(View.VISIBLE);
				break;
			case 1:
				mlist_end.setVisibility(View.GONE);
				layout_offline_end.setVisibility(View.VISIBLE);
				break;
			case 2:
				mlist_nopay.setVisibility(View.GONE);
				layout_offline_nopay.setVisibility(View.VISIBLE);
				break;
			case 3:
				mlist_nocharge.setVisibility(View.GONE);
				layout_offline_nocharge.setVisibility(View.VISIBLE);
				break;
			case 4:
				mlist_refund.setVisibility(View.GONE);
				layout_offline_refund.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Reloads the current tab from page 1. It shows the progress dialog, maps the tab index to its
	 * state string and resets that tab's page counter, so setupListView clears the old rows when
	 * the reply arrives. For example, currentPage 2 sends state "2" with page 1.
	 */
	private void getOrderList() {
		String state = "";
		// Setting the flag here makes iOnResume reload on later resumes.
		KsOrderListActivity.Tag = true;
		showProgressDialog("加载中...");
		switch (currentPage) {
			case 0:
				state = "0";
				pageNum_all = 1;
				break;
			case 1:
				state = "1";
				pageNum_end = 1;
				break;
			case 2:
				state = "2";
				pageNum_nopay = 1;
				break;
			case 3:
				state = "3";
				pageNum_nocharge = 1;
				break;
			case 4:
				state = "4";
				pageNum_refund = 1;
				break;
		}
		sendRequest(state, 1);
	}

	/**
	 * Requests the stored next page of the tab given by index. For example, after one loaded page
	 * on tab 1, pageNum_end is 2, so this sends state "1" with page 2. The counter is not advanced
	 * here; setupListView advances it when the page arrives.
	 */
	private void loadMoreOrderList(int index) {
		showProgressDialog("加载中...");
		switch (index) {
			case 0:
				// state is declared in case 0, but its scope is the whole switch block, so the
				// later cases assign it without declaring it again.
				String state = "0";
				sendRequest(state, pageNum_all);
				break;
			case 1:
				state = "1";
				sendRequest(state, pageNum_end);
				break;
			case 2:
				state = "2";
				sendRequest(state, pageNum_nopay);
				break;
			case 3:
				state = "3";
				sendRequest(state, pageNum_nocharge);
				break;
			case 4:
				state = "4";
				sendRequest(state, pageNum_refund);
				break;
		}
	}

	/**
	 * Ends load-more on every list rather than on the current tab only, so a spinner started on
	 * any list is cleared.
	 */
	private void stopLoadMore() {
		mlist_all.stopLoadMore();
		mlist_end.stopLoadMore();
		mlist_nopay.stopLoadMore();
		mlist_nocharge.stopLoadMore();
		mlist_refund.stopLoadMore();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/***************************快所充值************************************************/

	class RefreshLoadListener implements XListView.IXListViewListener {
		/**
		 * Tab index fixed when the listener is built in setListener; it picks which page counter
		 * loadMoreOrderList uses.
		 */
		private int index;

		public RefreshLoadListener(int index) {
			this.index = index;
		}

		@Override
		public void onRefresh() {
		}

		/**
		 * Without a network it still ends the load-more state, so the list does not keep waiting
		 * for a page that was never requested.
		 */
		@Override
		public void onLoadMore() {
			if (StateNotifier.isNetOn){// 网络可用
				loadMoreOrderList(index);
			}else {
				showToast("网络不可用，请检查网络设置");
				stopLoadMore();
			}
		}
	}

	/**
	 * Called when the selected tab changes. currentPage must be set before getOrderList, which
	 * reads it to pick the state string and the page counter to reset. The network check here is
	 * NetworkUtil's, while sendRequest checks StateNotifier.isNetOn.
	 */
	@Override
	public void onChangeListener(int position) {
		currentPage = position;
		totalShowCount[position] = 0;
		if (NetworkUtil.checkNet(getActivity())) {
			getOrderList();
			mlist_all.setVisibility(View.VISIBLE);
			mlist_end.setVisibility(View.VISIBLE);
			mlist_nopay.setVisibility(View.VISIBLE);
			mlist_nocharge.setVisibility(View.VISIBLE);
			mlist_refund.setVisibility(View.VISIBLE);
			layout_offline_all.setVisibility(View.GONE);
			layout_offline_end.setVisibility(View.GONE);
			layout_offline_nopay.setVisibility(View.GONE);
			layout_offline_nocharge.setVisibility(View.GONE);
			layout_offline_refund.setVisibility(View.GONE);
		}else {
			mlist_all.setVisibility(View.GONE);
			mlist_end.setVisibility(View.GONE);
			mlist_nopay.setVisibility(View.GONE);
			mlist_nocharge.setVisibility(View.GONE);
			mlist_refund.setVisibility(View.GONE);
			layout_offline_all.setVisibility(View.VISIBLE);
			layout_offline_end.setVisibility(View.VISIBLE);
			layout_offline_nopay.setVisibility(View.VISIBLE);
			layout_offline_nocharge.setVisibility(View.VISIBLE);
			layout_offline_refund.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks the SDK for one page of the signed-in user's orders in a given state. The reply arrives
	 * later through orderInfos or fail. When StateNotifier.isNetOn is false, nothing is sent and
	 * neither callback follows.
	 */
	public void sendRequest(String state, int pageNum){
		Log.e(TAG,"开始请求数据");
		if (StateNotifier.isNetOn){// 网络可用
			Log.e(TAG,"开始请求数据pageNum:" + pageNum + "\nstate:" + state);
			jlQcSdkApi.queryOrderList(userEntity.getUserName(), pageNum, state);
		}
	}

	/**
	 * Sets the starting tab and the card context from strings. state must parse as an int, or
	 * Integer.valueOf throws NumberFormatException, and it should be 0-4, since other values match
	 * no switch case. mCardNo is what checkCardNo compares against, and it is given to the upload
	 * manager when that manager is first built.
	 */
	public  void setCurrentPage(String state, String comCode, String cardNo){
		currentPage = Integer.valueOf(state);
		mComCode = comCode;
		mCardNo = cardNo;
	}

	/**
	 * 验证充值卡和订单卡号是否不匹配，不匹配时返回true
	 */
	private boolean checkCardNo(String mOrderCardNo){
		// A null order card number or an empty mCardNo counts as a mismatch. Otherwise the
		// comparison ignores case, so "ab12" matches "AB12".
		if (mOrderCardNo == null || mCardNo.equalsIgnoreCase("") || !mOrderCardNo.equalsIgnoreCase(mCardNo)){
			return true;
		}
		return false;
	}

	/**
	 * Handles the messages that the callbacks and sendToDoNext post to baseHandler, so view
	 * changes are made here and not in the callbacks. An exception in any case is caught and
	 * printed, and the rest of that case's steps are skipped.
	 */
	@Override
	protected void childHandleEventMsg(Message msg) {
		super.childHandleEventMsg(msg);
		try {
			switch (msg.what) {
				case MESSAGE_CARDNO_ERROR:
					dismissProgressDialog();
					showToast("卡片与订单信息不一致");
					break;
				// A failed list query shows the current tab's no-record view, not its offline
				// panel.
				case MSG_ORDER_FAIL:// 数据加载失败
					dismissProgressDialog();
					switch (currentPage) {
						case 0:
							noRecond_all.setVisibility(View.VISIBLE);
							mlist_all.setVisibility(View.GONE);
							break;
						case 1:
							noRecond_end.setVisibility(View.VISIBLE);
							mlist_end.setVisibility(View.GONE);
							break;
						case 2:
							noRecond_nopay.setVisibility(View.VISIBLE);
							mlist_nopay.setVisibility(View.GONE);
							break;
						case 3:
							noRecond_nocharge.setVisibility(View.VISIBLE);
							mlist_nocharge.setVisibility(View.GONE);
							break;
						case 4:
							noRecond_refund.setVisibility(View.VISIBLE);
							mlist_refund.setVisibility(View.GONE);
							break;
					}
					break;
				// After a successful cancel, the current tab is reloaded from page 1.
				case 8305: // 取消订单成功
					showToast("取消订单成功");
					getOrderList();
					break;
				case MSG_KSORDER_LIST_SUCCESS: // 订单请求成功
					dismissProgressDialog();
					setupListView((OrderListResult) msg.obj, false);
					break;
				case MSG_KSORDER_LIST_NO_MORE: // 没有更多数据
					dismissProgressDialog();
					stopLoadMore();
					// Posted when orderInfos gets a null result or null orders. This only ends
					// loading and leaves the rows as they are, turning load-more off for the
					// current tab when isLastPage is "1".
					OrderListResult orderListResult = (OrderListResult) msg.obj;
					if (orderListResult.isLastPage.equalsIgnoreCase("1")) {
						switch (currentPage) {
							case 0:
								mlist_all.setPullLoadEnable(false);
								break;
							case 1:
								mlist_end.setPullLoadEnable(false);
								break;
							case 2:
								mlist_nopay.setPullLoadEnable(false);
								break;
							case 3:
								mlist_nocharge.setPullLoadEnable(false);
								break;
							case 4:
								mlist_refund.setPullLoadEnable(false);
								break;
						}
					}
					break;
				// The order number posted by refund is uploaded with tag "2102" on the background
				// thread. The pager then switches to the refund tab, and that tab's rows and
				// adapter are dropped, so the next reply into that tab builds a fresh adapter.
				case MSG_KSORDER_REFUND_SUCCESS:// 退款成功
					upLoadOnLineOrder(msg.obj.toString(), "2102");
					viewPager.setCurrentPage(4);
					mRefundList.clear();
					if (mAdapter_refund != null) mAdapter_refund.notifyDataSetChanged();
					mAdapter_refund = null;
					break;
				case 8240:
					showProgressDialog("加载中...");
					break;
				case 8274:// 退款失败
					showToast("退款失败");
					break;
				case 8306:// 取消订单失败
					showToast(msg.obj.toString());
					break;
				// Both codes end loading and show the current tab's offline panel.
				case 1143:
				case 1159:
					dismissProgressDialog();
					stopLoadMore();
					setFailView();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a row action from KsOrderListAdapter by status code. Codes 2 and 3 need the order's
	 * card to match mCardNo and then open KsPreAfterPayLayer with tag 18 or 20. Code 4 refunds, 5
	 * cancels, 6 opens refund details and 100 shows the dial dialog; any other code does nothing.
	 */
	@Override
	public void sendToDoNext(OrderInfo entity, int status) {
		switch (status) {
			case 2:// 去支付
				if (!checkCardNo(entity.cardNo)){ // 充值卡号一样
					startQcActivity(entity, 18);
				} else {
					Logger.file(TAG, "充值卡号：" + mCardNo + "--订单显示卡号" + entity.cardNo);
					// A mismatch goes through the handler, which dismisses any progress dialog and
					// shows a toast; the message text itself is not shown.
					baseHandler.obtainMessage(MESSAGE_CARDNO_ERROR, "卡号不一致").sendToTarget();
				}
				break;
			case 3:// 去充值
				if (!checkCardNo(entity.cardNo)){ // 充值卡号一样
					startQcActivity(entity, 20);
				} else {
					Logger.file(TAG, "充值卡号：" + mCardNo + "--订单显示卡号" + entity.cardNo);
					baseHandler.obtainMessage(MESSAGE_CARDNO_ERROR, "卡号不一致").sendToTarget();
				}
				break;
			case 4: // 申请退款
				showProgressDialog("正在申请退款...");
				refund(entity.initialOrderId);
				break;
			case 5: // 取消订单
				showProgressDialog("加载中...");
				cancelOrder(entity.initialOrderId, userEntity.getUserName());
				break;
			case 6: // 退款查询
				Intent intent = new Intent(getActivity(), RefundInfoActivity.class);
				intent.putExtra("orderCode", entity.initialOrderId);
				intent.putExtra("cardNo", entity.cardNo);
				intent.putExtra("state", entity.status);
				intent.putExtra("cardName", entity.merchantName);
				// orderAmount is a float. Going through Float.toString keeps its printed decimal
				// form, so 12.3f becomes 12.3 rather than the 12.300000190734863 that widening
				// straight to double gives.
				float amount = entity.orderAmount;//单位为元
				BigDecimal bigAmount = new BigDecimal(Float.toString(amount));
				Double transAmt = bigAmount.doubleValue();
				intent.putExtra("postDiscAmount",  transAmt);// 单位为元
				// Started from the activity, so the result goes to the activity's
				// onActivityResult, unlike startQcActivity, which starts from the fragment.
				getActivity().startActivityForResult(intent, 0);
				break;
			case 100 : // 拨打电话
				showNormalDialog();
				break;
		}
	}

	/**
	 * Two-button confirmation dialog. The first button only closes it; the second also opens the
	 * dialer with the shown number filled in, and ACTION_DIAL does not place the call itself.
	 */
	private void showNormalDialog(){
		NormalDialog dialog = new NormalDialog(getActivity());
		dialog.content("是否拨打电话号码\n400-000-0000").//
				btnText("取消", "确定").//
				style(NormalDialog.STYLE_TWO).//
				titleTextSize(23).//
				showAnim(new FlipVerticalSwingEnter()).//
						show();
		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));// 拨打客服电话
						startActivity(intent);
					}
				});


	}
	/**
	 * 取消订单
	 */
	private void cancelOrder(String out_trade_no, String username){
		// The callbacks only dismiss the dialog and post a message. The view work happens in
		// childHandleEventMsg: 8305 shows a toast and reloads the tab, and 8306 shows the failure
		// text as a toast.
		jlQcSdkApi.cancelOrder(out_trade_no, username, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissProgressDialog();
				baseHandler.obtainMessage(8305).sendToTarget();
			}

			@Override
			public void onFail(int i, String s) {
				dismissProgressDialog();
				baseHandler.obtainMessage(8306, s).sendToTarget();
			}
		});
	}

	/**
	 * 退款
	 * @param out_trade_no 订单号
	 */
	private void refund(final String out_trade_no){
		// The order number is captured by the success callback and passed on in
		// MSG_KSORDER_REFUND_SUCCESS, where it becomes the upload's order number. On failure the
		// code and text are dropped, and 8274 shows a fixed toast.
		jlQcSdkApi.refund(out_trade_no, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissProgressDialog();
				baseHandler.obtainMessage(MSG_KSORDER_REFUND_SUCCESS, out_trade_no).sendToTarget();
			}

			@Override
			public void onFail(int i, String s) {
				dismissProgressDialog();
				baseHandler.obtainMessage(8274).sendToTarget();
			}
		});
	}

	/**
	 * 在线充值订单上传
	 * @param out_trade_no 订单号
	 * @param tag 上传类型
	 */
	private void upLoadOnLineOrder(final String out_trade_no, final String tag){
		// The upload runs on mHandlerThread, not on the caller's thread, so several uploads run
		// one after another in posting order.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Built on first use with the card number current at that moment, then reused for
				// every later upload.
				if (ksUploadOrderManager == null){
					ksUploadOrderManager = new KsUploadOrderManager(getActivity(), userEntity, mCardNo);
				}
				ksUploadOrderManager.uploadOrder(out_trade_no, tag);
			}
		});
	}

	/**
	 * Opens the pay or recharge screen only when a GATT connection is up and no health-data sync
	 * is running. Otherwise the first failing check, in the order Bluetooth off, not connected,
	 * syncing, chooses the toast and log line.
	 */
	private void startQcActivity(OrderInfo entity, int tag){
		if (StateNotifier.isGattConnected && !StateNotifier.isReadingHealth()){// 已连接，且未在同步数据
			Intent intent = new Intent(getActivity(), KsPreAfterPayLayer.class);
			intent.putExtra("tag", tag);
			intent.putExtra("userName", userEntity.getUserName());
			intent.putExtra("OrderInfo", entity);
			// Started from the fragment, so its result comes back to this fragment; tag 18 comes
			// from pay and 20 from recharge.
			startActivityForResult(intent, 0);
		} else if (!StateNotifier.isBleOn){
			Logger.file(TAG, "蓝牙未打开...");
			showToast("蓝牙未打开");
		} else if (!StateNotifier.isGattConnected){
			Logger.file(TAG, "蓝牙服务正在连接中,请稍后...");
			showToast("蓝牙服务正在连接中...");
		} else if (StateNotifier.isReadingHealth()){
			Logger.file(TAG, "正在同步数据中，请稍候...");
			showToast("正在同步数据中...");
		} else {
			Logger.file(TAG, "蓝牙连接异常，请稍后再试...");
			showToast("蓝牙连接异常，请稍后再试...");
		}

	}

	/*************************************HTTP***********************************/
	@Override
	public void orderInfos(OrderListResult orderListResult) {
		// Callback for queryOrderList. A result with a non-null orders list, even an empty one, is
		// posted as MSG_KSORDER_LIST_SUCCESS for tabs 0-4, so setupListView decides between adding
		// rows and showing the no-record view. A null result or null orders is posted as
		// MSG_KSORDER_LIST_NO_MORE, and a tab index outside 0-4 posts nothing.
		Log.e(TAG," orderListResult ==" + orderListResult);
		if (orderListResult != null && orderListResult.orders != null){
			switch (currentPage){
				case 0:
					baseHandler.obtainMessage(MSG_KSORDER_LIST_SUCCESS, orderListResult).sendToTarget();
					break;
				case 1:
					baseHandler.obtainMessage(MSG_KSORDER_LIST_SUCCESS, orderListResult).sendToTarget();
					break;
				case 2:
					baseHandler.obtainMessage(MSG_KSORDER_LIST_SUCCESS, orderListResult).sendToTarget();
					break;
				case 3:
					baseHandler.obtainMessage(MSG_KSORDER_LIST_SUCCESS, orderListResult).sendToTarget();
					break;
				case 4:
					baseHandler.obtainMessage(MSG_KSORDER_LIST_SUCCESS, orderListResult).sendToTarget();
					break;
			}
		} else {
			baseHandler.obtainMessage(MSG_KSORDER_LIST_NO_MORE, orderListResult).sendToTarget();
		}

	}

	/**
	 * Posts the failure text as MSG_ORDER_FAIL; childHandleEventMsg shows only the no-record view,
	 * not the text.
	 */
	@Override
	public void fail(int i, String s) {
		Log.e(TAG, "接口返回失败 i:" + i + "--描述：" + s);
		baseHandler.obtainMessage(MSG_ORDER_FAIL, s).sendToTarget();
	}

}
