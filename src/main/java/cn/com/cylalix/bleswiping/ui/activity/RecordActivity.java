/*
 * Reads a card's transaction records over BLE and lists them grouped by month. intLayout stores a
 * record code for the city id, shows a progress dialog, arms a 15-second dismiss and posts the
 * read to a background HandlerThread. getBle then opens the card, and the result comes back
 * through responseAPDU, which fills trs_listItem. The result then reaches the main-thread handler
 * as message 0, or as -1 for any failure. Message 0 groups the list with sort and hands mlistData
 * to the adapter; onDestroy cancels pending work and stops the background looper.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.APDUManager;
import cn.com.cylalix.bleswiping.cards.bluetooth.BleISO7816;
import cn.com.cylalix.bleswiping.cards.entities.CardRecord;
import cn.com.cylalix.bleswiping.cards.response.CardResponse;
import cn.com.cylalix.bleswiping.ui.adapter.RecondDetailAdapter;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.CardInfoEntity;
import com.cn.cylalix.tyjlsdk.entity.TransEntity;
import cn.com.cylalix.bleswiping.ui.listener.APDUListener;
import cn.com.cylalix.bleswiping.ui.manager.ServiceManager;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RecordActivity extends BaseActivity implements
		APDUListener {
	/**
	 * One inner list per month, rebuilt by sort and handed to the adapter; the adapter sees the
	 * same list object.
	 */
	private ArrayList<ArrayList<TransEntity>> mlistData = null;
	private ArrayList<TransEntity> listItem = null;
	private Object m_objDevice = null;
	private boolean m_bConnected = false;
	private Runnable runnable = null;
	private Handler m_handler = null;
	private boolean timeout =  false;
	private ArrayList<TransEntity> trs_listItem = null;
	private Dialog baseProgress;
	private ListView listView;
	private TextView tv_recond_num;
	private LinearLayout layout_no_recond;
	private ImageView iv_icon_menu;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	
	 /**
	  * Runs on the background HandlerThread; a failure raised here reaches the main thread as
	  * message -1 so the empty view appears.
	  */
	 private Runnable mRunnable = new Runnable(){
	 @Override
	    public void run() {
		 try {
				getBle(RecordActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	    }
	};
	
	 /**
	  * Timeout: dismisses the dialog 15 000 ms after intLayout even when no result arrived, for
	  * example when readCard swallowed an exception.
	  */
	 private Runnable mRunnable1 = new Runnable(){
		 @Override
		    public void run() {
		        disDialog();
		    }
		};
	
	/**
	 * The inner scan compares against temp_listItem.get(0), which is temp1, so a group holds every
	 * later record of the same month. With months [5,5,4,5] the result is [[r0,r1,r3],[r2]]; the
	 * map only marks months already grouped. Only the month is compared, so the same month of two
	 * different years lands in one group.
	 */
	public void sort(ArrayList<TransEntity> mlsit ) throws ParseException {
		int month = 0;
		String date = "";
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		mlistData.clear();

		// group the records by month, keeping the order of first appearance
		for (int i = 0; i < mlsit.size(); i++) {
			TransEntity temp1 = new TransEntity();
			temp1 = mlsit.get(i);
			date = temp1.getDate();
			month = getMonth(date);

			if (!map.containsKey(month)) {
				ArrayList<TransEntity> temp_listItem = new ArrayList<TransEntity>();
				map.put(month, date);
				temp_listItem.add(temp1);
				for (int j = i + 1; j < mlsit.size(); j++) {
					TransEntity temp2 = new TransEntity();
					temp2 = mlsit.get(j);

					String date_new = temp2.getDate();
					int month1 = 0;
					month1 = getMonth(date_new);

					String date_old = temp_listItem.get(0).getDate();
					int month2 = getMonth(date_old);
					if (month1 == month2) {
						temp_listItem.add(temp2);
					}
				}
				mlistData.add(temp_listItem);
			}
		}
	}
	
	/**
	 * Throws ParseException unless the text matches yyyy-MM-dd HH:mm:ss. Date.getMonth is
	 * zero-based, so the result ranges from 0 to 11.
	 */
	private int getMonth(String timeStr)
			throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		java.util.Date date = format.parse(timeStr);
		return date.getMonth();
	}
    
    /**
     * Built during activity construction on the main thread, so messages from the background
     * thread and from responseAPDU touch views on the UI thread.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			
			default:
				break;
			case 0:
				disDialog();
				try {
					int count = trs_listItem.size();

					if (count>0) {
						layout_no_recond.setVisibility(View.GONE);
						tv_recond_num.setVisibility(View.VISIBLE);
						tv_recond_num.setText("最新"+count+"笔交易记录");
						// A ParseException from sort leaves the count text shown but sets no
						// adapter.
						sort(trs_listItem);
						RecondDetailAdapter recondDetailAdapter = new RecondDetailAdapter(RecordActivity.this, mlistData, R.layout.reconditem);
						listView.setAdapter(recondDetailAdapter);
					} else {
						layout_no_recond.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case -1:
				disDialog();
				layout_no_recond.setVisibility(View.VISIBLE);
				break;
			}
    	};
    };

	@Override
	protected int getResID() {
		return R.layout.recond_main;
	}

	@Override
	protected void intLayout() {
		// These lists must exist before any message or callback arrives, since handler and
		// responseAPDU use them without null checks.
		mlistData = new ArrayList<ArrayList<TransEntity>>();
		listItem = new ArrayList<TransEntity>();
		trs_listItem = new ArrayList<TransEntity>();
		listView = (ListView)findViewById(R.id.pay_listview_main);
		tv_recond_num = (TextView)findViewById(R.id.tv_recond_num);
		layout_no_recond = (LinearLayout)findViewById(R.id.layout_no_recond);
		iv_icon_menu = (ImageView)findViewById(R.id.iv_icon_menu);
		
		mHandlerThread = new HandlerThread("RecondHandlerThread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		
		Intent intent = getIntent();
		try {
			// A missing extras bundle throws here, and the catch turns it into the empty view.
			int cityid = intent.getExtras().getInt("cityid");
			getCityCode(cityid);
			showDialog();
			// Posted to the main handler, so the same removeCallbacksAndMessages in onDestroy
			// cancels it.
			handler.postDelayed(mRunnable1, 1500*10);
			mHandler.post(mRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected void setListener() {
		iv_icon_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordActivity.this.finish();
			}
		});
	}
	
	/**
	 * Uses m_objDevice rather than the parameter. closeCard runs in finally whether loadRecord
	 * succeeds or throws. A swallowed exception sends no message, so only the 15-second timeout
	 * closes the dialog.
	 */
	private void readCard(Object device) {

		AppConst.cardEntity = new CardInfoEntity();
		APDUManager mgAPDU = new APDUManager(m_objDevice);
		try {
			mgAPDU.openCard();
			// The activity serves as both the context and the APDUListener, so results come back
			// through responseAPDU.
			mgAPDU.loadRecord(this, this);
		} catch (Exception e) {
			
		} finally {
			mgAPDU.closeCard();
		}

	}
	
	public void getBle(Context context){
		// Reads only in BLE state 22. Any other state shows the empty view and a toast instead.
		// This runs on the background HandlerThread, so the views change on the main thread: the
		// empty view through handler's failure message.
		if (ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layout_no_recond.setVisibility(View.GONE);
				}
			});
			// Must be assigned before readCard, which builds the APDUManager from this field.
			m_objDevice = new BleISO7816();
			readCard(m_objDevice);
		}else{
			handler.sendEmptyMessage(-1);
			Toast.makeText(this, "请确保蓝牙连接正常！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Stores the code under RECORDCODE in shared preferences; an id outside 1 to 11 writes nothing
	 * and leaves any earlier value in place.
	 */
	private void getCityCode(int cityid){
		switch (cityid) {
		case 1:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","0027");
			break;
		case 2:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","3300");
			break;
		case 3:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","3610");
			break;
		case 4:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","4100");
			break;
		case 5:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","1100");
			break;
		case 6:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","2100");
			break;
		case 7:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","3175");
			break;
		case 8:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","2210");
			break;
		case 9:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","6100");
			break;
		case 10:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","5500");
			break;
		case 11:
			SharedPreferencesTools.setPreferenceValue(this,"RECORDCODE","2300");
			break;

		default:
			break;
		}
	}

	@Override
	public void responseAPDU(int code, Object object) {
		switch (code) {
		case 1:
			try {
				if(null != object){
					CardResponse obj = (CardResponse) object;
					if (obj.getRespApdu().isErr()){
						handler.sendEmptyMessage(-1);
						return;
					}
					// Cleared before refilling, so a second callback replaces the earlier records
					// rather than appending to them.
					trs_listItem.clear();
					if (obj.getLstRecord() != null) {
						for (CardRecord cardRecord : obj.getLstRecord()) {
							TransEntity entity = new TransEntity();
							entity.setCardID(obj.getCardID());
							// A null CardRecord still yields an entry carrying only the card and
							// city ids.
							if(null != cardRecord){
								entity.setDate(cardRecord.getTime());
								entity.setMoney(String.valueOf(cardRecord.getMoney()));
								// Records with zero money and type 0 are skipped, so the count
								// shown can be lower than the number read.
								if(cardRecord.getMoney() == 0 && cardRecord.getType() == 0){
									continue;
								}
								entity.setType(String.valueOf(cardRecord.getType()));
							}
							entity.setCityID(String.valueOf(obj.getCityID()));
							trs_listItem.add(entity);
						}
						Message msg = handler.obtainMessage(0);
						msg.sendToTarget();
					}
				}else{
					handler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Expects at least eight characters laid out as yyyyMMdd; shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	private String StringToDate(String date) {
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		String mdate = year + "年" + month + "月" + day + "日";
		return mdate;
	}
	
	public void showDialog() {
		// Created once and reused, so repeated calls never stack dialogs.
		if (baseProgress == null) {
			baseProgress = DialogUtils.showAnimationDialog(RecordActivity.this, R.string.loading_notice);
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

	@Override
	public void onPause() {
		disDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		m_bConnected = false;
		// Dropping the pending timeout and result messages keeps them from touching views after
		// destruction. The background queue is cleared before its looper quits.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		if(mHandlerThread != null){
			mHandlerThread.getLooper().quit();
			mHandlerThread = null;
		}
		super.onDestroy();
	}
}
