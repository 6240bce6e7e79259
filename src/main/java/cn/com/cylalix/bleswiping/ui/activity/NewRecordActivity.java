/*
 * Shows the transaction records of one card, chosen by the "comCode" extra. intLayout builds the
 * list, starts a HandlerThread and posts mRunnable to it. That thread opens the card channel for
 * the stored device type, reads the records through CardManager and closes the channel. It then
 * sends baseHandler a success or failure message, and handleEventMsg fills the adapter or shows
 * the empty layout. onDestroy clears and quits the thread.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.entities.CardRecordResp;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.adapter.WalletRecordsAdapter;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class NewRecordActivity extends DeviceObserverActivity {
	private LinearLayout mLayout;
	private TextView mBack;
	private ListView mListView;
	private WalletRecordsAdapter adapter;
	/**
	 * Stays null without the extra, in which case no records are read and the failure view
	 * appears.
	 */
	private String comCode;
	private final int READ_RECORDS_SUCESS = 0x01;
	private final int READ_RECORDS_FAIL = 0x02;
	/**
	 * Filled on the worker thread and read in handleEventMsg once READ_RECORDS_SUCESS arrives.
	 */
	private List<CardRecordResp> mList = null;
	private boolean IsRun = true;
	private HandlerThread mHandlerThread;
	private Handler mHandler;

	@Override
	protected int getResID() {
		return R.layout.activity_new_records;
	}

	@Override
	protected void intLayout() {
		Intent intent = getIntent();
		if (intent.hasExtra("comCode")) {
			comCode = intent.getStringExtra("comCode");
		}
		loadingView = findViewById(R.id.loadingView);
		mListView = (ListView) findViewById(R.id.listview);
		mBack = (TextView) findViewById(R.id.tv_back);
		mLayout = (LinearLayout) findViewById(R.id.layout_no_reconds);
		adapter = new WalletRecordsAdapter(getApplicationContext());
		mListView.setAdapter(adapter);
		mList = new ArrayList<CardRecordResp>();
		mHandlerThread = new HandlerThread("NewRecordActivity");
		mHandlerThread.start();
		// Handler on the worker thread's looper, so the card I/O in mRunnable runs off the thread
		// that drew the layout.
		mHandler = new Handler(mHandlerThread.getLooper());
		showLoadingview();
		mHandler.post(mRunnable);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case READ_RECORDS_SUCESS:
			hideLoadingview();
			mLayout.setVisibility(View.GONE);
			// Passes the list filled by mRunnable; this message is only sent when it is non-empty.
			adapter.setData(mList);
			adapter.notifyDataSetChanged();
			break;
		case READ_RECORDS_FAIL:
			hideLoadingview();
			mLayout.setVisibility(View.VISIBLE);
			break;
		}
	};

	
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (IsRun) {
					// The stored BLE profile picks between the A1501 open and XRZopenCard.
					BleProfileEntity bleProfile = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
					if (DeviceType.isA1501(bleProfile)) {
						ApduHelper.getInstance().openCard();
					} else {
						ApduHelper.getInstance().XRZopenCard();
					}
					String mComCode = comCode;
					if (mComCode != null) {
						if (null != TravelApplication.mCardList) {
							// Needs TravelApplication.mCardList; without it a failure is sent
							// here.
							mList = CardManager.getInstance(TravelApplication.mCardList).getRecords(mComCode);
						} else {
							baseHandler.sendEmptyMessage(READ_RECORDS_FAIL);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, exception or skipped read, so the card is closed and exactly
				// one result is decided here: a null or empty list gives READ_RECORDS_FAIL.
				ApduHelper.getInstance().closeCard();
				if (mList != null && mList.size() > 0) {
					baseHandler.sendEmptyMessage(READ_RECORDS_SUCESS);
				} else {
					baseHandler.sendEmptyMessage(READ_RECORDS_FAIL);
				}
			}
		}

	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any read not yet started, then quits the HandlerThread.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mHandlerThread.quit();
	}
	
	
}
