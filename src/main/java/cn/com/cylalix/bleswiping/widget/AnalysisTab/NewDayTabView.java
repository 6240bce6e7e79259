/*
 * Shows one day of step or sleep analysis inside a pull-to-refresh tab. The data source is chosen
 * by deviceType and the mode by type, where 0 means steps and any other value means sleep. For
 * A1501 the day is shown as a web page in a WebView. For A1601 the view asks WatchNotifyService
 * for data (command 0x22 for steps, 0x23 for sleep), and the replies arrive through
 * onGetStepDetailData and onGetSleepData. Both paths feed the shared handler: message 4099 draws
 * the charts and summary text, while REFRESH_FAIL and NO_SLEEP_DATA hide them. Sleep data is 192
 * fifteen-minute slots covering yesterday and today, trimmed to a window kept in startIndex and
 * endIndex.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServerManager;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.BarCharts;
import cn.com.cylalix.bleswiping.widget.MyMarkerView;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.SportListEntity;

import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.github.mikephil.charting.data.BarData;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class NewDayTabView extends AnanlysisTabView {
	/**
	 * Device type names compared with deviceType to choose the web page path (A1501) or the watch
	 * service path (A1601).
	 */
	public final static String A1501 = "A1501";
	public final static String A1601 = "A1601";
	public final static String A1602 = "A1602";
	private LinearLayout textLayout;
	private BaseGraphView analysisGraph;
	private WebView vDateData;
	private ServerManager manager;
	private Dialog baseProgress;
	private LinearLayout layout_edit_time ;
	private TextView tv_sleep_time,tv_awake_time;
	private BarCharts mBarCharts;
	/**
	 * Default sleep window in slot indexes. Slot 88 starts at 22:00 yesterday and slot 135 ends at
	 * 10:00 today. analysisSleepData resets both values and narrows them on each decode.
	 */
	private int startIndex =  88;
	private int endIndex =  135;
	private boolean isRefreshing = false;
	/**
	 * The WebViewClient sets this after the first navigation it forwards. Later redirects and page
	 * starts are then ignored until refreshData clears it for the next load.
	 */
	private boolean isLoadUrl = false;
	public NewDayTabView(Context context){
		super(context);
	}
	/**
	 * Binds ServerManager to this view's handler. In A1601 sleep mode a 5-second timeout starts at
	 * once; unless onGetSleepData cancels it first, it posts REFRESH_FAIL.
	 */
	public NewDayTabView(Context context,int activityType) {
		super(context,activityType);
		manager = new ServerManager(m_context, handler);
		if(A1601.equals(deviceType) && type == 1){
			handler.postDelayed(timeoutRunnable, 5000);
		}
	}
	public NewDayTabView(Context context,int activityType,String deviceName) {
		super(context,activityType,deviceName);
		manager = new ServerManager(m_context, handler);
		if(A1601.equals(deviceType) && type == 1){
			handler.postDelayed(timeoutRunnable, 5000);
		}
	}
	public NewDayTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewDayTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public void setDeviceType(String deviceName){
		this.deviceType = deviceName;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initLayout() {
		setLayout();
	}
	private static final int REFRESH_FAIL = 1;
	private static final int NO_SLEEP_DATA = 3;
	@SuppressLint("HandlerLeak")
	@Override
	public void backListener(){
		
	};
	@Override
	public void forwardListener(){
		
	};
	
	/**
	 * Builds the views for the current mode: a step or sleep text panel in the centre, a WebView
	 * in chart_test2 and a StepGraph in chart_test. It then fills them from cached data according
	 * to the device type.
	 */
	public void setLayout() {
		layout_date.setVisibility(View.GONE);
		if (type == 0) {
			textLayout = new StepTextView(m_context);
		} else {
			textLayout = new SleepTextView(m_context);
		}
		vDateData = new WebView(m_context);
		chart_test2.addView(vDateData);
		initWebView();
		layout_edit_time = (LinearLayout) m_vwRoot.findViewById(R.id.layout_edit_time);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_awake_time = (TextView) findViewById(R.id.tv_awake_time);
		analysisGraph = new StepGraph(m_context);
		analysisGraph.setType(2);
		chart_test.addView(analysisGraph);

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1, -1);
		id_circle_menu_item_center.addView(textLayout, param);

		// For A1501 with no network, the data is hidden with mode 2 but showData is still called.
		// In sleep mode the pull layout gets a 10-second timeout.
		if(A1501.equals(deviceType)){
			if(!NetworkUtil.checkNet(m_context)){
				hideData(2);
			}
			showData();
			if (type != 0) {
				pf_layout.setTimeout(10000);
			}
		}else if(A1601.equals(deviceType)){
			showData();
			if (type == 0) {
				initStepChart();
				// Cached step totals. Distance and calories are divided by 1000 and shown with at
				// most one decimal, so a stored distance of 3456 shows as 3.5.
				StepEntity mhealthEntity = (StepEntity)SharePreferencesUtil.getObject(StepEntity.class);
				if(mhealthEntity != null){
					double s = Double.valueOf(mhealthEntity.getDis())/1000;
					double s1 = Double.valueOf(mhealthEntity.getCal())/1000;
					//按格式输出
					DecimalFormat df=new DecimalFormat("##0.#");
					((StepTextView)textLayout).setStep(String.valueOf(mhealthEntity.getStep()));
					((StepTextView)textLayout).setDis(df.format(s));
					((StepTextView)textLayout).setCal(df.format(s1));
					String detail_text = "";
					// The goal is stored in thousands of steps and defaults to "10", which means
					// 10000. With 7500 steps the text reports 2500 remaining; once steps reach the
					// goal it switches to the completion text.
					String target = SharePreferencesUtil.getValue("step", "10");
					if(!Utils.isNull(target)){
						long goal = Integer.parseInt(target)*1000;
						if(mhealthEntity.getStep() >= goal){
							detail_text = "已完成";
						}else{
							detail_text = "今天距离目标还有："+(goal-mhealthEntity.getStep())+"步";
						}
					}
					SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);    
					//设置字体颜色
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)); 
					// The blue span starts just after the full-width colon, so only the figure is
					// coloured. When the text has no colon, indexOf returns -1 and the whole text
					// is coloured.
					builder.setSpan(blueSpan, detail_text.indexOf("：")+1,detail_text.length(),android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_analysis_detail.setText(builder);
				}
			}
		}else{
			// For any other device type, the data area and the web chart are hidden when no BLE
			// profile address is saved.
			BleProfileEntity mobj = (BleProfileEntity)SharePreferencesUtil.getObject(BleProfileEntity.class);
			if(mobj == null || mobj.getAddr() == null){
				hideData(0);
				chart_test2.setVisibility(View.GONE);
			}
			
		}
		
	}

	/**
	 * Expects a 60-byte packet. The first 24 bytes and bytes 30 to 53 are kept; bytes 24 to 29 and
	 * the last 6 are skipped, which fills the 48-byte buffer exactly. Each kept byte is split into
	 * four 2-bit values, starting from the high bits, so 48 bytes become 192 slot values from 0 to
	 * 3. For example, the byte 0xB4 (binary 10 11 01 00) gives 2, 3, 1, 0.
	 */
	private static byte[] decodeSleepData(byte[] data) {
		ByteBuffer tempbuff = ByteBuffer.allocate(48);
		for(int i = 0;i < data.length-6;i++){
			if(i < 24 || i >= 30)
			  tempbuff.put(data[i]);
		}
		byte[]  temdata = tempbuff.array();
		ByteBuffer buff = ByteBuffer.allocate(192);
		for (int i = 0; i < temdata.length; i++) {
			int nHigh = (temdata[i] & 0xF0) >> 4;
			int nLow = temdata[i] & 0x0F;
			buff.put((byte) ((nHigh & 0x0C) >> 2));
			buff.put((byte) (nHigh & 0x03));
			buff.put((byte) ((nLow & 0x0C) >> 2));
			buff.put((byte) (nLow & 0x03));
		}
		return buff == null ? null : buff.array();
	}



	/**
	 * Sets up the WebView that shows the A1501 day page: JavaScript is on, the viewport is wide,
	 * and a long-click handler returns true to consume the press.
	 */
	private void initWebView(){
		WebSettings setting = vDateData.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setUseWideViewPort(true); 
		vDateData.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Both callbacks load a URL themselves only while isLoadUrl is false. Because
		// shouldOverrideUrlLoading returns true, the WebView never navigates on its own.
		vDateData.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("webview", url);
				if(!isLoadUrl){
					isLoadUrl = true;
					view.loadUrl(url);
				}
				return true;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.e("webview", url);
				if(!isLoadUrl){
					isLoadUrl = true;
					view.loadUrl(url);
				}
				if(vDateData!=null){
					// The view is disabled while a page loads. onPageFinished enables it again and
					// ends the pull-to-refresh.
					vDateData.setEnabled(false);
				}
				super.onPageStarted(view, url, favicon);

			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(vDateData!=null){
					vDateData.setEnabled(true);
					pf_layout.refreshFinish(0);
				}
			}
		});
	}
	@Override
	public void refresh() {
		if(A1501.equals(deviceType)){
			layout_date.setVisibility(View.GONE);
			isRefreshing = true;
			if(type == 0){
				showData();
				refreshData();
			}else{
				getSleepData();
			}
		}else if(A1601.equals(deviceType)){
			showData();
			layout_date.setVisibility(View.INVISIBLE);
			isRefreshing = true;
			if(type == 0){
				getStepDetailData();
			}else{
				handler.removeCallbacks(timeoutRunnable);
				handler.postDelayed(timeoutRunnable, 5000);
				getSleepData();
			}
		}else{
			Logger.e("refresh 手环未连接");
			pf_layout.refreshFinish("手环未连接", false);
		}
	}

	/**
	 * Receives raw sleep bytes from the watch. For A1501 the bytes go to ServerManager only.
	 * Otherwise the loading dialog is closed and the timeout cancelled first. The bytes are then
	 * decoded into 192 slots and trimmed, which posts 4099 or NO_SLEEP_DATA. The raw bytes also go
	 * to ServerManager's XRZ decoder.
	 */
	public void onGetSleepData(byte[] bytes) {
		if(A1501.equals(deviceType)){
			manager.decodeSleepData(bytes);
		}else{
			disDialog();
			handler.removeCallbacks(timeoutRunnable);
			analysisSleepData(decodeSleepData(bytes));
			manager.decodeXRZSleepData(bytes);
		}
	}

	/**
	 * A1501 path. If there is no openid URL or no network, the refresh ends in failure mode 1.
	 * Otherwise isLoadUrl is cleared so the WebViewClient accepts the new load, and cached step or
	 * sleep totals fill the text panel.
	 */
	private void refreshData(){
		String url = getUrl();
		if (url == null) {
			pf_layout.refreshFinish(1);
			return;
		}
		if(!NetworkUtil.checkNet(m_context)){
			pf_layout.refreshFinish(1);
			return;
		}
		if(vDateData != null){
			isLoadUrl = false;
			vDateData.loadUrl(url);
		}
		if(type == 0){
			showData();
			layout_date.setVisibility(View.GONE);
			setLayout(2.7f);
			chart_test.setVisibility(View.GONE);
			chart_test2.setVisibility(View.VISIBLE);
			StepEntity mhealthEntity = (StepEntity)SharePreferencesUtil.getObject(StepEntity.class);
			if(mhealthEntity != null){
				double s = Double.valueOf(mhealthEntity.getDis())/1000;
				double s1 = Double.valueOf(mhealthEntity.getCal())/1000;
				//按格式输出
				DecimalFormat df=new DecimalFormat("##0.#");
				((StepTextView)textLayout).setStep(String.valueOf(mhealthEntity.getStep()));
				((StepTextView)textLayout).setDis(df.format(s));
				((StepTextView)textLayout).setCal(df.format(s1));
				String target = SharePreferencesUtil.getValue("step", "10");
				String detail_text = "";
				if(!Utils.isNull(target)){
					long goal = Integer.parseInt(target)*1000;
					if(mhealthEntity.getStep() >= goal){
						detail_text = "已完成";
					}else{
						detail_text = "今天距离目标还有："+(goal-mhealthEntity.getStep())+"步";
					}
				}else{
					// An empty stored goal is replaced by "10" and saved, so later reads find a
					// value.
					target = "10";
					SharePreferencesUtil.setValue("step", target);
					long goal = Integer.parseInt(target)*1000;
					if(mhealthEntity.getStep() >= goal){
						detail_text = "已完成";
					}else{
						detail_text = "今天距离目标还有："+(goal-mhealthEntity.getStep())+"步";
					}
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);    
				//设置字体颜色
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)); 
				builder.setSpan(blueSpan, detail_text.indexOf("：")+1,detail_text.length(),android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_analysis_detail.setVisibility(View.VISIBLE);
				tv_analysis_detail.setText(builder);
			}
		}else{
			// Sleep totals are in minutes and are split into hours and minutes with /60 and %60,
			// so 95 gives 1 and 35. The total counts deep plus light time only. A light time of 0
			// is treated as no sleep data.
			SleepEntity msleepEntity = (SleepEntity)SharePreferencesUtil.getObject(SleepEntity.class);
			if(msleepEntity != null){
				if(msleepEntity.getLightTime() == 0){
					hideData(1);
					chart_test2.setVisibility(View.GONE);
					tv_analysis_detail.setVisibility(View.GONE);
				}else{
					showData();
					layout_date.setVisibility(View.GONE);
					setLayout(2.7f);
					chart_test.setVisibility(View.GONE);
					chart_test2.setVisibility(View.VISIBLE);
					layout_date.setVisibility(View.GONE);
					((SleepTextView)textLayout).setDeep(msleepEntity.getDeepTime()/60+"时"+msleepEntity.getDeepTime()%60+"分");
					((SleepTextView)textLayout).setLight(msleepEntity.getLightTime()/60+"时"+msleepEntity.getLightTime()%60+"分");
					((SleepTextView)textLayout).setAwake(msleepEntity.getAwTime()/60+"时"+msleepEntity.getAwTime()%60+"分");
					String text = "总睡眠时长："+(msleepEntity.getDeepTime()+msleepEntity.getLightTime())/60+"时"+(msleepEntity.getDeepTime()+msleepEntity.getLightTime())%60+"分";
					SpannableStringBuilder builder = new SpannableStringBuilder(text);    
					//设置字体颜色
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)); 
					builder.setSpan(blueSpan, text.indexOf("：")+1,text.length(),android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_analysis_detail.setVisibility(View.VISIBLE);
					tv_analysis_detail.setText(builder);
				}

			}
		}
	}

	/**
	 * Sets the layout_up height to densityDpi times ratio, for example 480 dpi × 2.7 = 1296 px. A
	 * 720x1208 display at 240 dpi keeps its existing height.
	 */
	private void setLayout( float ratio) {
		DisplayMetrics localDisplayMetrics = m_context.getApplicationContext().getResources().getDisplayMetrics();
		if(localDisplayMetrics.heightPixels == 1208 && localDisplayMetrics.widthPixels == 720 && localDisplayMetrics.densityDpi == 240){
		}else{
			ViewGroup.LayoutParams layoutParams = layout_up.getLayoutParams();
			layoutParams.height = (int)(localDisplayMetrics.densityDpi * ratio);
			layout_up.setLayoutParams(layoutParams);
		}
	}
	/**
	 * Posted for A1601 sleep requests. It fires only when no sleep data arrived before the delay
	 * ran out.
	 */
	private Runnable timeoutRunnable = new Runnable () {
		public void run() {
			handler.sendEmptyMessage(REFRESH_FAIL);				
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 4098:
				Toast.makeText(m_context, "登录超时，请退出重新登录！", Toast.LENGTH_SHORT).show();
				LogOutUtil.exitLogin(m_context);
				break;
			case 4099:  
				pf_layout.refreshFinish(0);
				// For A1501, refreshData runs and the break skips the refreshFinish at the end of
				// the case. For A1601 steps, the hourly chart and the text are rebuilt from cache.
				if(A1501.equals(deviceType)){
					refreshData();
					break;
				}else if(type == 0){
					initStepChart();
					StepEntity mhealthEntity = (StepEntity)SharePreferencesUtil.getObject(StepEntity.class);
					if(mhealthEntity != null){
						double s = Double.valueOf(mhealthEntity.getDis())/1000;
						double s1 = Double.valueOf(mhealthEntity.getCal())/1000;
						//按格式输出
						DecimalFormat df=new DecimalFormat("##0.#");
						((StepTextView)textLayout).setStep(String.valueOf(mhealthEntity.getStep()));
						((StepTextView)textLayout).setDis(df.format(s));
						((StepTextView)textLayout).setCal(df.format(s1));
						String detail_text = "";
						String target = SharePreferencesUtil.getValue("step", "10");
						if(!Utils.isNull(target)){
							long goal = Integer.parseInt(target)*1000;
							if(mhealthEntity.getStep() >= goal){
								detail_text = "已完成";
							}else{
								detail_text = "今天距离目标还有："+(goal-mhealthEntity.getStep())+"步";
							}
						}
						SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);    
						//设置字体颜色
						ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)); 
						builder.setSpan(blueSpan, detail_text.indexOf("：")+1,detail_text.length(),android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_analysis_detail.setText(builder);
					}
				}else{
					// Sleep branch. msg.obj holds the 192 slot values from analysisSleepData, and
					// only slots startIndex to endIndex inclusive are charted. For example, 90 to
					// 125 gives 36 bars from 22:30 yesterday to 07:30 today. When obj is null, as
					// when 4099 comes from onGetStepDetailData, no chart is drawn.
					showData();
					layout_date.setVisibility(View.INVISIBLE);
					layout_edit_time.setVisibility(View.VISIBLE);
					chart_test.setVisibility(View.VISIBLE);
					id_circle_menu_item_center.setVisibility(View.VISIBLE);
					chart_test2.setVisibility(View.VISIBLE);
					// The three back layouts are hidden so the chart and the sleep and wake times
					// are what show.
					backlayout.setVisibility(View.GONE);
					backlayout2.setVisibility(View.GONE);
					backlayout3.setVisibility(View.GONE);
					mBarCharts = new BarCharts(m_context);
					mBarCharts.setYHeight(100);
					byte[] temp = (byte[])msg.obj;
					if(temp != null){
						// The count is endIndex - startIndex + 1, so both ends of the window are
						// included.
						byte[] temp2 = subBytes(temp, startIndex, (endIndex-startIndex)+1); 
						
						BarData data = mBarCharts.getBarData(temp2, getTimeString(startIndex), getTimeString(endIndex+1),startIndex);
						MyMarkerView mv = new MyMarkerView(m_context,R.layout.custom_marker_view);
						mBarCharts.setMarkerView(mv);
						mBarCharts.initParams();
						mBarCharts.setData(data);
						
						chart_test.removeAllViews();
						chart_test.addView(mBarCharts);
						
						showText(temp2);

						tv_sleep_time.setText("入睡 "+getTimeString(startIndex));
						tv_awake_time.setText("醒来 "+getTimeString(endIndex+1));
					}
					
				}
				// Ends the pull-to-refresh for the A1601 step and sleep branches.
				pf_layout.refreshFinish(0);
				break;
			case NO_SLEEP_DATA:
				if(A1601.equals(deviceType)){
					hideData(1);
					chart_test2.setVisibility(View.GONE);
					if(layout_edit_time != null){
						layout_edit_time.setVisibility(View.GONE);
					}
					tv_analysis_detail.setVisibility(View.GONE);
					pf_layout.refreshFinish(0);
				}
				break;
			case REFRESH_FAIL:
				if(A1601.equals(deviceType)){
					disDialog();
					hideData(1);
					chart_test2.setVisibility(View.GONE);
					pf_layout.refreshFinish(1);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * URL templates: USERSIGN is replaced by the stored openid and REALTIME by today's date.
	 */
	private static final String tempDataUri="http://api.fitness.example/Api/Step/day/openid/USERSIGN/time/REALTIME"; 
	private static final String tempDataUri1="http://api.fitness.example/Api/Sleep/day/openid/USERSIGN/time/REALTIME"; 
	
	/**
	 * Returns null when no openid is stored or it is empty. Otherwise it picks the step or sleep
	 * template by type and fills in the openid and today's date in yyyy-MM-dd form.
	 */
	private String getUrl(){
		String url = null;
		String openid = SharePreferencesUtil.getValue("responseData");
		if(openid != null &&!openid.equals("")){
			if(type == 0){
				url=tempDataUri.replace("USERSIGN", SharePreferencesUtil.getValue("responseData"));
			}else{
				url=tempDataUri1.replace("USERSIGN", SharePreferencesUtil.getValue("responseData"));
			}
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String tempShow = dateFormat2.format(date);
			url = url.replace("REALTIME", tempShow);
		}
		return url;
	}
	
	/**
	 * Asks WatchNotifyService for sleep data with command 0x23. The reply comes back through
	 * onGetSleepData.
	 */
	private void getSleepData(){
		Intent serviceIntent = new Intent(m_context, WatchNotifyService.class);
		serviceIntent.putExtra("command", 0x23);
		m_context.startService(serviceIntent);
	}
	
	/**
	 * Builds the hourly step graph from the cached SportListEntity only when its date string
	 * equals today's yyyy-MM-dd date. A cache from another day leaves the graph as it is, and a
	 * missing cache asks the watch for fresh detail data.
	 */
	private void initStepChart(){
		SportListEntity entity = (SportListEntity) SharePreferencesUtil.getObject(SportListEntity.class);
		if (entity != null) {
			Date nowDay = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String today=sf.format(nowDay);
			if(entity.getDate() != null){
				if(entity.getDate().equals(today)){
					List<Integer> stepList = readStep(entity);
					List<AnalysisEntity> mlist = new ArrayList<AnalysisEntity>();
					for(int i=0;i <stepList.size();i++){
						AnalysisEntity analysisEntity = new AnalysisEntity();

						analysisEntity.setStep(stepList.get(i));
						analysisEntity.setCal(getCal(stepList.get(i)));
						analysisEntity.setDis(stepTokm(stepList.get(i)));
						mlist.add(analysisEntity);
					}
					setStepDayData(mlist);
				}
			}
		}else{
			getStepDetailData();
		}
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
	 * Assumes 0.65 m per step, so 10000 steps give 6.5 km.
	 */
	private Double stepTokm(int step){
		double b=0.65;
		double KMb=(double)step*b/1000;
		return KMb;
	}
	/**
	 * Calories are 65 × kilometres × 1.036, so 10000 steps (6.5 km) give about 437.7.
	 */
	public double getCal(int step){
		double K = stepTokm(step);
		double mcal = 65*K*1.036;
		return mcal;
	}

	/**
	 * Each list entry is one hour, labelled "i:00" by its position. Calories are cut to int before
	 * they go to the StepGraph.
	 */
	private void setStepDayData(List<AnalysisEntity> mlist) {

		int[] steplist = new int[mlist.size()];
		double[] kelolist = new double[mlist.size()];
		int[] calolist = new int[mlist.size()];
		String[] title = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			steplist[i] = Integer.valueOf(mlist.get(i).getStep());
			kelolist[i] = Double.valueOf(mlist.get(i).getDis());
			calolist[i] = (int)mlist.get(i).getCal();
			title[i] = i+":00";
		}
		analysisGraph.setxTitles(title);
		((StepGraph)analysisGraph).updateData(steplist, kelolist, calolist);
	}
	
	/**
	 * Copies count bytes starting at begin. src must hold at least begin+count bytes, or the loop
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public  byte[] subBytes(byte[] src, int begin, int count) {   
		byte[] bs = new byte[count];   
		for (int i=begin; i<begin+count; i++) { 
			bs[i-begin] = src[i]; 
		}   
		return bs;   
	}

	/**
	 * Turns a slot index into a day of the month and a time. Slots 0 to 95 are yesterday, 96
	 * onward are today, and each slot is 15 minutes. For example, 90 gives yesterday 22:30 and 136
	 * gives today 10:00.
	 */
	private String getTimeString(int index){
		int hour,minute;
		Calendar c = Calendar.getInstance();
		int day;
		if(index > 95){
			day = c.getTime().getDate();
			index -= 96;
		}else{
			//索引在前一天，日期退回一天
			c.add(Calendar.DATE , -1);
			day = c.getTime().getDate();
		}
		hour = index/4;
		minute = index%4*15;
		DecimalFormat df = new DecimalFormat("00");
		return day+"日"+df.format(hour)+":"+df.format(minute);
	}
	
	/**
	 * Counts the slot values: 0 is deep, 1 or 2 is light, anything else is awake. Each slot is 15
	 * minutes, so 10 deep slots show 2 hours 30 minutes. Total sleep is deep plus light.
	 */
	private void showText(byte[] data){
		int deepTime = 0;
		int lightTime = 0;
		int awakeTime = 0;
		int sleepTime = 0;
		for(int i=0;i<data.length;i++){
			if(data[i] == 0){
				deepTime++;
			}else if(data[i] == 1 || data[i] == 2){
				lightTime++;
			}else{
				awakeTime++;
			}
		}
		sleepTime = deepTime + lightTime;
		
		((SleepTextView)textLayout).setDeep(deepTime*15/60+"时"+deepTime*15%60+"分");
		((SleepTextView)textLayout).setLight(lightTime*15/60+"时"+lightTime*15%60+"分");
		((SleepTextView)textLayout).setAwake(awakeTime*15/60+"时"+awakeTime*15%60+"分");
		String detail_text = "总睡眠时长："+sleepTime*15/60+"时"+sleepTime*15%60+"分";
		SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);    
		//设置字体颜色
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue)); 
		builder.setSpan(blueSpan, detail_text.indexOf("：")+1,detail_text.length(),android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_analysis_detail.setVisibility(View.VISIBLE);
		tv_analysis_detail.setText(builder);
	}
	
	/**
	 * Sends command 0x22 to WatchNotifyService. The reply is expected through onGetStepDetailData.
	 */
	private void getStepDetailData(){
		Intent serviceIntent = new Intent(m_context, WatchNotifyService.class);
		serviceIntent.putExtra("command", 0x22);
		m_context.startService(serviceIntent);
	}
	/**
	 * Posts 4099 with no object, so in sleep mode the handler skips the chart.
	 */
	public void onGetStepDetailData(){
		handler.sendEmptyMessage(4099);
	}
	/**
	 * Trims the sleep window to the first and last slots whose value is not 3. The search starts
	 * from the default window of 88 to 135 on every call and writes the result back into the
	 * startIndex and endIndex fields.
	 */
	private void analysisSleepData(byte[] bytes){
		// Resets the window so each decode starts again from the default 88 to 135.
		startIndex = 88;
		endIndex = 135;
		int i;
		// Forward scan. i stops at the first slot not equal to 3, or reaches 136 when every slot
		// in the window is 3.
		for (i=startIndex; i<endIndex+1; i++) {
			int dataTmp = bytes[i]&0xff;;
			if(dataTmp != 3){
				startIndex = i;
				break;
			}
		}
		Date today = new Date();
		Calendar c1 = Calendar.getInstance();  
		c1.setTime(today);
		Calendar c2 = Calendar.getInstance();  
		// The reference time is 10:00 today. Before that time the end moves to the current time
		// slot; for example, at 07:20 it becomes 95 + 28 + ceil(20/15) = 125. From 10:00 on it
		// stays at 135.
		c2.set((today.getYear()+1900), today.getMonth(), today.getDate(), 10, 0);
		if(c1.compareTo(c2) == -1){
			endIndex = 95+today.getHours()*4 + (int)Math.ceil((today.getMinutes()/15.0));
		}
		int j;
		// Backward scan from endIndex. It stops at the last slot not equal to 3 at or after
		// startIndex; if there is none, j ends at startIndex - 1.
		for (j=endIndex; j>=startIndex; j--) {
			if((bytes[j] & 0xFF )!= 3){
				endIndex = j;
				break;
			}
		}
		LogUtil.e("SleepData", "startIndex="+startIndex+"---endIndex="+endIndex);
		// When both scans stop on the same slot, the one-slot window is still drawn. Otherwise, a
		// forward scan that reached endIndex or went past it means no sleep. For example, an all-3
		// window leaves i at 136, which is at least 135, so NO_SLEEP_DATA is posted.
		if(j == i){
			endIndex = j;
			handler.obtainMessage(4099, bytes).sendToTarget();
		}else{
			if(i >= endIndex){
				handler.sendEmptyMessage(NO_SLEEP_DATA);
			}else{
				handler.obtainMessage(4099, bytes).sendToTarget();
			}
		}
		
	}
	
	
	/**
	 * Creates the loading dialog once and reuses it, showing it only when it is not already
	 * showing.
	 */
	public void showDialog(){
		if(baseProgress == null){
			baseProgress = DialogUtils.showAnimationDialog(m_context, R.string.loading_notice);
		}
		if(!baseProgress.isShowing()){
			baseProgress.show();
		}
	}
	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	public void disDialog(){
		if(baseProgress != null){
			if(baseProgress.isShowing()){
				baseProgress.dismiss();
			}
		}
	}

}
