/*
 * Shows the user's lit medals and lets them share a screenshot of that page to WeChat friends,
 * WeChat Moments, QQ or Qzone. initModule builds a MedalManager on baseHandler, so the medal
 * query's start, result and error come back as messages to handleEventMsg, which lays out one
 * card, two cards or a grid. A share button first checks the network and the target app, then
 * swaps the page text into its sharing form, captures the scroll view into picName after a short
 * delay, restores the text and hands the image to UMeng for WeChat or to the Tencent SDK for QQ.
 * Share outcomes return through onActivityResult to the two listeners, which toast and dismiss the
 * progress dialog.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.XunZhangAdapter;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.ScreenShootUtil;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MedalEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.XunZhangResponse;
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
import java.util.ArrayList;
import java.util.List;

public class XzShareActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * Medal query type passed unchanged as the third argument of queryMedals; the share methods
     * take their own int parameter of the same name, which shadows this field.
     */
    private String type = "1";
    private MedalManager mMedalManager;
    private XunZhangAdapter mXunZhangAdapter;
    private List<MedalEntity> mMedalEntities;
    private View oneView, twoView;
    private int size = 0;

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what){
            case 131123:
                dismissProgress();
                resultMedals((XunZhangResponse) msg.obj);
                break;
            case 131124:
                dismissProgress();
                showToast((String) msg.obj);
                // After an error the honor view is disabled, so the share panel cannot be opened
                // for this page.
                showHonor.setEnabled(false);

                break;
            case 131122: // 开始
                showProgress("", "");
                break;

        }
    }

    /**
     * Picks a layout by medal count: 1 fills oneView, 2 fills twoView, and 3 or more go into the
     * grid. For example, 5 medals set medalTv to "5" and show the grid with all five. A null or
     * empty list changes nothing, so medalTv keeps its layout text and no medal view is shown.
     */
    private void resultMedals(XunZhangResponse xunZhangResponse) {
        List<MedalEntity> medalEntities = xunZhangResponse.getMedalList();
        if (medalEntities != null &&medalEntities.size()>0){
            medalTv.setText(medalEntities.size()+"");
            size = medalEntities.size();

            if (medalEntities.size() == 1){
                MedalEntity medalEntity = medalEntities.get(0);
                oneView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getPic3(medalEntity.getPicture(), xz_bg);
                notice_small.setText(medalEntity.getMedaldesp());
                notice_big.setText(medalEntity.getName());
            }else if (medalEntities.size() == 2){
                MedalEntity medalEntity = medalEntities.get(0);
                MedalEntity medalEntity1 = medalEntities.get(1);
                twoView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getPic3(medalEntity.getPicture(), xz_bg1);
                notice_small1.setText(medalEntity.getMedaldesp());
                notice_big1.setText(medalEntity.getName());
                ImageLoaderUtil.getPic3(medalEntity1.getPicture(), xz_bg2);
                notice_small2.setText(medalEntity1.getMedaldesp());
                notice_big2.setText(medalEntity1.getName());
            }else {
                mGridView.setVisibility(View.VISIBLE);
                // The list is cleared before adding, so a second response replaces the grid
                // contents instead of appending to them.
                mMedalEntities.clear();
                mMedalEntities.addAll(medalEntities);
                for (MedalEntity medalEntity : mMedalEntities){
                    // Each grid entry is flagged for the share page before the adapter receives
                    // the list.
                    medalEntity.setIsShare(true);
                }
                mXunZhangAdapter.setMedalEntities(mMedalEntities);
                mXunZhangAdapter.notifyDataSetChanged();
            }
        }
    }

    private ScrollView scrollView;
    private GridView mGridView;
    private View back;
    private View showHonor;
    private View blankView;
    private View shareCancel, shareToWx, shareToWxCircle, shareToQQ, shareToQzone;
    private  TextView notice_big1,notice_big2,notice_small1,notice_small2,  notice_big, notice_small, leftTv, noticeTv, medalTv;
    private  ImageView iconIv, xz_bg,xz_bg1,xz_bg2;
    private  View bottomView;
    private Tencent mTencent;
    @Override
    protected int getResID() {
        return R.layout.act_xz_share1;
    }

    @Override
    protected void intLayout() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mGridView = (GridView) findViewById(R.id.gridView);
        back = findViewById(R.id.back);
        showHonor = findViewById(R.id.iv_show_honor);
        blankView = findViewById(R.id.blankView);
        shareCancel = findViewById(R.id.share_cancel);
        shareToWx = findViewById(R.id.share_to_wx);
        shareToWxCircle = findViewById(R.id.share_to_wx_circle);
        shareToQQ = findViewById(R.id.share_to_qq);
        shareToQzone = findViewById(R.id.share_to_qzone);
        oneView = findViewById(R.id.one);
        twoView = findViewById(R.id.two);
        bottomView = findViewById(R.id.bottom_bg);
        medalTv = (TextView) findViewById(R.id.medalTv);
        noticeTv = (TextView) findViewById(R.id.tv_notice);
        notice_big = (TextView) findViewById(R.id.notice_big);
        notice_big1 = (TextView) findViewById(R.id.notice_big1);
        notice_big2 = (TextView) findViewById(R.id.notice_big2);
        notice_small = (TextView) findViewById(R.id.notice_small);
        notice_small1 = (TextView) findViewById(R.id.notice_small1);
        notice_small2 = (TextView) findViewById(R.id.notice_small2);
        leftTv =  (TextView)findViewById(R.id.left);
        iconIv = (ImageView) findViewById(R.id.icon);
        xz_bg = (ImageView) findViewById(R.id.xz_bg);
        xz_bg1 = (ImageView) findViewById(R.id.xz_bg1);
        xz_bg2 = (ImageView) findViewById(R.id.xz_bg2);
        mTencent = Tencent.createInstance(AppConst.APP_ID, this);
    }

    @Override
    protected void initModule() {
        // Both the screenshot writer and the two share paths read this fixed path, so it must be
        // set before any share button can run.
        picName = "/sdcard/screenshot1.jpg";

        // MedalManager reports back through baseHandler, which is why results arrive in
        // handleEventMsg rather than as return values.
        mMedalManager = new MedalManager(this, baseHandler);
        mXunZhangAdapter = new XunZhangAdapter(this);
        mGridView.setAdapter(mXunZhangAdapter);
        mMedalEntities = new ArrayList<>();
        initUserPic();
        // Runs last, after the adapter and mMedalEntities exist, because the result handler writes
        // into both.
        getMedals();
    }

    private void initUserPic() {
        // Reads the userEntity field, not the local one loaded from preferences in getMedals.
        ImageLoaderUtil.getPic(userEntity.getPicture(), iconIv);
    }

    /**
     * 获取勋章
     */
    private void getMedals() {
        // The query is sent only when a stored user with a non-empty name and token exists;
        // otherwise no request is made and the page keeps its empty layout with no progress shown.
        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (userEntity != null && !Utils.isNull(userEntity.getUserName())
                && !Utils.isNull(userEntity.getToken())) {
            mMedalManager.queryMedals(userEntity.getUserName(), userEntity.getToken(), type);
        }

    }

    @Override
    protected void setListener() {
        blankView.setOnClickListener(this);
        back.setOnClickListener(this);
        showHonor.setOnClickListener(this);
        shareCancel.setOnClickListener(this);
        shareToWx.setOnClickListener(this);
        shareToWxCircle.setOnClickListener(this);
        shareToQQ.setOnClickListener(this);
        shareToQzone.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // Share buttons map to targets 0 WeChat friend, 1 WeChat Moments, 2 QQ friend, 3 Qzone,
        // and each one runs only if the matching install and network check passes.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Tapping the dimmed area and pressing cancel both close the share panel the same way.
            case R.id.blankView:
                hideBlankView();
                break;
            case R.id.share_to_wx:
                if(isInstallWX()){//微信好友
                    getSceenShot(0);
                }
                break;
            case R.id.share_to_wx_circle://微信朋友圈
                if(isInstallWX()){
                    getSceenShot(1);
                }
                break;
            case R.id.share_to_qq://QQ好友
                if(isInstallQQ()){
                    getSceenShot(2);
                }
                break;
            case R.id.share_to_qzone://qq空间
                if(isInstallQQ()){
                    getSceenShot(3);
                }
                break;
            case R.id.share_cancel:
                hideBlankView();
                break;
            case R.id.iv_show_honor:
                showBlankView();
                break;
        }
    }
    private String picName;
    /**
     * 获取截屏
     */
    private void getSceenShot(final int type) {
        // Turns the page into its sharing form: the panel and honor button leave the shot, the
        // texts change to invitation wording and the bottom banner appears.
        hideBlankView();
        showHonor.setVisibility(View.INVISIBLE);
        leftTv.setText("我已点亮以下");
        noticeTv.setText("我在刷了么等你来挑战");
        bottomView.setVisibility(View.VISIBLE);
        // The 100 ms delay gives the view changes time to be laid out before the scroll view is
        // drawn into a bitmap in the xz_bg color and saved to picName.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenShootUtil.savePic(ScreenShootUtil.getScrollViewBitmap(scrollView,
                        picName, getResources().getColor(R.color.xz_bg)), picName);
                // Called after the save so the file exists, if writing succeeded, when the share
                // reads it.
                screenShot(type);

            }
        }, 100);

    }
    private void screenShot(int type){
        // Stays null when the screenshot file is missing, and that null is what the WeChat share
        // receives.
        UMImage umImage = null;
        File file = new File(picName);
        if (file.exists()){
            umImage = new UMImage(XzShareActivity1.this, file);
        }
        // Restores the normal page text and views that getSceenShot changed for the capture.
        showHonor.setVisibility(View.VISIBLE);
        leftTv.setText("恭喜，已点亮以下");
        noticeTv.setText("继续努力，赢取更多荣誉~");
        bottomView.setVisibility(View.GONE);

        // Defaults to WeChat and is reassigned only in the two WeChat cases; the QQ cases do not
        // use it.
        SHARE_MEDIA  SHARE_MEDIA = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
        switch (type){
            case 0:
                SHARE_MEDIA = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
                new ShareAction(XzShareActivity1.this).withMedia(umImage)
                        .setPlatform(SHARE_MEDIA)
                        .setCallback(mUMShareListener)
                        .share();
                break;
            case 1:
                SHARE_MEDIA = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;
                new ShareAction(XzShareActivity1.this).withMedia(umImage)
                        .setPlatform(SHARE_MEDIA)
                        .setCallback(mUMShareListener)
                        .share();
                break;
            case 2://QQ好友
                // QQ shares pass the local screenshot path directly in a Bundle to the Tencent
                // SDK, and a progress dialog is shown until shareListener or onResume dismisses
                // it.
                final Bundle params = new Bundle();
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl",picName);
                showProgress("", "");
                mTencent.shareToQQ(XzShareActivity1.this, params, shareListener);
                break;
            case 3://qq空间
                final Bundle params1 = new Bundle();
                params1.putInt("req_type", 3);
                // Qzone takes a list of image paths, here holding only the one screenshot.
                ArrayList<String> mList = new ArrayList<>();
                mList.add(picName);
                params1.putStringArrayList("imageUrl", mList);
                showProgress("", "");
                // The Qzone call is posted to baseHandler, so it runs on a later pass of the
                // message queue instead of inside this method.
                baseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.publishToQzone(XzShareActivity1.this, params1, shareListener);
                    }
                });


                break;
        }
    }

    /**
     * Receives UMeng outcomes for the two WeChat targets; the three end callbacks each toast and
     * close the dialog opened in onStart.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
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
     * Receives Tencent outcomes for QQ and Qzone, both from the direct calls and from
     * onActivityResult; errors show the SDK's own message text.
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


    private void hideBlankView(){
        // Only a visible panel is hidden, so repeated calls, such as from getSceenShot after a
        // panel button, do nothing.
        if(blankView.getVisibility()==View.VISIBLE){
            blankView.setVisibility(View.GONE);
        }
    }

    private void showBlankView(){
        // The slide-in animation runs only when the panel goes from GONE to visible; an INVISIBLE
        // panel is left untouched.
        if(blankView.getVisibility()==View.GONE){
            blankView.setVisibility(View.VISIBLE);
            blankView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.popup_form_bottom));
        }
    }

    private boolean isInstallWX(){
        boolean isIntall = Utils.isApplicationInstalled(this,"com.tencent.mm");
        // The network check comes first, so with no network the user sees the network toast even
        // when WeChat is missing. True only when there is a network and WeChat is installed.
        if(!NetworkUtil.checkNet(this)){
            showToast(getString(R.string.network_dismiss));
            return false;
        }else if(isIntall){
            return true;
        }else{
            showToast("请先安装微信");
            return false;
        }
    }

    private boolean isInstallQQ(){
        boolean isIntall = Utils.isApplicationInstalled(this,"com.tencent.mobileqq");
        // Same order as the WeChat check: the network toast wins, and true means both a network
        // and QQ are present.
        if(!NetworkUtil.checkNet(this)){
            showToast(getString(R.string.network_dismiss));
            return false;
        }else if(isIntall){
            return true;
        }else{
            showToast("请先安装QQ");
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ / Qzone share results go to the Tencent SDK, everything else to UMeng
        if(requestCode == 10104 || requestCode == 10103){
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }else{
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        // The base class still gets every result after the share SDKs have handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMeng share resources after the base class has finished its own teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * Counts resumes so the first one, which follows creation, is told apart from later ones.
     */
    private int number;
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first closes the progress dialog, so one opened before leaving
        // for WeChat or QQ does not stay on screen if no callback arrives.
        if (number>0){
            dismissProgress();
        }
        number++;
    }
}
