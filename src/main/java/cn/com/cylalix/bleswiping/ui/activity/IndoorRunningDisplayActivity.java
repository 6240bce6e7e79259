/*
 * Shows the summary of a finished indoor run (elapsed time, distance, pace, calories, speed range,
 * heart rate) and lets the user share a screenshot of it to WeChat, WeChat Moments, QQ or Qzone.
 * The figures come either from intent extras (TYPE_DISPLAY) or from an asynchronous
 * HealthDataManager query (TYPE_QUERY), whose reply arrives in handleEventMsg and is turned into
 * display strings by reloadUIData. Both paths end in setupRunningDataView. To share, a click opens
 * the share panel, checks the network and that the app is installed, and calls getSceenShot. That
 * method swaps header views, captures llView to the PNG at picName and hands it to screenShot,
 * which restores the views and passes the file to the UMeng or Tencent SDK. SDK results come back
 * through onActivityResult to the two listeners, which toast and dismiss progress.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryRunningDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class IndoorRunningDisplayActivity extends BaseActivity {
	private static final String TAG = "IndoorDisplay_Logger";

	/**
	 * Values of the "type" intent extra; a missing extra defaults to TYPE_DISPLAY.
	 */
	public static final int TYPE_DISPLAY = 0;
	public static final int TYPE_QUERY = 1;

	private Tencent mTencent;
	private View backView;
	private View llView;
	private View titleView;
	private View shareView;
	private TextView kmTv;
	private TextView speedTv;
	private TextView calTv;
	private TextView hrTv;
	private TextView shareTv;
	private TextView minSpeedText;
	private TextView maxSpeedText;
	private Chronometer chronometer;
	// 分享layout
	private View blankView;
	private View shareCancel;
	private View shareToWeixin;
	private View shareToWeixinCircle;
	private View shareToQzone;
	private View shareToQQ;
	private View shareTitle;
	private View shareBottom;

	private int type;
	private String picName;
	private static final int sensorTypeG = 1;
	private HealthDataManager healthDataManager;
	private String mToken;
	private String mUserName;
	private String recordId;
	/**
	 * Run duration in whole seconds, as consumed by formatMiss and calcuPace.
	 */
	private int time;
	private String mHeartRate;
	private String runDistance;
	private String runPace;
	private String runCalory;
	private String runSpeed;
	private boolean isFirstSpeed = true;
	private String minSpeed = "0.00";
	private String maxSpeed = "0.00";
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private float mTotalStep;
	private String startRunTime;
	private String endRunTime;
	private int number;
	/**
	 * Receives WeChat and Moments share callbacks; every outcome dismisses the progress dialog
	 * that onStart opened.
	 */
	private UMShareListener mUMShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			showProgress("", "");
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			showToast("分享成功");
			dismissProgress();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			showToast("分享失败");
			dismissProgress();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			showToast("分享取消");
			dismissProgress();
		}
	};


	/**
	 * Receives QQ and Qzone callbacks, either directly from the Tencent share calls or routed
	 * through onActivityResult. An error toasts the SDK's own message.
	 */
	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			showToast("分享成功");
			dismissProgress();
		}

		@Override
		public void onError(UiError uiError) {
			showToast(uiError.errorMessage);
			dismissProgress();
		}

		@Override
		public void onCancel() {
			showToast("分享取消");
			dismissProgress();
		}
	};
	private QueryRunningDetailResponse detailResponse;

	/**
	 * Each branch tests a different view id, so at most one acts per click. Share targets map to
	 * the screenshot type codes 0 WeChat, 1 Moments, 2 QQ, 3 Qzone, which screenShot switches on.
	 * A failed install or network check returns before any capture.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v){
			if(v.getId() == R.id.shareView){
				showBlankView();
			}

			if (v.getId() == R.id.back) {
				finish();
			}

			if (v.getId() == R.id.blankView) {
				hideBlankView();
			}
			if (v.getId() == R.id.share_cancel) {
				hideBlankView();
			}
			if (v.getId() == R.id.share_to_qq) {
				if (!isInstallQQ()) {
					return;
				}

				getSceenShot(llView, 2);
			}
			if (v.getId() == R.id.share_to_qzone) {
				if (!isInstallQQ()) {
					return;
				}
				getSceenShot(llView, 3);
			}
			if (v.getId() == R.id.share_to_wx) {
				if (!isInstallWX()) {
					return;
				}

				getSceenShot(llView, 0);
			}
			if (v.getId() == R.id.share_to_wx_circle) {
				if (!isInstallWX()) {
					return;
				}
				getSceenShot(llView, 1);
			}
		}
	};
	@Override
	protected int getResID() {
		return R.layout.act_indoor_running_display;
	}

	@Override
	protected void intLayout() {
		backView = findViewById(R.id.back);
		llView = findViewById(R.id.ll);
		titleView = findViewById(R.id.titleView);
		shareView = findViewById(R.id.shareView);

		blankView = findViewById(R.id.blankView);
		shareCancel = findViewById(R.id.share_cancel);
		shareToWeixin = findViewById(R.id.share_to_wx);
		shareToWeixinCircle = findViewById(R.id.share_to_wx_circle);
		shareToQQ = findViewById(R.id.share_to_qq);
		shareToQzone = findViewById(R.id.share_to_qzone);
		shareTitle = findViewById(R.id.shareTitle);
		shareBottom = findViewById(R.id.shareBottom);

		kmTv = (TextView) findViewById(R.id.kmTv);
		speedTv = (TextView) findViewById(R.id.speedTv);
		calTv = (TextView) findViewById(R.id.calTv);
		hrTv = (TextView) findViewById(R.id.hrTv);
		shareTv = (TextView) findViewById(R.id.shareTv);
		minSpeedText = (TextView) findViewById(R.id.minSpeedText);
		maxSpeedText = (TextView) findViewById(R.id.maxSpeedText);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
	}

	@Override
	protected void initModule() {
		super.initModule();
		mTencent = Tencent.createInstance(AppConst.APP_ID, this);

		picName = "/sdcard/SLM_InRun_SceenShot.png";

		initData();
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(onClickListener);
		shareView.setOnClickListener(onClickListener);
		blankView.setOnClickListener(onClickListener);
		shareCancel.setOnClickListener(onClickListener);
		shareToWeixin.setOnClickListener(onClickListener);
		shareToWeixinCircle.setOnClickListener(onClickListener);
		shareToQQ.setOnClickListener(onClickListener);
		shareToQzone.setOnClickListener(onClickListener);
	}
	private void initData() {
		healthDataManager = new HealthDataManager(baseHandler);
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
		if (mUserEntity != null) {
			mToken = mUserEntity.getToken();
			mUserName = mUserEntity.getUserName();
		}

		// Display mode renders intent values at once. Query mode renders nothing until the 5248
		// message arrives.
		type = getIntent().getIntExtra("type", 0);

		if (type == TYPE_DISPLAY) {
			time = getIntent().getIntExtra("time", 0);
			runDistance = getIntent().getStringExtra("runDistance");
			runCalory = getIntent().getStringExtra("runCalory");
			minSpeed = getIntent().getStringExtra("minSpeed");
			maxSpeed = getIntent().getStringExtra("maxSpeed");
			runPace = getIntent().getStringExtra("runPace");
			mHeartRate = getIntent().getStringExtra("heartRate");
			setupRunningDataView();
		} else if (type == TYPE_QUERY) {
			recordId = getIntent().getStringExtra("id");
			healthDataManager.queryRunningDetail(userEntity.getUserName(),userEntity.getToken(),recordId);
		}
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
			// running detail query succeeded
			case 5248:
				dismissProgress();
				detailResponse = (QueryRunningDetailResponse)msg.obj;
				reloadUIData(detailResponse);
				setupRunningDataView();
				break;
			// running detail query failed
			case 5249:
				dismissProgress();
				String queryErr = (String)msg.obj;
				if(!Utils.isNull(queryErr)){
					showToast(queryErr);
				}
				break;
			// query in progress
			case 5250:
				showProgress("", "正在加载...");
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	/**
	 * runTime is parsed as an integer second count, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private void reloadUIData(QueryRunningDetailResponse detailResponse) {
		time = Integer.parseInt(detailResponse.getRunTime());
		runDistance = decimalFormat.format(detailResponse.getKmNumber());
		runCalory = decimalFormat.format(detailResponse.getCalorieNumber());
		minSpeed = decimalFormat.format(detailResponse.getMinSpeed());
		maxSpeed = decimalFormat.format(detailResponse.getMaxSpeed());

		// The distance is re-formatted with US symbols because parseDouble needs a '.' separator,
		// while decimalFormat uses the default locale, which may emit a comma. For example, 3.456
		// km becomes "3.46" and then 3.46.
		runPace = calcuPace(Double.parseDouble(new DecimalFormat("0.00",
				DecimalFormatSymbols.getInstance(Locale.US)).format(detailResponse.getKmNumber())), time);
		mHeartRate = detailResponse.getHeartRate() + "";
	}

	private void setupRunningDataView() {
		chronometer.setText(formatMiss(time));
		kmTv.setText(runDistance);
		speedTv.setText(runPace);
		calTv.setText(runCalory);
		minSpeedText.setText(minSpeed+"公里/小时");
		maxSpeedText.setText(maxSpeed+"公里/小时");
		hrTv.setText(mHeartRate);
	}

	/**
	 * Returns pace as minutes per km in the form "M.hh", where hh is hundredths of a minute.
	 * Example: 1800 s over 5 km gives pacePer 360 s, paceMin 6 and paceSecond 0, so "6.00". Zero
	 * distance yields "0.00" rather than dividing by zero.
	 */
	private String calcuPace(double kmNum, int timeNum){
		String pace = null;
		if(kmNum == 0) {
			pace = "0.00";
		} else {
			double pacePer = timeNum / kmNum;
			int paceMin = (int) (pacePer / 60);
			// paceSecond is hundredths of a minute, not seconds, and is zero-padded to two digits.
			// Example: 330 s over 1 km gives 5.5 min per km, so "5.50"; 5.07 min per km gives "5.07".
			int paceSecond = (int) (((pacePer / 60) - paceMin) * 100);
			String paceFrac = (paceSecond < 10 ? "0" : "") + paceSecond;
			if (paceMin != 0) {
				pace = paceSecond != 0 ? paceMin + "." + paceFrac : paceMin + ".00";
			} else {
				pace = paceSecond != 0 ? "0." + paceFrac : null;
			}
		}
		return pace;
	}

	/**
	 * Converts steps to km at 0.65 m per step. Example: 2000 steps give 1.3 km.
	 */
	public Double stepTokm(float step) {
		double mcal = step * 0.65 / 1000;
		return mcal;
	}

	/**
	 * Gives minutes per km from seconds and steps. Example: 1200 s and 2000 steps give 1.3 km, so
	 * 20 / 1.3 ≈ 15.38. Zero steps give 0 instead of a division by zero.
	 */
	private float stepToSpeed(int runningTime, float mTotalStep) {
		float m = 0f;
		double stk = stepTokm(mTotalStep);
		if(stk == 0){
			m = 0;
		}else{
			m = (float) (runningTime / 60f / stk);
		}
		return (float) m;
	}

	/**
	 * Gives km per hour from km and seconds. Example: 3 km in 1800 s gives 3 / 0.5 = 6.
	 */
	private float stepToHourSpeed(float kmFloat, int runningTime){
		float m = 0;
		if(kmFloat == 0){
			m = 0;
		}else{
			m = (float)kmFloat / ((float)runningTime / 3600);
		}
		return (float) m;
	}

	/**
	 * Estimates calories from steps with a fixed 65 kg body weight. Zero steps short-circuit to 0.
	 */
	private double stepToCal(float mTotalStep) {
		double m = 0f;
		double stk = stepTokm(mTotalStep);
		if(stk == 0){
			m = 0;
		}else{
			m = getCal(65, stk);
		}
		return m;
	}

	/**
	 * Calories = weight × km × 1.036. Example: 65 kg over 0.65 km gives 42.25 × 1.036 ≈ 43.77.
	 */
	private double getCal(double weight, double K) {
		double mcal = weight * K * 1.036;
		return mcal;
	}

	/**
	 * Formats seconds as hh:mm:ss, zero-padding each part below 10. Example: 3725 gives hours 1,
	 * minutes 125 / 60 = 2 and seconds 5, so "01:02:05". Hours above 99 simply print more digits.
	 */
	public String formatMiss(int time) {
		String hh = time / 3600 > 9 ? (time / 3600) + "" : "0" + time / 3600;
		String mm = (time % 3600) / 60 > 9 ? ((time % 3600) / 60) + "" : "0"
				+ (time % 3600) / 60;
		String ss = (time % 3600) % 60 > 9 ? ((time % 3600) % 60) + "" : "0"
				+ (time % 3600) % 60;

		return hh + ":" + mm + ":" + ss;
	}

	private void hideBlankView() {
		if (blankView.getVisibility() == View.VISIBLE) {
			blankView.setVisibility(View.GONE);
		}
	}

	/**
	 * The GONE check keeps a repeated tap from replaying the slide-up animation on a panel that is
	 * already showing.
	 */
	private void showBlankView() {
		if (blankView.getVisibility() == View.GONE) {
			blankView.setVisibility(View.VISIBLE);
			blankView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.popup_form_bottom));
		}
	}

	/**
	 * The network check runs first, so with no network this returns false with the network toast
	 * even when WeChat is installed. The install toast appears only when online.
	 */
	private boolean isInstallWX() {
		boolean isInstall = Utils.isApplicationInstalled(this, "com.tencent.mm");

		if (!NetworkUtil.checkNet(this)) {
			showToast(getString(R.string.network_dismiss));
			isInstall = false;
		} else {
			if (!isInstall) {
				showToast("请先安装微信");
			}
		}

		return isInstall;
	}

	private boolean isInstallQQ() {
		boolean isInstall = Utils.isApplicationInstalled(this, "com.tencent.mobileqq");

		if (!NetworkUtil.checkNet(this)) {
			showToast(getString(R.string.network_dismiss));
			isInstall = false;
		} else {
			if (!isInstall) {
				showToast("请先安装QQ");
			}
		}

		return isInstall;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10103 / 10104 are the Tencent QQ / Qzone share request codes
		if (requestCode != 10104 && requestCode != 10103) {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		} else {
			Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Before capture, the title bar is hidden and the share heading and footer are shown, so the
	 * image carries the branded text. The 100 ms delay lets the view redraw with these changes
	 * before the drawing cache is read. If the bitmap is null or the write fails, screenShot still
	 * runs and shares whatever file exists at picName.
	 */
	private void getSceenShot(final View view, final int type) {
		hideBlankView();
		titleView.setVisibility(View.GONE);
		shareTv.setText("我用刷了么跑了" + runDistance + "公里");
		shareTitle.setVisibility(View.VISIBLE);
		shareBottom.setVisibility(View.VISIBLE);
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bitmap = view.getDrawingCache();
				if (bitmap != null) {
					try {
						FileOutputStream out = new FileOutputStream(picName);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				screenShot(type);
			}
		}, 100);
	}

	/**
	 * Restores the normal on-screen header after capture, then dispatches by type. WeChat targets
	 * go through UMeng ShareAction with the image, which is null when no file exists. QQ sends the
	 * local path in a Bundle, and Qzone sends a one-item path list. Progress is shown here for QQ
	 * and Qzone, since no UMeng onStart callback covers them.
	 */
	private void screenShot(int type) {
		UMImage umImage = null;
		File file = new File(picName);
		if (file.exists()){
			umImage = new UMImage(this, file);
		}
		titleView.setVisibility(View.VISIBLE);
		shareTitle.setVisibility(View.GONE);
		shareBottom.setVisibility(View.GONE);
		SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
		switch (type){
			case 0:{
				share_media = SHARE_MEDIA.WEIXIN;
				new ShareAction(this).withMedia(umImage).setPlatform(share_media)
						.setCallback(mUMShareListener).share();
				break;
			}
			case 1: {
				share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
				new ShareAction(this).withMedia(umImage).setPlatform(share_media)
						.setCallback(mUMShareListener).share();
				break;
			}
			case 2:{
				Bundle params = new Bundle();
				params.putInt("req_type", 5);
				params.putString("imageLocalUrl", picName);
				showProgress("", "");
				mTencent.shareToQQ(IndoorRunningDisplayActivity.this, params, shareListener);
				break;
			}

			case 3:{
				final Bundle params = new Bundle();
				params.putInt("req_type", 3);
				ArrayList<String> array = new ArrayList<>();
				array.add(picName);
				params.putStringArrayList("imageUrl", array);
				showProgress("", "");
				// Posting defers the Qzone call to a later pass of the handler's message loop
				// instead of running it inline.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						mTencent.publishToQzone(IndoorRunningDisplayActivity.this,
								params, shareListener);
					}
				});
				break;
			}

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (number > 0){
			dismissProgress();
		}
		number ++;
	}
}
