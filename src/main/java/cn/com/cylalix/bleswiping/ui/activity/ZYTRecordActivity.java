/*
 * Shows a card's transaction records as a list that loads more pages as the user scrolls to the
 * bottom. intLayout reads the card number from the cardNo extra, starts a background HandlerThread
 * and posts runnable to it. runnable builds a signed request, calls TransactionUtil.transQuery and
 * hands the JSON reply to getRecords. getRecords appends the parsed entries to the shared mList
 * and stores the paging cursor (rtnInd, tranDate, tranTime, tranNum) that the next query sends
 * back. Results reach handlerUI on the main thread, which refreshes the adapter or shows the
 * no-records layout; onDestroy drops pending work and quits the thread.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.ZYTWalletRecordsAdapter;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.ZYTCardRecordEntity;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.obvalia.plugin.Test.MySecurity;
import com.obvalia.plugin.query.TransactionUtil;
import com.obvalia.plugin.utils.MyRandom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录页面
 */
public class ZYTRecordActivity extends BaseActivity implements AbsListView.OnScrollListener{
	/**
	 * 返回按钮
	 */
	private TextView mBack;
	/**
	 * 显示交易记录列表
	 */
	private ListView mListView;
	/***
	 * 中银通参数
	 */
	String cardNum = "";
	/**
	 * Shared between the worker thread, which appends to it in getRecords, and the UI, which hands
	 * it to the adapter; it grows across pages and is never replaced by a new list.
	 */
	List<ZYTCardRecordEntity> mList = null;
	private LinearLayout mLayout;
	private ZYTWalletRecordsAdapter adapter;
	/**
	 * Index of the last visible row; onScroll updates it and onScrollStateChanged compares it with
	 * the adapter's last position.
	 */
	private int lastIndex;

	
	private String rtnInd = "";// 1表示还有更多交易记录
	/**
	 * Together with tranTime and tranNum this is the paging cursor, taken from the last record of
	 * the latest page and sent with the next query; all three start empty, so the first query
	 * carries no cursor.
	 */
	private String tranDate = "";
	private String tranTime = "";
	private String tranNum = "";
	private String COUNT;
	private String CARDNO;
	
