/*
 * Shows the user's recharge orders in five tabbed, paged lists and runs paying, cancelling and
 * card recharging for an order the user picks. Each server reply comes into response() with a
 * request code. It is either parsed into OrderEntity rows in the shared mlist or turned into a
 * message, and m_handler uses that to refresh the current tab, show a toast or open a result
 * screen. Paging state is kept in per-tab arrays indexed by currentPage, which getOrderList sets
 * when it sends a request. Card and device work is posted to mHandler on a background
 * HandlerThread, under a 20-second Timer that m_handler cancels when any message arrives. Each
 * recharge result is reported back to the server with rechargeConfirm, and the reply to that
 * decides between the success screen and the failure screen.
 */
package cn.com.cylalix.bleswiping.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.IRechargeListener;
import cn.com.cylalix.bleswiping.cards.Recharge3018;
import cn.com.cylalix.bleswiping.cards.RechargeMain;
import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.payment.IPayListener;
import cn.com.cylalix.bleswiping.payment.PayManager;
import cn.com.cylalix.bleswiping.payment.weixin.WXPayManager;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.activity.RechargeOfflineActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeSuccessActivity;
import cn.com.cylalix.bleswiping.ui.adapter.OrderAdapter;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.OrderEntity;
import com.cn.cylalix.tyjlsdk.entity.QcOrderDetail;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import cn.com.cylalix.bleswiping.ui.listener.AdapterListener;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.listener.TabAndPageChangeListener;
import cn.com.cylalix.bleswiping.ui.manager.CardXMLManager;
import cn.com.cylalix.bleswiping.ui.manager.DeviceManager;
import cn.com.cylalix.bleswiping.ui.manager.RechargeManager;
import cn.com.cylalix.bleswiping.ui.profile.BleProfile;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值订单Fragment
 */

