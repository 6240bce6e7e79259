/*
 * Shows the user's orders in five tabs (all, completed, unpaid, uncharged, refund), each with its
 * own list view, adapter, backing list, empty view, offline view and next-page counter. A tab
 * change or refresh calls getOrderList, which asks OrderManager for page 1 under the tab's tag A
 * to E. Results come back as Handler messages to childHandleEventMsg, which passes each
 * OrderListResponse to setupListView; that method routes it by the response's tag to the matching
 * tab. Load-more requests go through RefreshLoadListener using that tab's page counter. Row
 * actions come back through sendToDoNext, and the shared currentPage field decides which tab
 * reloads and failures affect.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.OrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.RefundInfoActivity;
import cn.com.cylalix.bleswiping.ui.adapter.OrderListAdapter;
import cn.com.cylalix.bleswiping.ui.listener.AdapterListener;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.ui.manager.PrePayManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;

import com.fenleren.acpay.ACCache;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.view.XListView;
import com.cn.cylalix.tyjlsdk.entity.QcOrderDetail;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.response.OrderListResponse;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;
import com.cn.cylalix.tyjlsdk.utils.ICCardRequestBuilder;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends TipViewFragment implements TabAndPageChangeListener,
		AdapterListener {
	private static final String TAG = "RechargeOrderFragment";
	/**
	 * Tab order fixes the index 0 to 4 used everywhere: getOrderList and loadMoreOrderList map
	 * index 0 to tag "A" through 4 to "E", and setupListView maps each tag back to the same tab's
	 * views.
	 */
	private static final String[] TITLE = { "全部", "已完成", "待支付", "待充值", "退款" };
	private ViewPagerIndicatorView viewPager;
	private List<View> listViews;
	private View pager1;
	private View pager2;
	private View pager3;
	private View pager4;
	private View pager5;

	private XListView mlist_all;
	private XListView mlist_end;
	private XListView mlist_nopay;
	private XListView mlist_nocharge;
	private XListView mlist_refund;

	private OrderListAdapter mAdapter_all;
	private OrderListAdapter mAdapter_end;
	private OrderListAdapter mAdapter_nopay;
	private OrderListAdapter mAdapter_nocharge;
	private OrderListAdapter mAdapter_refund;

	/**
	 * Used both as the page size sent with every query and as the threshold in setupListView for
	 * deciding whether another page may exist.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * Backing lists for tabs 0 to 4. They are only cleared and appended to, never reassigned, and
	 * each tab's adapter is built once with its list.
	 */
	List<QcOrderDetail> mAllList = new ArrayList<QcOrderDetail>();
	List<QcOrderDetail> mEndList = new ArrayList<QcOrderDetail>();
	List<QcOrderDetail> mUnpaidList = new ArrayList<QcOrderDetail>();
	List<QcOrderDetail> mUnchargedList = new ArrayList<QcOrderDetail>();
	List<QcOrderDetail> mRefundList = new ArrayList<QcOrderDetail>();
	private int[] currentPageNo = { 0, 0, 0, 0, 0 };
	private int[] currentPageSize = { 0, 0, 0, 0, 0 };
	private int[] totalPageCount = { 0, 0, 0, 0, 0 };
	private int[] totalShowCount = { 0, 0, 0, 0, 0 };

	private LinearLayout noRecond_all;
	private LinearLayout noRecond_end;
	private LinearLayout noRecond_nopay;
	private LinearLayout noRecond_nocharge;
	private LinearLayout noRecond_refund;

	private Button btn_refresh_all;
	private Button btn_refresh_end;
	private Button btn_refresh_nopay;
	private Button btn_refresh_nocharge;
	private Button btn_refresh_refund;

	private LinearLayout layout_offline_all;
	private LinearLayout layout_offline_end;
	private LinearLayout layout_offline_nopay;
	private LinearLayout layout_offline_nocharge;
	private LinearLayout layout_offline_refund;

	private OrderManager orderManager;
	private String cardNo;
	private String mCardNo = "";
	private String orderName;
	private String orderCode;
	private String createTime;
	private String type;
	private double transAmt;
	private String state;
	private String qcTime;
	private String comCode;
	private String mComCode;
	private String payType;
	private double postDiscAmount;

	/**
	 * Next page number to request for each tab. getOrderList resets the current tab's counter to
	 * 1, and setupListView increments it after each non-empty page.
	 */
	private int pageNum_all = 1;
	private int pageNum_end = 1;
	private int pageNum_nopay = 1;
	private int pageNum_nocharge = 1;
	private int pageNum_refund = 1;

	private PrePayManager prePayManager;

	/**
	 * Posted by sendToDoNext when the order's card number fails checkCardNo; childHandleEventMsg
	 * turns it into a toast.
	 */
	private static final int MESSAGE_CARDNO_ERROR = 16;

	private static final int MSG_ORDER_FAIL = 2;

	// 当前的状态
	private Integer currentPage = 0;

	/**
	 * Dispatches OrderManager and internal messages by code. Progress-dialog codes open the
	 * spinner; response codes hand the OrderListResponse to setupListView; failure codes switch
	 * the current tab to an empty or offline view.
	 */
	@Override
	protected void childHandleEventMsg(Message msg) {
		try {
			switch (msg.what) {
			// Affects only the tab in currentPage: it hides that tab's list and shows its
			// no-record layout, leaving the other tabs as they are.
			case MSG_ORDER_FAIL:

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

				default:
					break;
				}

				break;
			// 获取正常订单列表
			case 8240:

				showProgressDialog("加载中...");
				break;
			// Passes isLoadMore true, so setupListView appends the page to the tab's existing rows
			// instead of replacing them.
			case 8243:

				OrderListResponse responseBodyEntity1 = (OrderListResponse) msg.obj;

				dismissProgressDialog();
				setupListView(responseBodyEntity1, true);

				break;
			// Both codes stop every list's load-more footer and show the offline layout on the
			// current tab only, through setFailView.
			case 1143:
			case 1159:
				dismissProgressDialog();
				stopLoadMore();
				setFailView();
				break;
			// Passes isLoadMore false, so setupListView clears the tab's list before adding this
			// page.
			case 8241:

				OrderListResponse responseBodyEntity = (OrderListResponse) msg.obj;

				setupListView(responseBodyEntity, false);

				dismissProgressDialog();

				break;
			case MESSAGE_CARDNO_ERROR:

				dismissProgressDialog();

				showToast("卡片与订单信息不一致");
				break;
			case 8272:

				showProgressDialog("加载中...");
				break;
			// Switches to the refund tab and empties its list. The adapter is set to null so the
			// next "E" response in setupListView creates and attaches a fresh adapter.
			case 8273:
				viewPager.setCurrentPage(4);
				mRefundList.clear();
				if (mAdapter_refund != null) {
					mAdapter_refund.notifyDataSetChanged();
				}
				mAdapter_refund = null;
				break;
			case 8274:

				dismissProgressDialog();
				showToast("退款失败");

				break;
			// Reloads page 1 of whichever tab is current.
			case 8305:

				showToast("订单删除成功");
				getOrderList();
				break;
			case 8306:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception raised in a branch, such as a failed cast of msg.obj, is printed and
			// dropped here rather than leaving the handler.
			e.printStackTrace();
		}

	}

	@Override
	protected int getResID() {
		return R.layout.fragment_order;
	}

	/**
	 * Inflates the five tab pages without a parent and looks up each page's views in that page.
	 * The lookups must finish before initViewPage uses them.
	 */
	@Override
	protected void intLayout() {
		viewPager = (ViewPagerIndicatorView) m_viewRoot
				.findViewById(R.id.viewpager_indicator_view_order);
		listViews = new ArrayList<View>();
		pager1 = LayoutInflater.from(getActivity()).inflate(R.layout.pager_order_all,
				null);
		pager2 = LayoutInflater.from(getActivity()).inflate(R.layout.pager_order_end,
				null);
		pager3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_nopay, null);
		pager4 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_nocharge, null);
		pager5 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pager_order_refund, null);

		noRecond_all = (LinearLayout) pager1
				.findViewById(R.id.layout_no_recond_all);
		noRecond_end = (LinearLayout) pager2
				.findViewById(R.id.layout_no_recond_end);
		noRecond_nopay = (LinearLayout) pager3
				.findViewById(R.id.layout_no_recond_nopay);
		noRecond_nocharge = (LinearLayout) pager4
				.findViewById(R.id.layout_no_recond_nocharge);
		noRecond_refund = (LinearLayout) pager5
				.findViewById(R.id.layout_no_recond_refund);

		mlist_all = (XListView) pager1.findViewById(R.id.list_item_all);
		mlist_end = (XListView) pager2.findViewById(R.id.list_item_end);
		mlist_nopay = (XListView) pager3.findViewById(R.id.list_item_nopay);
		mlist_nocharge = (XListView) pager4
				.findViewById(R.id.list_item_nocharge);
		mlist_refund = (XListView) pager5.findViewById(R.id.list_item_refund);

		// All five offline layouts share one id, so each has to be found in its own page, not in
		// m_viewRoot.
		layout_offline_all = (LinearLayout) pager1
				.findViewById(R.id.layout_offline);
		layout_offline_end = (LinearLayout) pager2
				.findViewById(R.id.layout_offline);
		layout_offline_nopay = (LinearLayout) pager3
				.findViewById(R.id.layout_offline);
		layout_offline_nocharge = (LinearLayout) pager4
				.findViewById(R.id.layout_offline);
		layout_offline_refund = (LinearLayout) pager5
				.findViewById(R.id.layout_offline);

		btn_refresh_all = (Button) pager1.findViewById(R.id.btn_refresh_all);
		btn_refresh_end = (Button) pager2.findViewById(R.id.btn_refresh_end);
		btn_refresh_nopay = (Button) pager3
				.findViewById(R.id.btn_refresh_nopay);
		btn_refresh_nocharge = (Button) pager4
				.findViewById(R.id.btn_refresh_nocharge);
		btn_refresh_refund = (Button) pager5
				.findViewById(R.id.btn_refresh_refund);

		initViewPage();
	}

	private void initViewPage() {
		listViews.add(pager1);
		listViews.add(pager2);
		listViews.add(pager3);
		listViews.add(pager4);
		listViews.add(pager5);
		Map<String, View> map = new LinkedHashMap<String, View>(); // 如果要让标签按顺序显示用LinkedHashMap
		map.put(TITLE[0], listViews.get(0));
		map.put(TITLE[1], listViews.get(1));
		map.put(TITLE[2], listViews.get(2));
		map.put(TITLE[3], listViews.get(3));
		map.put(TITLE[4], listViews.get(4));

		viewPager.setupLayout(map);

		// Opens on the tab stored in currentPage, which setCurrentPage may have set from outside
		// before layout.
		viewPager.setCurrentPage(currentPage);

		// Checks connectivity once and shows either every list or every offline layout. No data is
		// requested here.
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
		} else {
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

	@Override
	protected void initModule() {
		// OrderManager receives baseHandler, the same handler this class posts
		// MESSAGE_CARDNO_ERROR on, so its results arrive in childHandleEventMsg.
		orderManager = new OrderManager(getActivity(), baseHandler);

		prePayManager = new PrePayManager(getActivity());

		// Each list pages only by pulling up at the bottom; pull-down refresh is switched off for
		// all five.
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

		// Each listener carries its own tab index, so load-more pages the list that was scrolled,
		// whatever currentPage holds.
		mlist_all.setXListViewListener(new RefreshLoadListener(0));

		mlist_end.setXListViewListener(new RefreshLoadListener(1));

		mlist_nopay.setXListViewListener(new RefreshLoadListener(2));

		mlist_nocharge.setXListViewListener(new RefreshLoadListener(3));

		mlist_refund.setXListViewListener(new RefreshLoadListener(4));

	}

	/**
	 * All five refresh buttons share one action. When online it reloads only the tab in
	 * currentPage, but it switches visibility on all five pages.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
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
				} else {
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

			default:
				break;
			}
		}
	};

	/**
	 * Runs only while StateNotifier reports the network on. Any valid tab index reloads, but only
	 * once OrderListActivity.Tag is set; getOrderList sets it, so the first reload has to come
	 * from elsewhere.
	 */
	@Override
	public void iOnResume() {
		super.iOnResume();
		if (StateNotifier.isNetOn) {
			switch (currentPage) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if (OrderListActivity.Tag) {
					getOrderList();
				}
				break;
			default:
				break;
			}
			// Runs on every online resume, after any reload has been started.
			checkPayState();
		}

	}
	
	/**
	 * When the payment module's flag is still set, the current order is queried again with mode 2,
	 * and the flag is cleared so later resumes do not repeat the check.
	 */
	private void checkPayState() {
		if (ACCache.getInstance().isWXAppOpened) {
			LogUtil.e(TAG, "支付模块记录的进入过微信支付界面状态变量未被置false，说明返回到当前页面是异常返回，没有走微信正常返回渠道，需要对订单状态再次检查");
			
			// Needs prePayManager to already hold an order detail response, because its order code
			// is read directly from it.
			OrderDetailRequest orderDetailRequest = ICCardRequestBuilder.buildOrderDetailRequest(
					userEntity.getUserName(), userEntity.getToken(), prePayManager.getmOrderDetailResponse().getOrderCode());

			prePayManager.checkOrder(orderDetailRequest, 2);
			ACCache.getInstance().isWXAppOpened = false;

		}
	}

	/**
	 * Applies one page of results to the tab named by the response's tag, not to currentPage, so a
	 * late response still lands in the right tab. isLoadMore false replaces the tab's rows and
	 * isLoadMore true appends to them.
	 */
	private void setupListView(OrderListResponse tag,
			boolean isLoadMore) {
		stopLoadMore();

		// Tags "A" to "E" match tab indexes 0 to 4 as set in getOrderList. Any other tag skips
		// every tab and only reaches removeTag below.
		String qcodeTag = (String) tag.getTag();
		switch (qcodeTag) {
		case "A":

			List<QcOrderDetail> dataAll = tag.getList();
			if (dataAll != null && dataAll.size() > 0) {
				// A fresh load drops old rows before adding, but only when the page has data; an
				// empty fresh load is handled in the else branch.
				if (!isLoadMore) {
					mAllList.clear();
				}
				// Load-more stays on only for a full page whose rows, added to those already
				// shown, stay below getPageCount(). Example: 10 shown, 10 returned, getPageCount()
				// 35 gives 20 < 35, so it stays on. With 7 returned, or a total of 20 against 20,
				// it turns off.
				if (dataAll.size() >= PAGESIZE
						&& (mAllList.size() + dataAll.size()) < tag
								.getPageCount()) {
					mlist_all.setPullLoadEnable(true);
				} else {
					mlist_all.setPullLoadEnable(false);
				}
				mAllList.addAll(tag.getList());
				// The adapter is created and attached only on the first non-empty page; later
				// pages reuse it and just notify.
				if (mAdapter_all == null) {
					mAdapter_all = new OrderListAdapter(getActivity(), mAllList,
							this);
					mlist_all.setAdapter(mAdapter_all);
				}

				mAdapter_all.notifyDataSetChanged();
				noRecond_all.setVisibility(View.GONE);
				mlist_all.setVisibility(View.VISIBLE);

				// Only non-empty pages advance the counter, so after page 1 loads, the next
				// load-more asks for page 2.
				pageNum_all++;

			} else {
				// An empty load-more page only turns off further paging and keeps the rows shown.
				// An empty fresh load clears the list and shows the no-record view.
				if (isLoadMore) {
					mlist_all.setPullLoadEnable(false);
				} else {
					mAllList.clear();
					if (mAdapter_all != null) {
						mAdapter_all.notifyDataSetChanged();
					}
					noRecond_all.setVisibility(View.VISIBLE);
					mlist_all.setVisibility(View.GONE);
				}
			}

			break;
		// Tags "B" to "E" repeat the "A" logic, each with its own list, adapter, views and page
		// counter.
		case "B":

			List<QcOrderDetail> dataEnd = tag.getList();
			if (dataEnd != null && dataEnd.size() > 0) {
				if (!isLoadMore) {
					mEndList.clear();
				}
				if (dataEnd.size() >= PAGESIZE
						&& (mEndList.size() + dataEnd.size()) < tag
								.getPageCount()) {
					mlist_end.setPullLoadEnable(true);
				} else {
					mlist_end.setPullLoadEnable(false);
				}
				mEndList.addAll(tag.getList());
				if (mAdapter_end == null) {
					mAdapter_end = new OrderListAdapter(getActivity(), mEndList,
							this);
					mlist_end.setAdapter(mAdapter_end);
				}

				mAdapter_end.notifyDataSetChanged();
				noRecond_end.setVisibility(View.GONE);
				mlist_end.setVisibility(View.VISIBLE);
				pageNum_end++;

			} else {
				if (isLoadMore) {
					mlist_end.setPullLoadEnable(false);
				} else {
					mEndList.clear();
					if (mAdapter_end != null) {
						mAdapter_end.notifyDataSetChanged();
					}
					noRecond_end.setVisibility(View.VISIBLE);
					mlist_end.setVisibility(View.GONE);
				}
			}

			break;
		case "C":

			List<QcOrderDetail> dataUnpaid = tag.getList();
			if (dataUnpaid != null && dataUnpaid.size() > 0) {
				if (!isLoadMore) {
					mUnpaidList.clear();
				}
				if (dataUnpaid.size() >= PAGESIZE
						&& (mUnpaidList.size() + dataUnpaid.size()) < tag
								.getPageCount()) {
					mlist_nopay.setPullLoadEnable(true);
				} else {
					mlist_nopay.setPullLoadEnable(false);
				}

				mUnpaidList.addAll(tag.getList());
				if (mAdapter_nopay == null) {
					mAdapter_nopay = new OrderListAdapter(getActivity(),
							mUnpaidList, this);
					mlist_nopay.setAdapter(mAdapter_nopay);
				}

				mAdapter_nopay.notifyDataSetChanged();
				noRecond_nopay.setVisibility(View.GONE);
				mlist_nopay.setVisibility(View.VISIBLE);
				pageNum_nopay++;

			} else {
				if (isLoadMore) {
					mlist_nopay.setPullLoadEnable(false);
				} else {
					mUnpaidList.clear();
					if (mAdapter_nopay != null) {
						mAdapter_nopay.notifyDataSetChanged();
					}
					noRecond_nopay.setVisibility(View.VISIBLE);
					mlist_nopay.setVisibility(View.GONE);
				}
			}

			break;
		case "D":

			List<QcOrderDetail> dataUnCharged = tag.getList();
			if (dataUnCharged != null && dataUnCharged.size() > 0) {
				if (!isLoadMore) {
					mUnchargedList.clear();
				}
				if (dataUnCharged.size() >= PAGESIZE
						&& (mUnchargedList.size() + dataUnCharged.size()) < tag
								.getPageCount()) {
					mlist_nocharge.setPullLoadEnable(true);
				} else {
					mlist_nocharge.setPullLoadEnable(false);
				}
				mUnchargedList.addAll(tag.getList());
				if (mAdapter_nocharge == null) {
					mAdapter_nocharge = new OrderListAdapter(getActivity(),
							mUnchargedList, this);
					mlist_nocharge.setAdapter(mAdapter_nocharge);
				}

				mAdapter_nocharge.notifyDataSetChanged();
				noRecond_nocharge.setVisibility(View.GONE);
				mlist_nocharge.setVisibility(View.VISIBLE);
				pageNum_nocharge++;

			} else {
				if (isLoadMore) {
					mlist_nocharge.setPullLoadEnable(false);
				} else {
					mUnchargedList.clear();
					if (mAdapter_nocharge != null) {
						mAdapter_nocharge.notifyDataSetChanged();
					}
					noRecond_nocharge.setVisibility(View.VISIBLE);
					mlist_nocharge.setVisibility(View.GONE);
				}
			}

			break;
		case "E":

			List<QcOrderDetail> dataRefund = tag.getList();
			if (dataRefund != null && dataRefund.size() > 0) {
				if (!isLoadMore) {
					mRefundList.clear();
				}
				if (dataRefund.size() >= PAGESIZE
						&& (mRefundList.size() + dataRefund.size()) < tag
								.getPageCount()) {
					mlist_refund.setPullLoadEnable(true);
				} else {
					mlist_refund.setPullLoadEnable(false);
				}
				mRefundList.addAll(tag.getList());
				if (mAdapter_refund == null) {
					mAdapter_refund = new OrderListAdapter(getActivity(),
							mRefundList, this);
					mlist_refund.setAdapter(mAdapter_refund);
				}

				mAdapter_refund.notifyDataSetChanged();
				noRecond_refund.setVisibility(View.GONE);
				mlist_refund.setVisibility(View.VISIBLE);
				pageNum_refund++;
			} else {
				if (isLoadMore) {
					mlist_refund.setPullLoadEnable(false);
				} else {
					mRefundList.clear();
					if (mAdapter_refund != null) {
						mAdapter_refund.notifyDataSetChanged();
					}
					noRecond_refund.setVisibility(View.VISIBLE);
					mlist_refund.setVisibility(View.GONE);
				}
			}

			break;

		default:
			break;
		}
		// Runs after the switch for every response, whichever tag it carried.
		orderManager.removeTag(tag.getMsgId());

	}

	/**
	 * Hides the list and shows the offline layout for the current tab only; an index outside 0 to
	 * 4 changes nothing.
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
		default:
			break;
		}
	}

	/**
	 * Ends the load-more state on all five lists, since the caller does not track which one was
	 * loading.
	 */
	private void stopLoadMore() {
		mlist_all.stopLoadMore();
		mlist_end.stopLoadMore();
		mlist_nopay.stopLoadMore();
		mlist_nocharge.stopLoadMore();
		mlist_refund.stopLoadMore();
	}

	/**
	 * Connects one list's load-more gesture to loadMoreOrderList for the tab index given at
	 * construction.
	 */
	class RefreshLoadListener implements XListView.IXListViewListener {

		private int index;

		public RefreshLoadListener(int index) {
			this.index = index;
		}

		/**
		 * Left empty; initModule disables pull-to-refresh on every list.
		 */
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// While offline, no request is made, and the footer is stopped at once so it does not
			// keep spinning.
			if (StateNotifier.isNetOn) {
				loadMoreOrderList(index);
			} else {
				showToast("网络不可用，请检查网络设置");
				stopLoadMore();
			}
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Called when the tab changes. currentPage must be updated first, because getOrderList picks
	 * the tag and page counter from it.
	 */
	@Override
	public void onChangeListener(int position) {

		currentPage = position;
		totalShowCount[position] = 0;
		// When online, only the new tab is reloaded, but all five pages switch between list and
		// offline views.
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
		} else {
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
	 * Reloads the current tab from page 1: it resets that tab's counter, sets
	 * OrderListActivity.Tag so later resumes also reload, and requests page 1 under the tab's tag.
	 */
	private void getOrderList() {
		String state = "";
		OrderListActivity.Tag = true;
		switch (currentPage) {
		case 0:
			state = "A";
			pageNum_all = 1;
			break;
		case 1:
			state = "B";
			pageNum_end = 1;
			break;
		case 2:
			state = "C";
			pageNum_nopay = 1;
			break;
		case 3:
			state = "D";
			pageNum_nocharge = 1;
			break;
		case 4:
			state = "E";
			pageNum_refund = 1;
			break;

		default:
			break;
		}

		// Always asks for page 1. The counter reset above is the value setupListView then
		// increments.
		sendRequest(state, 1);

	}

	/**
	 * Requests the stored next page for the given tab, for example page 2 after one page has
	 * loaded. An index outside 0 to 4 sends nothing.
	 */
	private void loadMoreOrderList(int index) {
		String state;
		switch (index) {
		case 0:
			state = "A";
			sendRequest(state, pageNum_all);
			break;
		case 1:
			state = "B";
			sendRequest(state, pageNum_end);
			break;
		case 2:
			state = "C";
			sendRequest(state, pageNum_nopay);
			break;
		case 3:
			state = "D";
			sendRequest(state, pageNum_nocharge);
			break;
		case 4:
			state = "E";
			sendRequest(state, pageNum_refund);
			break;

		default:
			break;
		}

	}

	/**
	 * Does nothing while StateNotifier reports the network off, so callers get no response message
	 * and no failure message either.
	 */
	public void sendRequest(String qcodeTag, int pageNum) {
		if (StateNotifier.isNetOn) {
			orderManager.queryOrderList(userEntity.getUserName(),
					userEntity.getToken(), pageNum, PAGESIZE, qcodeTag);
		}
	}

	/**
	 * Takes the tab index as a string; Integer.valueOf throws NumberFormatException for
	 * non-numeric text. The card number stored here is what checkCardNo compares orders against.
	 */
	public void setCurrentPage(String currentPage, String comCode, String cardNo) {

		this.currentPage = Integer.valueOf(currentPage);
		this.mComCode = comCode;
		this.mCardNo = cardNo;
	}

	/**
	 * Handles a row action reported by the adapter, chosen by the status code it passes.
	 */
	@Override
	public void sendToDoNext(QcOrderDetail entity, int statu) {
		switch (statu) {
		// Codes 2 and 3 take the same path: the order must belong to the card set through
		// setCurrentPage before the Bluetooth checks and order query in startActivity run.
		case 2:
			if (!checkCardNo(entity.getCardNo())) {
				startActivity(entity);
			} else {
				Logger.file(TAG, "充值卡号：" + mCardNo + "--订单显示卡号" + entity.getCardNo());
				baseHandler.obtainMessage(MESSAGE_CARDNO_ERROR, "卡号不一致")
						.sendToTarget();
			}
			break;
		case 3:
			if (!checkCardNo(entity.getCardNo())) {
				startActivity(entity);
			} else {
				Logger.file(TAG, "充值卡号：" + mCardNo + "--订单显示卡号" + entity.getCardNo());
				baseHandler.obtainMessage(MESSAGE_CARDNO_ERROR, "卡号不一致")
						.sendToTarget();
			}
			break;
		// Requests a refund using the order's post-discount amount, which is also stored in
		// transAmt.
		case 4:
			orderCode = entity.getOrderCode();
			cardNo = entity.getCardNo();
			transAmt = entity.getPostDiscAmount();
			orderManager.payRefund(userEntity.getUserName(),
					userEntity.getToken(), orderCode, transAmt);
			break;
		// Cancels the order only while online; otherwise nothing happens and no message is shown.
		case 5:
			orderCode = entity.getOrderCode();
			if (StateNotifier.isNetOn) {
				orderManager.payCancel(userEntity.getUserName(), orderCode,
						userEntity.getToken());
			}
			break;
		// Opens the refund details screen. The result goes to the host activity's onActivityResult
		// with request code 0, not to this fragment.
		case 6:
			Intent intent = new Intent(getActivity(), RefundInfoActivity.class);
			orderCode = entity.getOrderCode();
			createTime = entity.getCreateTime();
			type = entity.getType() + "";
			transAmt = entity.getTransAmt();
			cardNo = entity.getCardNo();
			orderName = entity.getOrderName();
			state = entity.getState();
			qcTime = entity.getQcTime();
			comCode = entity.getComCode();
			postDiscAmount = entity.getPostDiscAmount();
			intent.putExtra("orderCode", orderCode);
			intent.putExtra("cardNo", cardNo);
			intent.putExtra("state", state);
			intent.putExtra("cardName", entity.getAppName());
			intent.putExtra("postDiscAmount", postDiscAmount);

			// Remarks are added only when present, so the receiving screen must handle a missing
			// extra.
			if (entity.getRemarks() != null) {
				intent.putExtra("remarks", entity.getRemarks());
			}
			getActivity().startActivityForResult(intent, 0);

			break;
		// Opens the call-support dialog.
		case 7:
			showNormalDialog();

			break;
		default:
			break;
		}
	}

	/**
	 * Confirmation dialog: the left button only closes it, while the right one closes it and opens
	 * the dialer with the number filled in. ACTION_DIAL does not place the call itself.
	 */
	private void showNormalDialog() {
		final NormalDialog dialog = new NormalDialog(getActivity());
		dialog.content("是否拨打电话号码\n400-555-0100").btnText("取消", "确定")
				.style(1).titleTextSize(23)
				.showAnim(new FlipVerticalSwingEnter()).show();
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "400-555-0100"));
				startActivity(intent);
			}
		});
	}

	// true when the order's card number does not match the card being charged
	private boolean checkCardNo(String mcardNo) {
		// Returns false only when both numbers are non-empty and equal ignoring case. Example: an
		// order card "ab12" against a stored "AB12" gives false, so the caller proceeds. An empty
		// stored number makes every order fail.
		if (mcardNo == null || mCardNo.equalsIgnoreCase("")
				|| !mcardNo.equalsIgnoreCase(mCardNo)) {
			return true;
		}
		return false;
	}

	/**
	 * Despite its name, this opens no screen: it checks that Bluetooth is ready and then asks
	 * PrePayManager to query the order with mode 1.
	 */
	private void startActivity(QcOrderDetail entity) {
		// Continues only when GATT is connected and no health-data read is running. Otherwise it
		// shows the first matching reason as a toast and returns.
		if (!StateNotifier.isGattConnected || StateNotifier.isReadingHealth()) {
			if (!StateNotifier.isBleOn) {
				Logger.file(TAG, "蓝牙未打开...");
				showToast("蓝牙未打开");
			} else if (!StateNotifier.isGattConnected) {
				Logger.file(TAG, "蓝牙服务正在连接中,请稍后...");
				showToast("蓝牙服务正在连接中...");
			} else if (StateNotifier.isReadingHealth()) {
				Logger.file(TAG, "正在同步数据中，请稍候...");
				showToast("正在同步数据中...");
			} else {
				Logger.file(TAG, "蓝牙连接异常，请稍后再试...");
				showToast("蓝牙连接异常，请稍后再试...");
			}
			return;
		}

		OrderDetailRequest orderDetailRequest = ICCardRequestBuilder.buildOrderDetailRequest(
				userEntity.getUserName(), userEntity.getToken(), entity.getOrderCode());

		prePayManager.checkOrder(orderDetailRequest, 1);

	}
}
