/*
 * Shows a card's balance and its transaction records, and loads more records on pull-to-refresh.
 * The launch extras supply the partner parameters and the card number. initWigetsData checks them
 * and then calls doQuery, which shows progress and runs the record query through
 * RequestThreadUtil. Results come back to RequestHandler as message codes. Row 0 of a result
 * carries the return code, balance, record count and continuation flag, and the rows after it are
 * records. The last record's date, time and number, together with rtnInd, are sent with each pull
 * request, and the rows returned are appended to the list the adapter shows.
 */
package com.obvalia.plugin.query;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvalia.plugin.Request.RequestThreadUtil;
import com.obvalia.plugin.adapter.QueryAdapter;
import com.obvalia.plugin.main.ZytBaseActivity;
import com.obvalia.plugin.trans.TransRecord;
import com.obvalia.plugin.utils.Amount;
import com.obvalia.plugin.utils.Consts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 智运通余额查询
 * 
 */
@SuppressLint("HandlerLeak")
public class ZytBalanceQueryActivity extends ZytBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView balanceTv, cardNumTv;

	private PullToRefreshListView mListView;// 下拉刷新listview
	private QueryAdapter mAdapter;

	/**
	 * Every query result reaches the screen through this handler, so view updates happen only in
	 * handleMessage.
	 */
	private Handler mHandler = new RequestHandler();

	private final int MSG_QUERY_SUCCESS = 305;
	private final int MSG_QUERY_FAIL = 306;
	private final int MSG_ADD_DATE_SUCCESS = 307;

	/**
	 * Holds the query result and later the adapter's data. getDateList replaces it wholesale, and
	 * paging appends to it in place.
	 */
	private List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
	private String balance;
	private String acqBInStr, dateStr, timeStr, merchantSeq, cardNum, signRst;
	/**
	 * These form the paging cursor. They start empty, so the first query sends no cursor.
	 */
	private String rtnInd = "", tranDate = "", tranTime = "", tranNum = "";

	@Override
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "zyt_sdk_trans_record_layout");
	}

	@Override
	protected void initWidgets() {
		textview_title = (TextView) findViewById(getIdByNameFromId("textview_title"));
		back = findViewById(getIdByNameFromId("back"));
		balanceTv = (TextView) findViewById(getIdByNameFromId("balance"));
		cardNumTv = (TextView) findViewById(getIdByNameFromId("card_num"));
		// 下拉刷新listview控件初始化
		mListView = (PullToRefreshListView) findViewById(getIdByNameFromId("myPull_refresh_list"));
	}

	@Override
	protected void initWidgetsEvent() {
		back.setOnClickListener(myOnClickListener);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initWigetsData() {
		textview_title.setText("余额查询");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			acqBInStr = bundle.getString("acqBin");
			dateStr = bundle.getString("date");
			timeStr = bundle.getString("time");
			merchantSeq = bundle.getString("acqBinSeq");
			signRst = bundle.getString("signRst");
			cardNum = bundle.getString("cardNum");
		}
		// Each check shows a message and calls finish, but execution continues to doQuery below.
		if (StringUtils.isEmpty(acqBInStr)){
			Toast.makeText(this, "合作机构号不能为空!", Toast.LENGTH_SHORT).show();
			finish();	
		}
		if (StringUtils.isEmpty(dateStr)){
			Toast.makeText(this, "合作机构交易日期不能为空!", Toast.LENGTH_SHORT).show();
			finish();	
		}
		if (StringUtils.isEmpty(timeStr)){
			Toast.makeText(this, "合作机构交易时间不能为空!", Toast.LENGTH_SHORT).show();
			finish();	
		}
		if (StringUtils.isEmpty(merchantSeq)){
			Toast.makeText(this, "合作机构流水号不能为空!", Toast.LENGTH_SHORT).show();
			finish();	
		}
		if (StringUtils.isEmpty(signRst)){
			Toast.makeText(this, "合作机构签名值不能为空!", Toast.LENGTH_SHORT).show();
			finish();	
		}
		if(StringUtils.isEmpty(cardNum)){
			Toast.makeText(this, "卡号不能为空!", Toast.LENGTH_SHORT).show();
			finish();
		}
		cardNumTv.setText(cardNum);
		doQuery();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class RequestHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_QUERY_SUCCESS:
				dismissProgress();
				// No rows means nothing is displayed, although the progress dialog has already
				// been dismissed.
				if (listMaps == null || listMaps.size() == 0) {
					// 未查询到记录
				} else {
					Map<String, String> map = listMaps.get(0);
					// 返回码为成功余额和明细
					balance = Amount.getAmount(map.get("balance"));
					balanceTv.setText(balance);
					cardNumTv.setText(cardNum);
					if (listMaps != null && listMaps.size() != 0) {
						String balanceStr = map.get("balance");
						Map<String, String> rstMap = map;
						rtnInd = rstMap.get("rtnInd");
						balanceTv.setText(Amount.getAmount(balanceStr.substring(
								1, balanceStr.length())));
						// countStr gives the number of record rows after the header row. With "3",
						// rows 1 to 3 are read, and the cursor ends up holding row 3's sysDate,
						// sysTime and tranNo.
						int count = Integer.parseInt(rstMap.get("countStr"));
						for (int i = 0; i < count; i++) {
							tranDate = listMaps.get(i + 1).get("sysDate");
							tranTime = listMaps.get(i + 1).get("sysTime");
							tranNum = listMaps.get(i + 1).get("tranNo");
						}
						// Drops the header row so the adapter receives only record rows.
						listMaps.remove(0);
						mAdapter = new QueryAdapter(ZytBalanceQueryActivity.this, listMaps);
						mListView.setAdapter(mAdapter);
					}
				}
				break;
			case MSG_QUERY_FAIL:
				dismissProgress();
				break;
			case MSG_ADD_DATE_SUCCESS:
				// msg.obj is null when paging was skipped or failed, and that case only ends the
				// refresh animation.
				List<Map<String, String>> mList = (List<Map<String, String>>) msg.obj;
				if (mList != null && mList.size() != 0) {
					int num = Integer.parseInt(mList.get(0).get("countStr"));
					rtnInd = mList.get(0).get("rtnInd");
					// Appends the new rows to listMaps, which the adapter already holds, so
					// notifyDataSetChanged is enough to show them. The cursor advances to the last
					// appended row.
					for (int i = 0; i < num; i++) {
						tranDate = mList.get(i + 1).get("sysDate");
						tranTime = mList.get(i + 1).get("sysTime");
						tranNum = mList.get(i + 1).get("tranNo");
						listMaps.add(mList.get(i + 1));
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mListView.onRefreshComplete();
				} else {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		};
	}

	/**
	 * The progress dialog is dismissed by either query message in RequestHandler.
	 */
	private void doQuery() {
		showProgress(mHandler);
		// 查询渠道流水
		getDateList();
	}

	// 查询渠道流水
	private void getDateList() {
		RequestThreadUtil
				.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
					@Override
					public void getOnRequest() {
						TransRecord tr = new TransRecord();
						Message msg = new Message();
						try {
							// The ten-argument call sends the launch parameters together with the
							// current cursor fields.
							listMaps = tr.transRecordQuery(acqBInStr, cardNum,
									rtnInd, tranDate, tranTime, tranNum,
									dateStr, timeStr, merchantSeq, signRst);
							// Success requires at least one row whose retCode is "000000". An
							// exception, including one from a missing retCode, is also reported as
							// a failure.
							if (listMaps == null || listMaps.size() == 0
									|| !(listMaps.get(0).get("retCode"))
											.equals("000000")) {
								msg.what = MSG_QUERY_FAIL;
							} else {
								msg.what = MSG_QUERY_SUCCESS;
							}

						} catch (Exception e) {
							msg.what = MSG_QUERY_FAIL;
						}
						mHandler.sendMessage(msg);
					}
				});
	}

	void dealLoginResult() {
		dismissProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2004 keeps this screen open. Code 1000 and every other code finish the
		// activity and end the process.
		switch (resultCode) {
		case 1000:
			// 退出所有程序
			this.finish();
			System.exit(0);
			break;
		case 2004:
			break;
		default:
			this.finish();
			System.exit(0);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down and pulling up both fetch the next page; neither one reloads the balance.
		getOnDateForSource();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getOnDateForSource();
	}

	// 获取更多交易记录
	private void getOnDateForSource() {
		RequestThreadUtil
				.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
					@Override
					public void getOnRequest() {
						Message msg = new Message();
						// An empty, null or "0" rtnInd means the server reported no further
						// records. In that case no request is made, and after a two-second pause
						// an empty MSG_ADD_DATE_SUCCESS closes the refresh indicator.
						if (rtnInd == null || rtnInd.length() == 0
								|| rtnInd.equals("0")) {
							try {
								Thread.sleep(2000);
								msg.what = MSG_ADD_DATE_SUCCESS;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								mHandler.sendEmptyMessage(MSG_ADD_DATE_SUCCESS);
							}
						} else {
							TransRecord tr = new TransRecord();
							try {
								// The paging query uses the six-argument overload with
								// Consts.acqBin and Consts.cardNum instead of the launch extras.
								List<Map<String, String>> lm = tr
										.transRecordQuery(Consts.acqBin,
												Consts.cardNum, rtnInd, tranDate,
												tranTime, tranNum);

								msg.what = MSG_ADD_DATE_SUCCESS;
								msg.obj = lm;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								// A failure is also reported as MSG_ADD_DATE_SUCCESS with no rows,
								// so the refresh indicator always ends.
								mHandler.sendEmptyMessage(MSG_ADD_DATE_SUCCESS);
							}
						}
					}
				});

	}
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
				// View ids are resolved by name at runtime, so the clicked view is compared with
				// the id looked up for "back".
				if (v.getId() == getIdByNameFromId("back")) {
				ZytBalanceQueryActivity.this.finish();
			}
		}
	};
}