public class RechargeOrderFragment extends BaseFragment implements RequestListener, TabAndPageChangeListener, AdapterListener,
		OnScrollListener {
	private static final String TAG = "RechargeOrderFragment";
	/**
	 * Rows of whichever tab was loaded last. All five adapters are given this same list through
	 * setData, so only the current tab's rows are meaningful.
	 */
	ArrayList<OrderEntity> mlist = null;
	/**
	 * Tab titles in pager order. Index i matches currentPage i and the state letter that
	 * getOrderList sends (0 to A through 4 to E).
	 */
	private static final String[] TITLE = new String[] { "全部", "已完成", "待支付", "待充值", "已退款" };
	private ViewPagerIndicatorView viewPager;
	private List<View> listViews;

	/**
	 * Root views of the five tab pages, inflated in intLayout in the same order as TITLE.
	 */
	private View pager1;
	private View pager2;
	private View pager3;
	private View pager4;
	private View pager5;

	/**
	 * One ListView per tab. m_handler hides or shows each one against its no-record panel.
	 */
	private ListView mlist_all;
	private ListView mlist_end;
	private ListView mlist_nopay;
	private ListView mlist_nocharge;
	private ListView mlist_refund;

	/**
	 * Offline panel for each page. It is shown in place of the lists when NetworkUtil reports no
	 * network.
	 */
	private LinearLayout layout_offline_all;
	private LinearLayout layout_offline_end;
	private LinearLayout layout_offline_nopay;
	private LinearLayout layout_offline_nocharge;
	private LinearLayout layout_offline_refund;

	/**
	 * Panel shown when a tab has no rows or its request failed.
	 */
	private LinearLayout noRecond_all;
	private LinearLayout noRecond_end;
	private LinearLayout noRecond_nopay;
	private LinearLayout noRecond_nocharge;
	private LinearLayout noRecond_refund;

	/**
	 * Refresh buttons for the pages; each one behaves the same way (see setListener).
	 */
	private Button btn_refresh_all;
	private Button btn_refresh_end;
	private Button btn_refresh_nopay;
	private Button btn_refresh_nocharge;
	private Button btn_refresh_refund;

	/**
	 * Per-tab adapters, created lazily by the first MSG_ORDER_SUCCESS that has rows for that tab.
	 */
	private OrderAdapter mAdapter_all;
	private OrderAdapter mAdapter_end;
	private OrderAdapter mAdapter_nopay;
	private OrderAdapter mAdapter_nocharge;
	private OrderAdapter mAdapter_refund;

	/**
	 * Issues the order-list queries; the separate manager field below sends rechargeConfirm.
	 */
	private RechargeManager rechargeManager;

	/**
	 * Progress dialog for the card recharge, kept apart from baseProgress, the loading dialog used
	 * for lists and payment.
	 */
	private Dialog rechargeProgress;

	public PayManager payManager;
	private WXPayManager wxPayManager;
	private Dialog baseProgress;
	/**
	 * Handler on mHandlerThread. Card I/O, device queries and the recharge run are posted here so
	 * they stay off the main thread.
	 */
	private Handler mHandler;
	private HandlerThread mHandlerThread;

	/**
	 * What codes for m_handler. The handler also switches on bare numbers (9000, 1010, 1011, 2012,
	 * 77, 88, 66, 33), so any new code must not reuse those values.
	 */
	private final static int MSG_ORDER_SUCCESS = 1;
	private final static int MSG_ORDER_FAIL = 2;
	private final static int MESSAGE_REFUND_SUCCESS = 3;
	private final static int MESSAGE_REFUND_FAIL = 4;
	private final static int MESSAGE_REFUND_ERROR = 5;
	private final static int MESSAGE_START_RECHARGE = 6;
	private final static int MESSAGE_CANCLE_SUCCESS = 7;
	private final static int MESSAGE_CANCLE_FAIL = 8;
	private final static int MESSAGE_CANCLE_ERROR = 9;

	/**
	 * Index of the tab being shown and requested, from 0 to 4. It selects the slot in every
	 * per-tab array and the list that m_handler updates.
	 */
	private Integer currentPage = 0;

	/**
	 * Number of rows asked for in every order-list query.
	 */
	private final static int pageSize = 10;
	/**
	 * Per-tab paging state set from each accepted 2003 reply: the last page number, the page size
	 * and pageCount the server returned, and the number of rows appended so far. totalShowCount is
	 * passed to isNewData to reject pages that arrive out of order.
	 */
	private int[] currentPageNo = { 0, 0, 0, 0, 0 };
	private int[] currentPageSize = { 0, 0, 0, 0, 0 };
	private int[] totalPageCount = { 0, 0, 0, 0, 0 };
	private int[] totalShowCount = { 0, 0, 0, 0, 0 };

	/**
	 * Last visible row index for each list. onScroll writes it, and onScrollStateChanged compares
	 * it with the adapter count to decide whether to load the next page.
	 */
	private int lastIndex_all;
	private int lastIndex_end;
	private int lastIndex_nopay;
	private int lastIndex_nocharge;
	private int lastIndex_refund;

	/**
	 * User cached in initViewPage and read by the runnables and by rechargeConfirm. sendRequest
	 * and sendToDoNext read the user again from preferences.
	 */
	private UserEntity mUserEntity;
	private RechargeManager manager;

	/**
	 * Details of the order being paid or recharged. They are copied from the chosen OrderEntity or
	 * from the pay result, then read by mRunnable and written into the extras of the success and
	 * fail screens.
	 */
	private String orderCode;
	private String createTime;
	private String type;
	private double transAmt;
	private String cardNo;
	private String orderName;
	private String state;
	private String qcTime;
	private String comCode;
	/**
	 * Result text of the last recharge step. It is set from MSG_SEND_CONFIRM or from a server
	 * returnDes, and starts empty so the equals checks in m_handler have a value before any
	 * recharge has run.
	 */
	private String errorCode = "";
	/**
	 * Card configuration loaded by ReadXML. CardManager reads it to find payment modes, and
	 * RechargeMain receives it.
	 */
	private List<CardInstructEntity> mCardList = null;

	/**
	 * Company code that mRunnable compares with comCode to choose the Recharge3018 path.
	 */
	private static final String WUHAN_CARDNAME = "0027";
	/**
	 * MSG_SEND_CONFIRM carries a recharge result to report to the server.
	 * MSG_CONFIRM_RESPONSE_INFO reports a failed recharge or a failed confirmation.
	 */
	public final static int MSG_SEND_CONFIRM = 100;
	public final static int MSG_CONFIRM_RESPONSE_INFO = 101;
	
	private static final String HEFEI_CARDNAME = "2300";
	private static final String HONGCHENG_CARDNAME="3300";
	private static final String QINYUAN_CARDNAME = "5500";

	private final static int MESSAGE_CARDNO_ERROR = 16;

	/**
	 * SetTimer sets TimeOutFlag to true and m_handler clears it. The timer task therefore sends
	 * MSG_TIME_OUT only when no message was handled before the delay ran out.
	 */
	private final static int MSG_TIME_OUT = 50;
	private boolean TimeOutFlag = true;

	private Timer timer;
	/**
	 * Handler bound to the Looper of the thread that creates the fragment; every result reaches
	 * the UI through it. Before switching, it clears TimeOutFlag and cancels the timer, so any
	 * message, including list or refund results, stops a pending recharge timeout.
	 */
	private Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				TimeOutFlag = false;
				if (timer != null) {
					timer.cancel();
				}
				switch (msg.what) {
				// Shows either the current tab's no-record panel or its list. The adapter is built
				// on the first non-empty result and refreshed after that. If the fragment is
				// detached at that moment, the adapter is not built and the list stays without one
				// until a later success.
				case MSG_ORDER_SUCCESS:
					disDialog();
					switch (currentPage) {
					case 0:
						if (mlist.size() < 1) {
							noRecond_all.setVisibility(View.VISIBLE);
							mlist_all.setVisibility(View.GONE);
						} else {
							noRecond_all.setVisibility(View.GONE);
							mlist_all.setVisibility(View.VISIBLE);
							if (mAdapter_all != null) {
								mAdapter_all.setData(mlist);
								mAdapter_all.notifyDataSetChanged();
							} else {
								if (getActivity() != null) {
									mAdapter_all = new OrderAdapter(getActivity());
									mAdapter_all.addAdapterListener(RechargeOrderFragment.this);
									mAdapter_all.setData(mlist);
									mlist_all.setAdapter(mAdapter_all);
								}
							}
						}
						break;
					case 1:
						if (mlist.size() < 1) {
							noRecond_end.setVisibility(View.VISIBLE);
							mlist_end.setVisibility(View.GONE);
						} else {
							noRecond_end.setVisibility(View.GONE);
							mlist_end.setVisibility(View.VISIBLE);
							if (mAdapter_end != null) {
								mAdapter_end.setData(mlist);
								mAdapter_end.notifyDataSetChanged();
							} else {
								if (getActivity() != null) {
									mAdapter_end = new OrderAdapter(getActivity());
									mAdapter_end.addAdapterListener(RechargeOrderFragment.this);
									mAdapter_end.setData(mlist);
									mlist_end.setAdapter(mAdapter_end);
								}
							}
						}
						break;
					case 2:
						if (mlist.size() < 1) {
							noRecond_nopay.setVisibility(View.VISIBLE);
							mlist_nopay.setVisibility(View.GONE);
						} else {
							noRecond_nopay.setVisibility(View.GONE);
							mlist_nopay.setVisibility(View.VISIBLE);
							if (mAdapter_nopay != null) {
								mAdapter_nopay.setData(mlist);
								mAdapter_nopay.notifyDataSetChanged();
							} else {
								if (getActivity() != null) {
									mAdapter_nopay = new OrderAdapter(getActivity());
									mAdapter_nopay.addAdapterListener(RechargeOrderFragment.this);
									mAdapter_nopay.setData(mlist);
									mlist_nopay.setAdapter(mAdapter_nopay);
								}
							}
						}
						break;
					case 3:
						if (mlist.size() < 1) {
							noRecond_nocharge.setVisibility(View.VISIBLE);
							mlist_nocharge.setVisibility(View.GONE);
						} else {
							noRecond_nocharge.setVisibility(View.GONE);
							mlist_nocharge.setVisibility(View.VISIBLE);
							if (mAdapter_nocharge != null) {
								mAdapter_nocharge.setData(mlist);
								mAdapter_nocharge.notifyDataSetChanged();
							} else {
								if (getActivity() != null) {
									mAdapter_nocharge = new OrderAdapter(getActivity());
									mAdapter_nocharge.addAdapterListener(RechargeOrderFragment.this);
									mAdapter_nocharge.setData(mlist);
									mlist_nocharge.setAdapter(mAdapter_nocharge);
								}
							}
						}
						break;
					case 4:
						if (mlist.size() < 1) {
							noRecond_refund.setVisibility(View.VISIBLE);
							mlist_refund.setVisibility(View.GONE);
						} else {
							noRecond_refund.setVisibility(View.GONE);
							mlist_refund.setVisibility(View.VISIBLE);
							if (mAdapter_refund != null) {
								mAdapter_refund.setData(mlist);
								mAdapter_refund.notifyDataSetChanged();
							} else {
								if (getActivity() != null) {
									mAdapter_refund = new OrderAdapter(getActivity());
									mAdapter_refund.addAdapterListener(RechargeOrderFragment.this);
									mAdapter_refund.setData(mlist);
									mlist_refund.setAdapter(mAdapter_refund);
								}
							}
						}
						break;
					}
					break;
				// Null reply or failed request: the current tab shows its no-record panel and
				// hides its list, even if earlier pages had loaded.
				case MSG_ORDER_FAIL:
					disDialog();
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
				// Clears the rows and reloads page 1 so the refunded order shows its new state.
				case MESSAGE_REFUND_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "您的退款订单已受理，如自付款之日起1~3个工作日内仍未收到退款，请立即与我们联系！", Toast.LENGTH_LONG).show();
					}
					mlist.clear();
					getOrderList(currentPage, 1);
					break;
				case MESSAGE_REFUND_FAIL:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "退款失败", Toast.LENGTH_LONG).show();
					}

					break;
				case MESSAGE_REFUND_ERROR:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "订单状态错误", Toast.LENGTH_LONG).show();
					}
					break;
				// Both cancel error messages carry their display text in msg.obj, which response
				// sets for code 2007.
				case MESSAGE_CANCLE_ERROR:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case MESSAGE_CANCLE_FAIL:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reloads page 1 of the current tab. When the 2003 reply has pageNo 1, mlist is
				// cleared before the new rows are added.
				case MESSAGE_CANCLE_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "订单删除成功", Toast.LENGTH_SHORT).show();
					}
					getOrderList(currentPage, 1);
					break;
				// Shows the recharge dialog on this thread, then runs mRunnable on the background
				// thread so card I/O does not block the UI.
				case MESSAGE_START_RECHARGE:
					showDialog2();
					mHandler.post(mRunnable);
					break;
				case MESSAGE_CARDNO_ERROR:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "卡片与订单信息不一致", Toast.LENGTH_LONG).show();
					}
					break;
				// Sent by the SetTimer task when no message reached this handler within the delay;
				// the preamble above has already cancelled the timer.
				case MSG_TIME_OUT:
					disDialog2();
					if (getActivity() != null) {
						TimeOutFlag = false;
						if (timer != null) {
							timer.cancel();
						}
						Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();

					}
					break;
				// Recharge succeeded, and msg.obj holds the points as an Integer. The card is
				// closed on the background thread. If errorCode is ORDERSTATESUCCESS (listener
				// code 2013 passed on through MSG_SEND_CONFIRM), the success screen gets a
				// transAmt of 0; otherwise it gets the stored amount. The hosting activity is then
				// finished.
				case 9000:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ApduHelper.getInstance().closeCard();
						}
					});
					if (errorCode.equals("ORDERSTATESUCCESS")) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_SHORT).show();
						}
						disDialog2();
						Intent intent = new Intent(TravelApplication.getInstance(), RechargeSuccessActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("orderCode", orderCode);
						bundle.putString("createTime", createTime);
						bundle.putString("type", type);
						bundle.putDouble("transAmt", 0);
						bundle.putString("cardNo", cardNo);
						bundle.putString("orderName", orderName);
						bundle.putString("state", state);
						bundle.putInt("point", (Integer) msg.obj);
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().finish();
						break;
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_SHORT).show();
						}
						disDialog2();
						Intent intent = new Intent(TravelApplication.getInstance(), RechargeSuccessActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("orderCode", orderCode);
						bundle.putString("createTime", createTime);
						bundle.putString("type", type);
						bundle.putDouble("transAmt", transAmt);
						bundle.putString("cardNo", cardNo);
						bundle.putString("orderName", orderName);
						bundle.putString("state", state);
						bundle.putInt("point", (Integer) msg.obj);
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().finish();
						break;
					}

				// The server replied TRYAGAIN. Two text codes are turned back into the listener
				// codes they came from for the toast: RESETFAIL becomes 2014 and
				// WRITECARDNOSURERECORDERROR becomes 2012. The fail screen then opens with status
				// 3.
				case 1010:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ApduHelper.getInstance().closeCard();
						}
					});
					if (errorCode.equalsIgnoreCase("RESETFAIL")) {
						errorCode = "2014";
					}
					if (errorCode.equalsIgnoreCase("WRITECARDNOSURERECORDERROR")) {
						errorCode = "2012";
					}

					if (getActivity() != null) {
						Toast.makeText(getActivity(), "充值失败" + errorCode, Toast.LENGTH_SHORT).show();
					}

					disDialog2();
					startFailActivity("3");
					break;
				// The server replied FILEANDREFUND; the fail screen opens with status 4.
				case 1011:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "充值失败并退款", Toast.LENGTH_SHORT).show();
					}
					disDialog2();
					startFailActivity("4");
					break;
				// Cases 2012, 77, 88, 66 and 33 each show a toast and open the fail screen with
				// status 2. iRechargeListener sends 88 for codes it does not list.
				case 2012:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "充值失败2012", Toast.LENGTH_SHORT).show();
					}
					disDialog2();
					startFailActivity("2");
					break;
				case 77:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "蓝牙断开，充值失败！", Toast.LENGTH_SHORT).show();
					}
					disDialog();
					startFailActivity("2");
					break;
				case 88:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "未知错误！", Toast.LENGTH_SHORT).show();
					}
					disDialog();
					startFailActivity("2");
					break;
				case 66:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
					}
					disDialog();
					startFailActivity("2");
					break;
				case 33:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "充值失败！", Toast.LENGTH_SHORT).show();
					}
					disDialog();
					startFailActivity("2");
					break;
				// Confirmation failed or the Recharge3018 flow returned an error. errorCode holds
				// either the value reported to the server or a colon followed by the server's
				// returnDes.
				case MSG_CONFIRM_RESPONSE_INFO:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ApduHelper.getInstance().closeCard();
						}
					});
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "充值失败" + errorCode, Toast.LENGTH_SHORT).show();
					}
					disDialog2();
					startFailActivity("2");
					break;
				// Result from iRechargeListener. The card is closed, msg.obj is stored as
				// errorCode, and the value is reported with rechargeConfirm. 1012 is sent as
				// UNKNOWNRESULT and every other value as its text. response turns code 3005
				// replies into 9000 or a failure message.
				case MSG_SEND_CONFIRM:
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							ApduHelper.getInstance().closeCard();
						}
					});
					errorCode = msg.obj.toString();
					if (errorCode.equals("1012")) {
						manager.rechargeConfirm(RechargeOrderFragment.this, orderCode, "UNKNOWNRESULT", mUserEntity.getUserName(),
								mUserEntity.getToken());
					} else {
						manager.rechargeConfirm(RechargeOrderFragment.this, orderCode, "" + errorCode, mUserEntity.getUserName(),
								mUserEntity.getToken());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
	/**
	 * Layout resource for the fragment's root view, m_viewRoot.
	 */
	@Override
	protected int getResID() {

		return R.layout.fragment_order;
	}
	
	/**
	 * Inflates the five tab pages and finds each page's list, empty panel, offline panel and
	 * refresh button. It then starts the background HandlerThread, sets up the pager and loads the
	 * card configuration. mHandler has to exist before initViewPage runs, because initViewPage
	 * posts mRunnable2 to it.
	 */
	@Override
	protected void intLayout() {
		// Created here because onResume and the reply handling use it before any rows arrive.
		mlist = new ArrayList<OrderEntity>();
		viewPager = (ViewPagerIndicatorView) m_viewRoot.findViewById(R.id.viewpager_indicator_view_order);

		listViews = new ArrayList<View>();

		rechargeManager = new RechargeManager(getActivity());
		pager1 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_all, null);
		pager2 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_end, null);
		pager3 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_nopay, null);
		pager4 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_nocharge, null);
		pager5 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_refund, null);

		noRecond_all = (LinearLayout) pager1.findViewById(R.id.layout_no_recond_all);
		noRecond_end = (LinearLayout) pager2.findViewById(R.id.layout_no_recond_end);
		noRecond_nopay = (LinearLayout) pager3.findViewById(R.id.layout_no_recond_nopay);
		noRecond_nocharge = (LinearLayout) pager4.findViewById(R.id.layout_no_recond_nocharge);
		noRecond_refund = (LinearLayout) pager5.findViewById(R.id.layout_no_recond_refund);

		mlist_all = (ListView) pager1.findViewById(R.id.list_item_all);
		mlist_end = (ListView) pager2.findViewById(R.id.list_item_end);
		mlist_nopay = (ListView) pager3.findViewById(R.id.list_item_nopay);
		mlist_nocharge = (ListView) pager4.findViewById(R.id.list_item_nocharge);
		mlist_refund = (ListView) pager5.findViewById(R.id.list_item_refund);

		// Every page uses the same id for its offline panel, so the lookup runs inside each page
		// view rather than in the fragment root.
		layout_offline_all = (LinearLayout) pager1.findViewById(R.id.layout_offline);
		layout_offline_end = (LinearLayout) pager2.findViewById(R.id.layout_offline);
		layout_offline_nopay = (LinearLayout) pager3.findViewById(R.id.layout_offline);
		layout_offline_nocharge = (LinearLayout) pager4.findViewById(R.id.layout_offline);
		layout_offline_refund = (LinearLayout) pager5.findViewById(R.id.layout_offline);

		btn_refresh_all = (Button) pager1.findViewById(R.id.btn_refresh_all);
		btn_refresh_end = (Button) pager2.findViewById(R.id.btn_refresh_end);
		btn_refresh_nopay = (Button) pager3.findViewById(R.id.btn_refresh_nopay);
		btn_refresh_nocharge = (Button) pager4.findViewById(R.id.btn_refresh_nocharge);
		btn_refresh_refund = (Button) pager5.findViewById(R.id.btn_refresh_refund);

		mHandlerThread = new HandlerThread("HandlerThread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());

		// This fragment is the scroll listener for all five lists; the callbacks tell them apart
		// by view id.
		mlist_all.setOnScrollListener(this);
		mlist_end.setOnScrollListener(this);
		mlist_nopay.setOnScrollListener(this);
		mlist_nocharge.setOnScrollListener(this);
		mlist_refund.setOnScrollListener(this);

		mlist_all.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mlist_end.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mlist_nopay.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mlist_nocharge.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mlist_refund.setOverScrollMode(View.OVER_SCROLL_NEVER);
		initViewPage();

		ReadXML();

	}
	
	/**
	 * Registers the pages with the indicator in TITLE order, which the LinkedHashMap keeps. It
	 * shows the lists or the offline panels depending on the network, caches the saved user, and
	 * posts a device query to the background thread.
	 */
	private void initViewPage() {
		listViews.add(pager1);
		listViews.add(pager2);
		listViews.add(pager3);
		listViews.add(pager4);
		listViews.add(pager5);
		// 页卡标题
		Map<String, View> map = new LinkedHashMap<String, View>();

		map.put(TITLE[0], listViews.get(0));
		map.put(TITLE[1], listViews.get(1));
		map.put(TITLE[2], listViews.get(2));
		map.put(TITLE[3], listViews.get(3));
		map.put(TITLE[4], listViews.get(4));

		viewPager.setupLayout(map);
		// 设置当前显示页面
		viewPager.setCurrentPage(currentPage);
		// Network state is checked only here and on refresh or tab change, so visibility is not
		// updated when connectivity changes later.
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
		manager = new RechargeManager(getActivity());
		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(getActivity());
		mUserEntity = (UserEntity) mgSharePre.getSharePreferences(UserEntity.class);
		// response handles code 1312: if the reply has no deviceMac or an empty one, it posts
		// mRunnable3.
		mHandler.post(mRunnable2);

	}

	/**
	 * On every resume the dialogs are closed and page 1 of the current tab is loaded from scratch,
	 * so coming back from the payment or result screens shows current order states.
	 */
	@Override
	public void onResume() {
		super.onResume();
		disDialog();
		disDialog2();
		mlist.clear();
		getOrderList(currentPage, 1);
	}

	/**
	 * Releases the background work. Pending runnables are removed before the looper quits, the pay
	 * manager is destroyed, and queued m_handler messages and callbacks are removed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		disDialog2();
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(mRunnable2);
		mHandler.removeCallbacks(mRunnable3);
		if (mHandlerThread != null) {
			mHandlerThread.getLooper().quit();
			mHandlerThread = null;
		}
		if (payManager != null) {
			payManager.destroy();
			payManager = null;
		}
		m_handler.removeCallbacksAndMessages(null);
	}

	/**
	 * All five refresh buttons run the same code. When online, each requests page 1 of the current
	 * tab and shows every list; when offline, each shows every offline panel. mlist is not cleared
	 * here because a pageNo 1 reply clears it in response.
	 */
	@Override
	protected void setListener() {
		viewPager.setOnTabAndPageChangeListener(this);
		btn_refresh_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.checkNet(getActivity())) {
					getOrderList(currentPage, 1);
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
		});
		btn_refresh_end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.checkNet(getActivity())) {
					getOrderList(currentPage, 1);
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
		});
		btn_refresh_nopay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.checkNet(getActivity())) {
					getOrderList(currentPage, 1);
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
		});
		btn_refresh_nocharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.checkNet(getActivity())) {
					getOrderList(currentPage, 1);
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
		});
		btn_refresh_refund.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.checkNet(getActivity())) {
					getOrderList(currentPage, 1);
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
		});

	}

	/**
	 * Nothing to set up; the views are wired in intLayout and setListener.
	 */
	@Override
	protected void initModule() {
	}

	/**
	 * Creates the loading dialog once and reuses it after that; it is shown only when it is not
	 * already visible. disDialog does nothing if the dialog was never created.
	 */
	public void showDialog() {
		if (baseProgress == null) {
			baseProgress = DialogUtils.showAnimationDialog(getActivity(), R.string.loading_notice);
		}
		if (!baseProgress.isShowing()) {
			baseProgress.show();
		}
	}

	public void disDialog() {
		if (baseProgress != null && baseProgress.isShowing()) {
			baseProgress.dismiss();
		}
	}

	/**
	 * Single callback for every request made with this fragment as the listener; code says which
	 * request is replying. UI changes are sent to m_handler as messages. For codes 2007, 2003 and
	 * 2005, a reply whose deviceId differs from CommandUtil.IMEI is ignored.
	 */
	@Override
	public void response(int code, String entity) {
		disDialog();

		// A null body means the request failed. For 3005 (the recharge confirmation) this reports
		// a failed recharge; for any other code the current tab shows its no-record panel.
		if (entity == null) {
			if (code == 3005) {
				m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
			} else {
				m_handler.sendEmptyMessage(MSG_ORDER_FAIL);
			}
		} else {
			Log.e(TAG,entity);
			JSONObject jsonObject;
			switch (code) {
			// Cancel reply. SUCCESS, FAIL with the server's returnDes, or anything else map to the
			// three cancel messages. A JSON error sends no message.
			case 2007:
				
				try {
					jsonObject = new JSONObject(entity);
					if (CommandUtil.IMEI.equals(jsonObject.getString("deviceId"))) {
						if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
							Message msg = m_handler.obtainMessage(MESSAGE_CANCLE_SUCCESS);
							msg.obj = "取消订单成功";
							msg.sendToTarget();
						} else if ("FAIL".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
							Message msg = m_handler.obtainMessage(MESSAGE_CANCLE_FAIL);
							msg.obj = jsonObject.getString("returnDes");
							msg.sendToTarget();
						} else {
							Message msg = m_handler.obtainMessage(MESSAGE_CANCLE_ERROR);
							msg.obj = "取消订单异常";
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
				}

				break;

			// One page of orders. It is accepted only when isNewData allows it, which keeps pages
			// in sequence: with pageSize 10, page 3 is accepted only when 20 rows are already
			// shown. Page 1 clears the rows and resets the count.
			case 2003:
					try {
						jsonObject = new JSONObject(entity);
						if (CommandUtil.IMEI.equals(jsonObject.getString("deviceId"))) {

							if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
								if (isNewData(jsonObject.getInt("pageNo"), jsonObject.getInt("pageSize"), jsonObject.getInt("pageCount"),
										totalShowCount[currentPage])) {
									currentPageNo[currentPage] = jsonObject.getInt("pageNo");
									currentPageSize[currentPage] = jsonObject.getInt("pageSize");
									totalPageCount[currentPage] = jsonObject.getInt("pageCount");
									if (currentPageNo[currentPage] == 1) {
										mlist.clear();
										totalShowCount[currentPage] = 0;
									}
									// Rows are parsed only when pageCount is positive. Otherwise a
									// page 1 reply leaves mlist empty and the tab shows its
									// no-record panel.
									if (totalPageCount[currentPage] > 0) {
										JSONArray orderList = jsonObject.getJSONArray("list");
										for (int i = 0; i < orderList.length(); i++) {
											JSONObject order = orderList.getJSONObject(i);
											OrderEntity m_OrderEntity = new OrderEntity();
											m_OrderEntity.setCardNo(order.getString("cardNo"));
											m_OrderEntity.setTransAmt(order.getDouble("transAmt"));
											m_OrderEntity.setOrderCode(order.getString("orderCode"));
											m_OrderEntity.setType(order.getInt("type"));
											m_OrderEntity.setCreateTime(order.getString("createTime"));
											m_OrderEntity.setState(order.getString("state"));
											m_OrderEntity.setComCode(order.getString("comCode"));
											
											// appName, appIcon and postDiscAmount are optional.
											// Any other missing field throws a JSONException,
											// which is caught, so no MSG_ORDER_SUCCESS is sent;
											// rows parsed before the error stay in mlist.
											if (order.has("appName")) {
												m_OrderEntity.setCardName(order.getString("appName"));
											}
											if (order.has("appIcon")) {
												m_OrderEntity.setAppIcon(order.getString("appIcon"));
											}
											// An empty payChannel is stored as pay type 0.
											// sendToDoNext treats that as no channel chosen and
											// offers a choice dialog.
											if (!order.getString("payChannel").equals("")) {
												m_OrderEntity.setPayType(order.getString("payChannel"));
											} else {
												m_OrderEntity.setPayType("0");
											}
											m_OrderEntity.setOrderName(order.getString("orderName"));
											m_OrderEntity.setQcTime(order.getString("qcTime"));
											if(order.has("postDiscAmount")){
												m_OrderEntity.setPostDiscAmount(order.getDouble("postDiscAmount"));
											}
											mlist.add(m_OrderEntity);
										}
										// Adds the number of rows actually received. isNewData
										// compares this total with (pageNo - 1) * pageSize for the
										// next page.
										totalShowCount[currentPage] += orderList.length();
									}
									m_handler.sendEmptyMessage(MSG_ORDER_SUCCESS);
								}
							}
						}
					} catch (JSONException e) {
						e.getStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				
				break;

			// Refund reply, mapped like the cancel reply to success, failure or error messages.
			case 2005:
				try {
					jsonObject = new JSONObject(entity);
					if (CommandUtil.IMEI.equals(jsonObject.getString("deviceId"))) {
						if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
							Message msg = m_handler.obtainMessage(MESSAGE_REFUND_SUCCESS);
							msg.obj = "退款成功";
							msg.sendToTarget();
						} else if ("FAIL".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
							Message msg = m_handler.obtainMessage(MESSAGE_REFUND_FAIL);
							msg.obj = jsonObject.getString("returnDes");
							msg.sendToTarget();
						} else {
							Message msg = m_handler.obtainMessage(MESSAGE_REFUND_ERROR);
							msg.obj = "支付异常";
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
				}
				break;
			// Recharge confirmation reply; deviceId is not checked here. SUCCESS sends 9000 with
			// the point value, or 0 when there is none. TRYAGAIN sends 1010 and FILEANDREFUND
			// sends 1011. Any other returnCode, and unparsable JSON, reports failure through
			// MSG_CONFIRM_RESPONSE_INFO.
			case 3005:
				try {
					jsonObject = new JSONObject(entity);
					if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						if (jsonObject.has("point")) {
							int point = jsonObject.getInt("point");
							m_handler.obtainMessage(9000, point).sendToTarget();
						} else {
							int point = 0;
							m_handler.obtainMessage(9000, point).sendToTarget();
						}
					} else if ("NWCARD_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
					} else if ("COMCODE_NOT_EXIST".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
					} else if ("POSP_QC_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
					} else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
					} else if ("TRYAGAIN".equalsIgnoreCase(jsonObject
							.getString("returnCode"))) {
						m_handler.sendEmptyMessage(1010);
					} else if ("FILEANDREFUND".equalsIgnoreCase(jsonObject
							.getString("returnCode"))) {
						m_handler.sendEmptyMessage(1011);
					} else {
						m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
					}

				} catch (JSONException e) {
					m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
				}
				break;
			// Device query reply. On SUCCESS, a missing or empty deviceMac posts mRunnable3 to the
			// background thread to register the saved BLE address.
			case 1312:
				try {
					jsonObject = new JSONObject(entity);
					if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						if (jsonObject.has("deviceMac")) {
							if (jsonObject.getString("deviceMac").equalsIgnoreCase("")) {
								mHandler.post(mRunnable3);
							}
						} else {
							mHandler.post(mRunnable3);
						}

					}
				} catch (JSONException e) {
					
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called when the user switches tabs. The rows and the new tab's shown count are reset before
	 * page 1 of that tab is requested. getOrderList also makes position the new currentPage.
	 */
	@Override
	public void onChangeListener(int position) {
		mlist.clear();
		totalShowCount[position] = 0;
		if (NetworkUtil.checkNet(getActivity())) {
			getOrderList(position, 1);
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
	 * Maps the tab index to the state letter sent to the server and stores the index as
	 * currentPage, so response applies the reply to that tab. An index outside 0 to 4 sends an
	 * empty state.
	 */
	private void getOrderList(int position, int pageNum) {
		currentPage = position;
		String state = "";
		switch (currentPage) {
		case 0:
			state = "A";
			break;
		case 1:
			state = "B";
			break;
		case 2:
			state = "C";
			break;
		case 3:
			state = "D";
			break;
		case 4:
			state = "E";
			break;
		}
		sendRequest(state, pageNum);
	}

	/**
	 * Reads the saved user on every call and refreshes CommandUtil.IMEI from the telephony service
	 * whenever a non-empty id is returned. This id matters because response ignores replies whose
	 * deviceId differs from it.
	 */
	public void sendRequest(String state, int pageNum) {
		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(getActivity());
		UserEntity mUserEntity = (UserEntity) mgSharePre.getSharePreferences(UserEntity.class);
		String userName = mUserEntity.getUserName();
		String Token = mUserEntity.getToken();
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("")) {
				CommandUtil.IMEI = telephonyManager.getDeviceId();
			}
		}

		rechargeManager.queryOrderList(userName, Token, pageNum, pageSize, state, this);
	}

	/**
	 * Takes the tab index as a numeric string; anything else throws NumberFormatException. The new
	 * index is used at the next load, such as onResume.
	 */
	public void setCurrentPage(String state) {
		currentPage = Integer.valueOf(state);

	}

	/**
	 * Adapter callback that passes a detail object. It finds the row in mlist with the same
	 * orderCode and hands it to the OrderEntity overload; nothing happens when no row matches.
	 */
	@Override
	public void sendToDoNext(QcOrderDetail detail, int statu) {
		for (OrderEntity entity : mlist) {
			if (entity.getOrderCode().equals(detail.getOrderCode())) {
				sendToDoNext(entity, statu);
				return;
			}
		}
	}

	/**
	 * Acts on a row action: statu 2 starts payment, 3 writes a paid order to the card, and 5
	 * cancels the order. Any other value does nothing.
	 */
	public void sendToDoNext(final OrderEntity entity, int statu) {
		// WXPayManager is created once, on first use, and is used here only for the cancel call.
		// IMEI is refreshed at the same moment.
		if (wxPayManager == null) {
			wxPayManager = new WXPayManager();
			TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(
					Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("")) {
					CommandUtil.IMEI = telephonyManager.getDeviceId();
				}
			}

		}

		switch (statu) {
		case 2:
                // Amount and order code are written to preferences before the card check, so they
                // are set even when the check then fails.
                SharedPreferencesTools.setPreferenceValue(getActivity(), "RechargeAmt", String.valueOf(entity.getTransAmt()));
                SharedPreferencesTools.setPreferenceValue(getActivity(), "orderCode", entity.getOrderCode());
			cardNo = entity.getCardNo();

			// checkCardNo returns false when the order's card number is one of the device's saved
			// card apps, so false is the case that goes ahead.
			if (!checkCardNo(cardNo)) {
				// When the order already has a pay channel, payment starts with it at once. Any
				// earlier PayManager is destroyed first so only one is active.
				if (!entity.getPayType().equals("0")) {
					if (payManager != null) {
						payManager.destroy();
						payManager = null;
					}
					payManager = new PayManager(getActivity(), entity,payListener);
                    payManager.enterPay(2);
					showDialog();
				} else {
					final ArrayList<String> mList = new ArrayList<String>();
					final ArrayList<String> mtypeList = new ArrayList<String>();
					// Payment-mode bits from the card configuration for the order's company: 0x1
					// adds type 3, 0x2 adds type 1 and 0x4 adds type 4. For example, payChoice 5
					// gives two choices, with mtypeList [3, 4].
					int payChoice = CardManager.getInstance(mCardList).getPaymentMode(entity.getComCode());
					if ((payChoice & 0x0001)==0x0001) {
						mList.add("支付宝支付");
						mtypeList.add("3");
					}
					if ((payChoice & 0x0002)==0x0002) {
						mList.add("微信支付");
						mtypeList.add("1");
					} 
					if ((payChoice & 0x0004)==0x0004) {
						mList.add("银联支付");
						mtypeList.add("4");
					} 

					AlertDialog.Builder listDia = new AlertDialog.Builder(getActivity());

					listDia.setTitle("请选择支付方式");
					// Labels and type codes are added in step, so the clicked index picks the
					// matching type code from mtypeList.
					listDia.setItems(mList.toArray(new String[] {}), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							entity.setPayType(mtypeList.get(which));
							if (payManager != null) {
								payManager.destroy();
								payManager = null;
							}
							payManager = new PayManager(getActivity(), entity, payListener);
                            payManager.enterPay(2);
							showDialog();
						}

					});
					listDia.create().show();
				}
			} else {
				m_handler.sendEmptyMessage(MESSAGE_CARDNO_ERROR);
			}
			break;
		// Copies the order into the fields read by mRunnable and the result screens. If the card
		// matches, the recharge starts through MESSAGE_START_RECHARGE.
		case 3:
			orderCode = entity.getOrderCode();
			createTime = entity.getCreateTime();
			type = String.valueOf(entity.getType());
			transAmt = entity.getTransAmt();
			cardNo = entity.getCardNo();
			orderName = entity.getOrderName();
			state = entity.getState();
			qcTime = entity.getQcTime();
			comCode = entity.getComCode();

			if (!checkCardNo(cardNo)) {
				m_handler.sendEmptyMessage(MESSAGE_START_RECHARGE);
			} else {
				//提示是否是该卡交易
				m_handler.sendEmptyMessage(MESSAGE_CARDNO_ERROR);
			}
			break;
		// Cancels the order with the saved user. The reply comes back to response as code 2007.
		case 5:
			orderCode = entity.getOrderCode();
			SharePreferencesUtil mgSharePre = new SharePreferencesUtil(getActivity());
			UserEntity mUserEntity = (UserEntity) mgSharePre.getSharePreferences(UserEntity.class);
			String userName = mUserEntity.getUserName();
			String token = mUserEntity.getToken();
			wxPayManager.cancleOrder(userName, token, orderCode, this);

			break;
		}

	}

	/**
	 * Returns false only when mcardNo matches, ignoring case, the card number of one of the card
	 * apps saved in BleInfo. A null card number, missing BleInfo or a missing app list all return
	 * true, which callers treat as a mismatch.
	 */
	private boolean checkCardNo(String mcardNo) {
		if (mcardNo == null) {
			return true;
		} else {
			BleInfo bleInfo = (BleInfo) SharePreferencesUtil.getSharePreferences(BleInfo.class, getActivity());
			if (bleInfo != null && bleInfo.getCardAppList() != null) {
				if (bleInfo.getCardAppList().getCardAppInfos() != null) {
					for (int i = 0; i < bleInfo.getCardAppList().getCardAppInfos().size(); i++) {
						if (mcardNo.equalsIgnoreCase(bleInfo.getCardAppList().getCardAppInfos().get(i).getAppCardNo())) {
							return false;
						}
					}
					return true;
				}
				return true;
			} else {
				return true;
			}
		}
	}

	/**
	 * Creates the recharge progress dialog once and shows it when it is hidden; disDialog2 closes
	 * it and does nothing if it was never created.
	 */
	public void showDialog2() {
		if (rechargeProgress == null) {
			rechargeProgress = DialogUtils.showLoadingDialog1(getActivity(), R.string.recharge_notice);
		}
		if (!rechargeProgress.isShowing()) {
			rechargeProgress.show();
		}
	}

	public void disDialog2() {
		if (rechargeProgress != null) {
			if (rechargeProgress.isShowing()) {
				rechargeProgress.dismiss();
			}
		}
	}

	/**
	 * Opens the offline recharge screen with the current order fields and a status string; this
	 * class uses 1 to 4. The fields must be set first, by sendToDoNext case 3 or by payListener.
	 */
	public void startFailActivity(String status) {
		Intent intent = new Intent(getActivity(), RechargeOfflineActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderCode", orderCode);
		bundle.putString("createTime", createTime);
		bundle.putString("type", type);
		bundle.putDouble("transAmt", transAmt);
		bundle.putString("cardNo", cardNo);
		bundle.putString("orderName", orderName);
		bundle.putString("state", state);
		bundle.putString("status", status);
		bundle.putString("comCode", comCode);
		bundle.putString("qcTime", qcTime);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Decides whether a page may be appended. Page 1 is always accepted. A later page must lie
	 * within ceil(pageCount / pageSize), with pageCount divided as a double, and exactly (pageNo -
	 * 1) * pageSize rows must already be shown. Example: pageCount 25 and pageSize 10 allow pages
	 * up to 3; page 2 needs 10 rows shown, page 3 needs 20, and page 4 is rejected.
	 */
	public boolean isNewData(int pageNo, int pageSize, int pageCount, int size) {
		boolean isNewData = false;
		if (pageNo == 1) {
			isNewData = true;
		} else if (pageNo <= Math.ceil(Double.valueOf(pageCount) / pageSize)) {
			if (size == (pageNo - 1) * pageSize) {
				isNewData = true;
			} else {
				isNewData = false;
			}
		} else {
			isNewData = false;
		}
		return isNewData;
	}

	/**
	 * When a list stops scrolling with its last row visible, the next page of the current tab is
	 * requested. isNewData discards a reply whose pageNo is past the last page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.list_item_all:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mAdapter_all != null && lastIndex_all == mAdapter_all.getCount() - 1) {
					getOrderList(currentPage, currentPageNo[currentPage] + 1);
				}
			}
			break;
		case R.id.list_item_end:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mAdapter_end != null && lastIndex_end == mAdapter_end.getCount() - 1) {
					getOrderList(currentPage, currentPageNo[currentPage] + 1);
				}
			}
			break;
		case R.id.list_item_nocharge:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mAdapter_nocharge != null && lastIndex_nocharge == mAdapter_nocharge.getCount() - 1) {
					getOrderList(currentPage, currentPageNo[currentPage] + 1);
				}
			}
			break;
		case R.id.list_item_nopay:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mAdapter_nopay != null && lastIndex_nopay == mAdapter_nopay.getCount() - 1) {
					getOrderList(currentPage, currentPageNo[currentPage] + 1);
				}
			}
			break;
		case R.id.list_item_refund:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mAdapter_refund != null && lastIndex_refund == mAdapter_refund.getCount() - 1) {
					getOrderList(currentPage, currentPageNo[currentPage] + 1);
				}
			}
			break;
		}
	}

	/**
	 * Stores the index of the last visible row. For example, first row 5 with 6 rows visible gives
	 * 10.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		switch (view.getId()) {
		case R.id.list_item_all:
			lastIndex_all = firstVisibleItem + visibleItemCount - 1;
			break;
		case R.id.list_item_end:
			lastIndex_end = firstVisibleItem + visibleItemCount - 1;
			break;
		case R.id.list_item_nocharge:
			lastIndex_nocharge = firstVisibleItem + visibleItemCount - 1;
			break;
		case R.id.list_item_nopay:
			lastIndex_nopay = firstVisibleItem + visibleItemCount - 1;
			break;
		case R.id.list_item_refund:
			lastIndex_refund = firstVisibleItem + visibleItemCount - 1;
			break;
		}
	}

	/**
	 * Runs on the background thread and queries devices for the cached user; initViewPage posts
	 * it.
	 */
	private Runnable mRunnable2 = new Runnable() {

		@Override
		public void run() {
			DeviceManager manager = new DeviceManager(getActivity());
			manager.QueryDevice(RechargeOrderFragment.this, mUserEntity.getUserName(), mUserEntity.getToken(), "0");
		}
	};

	/**
	 * Sends the address saved in BleProfile to DeviceBand with the cached user. It does nothing
	 * when no profile is saved. response posts it when code 1312 reports no device MAC.
	 */
	private Runnable mRunnable3 = new Runnable() {

		@Override
		public void run() {
			BleProfile bleProfile = (BleProfile) SharePreferencesUtil.getSharePreferences(BleProfile.class, getActivity());
			if (bleProfile != null) {
				DeviceManager manager = new DeviceManager(getActivity());
				manager.DeviceBand(RechargeOrderFragment.this, mUserEntity.getUserName(), mUserEntity.getToken(), bleProfile.getAddr(), "1",
						null);
			}
		}
	};

	/**
	 * Payment results from PayManager. Code 0 opens the offline screen with no extras. Code 1
	 * copies the order and opens it with status 1. Code 2 copies the order, resets tryTime to 0
	 * and starts writing to the card. Code 3 only closes the dialog.
	 */
	private IPayListener payListener = new IPayListener() {

		@Override
		public void PayResponse(int code, OrderEntity posterOrderEntity) {
			switch (code) {
			case 0:
				disDialog();
				Intent intent = new Intent(getActivity(),RechargeOfflineActivity.class);
				startActivity(intent);
				break;
			case 1:
				disDialog();
				orderCode = posterOrderEntity.getOrderCode();
				createTime = posterOrderEntity.getCreateTime();
				type = String.valueOf(posterOrderEntity.getType());
				transAmt = posterOrderEntity.getTransAmt();
				cardNo = posterOrderEntity.getCardNo();
				orderName = posterOrderEntity.getOrderName();
				state = posterOrderEntity.getState();
				qcTime = posterOrderEntity.getQcTime();
				comCode = posterOrderEntity.getComCode();
				startFailActivity("1");
				break;
			case 2:
				disDialog();
				orderCode = posterOrderEntity.getOrderCode();
				createTime = posterOrderEntity.getCreateTime();
				type = String.valueOf(posterOrderEntity.getType());
				transAmt = posterOrderEntity.getTransAmt();
				cardNo = posterOrderEntity.getCardNo();
				orderName = posterOrderEntity.getOrderName();
				state = posterOrderEntity.getState();
				qcTime = posterOrderEntity.getQcTime();
				comCode = posterOrderEntity.getComCode();
				SharedPreferencesTools.setPreferenceValue(getActivity().getApplication(),"tryTime",0 +"");
				m_handler.sendEmptyMessage(MESSAGE_START_RECHARGE);
				break;
			case 3:
				disDialog();
				break;
			}
		}

	};
	/**
	 * Step and card reply passed to Recharge3018.getApdu. The first call uses step 00 with no
	 * reply; after that, apduresults carries each card response into the next step.
	 */
	private String step = "00";
	private String apduresults = null;

	/**
	 * Recharge run on the background thread, under a 20000 ms timeout set by SetTimer. The company
	 * code decides whether the step-by-step Recharge3018 exchange is used or RechargeMain, which
	 * reports through iRechargeListener.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			SetTimer(20000);
			if (comCode.equalsIgnoreCase(WUHAN_CARDNAME) || comCode.equalsIgnoreCase("518000")) {
				BleInfo m_BleInfo = (BleInfo) SharePreferencesUtil.getSharePreferences(BleInfo.class, getActivity());
				final Recharge3018 recharge3018 = new Recharge3018(mUserEntity, comCode, orderCode, getActivity(), m_BleInfo.getCid());
				// Each server reply gives an APDU and a next step. The card is opened at step 00,
				// and each APDU is sent and its response posted back with nextStep. The loop ends
				// with 9000 when nextStep is FF or the APDU is NOMORE.
				recharge3018.Post(new Recharge3018.IRechargeResponse() {

					@Override
					public void RechargeResponse(String returnDes, String returnCode, String mApdu, String mStep, String nextStep, int point) {
						if (returnCode.equalsIgnoreCase("SUCCESS") && mApdu != null) {
							if (mStep.equalsIgnoreCase("00")) {
								BleProfile bleProfile = (BleProfile) SharePreferencesUtil.getSharePreferences(BleProfile.class,getActivity());
								// BLE type 1 opens the card with openCard; any other type uses
								// XRZopenCard.
								if (bleProfile.getBleType() == 1) {
									ApduHelper.getInstance().openCard();
								} else {
									ApduHelper.getInstance().XRZopenCard();
								}
							}
							if (nextStep.equalsIgnoreCase("FF") || mApdu.equalsIgnoreCase("NOMORE")) {
								m_handler.obtainMessage(9000, point).sendToTarget();
							} else {
								apduresults = ApduHelper.getInstance().SendApduL(mApdu);
								recharge3018.getApdu(nextStep, apduresults);
							}
						} else {
							// On a server error, a colon followed by the description becomes
							// errorCode for the failure toast.
							errorCode = "："+returnDes;
							m_handler.sendEmptyMessage(MSG_CONFIRM_RESPONSE_INFO);
						}
					}
				});
				recharge3018.getApdu(step, apduresults);
			} else {
				// state is parsed as an integer here, so the order state must be a numeric string.
				RechargeMain main = new RechargeMain(getActivity(), comCode, orderCode, String.valueOf(transAmt), Integer.valueOf(
						state).intValue(), qcTime, mCardList);
				main.recharge_agin(iRechargeListener, cardNo);
			}

		}
	};
	/**
	 * Turns a RechargeMain result code into MSG_SEND_CONFIRM with the value to report. Most codes
	 * pass through as numbers, 1013 is reported as 1002 and 2005 as 6A83. 2012 to 2014 become text
	 * codes that m_handler matches later, and 1014 and 1015 send an APDU result saved in
	 * preferences. Unlisted codes send 88 instead, so no confirmation is sent.
	 */
	private IRechargeListener iRechargeListener = new IRechargeListener() {

		@Override
		public void RechargeResponse(int code) {
			Message msg = m_handler.obtainMessage(MSG_SEND_CONFIRM);
			switch (code) {
			case 1000:
				msg.obj = 1000;
				msg.sendToTarget();
				break;
			case 1001:
				msg.obj = 1001;
				msg.sendToTarget();
				break;
			case 1002:
				msg.obj = 1002;
				msg.sendToTarget();
				break;
			case 1003:
				msg.obj = 1003;
				msg.sendToTarget();
				break;
			case 1004:
				msg.obj = 1004;
				msg.sendToTarget();
				break;
			case 1005:
				msg.obj = 1005;
				msg.sendToTarget();
				break;
			case 1012:
				msg.obj = 1012;
				msg.sendToTarget();
				break;
			case 1013:
				msg.obj = 1002;
				msg.sendToTarget();
				break;
			case 1014:
				String apduresult = SharedPreferencesTools.getPreferenceValue(getActivity(), "apduresult");
				msg.obj = apduresult;
				msg.sendToTarget();
				break;
			case 1015:
				String apduresult1 = SharedPreferencesTools.getPreferenceValue(getActivity(), "apduresult1");
				msg.obj = apduresult1;
				msg.sendToTarget();
				break;
			case 2001:
				msg.obj = 2001;
				msg.sendToTarget();
				break;
			case 2002:
				msg.obj = 2002;
				msg.sendToTarget();
				break;
			case 2003:
				msg.obj = 2003;
				msg.sendToTarget();
				break;
			case 2005:
				msg.obj = "6A83";
				msg.sendToTarget();
				break;
			case 2006:
				msg.obj = 2006;
				msg.sendToTarget();
				break;
			case 2007:
				msg.obj = 2007;
				msg.sendToTarget();
				break;
			case 2008:
				msg.obj = 2008;
				msg.sendToTarget();
				break;
			case 2009:
				msg.obj = 2009;
				msg.sendToTarget();
				break;
			case 2010:
				msg.obj = 2010;
				msg.sendToTarget();
				break;
			case 2011:
				msg.obj = 2011;
				msg.sendToTarget();
				break;
			case 2012:
				msg.obj = "WRITECARDNOSURERECORDERROR";
				msg.sendToTarget();
				break;
			case 2013:
				msg.obj = "ORDERSTATESUCCESS";
				msg.sendToTarget();
				break;
			case 2014:
				msg.obj = "RESETFAIL";
				msg.sendToTarget();
				break;
			default:
				// unknown error
				m_handler.sendEmptyMessage(88);
				break;
			}
		}
	};

	/**
	 * Loads card configuration from xml/seConfigure.xml under the app files directory when that
	 * file exists, and otherwise from the bundled asset seConfigure3.xml. An error is printed and
	 * leaves mCardList unset.
	 */
	private void ReadXML() {
		try {
			String fileName = this.getActivity().getFilesDir().getAbsolutePath()+"/xml/seConfigure.xml";
			File  file = new File(fileName);
			if(file.exists()){
				mCardList = CardXMLManager.getInstance().getCardInstructEntityList(fileName);
			}else{
				AssetManager assetManager = this.getActivity().getAssets();
				InputStream is = assetManager.open("seConfigure3.xml");
				mCardList = CardXMLManager.getInstance().parse(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a one-shot timer. If no m_handler message has cleared TimeOutFlag after delay
	 * milliseconds, MSG_TIME_OUT is sent. Each call creates a new Timer and stores it in timer.
	 */
	private void SetTimer(int delay) {
		TimeOutFlag = true;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {

				if (TimeOutFlag) {
					m_handler.sendEmptyMessage(MSG_TIME_OUT);
				}
			}
		}, delay);
	}
}
