/*
 * Shows a start screen for three seconds, then sends the user on: to the guide on first run,
 * otherwise to login or the main screen depending on whether a user is saved. The background is an
 * image file whose path is in the saved server ad data, else a bundled drawable. An openid and
 * access token from the launch intent are kept only when both are present and the token does not
 * contain "$AT$". They are forwarded to login, or synced through the device manager when a user is
 * already saved. A Timer drives the delay, and pressing back cancels it.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.LocalAdEntity;
import cn.com.cylalix.bleswiping.ui.entity.ServerAdEntity;
import cn.com.cylalix.bleswiping.ui.profile.NormalProfile;
import cn.com.cylalix.bleswiping.ui.utils.SetImageUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";
	private Timer timer;
	private TimerTask task;
	private RelativeLayout layout_start_page;
	private boolean isLaunchFromQQ;
	private String openid;
	private String accesstoken;
	private JlSdkDeviceManager jlSdkDeviceManager;

	@Override
	protected int getResID() {
		return R.layout.activity_splash;
	}

	@Override
	protected void intLayout() {
		// Forces font scale 1.0 on the resources in use so the splash layout ignores the system
		// font size setting.
		Resources resource = getResources();
		Configuration c = resource.getConfiguration();
		c.fontScale = 1.0f;
		resource.updateConfiguration(c, resource.getDisplayMetrics());

		layout_start_page = (RelativeLayout) findViewById(R.id.layout_start);
		LocalAdEntity localAdEntity = SharePreferencesUtil
				.getObject(LocalAdEntity.class);
		ServerAdEntity serverAdEntity = SharePreferencesUtil
				.getObject(ServerAdEntity.class);
		// Falls back to the bundled start image when no server ad is saved, its path is empty, or
		// the file at that path cannot be decoded.
		if (null == serverAdEntity || Utils.isNull(serverAdEntity.getPic())) {
			SetImageUtil.setBackgroundImage(this, layout_start_page,
					R.drawable.start_page);
		} else {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenshot_width = wm.getDefaultDisplay().getWidth();
			int screenshot_height = wm.getDefaultDisplay().getHeight();
			Bitmap bitmap = BitmapFactory.decodeFile(serverAdEntity.getPic());
			if (bitmap != null) {
				// Stretches the ad to the exact screen pixel size, ignoring its aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, screenshot_width,
						screenshot_height, true);
				layout_start_page.setBackground(new BitmapDrawable(bitmap));
			} else {
				SetImageUtil.setBackgroundImage(this, layout_start_page,
						R.drawable.start_page);
			}
			// The server ad path is copied into the saved local ad data whenever a server path
			// exists, even if decoding it failed.
			localAdEntity.setPic(serverAdEntity.getPic());
			SharePreferencesUtil.setObject(localAdEntity);
		}
		
		starttask();
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate; uploadAccesstoken uses it later from the timer task.
		jlSdkDeviceManager = new JlSdkDeviceManager(this, baseHandler);

		Intent intent = getIntent();
		if (null != intent) {
			openid = intent.getStringExtra("openid");
			accesstoken = intent.getStringExtra("accesstoken");
			// Logs the openid but masks the token.
			LogUtil.i(TAG, openid + ":" + (accesstoken == null ? null : "***"));
			// Both values are cleared to empty unless both are non-empty and the token lacks
			// "$AT$"; only then is isLaunchFromQQ set.
			if (Utils.isNull(openid) || Utils.isNull(accesstoken)
					|| accesstoken.contains("$AT$")) {
				openid = "";
				accesstoken = "";
			} else {
				isLaunchFromQQ = true;
			}
		}
	}

	/**
	 * Creates the timer and task only if they are absent, then schedules a single run after 3000
	 * ms on the Timer's background thread.
	 */
	private void starttask() {

		if (timer == null) {
			timer = new Timer();
		}

		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					try {
						NormalProfile objNormal = SharePreferencesUtil
								.getObject(NormalProfile.class);
						// First run: marks the guide as shown and saves it before opening the
						// guide, so the next launch goes to login or the main screen.
						if (objNormal.getGuide() == 0) {
							objNormal.setGuide(1);
							SharePreferencesUtil.setObject(objNormal);
							Intent intent = new Intent(SplashActivity.this,
									GuideActivity.class);
							startActivity(intent);
						} else {
							// Without a saved user name, the login screen receives the launch
							// values; with one, the token is synced first and then the main screen
							// opens.
							UserEntity mUserEntity = SharePreferencesUtil
									.getObject(UserEntity.class);
							if (null == mUserEntity
									|| null == mUserEntity.getUserName()) {
								Intent intent = new Intent(SplashActivity.this,
										LoginActivity.class);
								intent.putExtra("isLaunchFromQQ", isLaunchFromQQ);
								intent.putExtra("openid", openid);
								intent.putExtra("accesstoken", accesstoken);
								startActivity(intent);
							} else {
								uploadAccesstoken();
								Intent intent = new Intent(SplashActivity.this,
										SLMMainActivity.class);
								startActivity(intent);
							}
							stopTimerTask();
						}
						// The splash finishes after routing in every branch that does not throw;
						// exceptions are only printed.
						SplashActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		timer.schedule(task, 3000);
	}

	/**
	 * Cancels and clears both fields so starttask can create fresh ones; it does nothing when both
	 * are already null.
	 */
	private void stopTimerTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the pending navigation so the timer does not open another screen after the
		// user leaves; repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			stopTimerTask();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs only when the launch intent supplied both values, and sends them with the saved user's
	 * name and token through syncThirdApp.
	 */
	private void uploadAccesstoken(){
		if(!Utils.isNull(openid) && !Utils.isNull(accesstoken)){
			UserEntity userEntity=SharePreferencesUtil.getObject(UserEntity.class);
			jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), null, "2", null, "0", accesstoken, openid);
		}
	}

}
