/*
 * Shows a card's balance and its transaction records, using partner parameters passed in the
 * launching intent. initWigetsData checks the extras and then starts the first query, which runs
 * TransRecord.transRecordQuery on a request thread and reports back to RequestHandler through
 * message codes. The first map of each result is a header carrying balance, rtnInd and countStr,
 * followed by the records. Pull-to-refresh in either direction fetches the next page from rtnInd
 * and the last record's date, time and number, and appends it to the shared listMaps, which the
 * adapter displays.
 */
package com.obvalia.plugin.query;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ZytTransRecordQueryActivity extends ZytBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	// Created while the activity is being constructed, so it binds to that thread's looper and
	// handleMessage runs there, not on the request thread.
	private Handler mHandler = new RequestHandler();
	private boolean mIsActivityFinish = false;
	private PullToRefreshListView mListView;
	private QueryAdapter mAdapter;
	private List<Map<String, String>> listMaps;
	private final int MSG_QUERY_SUCCESS = 305;
	private final int MSG_QUERY_FAIL = 306;
	private final int MSG_ADD_DATE_SUCCESS = 307;

	private TextView balanceTv;
	private TextView cardNumTv;

	//交易参数
	private String rtnInd = "";
	// Date, time and number of the last record seen; they are sent as the cursor when the next
	// page is requested.
	private String tranDate = "";
	private String tranTime = "";
	private String tranNum = "";
	private String dateStr;
	private String timeStr;
	private String merchantSeq;
	private String acqBInStr;
	private String signRst;
	private String cardNum;
	private String key = "";
	
	// The progress dialog shown here is dismissed by the handler on both MSG_QUERY_SUCCESS and
	// MSG_QUERY_FAIL.
	protected void doQueryTransRecord() {
		showProgress(mHandler);
		myTransRecord(this, mHandler);
	}


	private void myTransRecord(final Context context, final Handler handler) {
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				try {
					TransRecord tr = new TransRecord();
					// listMaps is assigned on the request thread before the message is sent, so
					// the handler reads the finished list; this overload also carries the partner
					// date, time, sequence and signature.
					listMaps = tr.transRecordQuery(acqBInStr, cardNum,rtnInd, tranDate, tranTime, tranNum, dateStr, timeStr, merchantSeq, signRst);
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
	 * 异步网络请求更新数据
	 */
	private void getOnDateForSource() {
		RequestThreadUtil.getOnRequestThread(new RequestThreadUtil.OnRequestThreadInterface() {
			
			@Override
			public void getOnRequest() {
				Message msg = new Message();
				// When rtnInd is null, empty or "0", no request is made: after a 2 s pause a
				// MSG_ADD_DATE_SUCCESS with no obj is sent, which the handler treats as an empty
				// page and only stops the refresh indicator.
				if(null == rtnInd || rtnInd.length() == 0 || rtnInd.equals("0")){
					//返回上一次的查询结果
					try {
						Thread.sleep(2000);//睡眠2000毫秒
						msg.what = MSG_ADD_DATE_SUCCESS;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(MSG_ADD_DATE_SUCCESS);
					}
				}else{
					TransRecord tr = new TransRecord();
					List<Map<String, String>> lm;
					try {
						// Page query without partner date, time, sequence or signature; on an
						// exception an empty MSG_ADD_DATE_SUCCESS is sent, so the refresh still
						// ends.
						lm = tr.transRecordQuery(acqBInStr, cardNum,rtnInd, tranDate, tranTime, tranNum);
						msg.what = MSG_ADD_DATE_SUCCESS;
						msg.obj = lm;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(MSG_ADD_DATE_SUCCESS);
					}
				}
				
			}
		});
	}

	private class RequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (mIsActivityFinish) {
				return;
			}

			switch (msg.what) {
			case MSG_QUERY_SUCCESS:
				dismissProgress();

				// With no result the list and balance are left unset.
				if (null == listMaps || listMaps.size() == 0) {
					break;
				}
				// The header is accepted when it has no retCode or when retCode equals "000000".
				if((!listMaps.get(0).containsKey("retCode")) || listMaps.get(0).get("retCode").equals("000000")){
					//查询余额
					Map<String,String> map = listMaps.get(0);
					String balanceStr = map.get("balance");
					rtnInd = map.get("rtnInd");
					// The first character of the balance string is dropped before formatting, e.g.
					// a 6-character value passes its characters 1 to 5 to Amount.getAmount.
					balanceTv.setText(Amount.getAmount(balanceStr.substring(1, balanceStr.length())));
					// Records sit at indexes 1..count after the header; the loop overwrites the
					// cursor each pass, so with count 3 it ends holding listMaps.get(3)'s values.
					int count = Integer.parseInt(map.get("countStr"));
					for (int i = 0; i < count; i++) {
						tranDate = listMaps.get(i+1).get("sysDate");
						tranTime = listMaps.get(i+1).get("sysTime");
						tranNum =listMaps.get(i+1).get("tranNo");
					}
					// The header is removed so the adapter sees only records; the adapter is given
					// listMaps itself, so later appends appear after notifyDataSetChanged.
					listMaps.remove(0);
					mAdapter = new QueryAdapter(ZytTransRecordQueryActivity.this, listMaps);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 1015:
				finish();
				break;
			case MSG_QUERY_FAIL:
				dismissProgress();
				break;
			case MSG_ADD_DATE_SUCCESS:
				//获取更新数据
				List<Map<String, String>> mList = (List<Map<String, String>>) msg.obj;
				if (null != mList && mList.size() != 0) {
					int num=Integer.parseInt(mList.get(0).get("countStr"));
					// A new page has the same header layout; its rtnInd replaces the old one and
					// decides whether the next pull makes a request.
					rtnInd=mList.get(0).get("rtnInd");
					for (int i = 0; i < num; i++) {
						tranDate = mList.get(i+1).get("sysDate");
						tranTime = mList.get(i+1).get("sysTime");
						tranNum = mList.get(i+1).get("tranNo");
						listMaps.add(mList.get(i+1));
					}
				}else {
					// Empty or failed page: nothing is appended, only the indicator is stopped.
					if(null != mAdapter){
						mAdapter.notifyDataSetChanged(); 
					}
					mListView.onRefreshComplete();
					break;
				}
			
				mAdapter.notifyDataSetChanged(); 
				// 关闭正在加载的提示
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getOnDateForSource();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//底部刷新，获取更新的数据源
		getOnDateForSource();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2004 keeps the activity; 1000 and every other code finish it and end
		// the process.
		switch(resultCode){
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
	};


	@Override
	protected int onCreatLayoutResId() {
		return getIdByName("layout", "zyt_sdk_trans_record_layout");
	}

	@Override
	protected void initWidgets() {
		textview_title = (TextView)findViewById(getIdByNameFromId("textview_title"));
		back = (View)findViewById(getIdByNameFromId("back"));
		balanceTv = (TextView)findViewById(getIdByNameFromId("balance"));
		cardNumTv = (TextView)findViewById(getIdByNameFromId("card_num"));
		mListView = (PullToRefreshListView) findViewById(getIdByNameFromId("myPull_refresh_list"));
	}

	@Override
	protected void initWidgetsEvent() {
		back.setOnClickListener(myOnClickListener);
		mListView.setOnRefreshListener(this);

	}

	@Override
	protected void initWigetsData() {
		textview_title.setText("交易记录查询");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			acqBInStr = bundle.getString("acqBin");//合作机构号
			dateStr = bundle.getString("date");//合作机构日期
			timeStr = bundle.getString("time");//合作机构时间
			merchantSeq = bundle.getString("acqBinSeq");//合作机构交易流水号
			signRst = bundle.getString("signRst");//合作机构sign
			cardNum = bundle.getString("cardNum");//合作机构卡号
			key =  bundle.getString("key");
		}
		// Extras are checked in this order, and the first empty one shows a short toast and
		// finishes; the query starts only when all seven are present.
		if(StringUtils.isEmpty(acqBInStr)){
			Toast.makeText(this, "合作机构号不能为空!", 0).show();
			finish();
		}else if(StringUtils.isEmpty(dateStr)){
			Toast.makeText(this, "合作机构交易日期不能为空!", 0).show();
			finish();
		}else if(StringUtils.isEmpty(timeStr)){
			Toast.makeText(this, "合作机构交易时间不能为空!", 0).show();
			finish();
		}else if(StringUtils.isEmpty(merchantSeq)){
			Toast.makeText(this, "合作机构流水号不能为空!", 0).show();
			finish();
		}else if(StringUtils.isEmpty(signRst)){
			Toast.makeText(this, "合作机构签名值不能为空!", 0).show();
			finish();
		}else if(StringUtils.isEmpty(cardNum)){
			Toast.makeText(this, "卡号不能为空!", 0).show();
			finish();
		}else if(StringUtils.isEmpty(key)){
			Toast.makeText(this, "key不能为空!", 0).show();
			finish();
		}
		else{
			cardNumTv.setText(cardNum);
			doQueryTransRecord();
		}
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view id is compared with the id looked up by name, the same way initWidgets
			// found the view.
			if(v.getId() == getIdByNameFromId("back")){
				finish();
			}
			
		}
	};

}
