/*
 * Shows one medal's details and lets the user share a screenshot of them. initModule takes the
 * MedalEntity from the intent, sets share visibility from its finish status, loads the stored
 * user's picture and asks MedalManager for the detail; the reply arrives through handleEventMsg
 * and fills the texts. A share-target tap checks network and app install. Then getSceenShot
 * reshapes the layout, captures llView to picName after a short delay, and screenShot restores the
 * layout and hands the file to Umeng (WeChat) or the Tencent SDK (QQ, Qzone). Both share listeners
 * and onResume dismiss the progress dialog shown for a share.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MedalEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.MedalDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.MedalManager;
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
import java.util.ArrayList;

public class XunZhangDetail extends BaseActivity implements View.OnClickListener {

	private MedalEntity mMedalEntity;

	private MedalManager mMedalManager;

	private View close;
	private View share;
	private View blankView;
	private View titleTv;

	private View shareCancel;

	private View shareToWeixin;

	private View shareToWeixinCircle;

	private View shareToQQ;

	private View shareToQzone;

	private ImageView medalIv;

	private TextView description1Tv;

	private TextView description2Tv;

	private TextView description3Tv;

	private TextView bigNoticeTv;

	private TextView smallNoticeTv;

	private View bottom_bg;
	private View llView;
	private ImageView myPicIv;

	/**
	 * PNG path written by getSceenShot and read by screenShot and by the QQ and Qzone requests.
	 */
	private String picName;

	/**
	 * First description line as shown on screen, kept so the capture can alter it and screenShot
	 * can put it back.
	 */
	private String desc1;

	private View iconBigView;

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case 131125:
			showProgress("", "");
			break;
		case 131126:
			dismissProgress();
			MedalDetailResponse response = (MedalDetailResponse) msg.obj;
			resultMedalDetail(response);
			break;
		// A failed detail request disables the share button for the rest of this screen.
		case 131127:
			dismissProgress();
			showToast((String) msg.obj);
			share.setEnabled(false);
			break;
		default:
			break;
		}
	}

	private void resultMedalDetail(MedalDetailResponse medalDetailResponse) {

		ImageLoaderUtil.getPic2(medalDetailResponse.getPicture(), medalIv);
		bigNoticeTv.setText(medalDetailResponse.getName());
		smallNoticeTv.setText(medalDetailResponse.getMedaldesp());
		String desc = medalDetailResponse.getMedaldesp2();
		if (!Utils.isNull(desc)) {
			String[] s = desc.split("\\|");
			for (int i = 0; i < s.length; i++) {
				String str = s[i];
				// Example: "ab{cd}e" gives start 2 and end 5; with the braces removed the text is
				// "abcde", and the span 2 to 4 colours "cd", which is why end is reduced by one.
				if (str.contains("{") || str.contains("}")) {
					// the text between the braces is highlighted
					int start = str.indexOf("{");
					int end = str.indexOf("}");
					str = str.replace("{", "").replace("}", "");
					SpannableStringBuilder style = new SpannableStringBuilder(
							str);
					style.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.xz_red)), start, end - 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					if (i == 0) {
						description1Tv.setText(style);
					} else if (i == 1) {
						description2Tv.setText(style);
					} else if (i == 2) {
						description3Tv.setText(style);
					}
				} else {
					if (i == 0) {
						description1Tv.setText(str);
						// desc1 is recorded only for a plain first segment; a first segment with
						// braces leaves it unchanged.
						desc1 = str;
					} else if (i == 1) {
						description2Tv.setText(str);
					} else if (i == 2) {
						description3Tv.setText(str);
					}
				}
			}
		}
	}

	@Override
	protected int getResID() {
		return R.layout.act_xz_detail1;
	}

	@Override
	protected void intLayout() {
		close = findViewById(R.id.close);
		share = findViewById(R.id.share);
		blankView = findViewById(R.id.blankView);
		titleTv = findViewById(R.id.fullscreen_custom_content);

		shareCancel = findViewById(R.id.share_cancel);
		shareToWeixin = findViewById(R.id.share_to_wx);
		shareToWeixinCircle = findViewById(R.id.share_to_wx_circle);
		shareToQQ = findViewById(R.id.share_to_qq);
		shareToQzone = findViewById(R.id.share_to_qzone);

		bottom_bg = findViewById(R.id.bottom_bg);
		llView = findViewById(R.id.ll);

		iconBigView = findViewById(R.id.icon_big);
		medalIv = (ImageView) findViewById(R.id.xz_iv);
		myPicIv = (ImageView) findViewById(R.id.my_pic);
		bigNoticeTv = (TextView) findViewById(R.id.notice_big);
		smallNoticeTv = (TextView) findViewById(R.id.notice_small);
		description1Tv = (TextView) findViewById(R.id.notice1);
		description2Tv = (TextView) findViewById(R.id.notice2);
		description3Tv = (TextView) findViewById(R.id.notice3);

		mTencent = Tencent.createInstance(AppConst.APP_ID, this);
	}

	@Override
	protected void initModule() {
		// One fixed path for every share, so each capture overwrites the previous file.
		picName = "/sdcard/SLM_Medal_SceenShot.png";
		mMedalEntity = (MedalEntity) getIntent().getSerializableExtra(
				"medalEntity");
		mMedalManager = new MedalManager(this, baseHandler);
		isShowShare();
		UserEntity userEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		initUser(userEntity);
		getMedalDetailInfo(userEntity);
	}

	private void isShowShare() {
		// Status "0" hides sharing and uses the plain background; any other value shows the share
		// button and the framed background.
		if ("0".equals(mMedalEntity.getFinishStatus())) {
			share.setVisibility(View.GONE);
			iconBigView.setBackgroundColor(getResources().getColor(
					R.color.xz_bg));
		} else {
			share.setVisibility(View.VISIBLE);
			iconBigView.setBackground(getResources().getDrawable(R.drawable.xz_bg_line));
		}
	}

	private void getMedalDetailInfo(UserEntity userEntity) {
		if (userEntity != null && !Utils.isNull(userEntity.getUserName())
				&& !Utils.isNull(userEntity.getToken()) && mMedalEntity != null) {
			// Status "0" or "1" queries detail type "0", "2" queries type "1", and any other
			// status sends an empty type.
			String type = "";
			if ("0".equals(mMedalEntity.getFinishStatus())
					|| "1".equals(mMedalEntity.getFinishStatus())) {
				type = "0";
			} else if ("2".equals(mMedalEntity.getFinishStatus())) {
				type = "1";
			}
			mMedalManager.queryMedalDetail(userEntity.getUserName(),
					userEntity.getToken(), mMedalEntity.getMedalId(), type);
		}
	}

	private void initUser(UserEntity userEntity) {
		if (userEntity != null && !Utils.isNull(userEntity.getPicture())) {
			ImageLoaderUtil.getPic(userEntity.getPicture(), myPicIv);
		}
	}

	@Override
	protected void setListener() {
		close.setOnClickListener(this);
		share.setOnClickListener(this);
		blankView.setOnClickListener(this);
		shareCancel.setOnClickListener(this);
		shareToWeixin.setOnClickListener(this);
		shareToWeixinCircle.setOnClickListener(this);
		shareToQQ.setOnClickListener(this);
		shareToQzone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Target code for screenShot: 0 WeChat, 1 WeChat circle, 2 QQ, 3 Qzone.
		int type;
		switch (v.getId()) {
		case R.id.blankView:
			hideBlankView();
			break;
		case R.id.share_to_wx:
			type = 0;
			// When the check fails nothing is captured; the check has already shown its toast.
			if (isInstallWX()) {

				getSceenShot(llView, type);

			}

			break;
		case R.id.share_to_wx_circle:
			type = 1;
			if (isInstallWX()) {

				getSceenShot(llView, type);

			}
			break;
		case R.id.share_to_qq:
			type = 2;
			if (isInstallQQ()) {

				getSceenShot(llView, type);

			}
			break;
		case R.id.share_to_qzone:
			type = 3;
			if (isInstallQQ()) {

				getSceenShot(llView, type);

			}
			break;
		case R.id.share_cancel:
			hideBlankView();
			break;
		case R.id.share:
			showBlankView();
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	private void getSceenShot(final View view, final int type) {
		hideBlankView();
		// Title and share button are hidden and bottom_bg shown so the capture holds only the
		// medal content.
		titleTv.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		bottom_bg.setVisibility(View.VISIBLE);
		// The first three characters of desc1 are replaced by "我" when desc1 is set and at least
		// 3 characters long.
		if (desc1 != null && desc1.length() >= 3) {
			// Example: a desc1 of "abcdef" is shown as "我def" during the capture.
			description1Tv.setText("我" + desc1.substring(3));
		}
		description3Tv.setText("我在刷了么等你来挑战");
		// The 100 ms delay lets the visibility and text changes be laid out and drawn before the
		// drawing cache is built.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bitmap = view.getDrawingCache();
				// If no bitmap is drawn or writing fails, the share still proceeds and screenShot
				// finds either no file or one left by an earlier share.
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

	private void screenShot(int type) {
		// image stays null when no file exists at picName.
		UMImage image = null;
		File imageFile = new File(picName);
		if (imageFile.exists()) {
			image = new UMImage(this, imageFile);
		}
		// Undo the capture-only layout and text changes before starting the share.
		titleTv.setVisibility(View.VISIBLE);
		share.setVisibility(View.VISIBLE);
		bottom_bg.setVisibility(View.GONE);
		description1Tv.setText(desc1);
		description3Tv.setText("");
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		switch (type) {
		case 0:
			platform = SHARE_MEDIA.WEIXIN;
			new ShareAction(this).withMedia(image).setPlatform(platform)
					.setCallback(mUMShareListener).share();
			break;
		case 1:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			new ShareAction(this).withMedia(image).setPlatform(platform)
					.setCallback(mUMShareListener).share();
			break;
		case 2:
			// QQ and Qzone take the local path, not the UMImage; the progress shown here is
			// dismissed by shareListener or by onResume on return.
			final Bundle params = new Bundle();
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
			// Qzone publishing is posted to the handler rather than called at once.
			baseHandler.post(new Runnable() {

				@Override
				public void run() {
					mTencent.publishToQzone(XunZhangDetail.this, params1,
							shareListener);
				}
			});
			break;
		default:
			break;
		}
	}

	private void hideBlankView() {
		if (blankView.getVisibility() == View.VISIBLE) {
			blankView.setVisibility(View.GONE);
		}
	}

	private void showBlankView() {
		if (blankView.getVisibility() == View.GONE) {
			blankView.setVisibility(View.VISIBLE);
			blankView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.popup_form_bottom));
		}
	}

	private UMShareListener mUMShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			showProgress("", "");
		}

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
	};

	/**
	 * Offline always yields false with the network toast, even if the app is installed; online,
	 * the result is the install state, with a toast when missing.
	 */
	private boolean isInstallWX() {
		boolean isInstall = Utils.isApplicationInstalled(this,
				"com.tencent.mm");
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

	/**
	 * Same rules as isInstallWX, for the QQ package.
	 */
	private boolean isInstallQQ() {
		boolean isInstall = Utils.isApplicationInstalled(this,
				"com.tencent.mobileqq");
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

	private Tencent mTencent;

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// results of the QQ / Qzone share requests go to the Tencent SDK
		if (requestCode == 10104 || requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					shareListener);
		} else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Umeng share resources held for this activity.
		UMShareAPI.get(this).release();
	}

	/**
	 * Counts resumes; the first follows creation, so only later ones, e.g. returning from a share
	 * app, dismiss a pending progress dialog.
	 */
	private int number;

	@Override
	protected void onResume() {
		super.onResume();
		if (number > 0) {
			dismissProgress();
		}
		number++;
	}

}