	/**
	 * Message codes for handlerUI; DIS_CONNNET and FAIL lead to the same display.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int DIS_CONNNET = 2;
	private HandlerThread mHandlerThread;
	private Handler mHandler;

	private Thread thread = null;
	private String errCode;
	
	@Override
	protected int getResID() {
		return R.layout.activity_new_records;
	}

	@Override
	protected void intLayout() {
		mBack = (TextView) findViewById(R.id.tv_back);
		mListView = (ListView) findViewById(R.id.listview);
		// Queries run on this looper thread, which keeps the network call off the main thread
		// until onDestroy quits it.
		mHandlerThread = new HandlerThread("ZYTRecordActivity");
		mHandlerThread.start();
		// Created before the first query is posted because getRecords appends into it.
		mList =new ArrayList<ZYTCardRecordEntity>();
		mHandler = new Handler(mHandlerThread.getLooper());
		
		mListView = (ListView) findViewById(R.id.listview);
		mLayout = (LinearLayout) findViewById(R.id.layout_no_reconds);
		adapter= new ZYTWalletRecordsAdapter(this);
		mListView.setAdapter(adapter);
		
		Intent intent = getIntent();
		if(intent.hasExtra("cardNo")) {
			cardNum = intent.getStringExtra("cardNo");
		}
		// Shown here and hidden by handlerUI when any result message arrives.
		loadingView = findViewById(R.id.loadingView);
		showLoadingview();
		readRecord();
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(onClickListener);
		mListView.setOnScrollListener(this);//滑动监听，实现界面刷新
	}
	
	/**
	 * 单击事件
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:// 返回
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main looper and handleMessage touches views on the UI thread. SUCCESS passes the whole
	 * accumulated mList, so each page redraws every row loaded so far.
	 */
	private Handler handlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				hideLoadingview();
				adapter.setData(mList);
				adapter.notifyDataSetChanged();
				break;
			case FAIL:
				hideLoadingview();
				mLayout.setVisibility(View.VISIBLE);
				break;
			case DIS_CONNNET:
				hideLoadingview();
				mLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	private Runnable runnable = new Runnable() {
		
		
		@Override
		public void run() {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String acqBinSeq = format.format(new Date());
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateandtime = dateformat.format(new Date());
			// dateStr is the yyyyMMdd part and timeStr the HHmmss part of the 14-digit stamp.
			String dateStr = dateandtime.substring(0, 8);
			String timeStr = dateandtime.substring(8, 14);
			MyRandom.getTransNum();
			String str="";
			String signRst="";
			String productCode ="2000";
			String oemNumber = "00000000000000000079";
			// substring(15, 20) of the 20-character oemNumber gives 00079, so acqBinSeq becomes
			// 2000 + 00079 + the 14-digit stamp, 23 characters in all.
			String eachoemNumber = oemNumber.substring(oemNumber.length()-5, oemNumber.length());
			acqBinSeq = productCode + eachoemNumber +acqBinSeq;
			// The signing input joins acquirer bin, sequence, date and time with '|' and ends with
			// AppConst.ZYT_KEY; transQuery receives the same bin, date, time and sequence
			// alongside signRst.
			str = AppConst.ZYT_ACQBIN+"|"+acqBinSeq+"|"+dateStr+"|"+timeStr+"|"+AppConst.ZYT_KEY;
			// If MySecurity.sha1 throws, the trace is printed, signRst stays empty and the query
			// is still sent.
			try {
				signRst = MySecurity.sha1(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("NewRecordActivity", 
					"中银通请求数据--"
					+"acqBin：" + AppConst.ZYT_ACQBIN 
					+" \ndateStr：" + dateStr	
					+"\ntimeStr:"+timeStr
					+"\nacqBinSeq"+acqBinSeq
					+"\nsignRst:" +signRst
					+"\ncardNum:"+cardNum
					+"\nrtnInd:"+rtnInd
					+"\ntranDate:"+tranDate
					+"\ntranTime"+tranTime
					+"\ntranNum"+tranNum);
			if (NetworkUtil.checkNet(ZYTRecordActivity.this)) {
				// 调用查询
				String QueryRet = TransactionUtil.transQuery(AppConst.ZYT_ACQBIN, dateStr, timeStr, acqBinSeq, signRst, cardNum, rtnInd, tranDate, tranTime, tranNum);
				mList = getRecords(QueryRet);// 返回交易记录，并将参数保存起来
				LogUtil.d("NewRecordActivity", "中银通返回交易记录数据："
						+QueryRet);
			} else {
				// Without network the query is skipped, and the size check below still runs on
				// whatever mList already holds.
				handlerUI.obtainMessage(DIS_CONNNET, "网络连接异常").sendToTarget();
			}
			// Any non-empty list, including rows kept from earlier pages, counts as success.
			if (mList.size() > 0) {
				handlerUI.obtainMessage(SUCCESS, mList).sendToTarget();
			} else {
				handlerUI.obtainMessage(FAIL, "查询失败").sendToTarget();
			}
		}
	};

	/**
	 * Queries the next page of the card's records on mHandlerThread.
	 */
	private void readRecord() {
		mHandler.post(runnable);
	}

	/**
	 * Appends one ZYTCardRecordEntity per element of resdata to mList and returns mList itself.
	 * Rows are read only when errCode equals 000000, ignoring case, while rtnInd is updated from
	 * any reply that has it. A JSONException from malformed input is swallowed, so the list keeps
	 * whatever was appended before the failure.
	 */
	private List<ZYTCardRecordEntity> getRecords(String QueryRet) {
		new ArrayList<ZYTCardRecordEntity>();
		try {
			JSONObject jsonObject = new JSONObject(QueryRet);
			if(jsonObject.has("rtnInd")){
				rtnInd = jsonObject.getString("rtnInd");
			}
			if(jsonObject.has("errCode")){
				errCode = jsonObject.getString("errCode");
				if(errCode.equalsIgnoreCase("000000")){
					if(jsonObject.has("resdata")){
						String resdata = jsonObject.getString("resdata");
						JSONArray jsArray = new JSONArray(resdata);
						for(int i = 0 ; i < jsArray.length() ; i++){
							JSONObject obj = jsArray.getJSONObject(i);
							ZYTCardRecordEntity entity = new ZYTCardRecordEntity();
							// Each field is copied only when its key is present; otherwise the
							// entity keeps its default.
							if(obj.has("TRANSDATE")){
								entity.setTRANSDATE(obj.getString("TRANSDATE"));
							}
							if(obj.has("SYSDATE")){
								entity.setSYSDATE(obj.getString("SYSDATE"));
							}
							if(obj.has("SYSTIME")){
								entity.setSYSTIME(obj.getString("SYSTIME"));
							}
							if(obj.has("TRANNO")){
								entity.setTRANNO(obj.getString("TRANNO"));
							}
							if(obj.has("TRANSEQ")){
								entity.setTRANSEQ(obj.getString("TRANSEQ"));
							}
							if(obj.has("RIVREF")){
								entity.setRIVREF(obj.getString("RIVREF"));
							}
							if(obj.has("ACCTTYPE")){
								entity.setACCTTYPE(obj.getString("ACCTTYPE"));
							}
							if(obj.has("CURRTRANS")){
								entity.setCURRTRANS(obj.getString("CURRTRANS"));
							}
							if(obj.has("AMTTRANS")){
								entity.setAMTTRANS(obj.getString("AMTTRANS"));
							}
							if(obj.has("CURRBILL")){
								entity.setCURRBILL(obj.getString("CURRBILL"));
							}
							if(obj.has("AMTBILL")){
								entity.setAMTBILL(obj.getString("AMTBILL"));
							}
							if(obj.has("TRANCODE")){
								entity.setTRANCODE(obj.getString("TRANCODE"));
							}
							if(obj.has("TRANDESC")){
								entity.setTRANDESC(obj.getString("TRANDESC"));
							}
							if(obj.has("MERCHTYPE")){
								entity.setMERCHTYPE(obj.getString("MERCHTYPE"));
							}
							if(obj.has("SHOPNAME")){
								entity.setSHOPNAME(obj.getString("SHOPNAME"));
							}
							if(obj.has("SHOPID")){
								entity.setSHOPID(obj.getString("SHOPID"));
							}
							if(obj.has("BAL")){
								entity.setBAL(obj.getString("BAL"));
							}
							if(obj.has("REVIND")){
								entity.setREVIND(obj.getString("REVIND"));
							}
							if(obj.has("OPERCODE")){
								entity.setOPERCODE(obj.getString("OPERCODE"));
							}
							if(obj.has("TRANFLAG")){
								entity.setTRANFLAG(obj.getString("TRANFLAG"));
							}
							if(obj.has("TRANDATE")){
								entity.setTRANDATE(obj.getString("TRANDATE"));
							}
							if(obj.has("TRANTIME")){
								entity.setTRANTIME(obj.getString("TRANTIME"));
							}
							if(obj.has("RESERVED")){
								entity.setRESERVED(obj.getString("RESERVED"));
							}
							mList.add(entity);
							// The last element of the page supplies the next cursor; a key missing
							// from it leaves the earlier cursor value in place.
							if(i == jsArray.length()-1){
								if(obj.has("SYSDATE")){
									tranDate = obj.getString("SYSDATE");
								}
								if(obj.has("SYSTIME")){
									tranTime = obj.getString("SYSTIME");
								}
								if(obj.has("TRANNO")){
									LogUtil.d("Z",obj.getString("TRANNO"));
									tranNum = obj.getString("TRANNO");
								}
							}
							
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		return mList;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs when scrolling stops with the final row visible. The loading view is shown only
        // when rtnInd is 1, but readRecord is posted either way.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && lastIndex==adapter.getCount()-1){//已经停止，并且拖动到最后一条
			if(rtnInd.equals("1")){
				showLoadingview();
			}
			 readRecord();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With first visible row 10 and 6 rows visible, lastIndex is 15, which matches the last
		// position of a 16-row adapter.
		lastIndex= firstVisibleItem+visibleItemCount-1;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops a query still waiting in the queue; quit then stops the looper so the thread
			// can end.
			mHandler.removeCallbacks(runnable);
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
	}
	
}
