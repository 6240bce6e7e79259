/*
 * Shows one day of analysis in a tab: hourly steps when type is 0, or a bar chart of last night's
 * sleep when type is 1. refresh asks WatchNotifyService for data with command 34 for steps or 35
 * for sleep. Replies come back through onGetStepDetailData or onGetSleepData and are turned into
 * handler messages, and the handler updates the views. For sleep, a 5-second timeout posts
 * REFRESH_FAIL unless onGetSleepData cancels it first. analysisSleepData sets startIndex and
 * endIndex, and message 4099 reads them to cut and draw the chart window.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServerManager;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.BarCharts;
import cn.com.cylalix.bleswiping.widget.MyMarkerView;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.github.mikephil.charting.data.BarData;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayTabView2 extends AnanlysisTabView {


	/**
	 * Message codes for the handler. REFRESH_FAIL is also sent as the literal 1 by
	 * timeoutRunnable, so the value must stay 1.
	 */
	private static final int REFRESH_FAIL = 1;
	private static final int NO_SLEEP_DATA = 3;

	private BarCharts mBarCharts;

	private BaseGraphView analysisGraph; // 趋势图

	private LinearLayout textLayout;
	private Dialog baseProgress;
	private ServerManager manager;

	private LinearLayout layout_edit_time;
	private LinearLayout vg_edit_stime;
	private LinearLayout vg_edit_etime;
	private TextView tv_sleep_time;
	private TextView tv_awake_time;

	/**
	 * Sleep slots are quarter hours, with 0–95 for yesterday and 96–191 for today. 88 is yesterday
	 * 22:00, and 135 is the last slot before today 10:00.
	 */
	private int startIndex = 64+24;
	private int endIndex = 99+36;

	private boolean isRefreshing = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//无波形数据时隐藏波形图
			case REFRESH_FAIL:
				disDialog();
				hideData(REFRESH_FAIL);
				chart_test2.setVisibility(View.GONE);
				pf_layout.refreshFinish(1);
				break;
			case NO_SLEEP_DATA:
				// Unlike REFRESH_FAIL, this path does not dismiss the dialog. It still ends the
				// pull-to-refresh.
				hideData(REFRESH_FAIL);
				chart_test2.setVisibility(View.GONE);
				if(layout_edit_time != null) layout_edit_time.setVisibility(View.GONE);
				//隐藏详情文本
				tv_analysis_detail.setVisibility(View.GONE);
				pf_layout.refreshFinish(0);
				break;
			case 4098:
				Toast.makeText(m_context, "登录超时，请退出重新登录！", Toast.LENGTH_SHORT)
						.show();
				LogOutUtil.exitLogin(m_context);
				break;
			case 4099:
				// Step mode reloads the cached hourly chart and totals. Sleep mode draws the
				// window that analysisSleepData chose, using msg.obj as the 192-slot decoded
				// array.
				if(type == 0){
					initStepChart();
					StepEntity mhealthEntity = (StepEntity) SharePreferencesUtil.getObject(StepEntity.class);
					if(mhealthEntity != null) {
						double s = Double.valueOf(mhealthEntity.getDis())/1000;
						double s1 = Double.valueOf(mhealthEntity.getCal())/1000;
						DecimalFormat df = new DecimalFormat("##0.#");
						((StepTextView)textLayout).setStep(String.valueOf(mhealthEntity.getStep()));
						((StepTextView)textLayout).setDis(df.format(s));
						((StepTextView)textLayout).setCal(df.format(s1));
						String detail_text = "";
						String target = SharePreferencesUtil.getValue("step",
								"10");
						if (!Utils.isNull(target)) {
							// With the default target "10", goal is 10 × 1000 = 10000 steps.
							long goal = Integer.parseInt(target) * 1000;
							if (mhealthEntity.getStep() >= goal) {
								detail_text = "已完成";
							} else
								detail_text = "今天距离目标还有："
										+ (goal - mhealthEntity.getStep())
										+ "步";
						}
						SpannableStringBuilder builder = new SpannableStringBuilder(
								detail_text);
						ForegroundColorSpan blueSpan = new ForegroundColorSpan(
								getResources().getColor(R.color.slm_blue));  
						// For "已完成" indexOf returns -1, so the span starts at 0 and the whole text
						// turns blue. Otherwise only the number and "步" after "：" are blue.
						builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_analysis_detail.setText(builder);
					}
				}else{
					layout_edit_time.setVisibility(View.VISIBLE);
					chart_test.setVisibility(View.VISIBLE);
					id_circle_menu_item_center.setVisibility(View.VISIBLE);
					chart_test2.setVisibility(View.VISIBLE);
					backlayout.setVisibility(View.GONE);
					backlayout2.setVisibility(View.GONE);
					backlayout3.setVisibility(View.GONE);
					// A new chart is built on every message, and chart_test is cleared before it
					// is added, so only one chart is ever shown.
					mBarCharts = new BarCharts(m_context);
					mBarCharts.setYHeight(100);				//设置最大纵坐标高度
					byte[] temp = (byte[])msg.obj;
					if(temp!=null){
						// The window is inclusive. With startIndex 88 and endIndex 135, that is 48
						// slots, or 12 hours.
						byte[] temp2 = subBytes(temp, startIndex, endIndex - startIndex + 1);
						
						BarData data = mBarCharts.getBarData(temp2, getTimeString(startIndex),
								getTimeString(endIndex+1),startIndex);
						MyMarkerView mv = new MyMarkerView(m_context,
								R.layout.custom_marker_view);
						mBarCharts.setMarkerView(mv);
						mBarCharts.initParams();
						mBarCharts.setData(data);
						chart_test.removeAllViews();
						chart_test.addView(mBarCharts);

					//文本设置
						showText(temp2);
						// Wake time uses endIndex+1 because the last slot ends 15 minutes after
						// its start.
						tv_sleep_time.setText("入睡 "+ getTimeString(startIndex));
						tv_awake_time.setText("醒来 "+ getTimeString(endIndex+1));
					}
				}
				pf_layout.refreshFinish(0);
				break;
			}
		}
	};

	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs 5 seconds after a sleep request. It dismisses the dialog and hides data unless
			// onGetSleepData removed it first.
			handler.sendEmptyMessage(1);
		}
	};

	public DayTabView2(Context context) {
		super(context);
	}

	public DayTabView2(Context context, int type) {
		super(context,type);

		// The manager gets the same handler, so its messages are handled by the switch above.
		manager = new ServerManager(m_context, handler);
		
		if(type == 1){
			showDialog();
			// For sleep, loading starts at once, with a 5-second limit before REFRESH_FAIL.
			handler.postDelayed(timeoutRunnable, 5000L);
		}

	}

	public DayTabView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayTabView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Drops bytes 24–29 and the last 6 bytes, keeping up to 48 bytes. A 60-byte input fills the
	 * buffer exactly. Each kept byte becomes four 2-bit values, high bits first, for 192
	 * quarter-hour states from 0 to 3.
	 */
	private static byte[] decodeSleepData(byte[] data) {
		
		ByteBuffer tempbuff = ByteBuffer.allocate(48);
		for (int i=0;i<data.length-6;i++) {
			if(i<24 || i>=30){
				tempbuff.put(data[i]);
			}
		}
		byte[] temdata = tempbuff.array();
		ByteBuffer buff = ByteBuffer.allocate(192);
		for (int i = 0; i < temdata.length; i++) {
			// For example, 0xB4 splits into nibbles 1011 and 0100, which give the states 2, 3, 1,
			// 0.
			int nHigh = (temdata[i] & 0xF0) >> 4;
			int nLow = temdata[i] & 0xF;
			buff.put((byte) ((nHigh & 0xC) >> 2));
			buff.put((byte) (nHigh & 0x3));
			buff.put((byte) ((nLow & 0xC) >> 2));
			buff.put((byte) (nLow & 0x3));
		}
		return buff == null ? null : buff.array();
	}

	@Override
	public void initLayout() {
		layout_date.setVisibility(View.INVISIBLE);
		layout_edit_time = (LinearLayout) m_vwRoot
				.findViewById(R.id.layout_edit_time);
		vg_edit_stime = (LinearLayout) m_vwRoot.findViewById(R.id.vg_edit_stime);
		vg_edit_etime = (LinearLayout) m_vwRoot.findViewById(R.id.vg_edit_etime);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_awake_time = (TextView) findViewById(R.id.tv_awake_time);
		// Type 0 builds the step graph and text at once from cached values. Type 1 only adds the
		// sleep text view and waits for device data.
		if(type == 0){
			analysisGraph = new StepGraph(m_context);
			textLayout = new StepTextView(m_context);
			analysisGraph.setType(2);
			chart_test.addView(analysisGraph);
			initStepChart();

			StepEntity mhealthEntity = (StepEntity) SharePreferencesUtil.getObject(StepEntity.class);
			if(mhealthEntity != null) {
				double s = Double.valueOf(mhealthEntity.getDis())/1000;
				double s1 = Double.valueOf(mhealthEntity.getCal())/1000;
				DecimalFormat df = new DecimalFormat("##0.#");
				((StepTextView)textLayout).setStep(String.valueOf(mhealthEntity.getStep()));
				((StepTextView)textLayout).setDis(df.format(s));
				((StepTextView) textLayout).setCal(df.format(s1));
				String detail_text = "";
				String target = SharePreferencesUtil.getValue("step",
						"10");
				if (!Utils.isNull(target)) {
					long goal = Integer.parseInt(target) * 1000;
					if (mhealthEntity.getStep() >= goal) {
						detail_text = "已完成";
					} else
						detail_text = "今天距离目标还有："
								+ (goal - mhealthEntity.getStep())
								+ "步";
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(
						detail_text);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(
						getResources().getColor(R.color.slm_blue));
				builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setText(builder);
			}
		}else{
			textLayout = new SleepTextView(m_context);
		}

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		id_circle_menu_item_center.addView(textLayout, param);

		//没有绑定设备地址时隐藏数据
		BleProfileEntity mobj = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
		// Data is hidden when no device address has been saved.
		if(mobj == null || mobj.getAddr() == null) {
			hideData(2);
			chart_test2.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses "H:mm" into today's date. A null or empty time gives defautHour:00, and seconds stay
	 * as they are now.
	 */
	private Date getDate(String time, int defautHour) {
		Date date = new Date();
		int hour = defautHour;
		int minute = 0;
		if (time != null && !time.equals("")) {
			hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
			minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
		}
		date.setHours(hour);
		date.setMinutes(minute);
		return date;
	}

	private void initStepChart() {
		SportListEntity entity = (SportListEntity) SharePreferencesUtil.getObject(SportListEntity.class);
		// The cache is drawn only if it is dated today in yyyy-MM-dd. With no cached entity, step
		// details are requested from the service instead.
		if (entity != null){
			Date nowDay = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sf.format(nowDay);
			if (entity.getDate() != null && entity.getDate().equals(today)) {
				List<Integer> stepList = readStep(entity);
				List<AnalysisEntity> mlist = new ArrayList<AnalysisEntity>();
				for (int i = 0; i < stepList.size(); i++) {
					AnalysisEntity analysisEntity = new AnalysisEntity();
					analysisEntity.setStep(stepList.get(i));
					analysisEntity.setCal(getCal(stepList.get(i)));
					analysisEntity.setDis(stepTokm(stepList.get(i)));
					mlist.add(analysisEntity);
				}
				setStepDayData(mlist);
			}
		}else
			getStepDetailData();
	}

	private List<Integer> readStep(SportListEntity entity) {
		List<Integer> list = new ArrayList<Integer>();
		int[] step = entity.getStep();
		for (int i = 0; i < step.length; i++) {
			list.add(step[i]);
		}
		return list;
	}

	/**
	 * Parses a list such as "[1, 2]". Spaces are removed, then each value up to the next "," is
	 * read, and the last one up to "]". The loop stops when neither is found after the last value,
	 * giving [1, 2].
	 */
	private List<Integer> readString(String data) {
		List<Integer> list = new ArrayList<Integer>();
		String s = data.replaceAll(" ", "");
		int start = s.indexOf("[") + 1;
		int end = s.indexOf(",");
		int step = 0;
		while (true) {
			step = Integer.valueOf(s.substring(start, end));
			list.add(step);

			start = end + 1;
			end = s.indexOf(",", start);
			if (end == -1) {
				end = s.indexOf("]", start);
				if (end == -1)
					break;
			}
		}
		return list;
	}

	// 每步按0.65米计算，返回公里数
	private Double stepTokm(int step) {
		double mkm = step * 0.65 / 1000;
		return mkm;
	}

	/**
	 * 10000 steps is 6.5 km, and 65.0 × 6.5 × 1.036 gives about 437.71.
	 */
	public double getCal(int step) {
		double K = stepTokm(step);
		double mcal = 65.0 * K * 1.036;
		return mcal;
	}

	@Override
	public void backListener() {

	}

	@Override
	public void forwardListener() {

	}

	/**
	 * Each list entry is treated as one hour, so entry 7 gets the x title "7:00". Calories are cut
	 * to int for the graph.
	 */
	private void setStepDayData(List<AnalysisEntity> mlist) {
		int[] steplist = new int[mlist.size()];
		double[] kelolist = new double[mlist.size()];
		int[] calolist = new int[mlist.size()];
		String[] title = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			steplist[i] = Integer.valueOf(mlist.get(i).getStep());
			kelolist[i] = Double.valueOf(mlist.get(i).getDis());
			calolist[i] = (int) (mlist.get(i).getCal());

			title[i] = i + ":00";
		}
		analysisGraph.setxTitles(title);

		((StepGraph) analysisGraph).updateData(steplist, kelolist, calolist);

	}

	@Override
	public void refresh() {
		layout_date.setVisibility(View.INVISIBLE);
		isRefreshing = true;
		if (type == 0) {
			getStepDetailData();
		} else {
			// The old timeout is removed before a new one is posted, so repeated refreshes keep a
			// single 5-second limit.
			handler.removeCallbacks(timeoutRunnable);
			handler.postDelayed(timeoutRunnable, 5000L);
			getSleepData();
		}
	}


	/**
	 * Sets layout_up height to densityDpi × ratio pixels, for example 320 × 1.5 = 480. It is
	 * skipped only on a 720×1208, 240 dpi display.
	 */
	private void setLayout(float ratio) {
		DisplayMetrics localDisplayMetrics = m_context
				.getApplicationContext().getResources().getDisplayMetrics();
		if (localDisplayMetrics.heightPixels == 1208
				&& localDisplayMetrics.widthPixels == 720
				&& localDisplayMetrics.densityDpi == 240)
			return;
		ViewGroup.LayoutParams layoutParams = layout_up.getLayoutParams();
		layoutParams.height = (int) (localDisplayMetrics.densityDpi * ratio);
		layout_up.setLayoutParams(layoutParams);
	}
	
	/**
	 * Copies count bytes starting at begin. An index past src throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i];
        return bs;
    }
	
	/**
	 * Indexes above 95 are today, shifted by 96, and others are yesterday. Hour is index/4 and
	 * minute is index%4 × 15. For example, 88 gives yesterday's day with "22:00", and 136 gives
	 * today's day with "10:00".
	 */
	private String getTimeString(int index){
		Calendar c = Calendar.getInstance();
		//获取系统的日期
		int day = 0;
		if(index>95){
			index = index - 96;
			day = c.getTime().getDate();
		}else{
			c.add(Calendar.DATE, -1);		//前一天的日期
			day = c.getTime().getDate();
		}
		int hour = index/4;
		int minute = index%4*15;
		DecimalFormat df = new DecimalFormat("00");
		return day + "日" +df.format(hour) + ":" + df.format(minute);
	}
	
	/**
	 * 计算并显示总睡眠时长、深睡、浅睡和清醒时长
	 * @param data
	 */
	private void showText(byte[] data){
		int deepTime = 0;
		int lightTime = 0;
		int awakeTime = 0;
		
		// State 0 counts as deep sleep, 1 or 2 as light, and anything else (3) as awake. Each slot
		// is 15 minutes.
		for(int i = 0;i<data.length; i++){
			if(data[i] == 0) deepTime++;
			else if(data[i] == 1 || data[i] == 2) lightTime++;
			else awakeTime++;
		}
		int sleepTime = deepTime+lightTime;
		
		((SleepTextView)textLayout).setDeep(deepTime*15/60+"时"+deepTime*15%60+"分");
		((SleepTextView)textLayout).setLight(lightTime*15/60+"时"+lightTime*15%60+"分");
		((SleepTextView)textLayout).setAwake(awakeTime*15/60+"时"+awakeTime*15%60+"分");
		
		// Example: 30 sleep slots are 450 minutes, shown as "7时30分".
		String detail_text = "总睡眠时长："+sleepTime*15/60+"时"+sleepTime*15%60+"分";
		SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));  
		builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_analysis_detail.setVisibility(View.VISIBLE);
		tv_analysis_detail.setText(builder);
	}
	
	/**
	 * Start times map to hour × 4 + minute/15, so 23:30 gives 94. End times add 95, so 07:00 gives
	 * 123.
	 */
	private int getIndex(int hour, int minute, boolean isStart){
		int index;
		if(isStart){
			index = hour*4 + minute/15;
		}else {
			index = hour*4 + minute/15+95;
		}
		
		return index;
	}
		
	private void getSleepData(){
		
		Intent serviceIntent = new Intent(m_context, WatchNotifyService.class);
		serviceIntent.putExtra("command", 35);
		m_context.startService(serviceIntent);
	}
	
	private void getStepDetailData(){
		
		Intent serviceIntent = new Intent(m_context, WatchNotifyService.class);
		serviceIntent.putExtra("command", 34);
		m_context.startService(serviceIntent);
	}
	
	/**
	 * Cancels the timeout before analysing, so a late REFRESH_FAIL cannot hide data just drawn.
	 * The raw bytes also go to the manager for its own decoding.
	 */
	public void onGetSleepData(byte[] bytes) {
		disDialog();
		handler.removeCallbacks(timeoutRunnable);
		analysisSleepData(decodeSleepData(bytes));
		manager.decodeXRZSleepData(bytes);
	}
	
	public void onGetStepDetailData() {
		// Only signals that step data is ready. The handler reads it from SharePreferencesUtil.
		handler.sendEmptyMessage(4099);
	}
	
	/**
	 * 验证睡眠数据的有效性
	 * @param bytes
	 */
	private void analysisSleepData(byte[] bytes){
		// Resets to the 22:00–10:00 window on every call, so a previous night's trim does not
		// carry over.
		startIndex = 64+24;
		endIndex = 99+36;
		int i=0;
		// Finds the first slot in the window whose state is not 3. If none is found, i ends at
		// endIndex+1 (136) and startIndex stays 88.
		for (i = startIndex; i<endIndex+1; i++) {
			if((bytes[i] & 0xff) != 3){
				startIndex = i;
				break;
			}
		}
		Date today = new Date();
		Calendar c1 = Calendar.getInstance();
		c1.setTime(today);
		Calendar c2 = Calendar.getInstance();
		c2.set(today.getYear()+1900,today.getMonth(), today.getDate(), 10, 0);		//当天的10:00
		// Before 10:00 today, the end is cut to now. At 07:20, ceil(28 + 1.33) = 30, so endIndex
		// becomes 125.
		if(c1.compareTo(c2)==-1){
			endIndex = 95 +((int)Math.ceil((double)today.getHours()*4+today.getMinutes()/15.0));
		}
		int j=0;
		// Finds the last slot that is not 3, searching back no further than startIndex. If none is
		// found, j ends at startIndex-1.
		for (j = endIndex; j>=startIndex; j--) {
			if((bytes[j] & 0xff) != 3){
				endIndex = j;
				break;
			}
		}
		
		LogUtil.e("SleepData", "startIndex="+startIndex+"---endIndex="+endIndex);
		// j == i means one slot bounds both ends, and it is still drawn. If the forward scan found
		// nothing, i is 136, which is at least endIndex, so NO_SLEEP_DATA is sent.
		if(j == i){			//当天刚刚从醒来到睡眠时
			endIndex = j;
			//显示一点数据
			handler.obtainMessage(4099, bytes).sendToTarget();
		}else if (i>=endIndex)			//当天只有醒睡模式，之后的全都是没有数据
			handler.sendEmptyMessage(NO_SLEEP_DATA);
		else 	handler.obtainMessage(4099, bytes).sendToTarget();
	}

	/**
	 * The dialog is created once and reused on later calls, and show is skipped while it is
	 * already visible.
	 */
	public void showDialog() {
		if (baseProgress == null) {
			baseProgress = DialogUtils.showAnimationDialog(m_context,
					R.string.loading_notice);
		}
		if (!baseProgress.isShowing())
			baseProgress.show();
	}

	public void disDialog() {
		if (baseProgress != null && baseProgress.isShowing())
			baseProgress.dismiss();
	}
}
