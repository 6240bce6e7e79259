/*
 * Shows today's step count, distance, calories and ranking on a share card, then posts a
 * screenshot of that card to WeChat, WeChat Moments, QQ or Qzone. On creation it fills the card
 * from saved user and step data and requests the personal rank. The rank reply arrives as a
 * handler message that stores the figures, and a follow-up message rewrites the date line with a
 * percentage. A share button click checks the network and the target app, swaps the share controls
 * for the logo, and sends a message. That message's handler captures the screen to a PNG file and
 * hands it to the Umeng share API for the WeChat targets or the Tencent SDK for the QQ targets.
 * Both SDKs report back through the two listener fields, and onActivityResult routes QQ results to
 * Tencent.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGroupRankResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShareActivity extends BaseActivity {

	private static final String TAG = ShareActivity.class.getSimpleName();

	private LinearLayout layout_back;
	private ImageView iv_photo, share_to_wx, share_to_wx_circle, share_to_qq,
			share_to_qzone;
	private TextView tv_username, tv_step, tv_date, tv_kio, tv_cal;
	private LinearLayout layout_logo, layout_share;
	private GroupSocialManager mGroupSocialManager;
	/**
	 * Message codes handled in handleEventMsg: MSG_RANK_SUCCESS is sent by this class itself after
	 * a rank reply is stored, and MSG_SCEEN_SHOT carries the chosen platform index as its obj.
	 */
	private static final int MSG_RANK_SUCCESS = 1;
	private static final int MSG_SCEEN_SHOT = 3;
	/**
	 * Counts onResume calls; see onResume for how the first one is skipped.
	 */
	private int number;

	/**
	 * Figures from the latest rank reply; they replace the values shown from saved step data when
	 * MSG_RANK_SUCCESS is handled.
	 */
	private String stepNumber;
	private double dis;
	private double cal;

	private Tencent mTencent;
	/**
	 * Rank position and total count taken from the rank reply; they only feed the percentage shown
	 * on the date line.
	 */
	private int myNumber = 0;
	private int totalNumber = 10000;

	/**
	 * Path of the screenshot PNG, set in intLayout; getSceenShot writes to it and every share
	 * branch reads it.
	 */
	private String picName;

	/**
	 * Returns true only when the network is up and WeChat is installed; with no network it returns
	 * false and shows the network message even if WeChat is installed, so only one toast appears.
	 */
	private boolean isInstallWX() {
		boolean flag = false;
		flag = Utils.isApplicationInstalled(this, "com.tencent.mm");
		if (!NetworkUtil.checkNet(ShareActivity.this)) {
			flag = false;
			showToast(getString(R.string.network_dismiss));
		} else {
			if (!flag) {
				showToast("请先安装微信");
			}
		}
		return flag;
	}

	/**
	 * Same rule as isInstallWX, applied to the QQ package.
	 */
	private boolean isInstallQQ() {
		boolean flag = false;
		flag = Utils.isApplicationInstalled(this, "com.tencent.mobileqq");
		if (!NetworkUtil.checkNet(ShareActivity.this)) {
			flag = false;
			showToast(getString(R.string.network_dismiss));
		} else {
			if (!flag) {
				showToast("请先安装QQ");
			}
		}
		return flag;
	}

	/**
	 * Maps each share button to a platform index (0 WeChat, 1 Moments, 2 QQ, 3 Qzone) and stops
	 * early when the network or the needed app is missing. Any other view id keeps index 0, which
	 * the screenshot handler treats as WeChat.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			int type = 0;
			switch (v.getId()) {
			case R.id.share_to_wx:
				type = 0;
				if (!isInstallWX())
					return;
				break;
			case R.id.share_to_wx_circle:
				type = 1;
				if (!isInstallWX())
					return;
				break;
			case R.id.share_to_qq:
				type = 2;
				if (!isInstallQQ())
					return;
				break;
			case R.id.share_to_qzone:
				type = 3;
				if (!isInstallQQ())
					return;
				break;
			default:
				break;
			}

			// Shows the logo and hides the share bar and back button so the saved image has the
			// logo and none of the controls; the screenshot branch of handleEventMsg restores them
			// afterwards.
			layout_logo.setVisibility(View.VISIBLE);
			layout_share.setVisibility(View.GONE);
			layout_back.setVisibility(View.GONE);
			// The type is boxed into msg.obj and unboxed by the (Integer) cast in handleEventMsg;
			// the capture runs from the handler after this click returns, not inline.
			baseHandler.obtainMessage(MSG_SCEEN_SHOT, type).sendToTarget();
		}
	};
	/**
	 * Callback for Umeng shares (the WeChat targets): onStart opens the progress dialog and each
	 * outcome closes it with a toast.
	 */
	private UMShareListener mUMShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast("分享成功");
			dismissProgress();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast("分享失败");
			dismissProgress();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("分享取消");
			dismissProgress();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			showProgress("", "");
		}
	};

	/**
	 * Callback for QQ and Qzone shares, passed to shareToQQ/publishToQzone and again to
	 * Tencent.onActivityResultData. The progress dialog is opened before each share call, so every
	 * outcome closes it; errors show the SDK's own message.
	 */
	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			showToast("分享成功");
			dismissProgress();
		}

		@Override
		public void onError(UiError e) {
			showToast(e.errorMessage);
			dismissProgress();
		}

		@Override
		public void onCancel() {
			showToast("分享取消");
			dismissProgress();
		}
	};

	@Override
	protected int getResID() {
		return R.layout.activity_share;
	}

	@Override
	protected void intLayout() {
		picName = "/sdcard/SLM_SceenShot.png";
		layout_back = (LinearLayout) this.findViewById(R.id.layout_back);
		iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
		tv_username = (TextView) this.findViewById(R.id.tv_username);
		tv_step = (TextView) this.findViewById(R.id.tv_step);
		tv_date = (TextView) this.findViewById(R.id.tv_date);
		tv_kio = (TextView) this.findViewById(R.id.tv_kio);
		tv_cal = (TextView) this.findViewById(R.id.tv_cal);
		share_to_wx = (ImageView) this.findViewById(R.id.share_to_wx);
		share_to_wx_circle = (ImageView) this
				.findViewById(R.id.share_to_wx_circle);
		share_to_qq = (ImageView) this.findViewById(R.id.share_to_qq);
		share_to_qzone = (ImageView) this.findViewById(R.id.share_to_qzone);
		layout_logo = (LinearLayout) this.findViewById(R.id.layout_logo);
		layout_share = (LinearLayout) this.findViewById(R.id.layout_share);

		// The saved user may be null or partial, so each use below checks separately; the rank
		// request needs both user name and token.
		UserEntity mUserEntity = SharePreferencesUtil
				.getObject(UserEntity.class);

		Date today = new Date();
		// The full current timestamp is sent as the day parameter of the rank query.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String day = df.format(today);

		// The manager is handed baseHandler; handleEventMsg reads a QueryGroupRankResponse from
		// message 131092 and an error string from message 131093.
		mGroupSocialManager = new GroupSocialManager(this, baseHandler);
		if (null != mUserEntity && null != mUserEntity.getUserName()
				&& null != mUserEntity.getToken()) {
			mGroupSocialManager.getPsersonalRank(mUserEntity.getUserName(),
					mUserEntity.getToken(), day, 1, 10);
		}

		if (null != mUserEntity && null != mUserEntity.getNickName()) {
			tv_username.setText(mUserEntity.getNickName());
		} else {
			tv_username.setText("匿名");
		}
		if (null != mUserEntity) {
			ImageLoaderUtil.getPic(mUserEntity.getPicture(), iv_photo);
		}
		StepEntity stepEntity = SharePreferencesUtil
				.getObject(StepEntity.class);
		if (null != stepEntity) {
			// Saved distance and calories are divided by 1000 and shown with at most one decimal,
			// e.g. a distance of 2360 shows as 2.4 and 800 shows as 0.8.
			DecimalFormat df1 = new DecimalFormat("##0.#");
			tv_step.setText(String.valueOf(stepEntity.getStep()));
			tv_kio.setText(df1.format((Double.valueOf(stepEntity.getDis()) / 1000)));// 公里
			tv_cal.setText(df1.format((Double.valueOf(stepEntity.getCal()) / 1000)));// 千卡
		}

		// Created once per activity and used for both QQ targets in the screenshot handler.
		mTencent = Tencent.createInstance(AppConst.APP_ID,
				this.getApplicationContext());
	}

	@Override
	protected void setListener() {
		share_to_wx.setOnClickListener(onClickListener);
		share_to_wx_circle.setOnClickListener(onClickListener);
		share_to_qq.setOnClickListener(onClickListener);
		share_to_qzone.setOnClickListener(onClickListener);
		layout_back.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				ShareActivity.this.finish();
			}
		});
	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 3 dp at density
	 * 1.5 gives 4.5 + 0.5 = 5 px, and 10 dp at density 3 gives 30.5, truncated to 30.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Captures the whole window through the root view's drawing cache and writes it as a PNG to
	 * picName; the view passed in only selects the window, so any view of this activity gives the
	 * same root.
	 */
	private void getSceenShot(View v) {
		String fname = picName;
		Bitmap bitmap = null;
		View view = v.getRootView();

		// Screen size in pixels sets both the crop width and the final scaled size.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenshot_width = wm.getDefaultDisplay().getWidth();
		int screenshot_height = wm.getDefaultDisplay().getHeight();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		bitmap = view.getDrawingCache();

		// cut off the status bar, then stretch back to full screen size
		bitmap = Bitmap.createBitmap(bitmap, 0, getStatusBarHeight(),
				screenshot_width, screenshot_height - getStatusBarHeight());
		// Example: on a 1080x1920 screen with a 72 px status bar, the crop is 1080x1848 starting
		// at y=72 and is then stretched back to 1080x1920.
		bitmap = Bitmap.createScaledBitmap(bitmap, screenshot_width,
				screenshot_height, true);
		if (bitmap != null) {
			System.out.println("bitmap got!");
			try {
				FileOutputStream out = new FileOutputStream(fname);
				// PNG is lossless and ignores the quality value; write errors are only printed,
				// and the share branch checks whether the file exists.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				System.out.println("file " + fname + "output done.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("bitmap is NULL!");
		}
	}

	/**
	 * Looks up the platform status bar height resource by name and returns 0 if it is not found,
	 * in which case nothing is cropped.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resoureId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resoureId > 0) {
			result = getResources().getDimensionPixelOffset(resoureId);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 10103 / 10104: QQ and Qzone share results
		if (requestCode == 10103 || requestCode == 10104) {
			// Tencent results go to shareListener, which closes the progress dialog; all other
			// request codes go to Umeng so its listener receives the WeChat results.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					shareListener);
		} else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows only today's month and day, without a percentage, for when no rank figures are shown.
	 */
	private void setToday() {
		Date today = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
		String day = df.format(today);
		tv_date.setText(day);
	}

	@Override
	protected void childHandleEventMsg(Message msg) {
		super.childHandleEventMsg(msg);
		switch (msg.what) {
		// Both codes only reset the date line; the base class has already seen the message.
		case 1143:
		case 1159:
			setToday();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case MSG_RANK_SUCCESS:
			Date today = new Date();
			SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
			String day = df.format(today);

			// Share of users ranked below: (total - rank) * 100 / total in integer math, with rank
			// 1 forced to 100 and rank 0 or last forced to 0. For example, rank 25 of 100 gives
			// 75, and rank 3 of 7 gives 400 / 7 = 57.
			int percent = 0;
			if (totalNumber != 0) {
				if (myNumber == 0) {
					percent = 0;
				} else if (myNumber == 1) {
					percent = 100;
				} else if (myNumber == totalNumber) {
					percent = 0;
				} else {
					percent = (totalNumber - myNumber) * 100 / totalNumber;
				}
			} else {
				percent = 0;
			}
			tv_date.setText(day + "超过了" + percent + "%的用户");
			// Step text is replaced only when the stored string is non-empty, while distance and
			// calories are always replaced.
			if(!Utils.isNull(stepNumber)){
				tv_step.setText(stepNumber);
			}
			DecimalFormat df1 = new DecimalFormat("##0.#");
			tv_kio.setText(df1.format(dis * 1000 / 1000));
			tv_cal.setText(df1.format(cal * 1000 / 1000));
			break;
		// Takes the screenshot, restores the controls the click listener hid, then shares the file
		// to the platform index in msg.obj.
		case MSG_SCEEN_SHOT:
			getSceenShot(layout_logo);
			// The UMImage is built only when the PNG exists; the WeChat branches pass whatever
			// image holds.
			UMImage image = null;
			File imageFile = new File(picName);
			if (imageFile.exists()) {
				image = new UMImage(this, imageFile);
			}

			layout_share.setVisibility(View.VISIBLE);
			layout_logo.setVisibility(View.GONE);
			layout_back.setVisibility(View.VISIBLE);

			SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
			switch ((Integer) msg.obj) {
			case 0:
				media = SHARE_MEDIA.WEIXIN;
				new ShareAction(this).withMedia(image).setPlatform(media)
						.setCallback(mUMShareListener).share();
				break;
			case 1:
				media = SHARE_MEDIA.WEIXIN_CIRCLE;
				new ShareAction(this).withMedia(image).setPlatform(media)
						.setCallback(mUMShareListener).share();
				break;
			case 2:
				// QQ takes the local file path as imageLocalUrl, and Qzone takes a list of paths
				// as imageUrl; both open the progress dialog, which shareListener closes.
				Bundle params = new Bundle();
				params.putInt("req_type", 5);
				params.putString("imageLocalUrl", picName);
				showProgress("", "");
				mTencent.shareToQQ(this, params, shareListener);
				break;
			case 3:
				final Bundle params1 = new Bundle();
				params1.putInt("req_type", 3);
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(picName);
				params1.putStringArrayList("imageUrl", imageUrls);
				showProgress("", "");
				// The Qzone call is posted to baseHandler, so it runs after this message is
				// handled; params1 is final so the Runnable can capture it.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						mTencent.publishToQzone(ShareActivity.this, params1,
								shareListener);
					}
				});
				break;
			default:
				break;
			}
			break;
		// This code only opens the progress dialog, which 131092 and 131093 close.
		case 131091:
			showProgress("", "");
			break;
		case 131092:
			dismissProgress();
			// Stores the reply's rank, total (from getPageCount) and figures, then sends
			// MSG_RANK_SUCCESS so the display update runs as a separate message.
			QueryGroupRankResponse healthRankResponse = (QueryGroupRankResponse) msg.obj;
			myNumber = healthRankResponse.getRankNumber();
			totalNumber = healthRankResponse.getPageCount().intValue();
			
			stepNumber = "" + healthRankResponse.getStepNumber();
			dis = healthRankResponse.getKmNumber();
			cal = healthRankResponse.getCalorieNumber();
			
			baseHandler.sendEmptyMessage(MSG_RANK_SUCCESS);
			break;
		// Shows the error string from msg.obj, and the date line falls back to today's date
		// without a percentage.
		case 131093:
			dismissProgress();
			showToast((String) msg.obj);
			setToday();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Umeng share API held for this activity.
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume, right after creation, is skipped; each later resume closes any
		// progress dialog still open, for example one opened by a share call.
		if (number > 0) {
			dismissProgress();
		}
		number++;
	}
}
