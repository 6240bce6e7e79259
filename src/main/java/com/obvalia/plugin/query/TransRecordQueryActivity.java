/*
 * Shows a card's balance and its transaction history in a pull-to-refresh list, fetching records
 * page by page. The first query runs on a worker thread, stores its result in listMaps and signals
 * RequestHandler on the main thread. The handler reads the first map as a header with balance,
 * count and continuation flag, keeps the last record's date, time and number as the cursor for the
 * next page, and binds the remaining records. Pulling either way runs getOnDateForSource, which
 * fetches the next page with that cursor, and the handler appends the new rows to the same list.
 */
package com.obvalia.plugin.query;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.adapter.QueryAdapter;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.TransRecord;
import com.obvalia.plugin.utils.Consts;

import java.util.List;
import java.util.Map;

/**
 * 交易记录查询
 */
@SuppressLint("HandlerLeak")
public class TransRecordQueryActivity extends ZytBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView balanceTv, cardNumTv;

	// 返回标志，为空或"0"时无更多数据
	private String rtnInd = "";
	// 上一次返回的交易日期
	private String tranDate = "";
	// 上一次返回的交易时间
	private String tranTime = "";
	// 上次查询的交易流水号
	private String tranNum = "";

	/**
	 * MSG_ADD_DATE_SUCCESS is sent for every outcome of a page load; obj stays null when nothing
	 * was fetched.
	 */
	private final int MSG_QUERY_SUCCESS = 305;
	private final int MSG_QUERY_FAIL = 306;
	private final int MSG_ADD_DATE_SUCCESS = 307;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity.
	 */
	private Handler mHandler = new RequestHandler();
	private List<Map<String, String>> listMaps;
	private QueryAdapter mAdapter;
	private PullToRefreshListView mListView;
	public boolean mIsActivityFinish = false;

	@Override
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "zyt_trans_record_layout");
	}

	@Override
	protected void initWidgets() {

		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		// 返回键
		back = findViewById(getIdByNameFromId("back"));

		balanceTv = (TextView) findViewById(getIdByNameFromId("balance"));
		cardNumTv = (TextView) findViewById(getIdByNameFromId("card_num"));

		mListView = (PullToRefreshListView) findViewById(getIdByNameFromId("myPull_refresh_list"));
	}

	@Override
	protected void initWidgetsEvent() {

		back.setOnClickListener(myOnClickListener);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initWigetsData() {
		// 银行卡卡号
		cardNumTv.setText(Consts.cardNum);
		// 标题
		textview_title.setText("交易记录查询");

		doQueryTransRecord();
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == getIdByNameFromId("back")) {
				finish();
			}
		}
	};

	protected void doQueryTransRecord() {
		showProgress(mHandler);
		myTransRecord(this, mHandler);
	}

	/**
	 * listMaps is written here on the worker thread and only read by the handler after the message
	 * is delivered.
	 */
	private void myTransRecord(Context context, final Handler handler) {
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {
				Message msg = new Message();

				try {
					TransRecord tr = new TransRecord();
					listMaps = tr.transRecordQuery(Consts.acqBin, Consts.cardNum, rtnInd, tranDate, tranTime, tranNum);

					msg.what = MSG_QUERY_SUCCESS;

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MSG_QUERY_FAIL;
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 
	 * 下拉刷新和上拉加载更多
	 */
	private void getOnDateForSource() {
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {

			@Override
			public void getOnRequest() {
				Message msg = new Message();

				// A non-empty rtnInd other than "0" means the server has more records after the
				// stored cursor.
				if (rtnInd != null && rtnInd.length() != 0 && !rtnInd.equals("0")) {
					TransRecord tr = new TransRecord();
					List<Map<String, String>> lm;
					try {
						lm = tr.transRecordQuery(Consts.acqBin, Consts.cardNum, rtnInd, tranDate, tranTime, tranNum);

						msg.what = MSG_ADD_DATE_SUCCESS;
						msg.obj = lm;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(MSG_ADD_DATE_SUCCESS);
					}

				} else {
					// With no more data, waits two seconds before sending a message with null obj,
					// so the refresh indicator shows briefly and then closes.
					try {
						Thread.sleep(2000);

						msg.what = MSG_ADD_DATE_SUCCESS;

						mHandler.sendMessage(msg);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(MSG_ADD_DATE_SUCCESS);
					}
				}

			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down also loads the next page from the cursor rather than reloading from the
		// start.
		getOnDateForSource();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getOnDateForSource();
	}

	// 交易结果处理
	void dealLoginResult() {
		dismissProgress();
	}

	private class RequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Map<String, String> map;

			switch (msg.what) {

			case MSG_QUERY_SUCCESS:
				dismissProgress();
				List<Map<String, String>> mList;
				try {
					// Element 0 is the header holding balance, rtnInd and countStr; elements 1 to
					// countStr hold the records.
					if (listMaps != null && listMaps.size() != 0) {
						// 数据
						map = listMaps.get(0);
						// 余额
						String balanceStr = map.get("balance");
						rtnInd = map.get("rtnInd");
						// The balance comes in hundredths, so "12345" displays as 123.45 and
						// "12300" as 123.0.
						balanceTv.setText("" + (Double.valueOf(balanceStr) / 100));
						int count = Integer.parseInt(map.get("countStr"));

						// 记录最后一条交易，用于继续查询
						for (int i = 0; i < count; i++) {
							tranDate = listMaps.get(i + 1).get("sysDate");
							tranTime = listMaps.get(i + 1).get("sysTime");
							tranNum = listMaps.get(i + 1).get("tranNo");
						}

						// 去除首条余额信息
						listMaps.remove(0);

						mAdapter = new QueryAdapter(TransRecordQueryActivity.this, listMaps);
						mListView.setAdapter(mAdapter);
					}

				} catch (Exception e) {
					// 无数据时显示零
					balanceTv.setText("0.00");
					mAdapter = new QueryAdapter(TransRecordQueryActivity.this, null);
					mListView.setAdapter(mAdapter);
				}
				break;

			case MSG_QUERY_FAIL:
				dismissProgress();
				break;

			case MSG_ADD_DATE_SUCCESS:
				mList = (List<Map<String, String>>) msg.obj;

				// 列表查无数据或查询异常
				if (mList == null || mList.size() == 0) {

					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

					mListView.onRefreshComplete();
					break;
				}

				// 列表中添加数据
				int num = Integer.parseInt(mList.get(0).get("countStr"));
				rtnInd = mList.get(0).get("rtnInd");

				// 记录最后一条交易，用于继续查询
				for (int i = 0; i < num; i++) {
					tranDate = mList.get(i + 1).get("sysDate");
					tranTime = mList.get(i + 1).get("sysTime");
					tranNum = mList.get(i + 1).get("tranNo");

					// Appends to listMaps, the list passed to QueryAdapter on the first load.
					listMaps.add(mList.get(i + 1));
				}

				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2004 keeps the activity open; 1000 and every other code finish it and end
		// the process.
		switch (resultCode) {
		case 1000:
			finish();
			System.exit(0);
			break;
		case 2004:
			break;
		default:
			finish();
			System.exit(0);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
