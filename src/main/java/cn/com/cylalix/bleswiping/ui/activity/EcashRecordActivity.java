/*
 * Reads electronic cash transaction records from a card over BLE and lists them grouped by month.
 * intLayout starts a background HandlerThread and posts mRunnable, which calls getBle; when GATT
 * is connected, readCard asks APDUManager to load the records, with this activity as the
 * APDUListener. responseAPDU turns the returned CardRecords into TransEntity items in
 * trs_listItem, then sends message 0 or -1 to handler. Handler hides the progress dialog and
 * either shows the empty layout or groups the items through sort and binds them to the ListView.
 * onDestroy stops the background looper.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Context;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EcashRecordActivity extends BaseActivity implements APDUListener{
	/**
	 * One inner list per distinct month, in order of first appearance; sort rebuilds it and the
	 * adapter reads it.
	 */
	private ArrayList<ArrayList<TransEntity>> mlistData = null;

	private ListView listView;
	private TextView tv_recond_num;
	private LinearLayout layout_no_recond;
	private ImageView iv_icon_menu;
	
	private Dialog baseProgress;
	
	private Handler mHandler;
	private HandlerThread mHandlerThread;
	
	private ArrayList<TransEntity> listItem = null;
	private Object m_objDevice = null;
	private boolean m_bConnected = false;
	private Runnable runnable = null;
	private Handler m_handler = null;
	/**
	 * Filled by responseAPDU and read by handler case 0; it is cleared before each fill.
	 */
	private ArrayList<TransEntity> trs_listItem = null; 
	
	/**
	 * Runs on the HandlerThread looper because it is posted to mHandler, so the card read happens
	 * off the thread that built the activity.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getBle(EcashRecordActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Built without a Looper argument, so it uses the looper of the thread that creates the
	 * activity. Message -1 means an error or no response; message 0 means trs_listItem is ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				disDialog();
				layout_no_recond.setVisibility(View.VISIBLE);
				break;
			case 0:
				layout_no_recond.setVisibility(View.GONE);
				disDialog();
				try {
					// The count is taken after responseAPDU has dropped zero-amount type-0
					// records.
					int count = trs_listItem.size();
					tv_recond_num.setVisibility(View.VISIBLE);
					tv_recond_num.setText("最近共有" + count + "笔交易记录");
					sort(trs_listItem);
					RecondDetailAdapter recondDetailAdapter = new RecondDetailAdapter(
							EcashRecordActivity.this, mlistData,
							R.layout.reconditem);
					listView.setAdapter(recondDetailAdapter);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	public void sort(ArrayList<TransEntity> mlsit) throws ParseException {
		HashMap<Integer, String> map = new HashMap<Integer, String>();

		mlistData.clear();
		for (int i = 0; i < mlsit.size(); i++) {
			TransEntity temp1 = new TransEntity();
			temp1 = mlsit.get(i);
			String date = temp1.getDate();
			int month = getMonth(date);

			// Only the key matters: a month already present means the item was grouped by an
			// earlier pass.
			if (!map.containsKey(month)) {
				ArrayList<TransEntity> temp_listItem = new ArrayList<TransEntity>();
				map.put(month, date);
				temp_listItem.add(temp1);
				for (int j = i + 1; j < mlsit.size(); j++) {
					TransEntity temp2 = new TransEntity();
					temp2 = mlsit.get(j);

					String date_new = temp2.getDate();
					int month1 = getMonth(date_new);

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

	@SuppressWarnings("deprecation")
	private int getMonth(String timeStr) throws ParseException {
		// A string not in this pattern throws ParseException. Date.getMonth returns 0 to 11.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = format.parse(timeStr);
		return date.getMonth();
	}

	@Override
	protected int getResID() {
		return R.layout.recond_main;
	}

	@Override
	protected void intLayout() {
		mlistData = new ArrayList<ArrayList<TransEntity>>();
		listItem = new ArrayList<TransEntity>();
		trs_listItem = new ArrayList<TransEntity>();
		
		listView = (ListView) findViewById(R.id.pay_listview_main);
		tv_recond_num = (TextView) findViewById(R.id.tv_recond_num);
		layout_no_recond = (LinearLayout) findViewById(R.id.layout_no_recond);
		iv_icon_menu=(ImageView) findViewById(R.id.iv_icon_menu);
				
		mHandlerThread = new HandlerThread("EcashRecondHandlerThread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		// Shown before the post, so it stays up during the read until handler or the getBle
		// failure path dismisses it.
		showDialog();
		mHandler.post(mRunnable);
	}

	@Override
	protected void setListener() {
		iv_icon_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void readCard(Object device) {

		// Resets the shared AppConst.cardEntity before every read. The APDUManager uses
		// m_objDevice, which getBle has just set.
		AppConst.cardEntity = new CardInfoEntity();
		APDUManager mgAPDU = new APDUManager(m_objDevice);
		mgAPDU.loadEcash_Record(this, this);

	}

	public void getBle(Context context) {
		if (ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED) {
			m_objDevice = new BleISO7816();
			readCard(m_objDevice);
		} else {
			disDialog();
			Toast.makeText(this, "请确保蓝牙连接正常！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void responseAPDU(int code, Object object) {
		switch (code) {
		case 4: // 电子现金记录查询
			if (object != null) {
				CardResponse obj = (CardResponse) object;
				// An error status in the response APDU is treated like a missing response.
				if (obj.getRespApdu().isErr()) {
					handler.sendEmptyMessage(-1);
					return;
				}
				trs_listItem.clear();
				if(obj.getLstRecord()!=null){
					for (CardRecord cardRecord:obj.getLstRecord()) {
						TransEntity entity = new TransEntity();
						// 卡号
						entity.setCardID(obj.getCardID());
						// 交易记录
						if (cardRecord != null) {// 交易日期
							entity.setDate(cardRecord.getTime());
							entity.setMoney(String.valueOf(cardRecord.getMoney()));
							// Zero-amount records of type 0 are skipped before they are added. A
							// null cardRecord is still added, with only the card and city IDs set.
							if (cardRecord.getMoney() == 0.0f
									&& cardRecord.getType() == 0)
								continue;
							entity.setType(String.valueOf(cardRecord.getType()));
						}
						// 城市代码
						entity.setCityID(String.valueOf(obj.getCityID()));
						trs_listItem.add(entity);
					}
				}
				Message msg = handler.obtainMessage(0);
				msg.sendToTarget();
				break;
			}
			// Reached only when object is null.
			handler.sendEmptyMessage(-1);
			break;
		default:break;
		}
	}

	/**
	 * Splits the first eight characters into year (4), month (2) and day (2) and joins them with
	 * Chinese unit characters. Input shorter than eight characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String StringToDate(String date) {
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		String mdate = year + "年" + month + "月" + day + "日";
		return mdate;
	}
	public void showDialog(){
		// Created once and reused, so repeated calls do not stack dialogs.
		if (baseProgress == null) {
			baseProgress = DialogUtils.showAnimationDialog(this, R.string.loading_notice);
		}
		if(!baseProgress.isShowing()){
			baseProgress.show();
		}
	}
	public void disDialog(){
		if (baseProgress != null) {
			if (baseProgress.isShowing()) {
				baseProgress.dismiss();
			}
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
		handler.removeCallbacks(runnable);
		// Pending read tasks are removed before the looper quits, so they do not run during
		// teardown.
		mHandler.removeCallbacks(mRunnable);
		if (mHandlerThread != null) {
			mHandlerThread.getLooper().quit();
			mHandlerThread = null;
		}
		super.onDestroy();
	}
}
