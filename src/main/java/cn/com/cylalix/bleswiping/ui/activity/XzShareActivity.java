/*
 * Shows the signed-in user's medals and shares a screenshot of them to a chosen social platform.
 * After layout and listener setup, initModule starts an asynchronous medal query on MedalManager,
 * whose replies come back through baseHandler into handleEventMsg and resultMedals. A medal count
 * of one, two, or more picks one of three layouts, and that count is kept in size. Sharing is a
 * fixed sequence: getSceenShot restyles the page and captures it to a file after a short delay,
 * then screenShot restores the normal styling and passes the file to a UMeng ShareAction.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.adapter.XunZhangAdapter;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.ScreenShootUtil;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.MedalEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.XunZhangResponse;
import com.cn.cylalix.tyjlsdk.manager.MedalManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 光荣榜页面
 *
 */

public class XzShareActivity extends BaseActivity implements View.OnClickListener{
    private MedalManager mMedalManager;
    /**
     * Passed unchanged as the third argument of queryMedals.
     */
    private String type = "1";
    private GridView mGridView;
    private XunZhangAdapter mXunZhangAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place only when there are
     * more than two medals.
     */
    private List<MedalEntity> mMedalEntities;
    /**
     * Screenshot path, set in initModule; getSceenShot writes this file and screenShot reads it.
     */
    private String picName;

    /**
     * Overlay that holds the share buttons; it is opened by showHonor and closed by a tap on the
     * overlay itself, by cancel, or when a share starts.
     */
    private View blankView;
    private View back;
    private View showHonor;
    private View shareCancel;
    private View shareToWx;
    private View shareToWxCircle;
    private View shareToQQ;
    private View shareToQzone;
    private View one, two,bottomView;
    private TextView medalTv,noticeTv,notice_big,notice_big1,notice_big2,notice_small,notice_small1,notice_small2,leftTv;
    private ImageView iconIv;
    private ImageView xz_bg,xz_bg1,xz_bg2;
    /**
     * Number of medals from the last non-empty reply; it stays 0 otherwise, so the restyling
     * branches in getSceenShot and screenShot are all skipped.
     */
    private int size = 0;

    private ScrollView scrollView;
    /**
     * Handles replies posted to baseHandler by the MedalManager created in initModule, switching
     * on msg.what. The super call runs first, so base handling happens before the cases here.
     */
    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            // This code carries a XunZhangResponse in msg.obj; the cast fails if another type is
            // posted with it.
            case 131123:
                dismissProgress();
                XunZhangResponse xunZhangResponse = (XunZhangResponse) msg.obj;
                resultMedals(xunZhangResponse);
                break;
            case 131124:
                dismissProgress();
                String msgTxt = (String)msg.obj;
                showToast(msgTxt);
                // On failure the share entry is disabled, since there is nothing to show.
                showHonor.setEnabled(false);
                break;
            // The progress dialog shown here is dismissed by either of the two cases above.
            case 131122:
                showProgress("","");
                break;
        }
    }

    /**
     * Fills one of three layouts by medal count and records that count in size for the screenshot
     * restyling. A null or empty list leaves every layout and size unchanged.
     */
    private void resultMedals(XunZhangResponse xunZhangResponse) {
        List<MedalEntity> medals = xunZhangResponse.getMedalList();
        if (medals!=null&&medals.size()>0){
            medalTv.setText(medals.size()+"");
            size = medals.size();
            // Example: one medal shows the "one" block, two medals show "two", and five medals
            // show the grid with all five entries.
            if (medals.size() == 1) {
                MedalEntity medalEntity = medals.get(0);
                one.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getPic3(medalEntity.getPicture(),xz_bg);
                notice_small.setText(medalEntity.getMedaldesp());
                notice_big.setText(medalEntity.getName());
            } else if (medals.size() == 2) {
                MedalEntity medalEntity = medals.get(0);
                MedalEntity medalEntity1 = medals.get(1);
                two.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getPic3(medalEntity.getPicture(),xz_bg1);
                notice_small1.setText(medalEntity.getMedaldesp());
                notice_big1.setText(medalEntity.getName());
                ImageLoaderUtil.getPic3(medalEntity1.getPicture(),xz_bg2);
                notice_small2.setText(medalEntity1.getMedaldesp());
                notice_big2.setText(medalEntity1.getName());
            }else {
                mGridView.setVisibility(View.VISIBLE);
                // Clearing before addAll keeps a repeated reply from stacking duplicate entries.
                mMedalEntities.clear();
                mMedalEntities.addAll(medals);
                mXunZhangAdapter.setMedalEntities(mMedalEntities);
                mXunZhangAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getResID() {
        return R.layout.act_xz_share;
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
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        bottomView = findViewById(R.id.bottom_bg);
        medalTv = (TextView) findViewById(R.id.medalTv);

        noticeTv = (TextView) findViewById(R.id.tv_notice);
        notice_big = (TextView) findViewById(R.id.notice_big);
        notice_big1 = (TextView) findViewById(R.id.notice_big1);
        notice_big2 = (TextView) findViewById(R.id.notice_big2);
        notice_small = (TextView) findViewById(R.id.notice_small);
        notice_small1 = (TextView) findViewById(R.id.notice_small1);
        notice_small2 = (TextView) findViewById(R.id.notice_small2);
        leftTv = (TextView) findViewById(R.id.left);

        iconIv = (ImageView) findViewById(R.id.icon);
        xz_bg = (ImageView) findViewById(R.id.xz_bg);
        xz_bg1 = (ImageView) findViewById(R.id.xz_bg1);
        xz_bg2 = (ImageView) findViewById(R.id.xz_bg2);
    }

    /**
     * Runs after intLayout, because it calls setAdapter on mGridView, which that method looks up.
     */
    @Override
    protected void initModule() {
        picName = "/sdcard/screenshot1.jpg";
        // baseHandler is given to the manager so that query results arrive in handleEventMsg on
        // this activity.
        mMedalManager = new MedalManager(this,baseHandler);
        mXunZhangAdapter = new XunZhangAdapter(this);
        mGridView.setAdapter(mXunZhangAdapter);
        mMedalEntities = new ArrayList<>();

        // Both calls need the adapter and the manager created above.
        initUserPic();
        getMedals();
    }

    /**
     * Reads the inherited userEntity field, not the one loaded from preferences in getMedals.
     */
    private void initUserPic() {
        ImageLoaderUtil.getPic(userEntity.getPicture(),iconIv);
    }

    private void getMedals() {
        // Reads the stored user again; without a user name and token no query is sent and the page
        // keeps its empty layout.
        UserEntity userEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (userEntity!=null&&!Utils.isNull(userEntity.getUserName())&&!Utils.isNull(userEntity.getToken()))
            mMedalManager.queryMedals(userEntity.getUserName(),userEntity.getToken(),type);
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

    /**
     * The four share buttons first check network and app presence; the number passed to
     * getSceenShot picks the platform in screenShot (0 and 1 for the two WEIXIN targets, 2 for QQ,
     * 3 for QZONE).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.blankView:
                hideBlankView();
                break;
            case R.id.share_to_wx:
                if (isInstallWX()) {
                    getSceenShot(0);
                }
                break;
            case R.id.share_to_wx_circle:
                if (isInstallWX()) {
                    getSceenShot(1);
                }
                break;
            case R.id.share_to_qq:
                if (isInstallQQ()) {
                    getSceenShot(2);
                }
                break;
            case R.id.share_to_qzone:
                if (isInstallQQ()) {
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

    /**
     * Restyles the page for the picture: share button hidden, share wording, xz_bg background,
     * bottom view shown and medal text turned white. Then it captures the scroll view content and
     * hands off to screenShot.
     */
    private void getSceenShot(final int type){
        hideBlankView();
        showHonor.setVisibility(View.INVISIBLE);
        leftTv.setText("我已点亮以下");
        noticeTv.setText("我在刷了么等你来挑战");
        scrollView.setBackgroundColor(getResources().getColor(R.color.xz_bg));
        bottomView.setVisibility(View.VISIBLE);
        if (size == 1) {
            notice_small.setTextColor(getResources().getColor(R.color.white));
            notice_big.setTextColor(getResources().getColor(R.color.white));
        } else if (size == 2){
            notice_small1.setTextColor(getResources().getColor(R.color.white));
            notice_big1.setTextColor(getResources().getColor(R.color.white));
            notice_small2.setTextColor(getResources().getColor(R.color.white));
            notice_big2.setTextColor(getResources().getColor(R.color.white));
        } else if (size > 2){
            // In grid mode the adapter draws the share styling through each entity's isShare flag,
            // so every medal is flagged before the redraw.
            for (MedalEntity medalEntity:mMedalEntities){
                medalEntity.setIsShare(true);
            }
            mXunZhangAdapter.notifyDataSetChanged();
        }

        // The 100 ms delay lets the restyled views redraw before the bitmap is taken; capturing at
        // once could record the old styling.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Draws the whole scroll view content with xz_bg as background and writes it to
                // picName; screenShot runs only after savePic returns.
                ScreenShootUtil.savePic(ScreenShootUtil.getScrollViewBitmap(scrollView,picName,getResources().getColor(R.color.xz_bg)),picName);
                screenShot(type);
            }
        },100);
    }

    /**
     * Undoes every change from getSceenShot, also forcing each direct child of the scroll view to
     * a white background, and then starts the share for the given type.
     */
    private void screenShot(int type){
        UMImage image = null;

        // If savePic left no file, image stays null and is passed to withMedia as it is.
        File file = new File(picName);
        if (file.exists()) {
            image = new UMImage(this, file);
        }
        String m = "作为一个运动达人，不妨向朋友们晒一晒健康指数哦！";
        // Only a starting value; each case of the switch sets its own platform, and an unknown
        // type shares nothing.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

        showHonor.setVisibility(View.VISIBLE);
        leftTv.setText("恭喜，已点亮以下");
        noticeTv.setText("继续努力，赢取更多荣誉~");
        scrollView.setBackgroundColor(getResources().getColor(R.color.white));
        for (int i = 0;i<scrollView.getChildCount();i++){
            scrollView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
        }
        bottomView.setVisibility(View.GONE);
        if (size == 1) {
            notice_small.setTextColor(getResources().getColor(R.color.xz_small_light));
            notice_big.setTextColor(getResources().getColor(R.color.xz_big_light));
        } else if (size == 2){
            notice_small1.setTextColor(getResources().getColor(R.color.xz_small_light));
            notice_big1.setTextColor(getResources().getColor(R.color.xz_big_light));
            notice_small2.setTextColor(getResources().getColor(R.color.xz_small_light));
            notice_big2.setTextColor(getResources().getColor(R.color.xz_big_light));
        }else if (size > 2){
            // Clears the flags set in getSceenShot, so the grid returns to its normal look.
            for (MedalEntity medalEntity:mMedalEntities){
                medalEntity.setIsShare(false);
            }
            mXunZhangAdapter.notifyDataSetChanged();
        }
        switch (type){
            case 0:
                platform = SHARE_MEDIA.WEIXIN;
                new  ShareAction( this).withMedia(image).setPlatform(platform).setCallback(umShareListener)
                        .share();
                break;
            case 1:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                new  ShareAction( this).withMedia(image).setPlatform(platform).setCallback(umShareListener)
                        .share();
                break;
            case 2:
                platform = SHARE_MEDIA.QQ;
                new  ShareAction( this).setPlatform(platform).setCallback(umShareListener).withMedia(image)
                        .share();
                break;
            case 3:
                platform = SHARE_MEDIA.QZONE;
                // Only the QZONE share attaches the text m along with the image.
                new  ShareAction( this).setPlatform(platform).setCallback(umShareListener).withMedia(image)
                        .withText(m)
                        .share();
                break;
        }

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // A successful share closes the activity, while error and cancel only show a toast and
        // leave the page open.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.d("plat","platform"+platform);
            showToast(platform + " 分享成功");
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            showToast(" 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(" 分享取消");
        }
    };

    /**
     * Only hides from VISIBLE; an overlay that is already GONE or INVISIBLE is left as it is.
     */
    private void hideBlankView() {
        if (blankView.getVisibility() == View.VISIBLE) {
            blankView.setVisibility(View.GONE);
        }
    }

    /**
     * The slide-up animation plays only when the overlay opens from GONE, so a second tap while it
     * is open does nothing.
     */
    private void showBlankView() {
        if (blankView.getVisibility() == View.GONE) {
            blankView.setVisibility(View.VISIBLE);
            blankView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_form_bottom));
        }
    }




    /**
     * Network is checked before the install result is used: offline gives the network toast and
     * false even when the app is present. Online but not installed gives the install toast and
     * false.
     */
    private boolean isInstallWX() {
        boolean isApplicationInstalled = Utils.isApplicationInstalled(this, "com.tencent.mm");
        if (!NetworkUtil.checkNet(this)){
            showToast(getString(R.string.network_dismiss));
            isApplicationInstalled =  false;
        }else if (!isApplicationInstalled) {
            showToast("请先安装微信");

        }
        return isApplicationInstalled;
    }

    /**
     * Works the same way as isInstallWX, with the QQ package name and install message.
     */
    private boolean isInstallQQ() {
        boolean isApplicationInstalled = Utils.isApplicationInstalled(this, "com.tencent.mobileqq");
        if (!NetworkUtil.checkNet(this)){
            showToast(getString(R.string.network_dismiss));
            isApplicationInstalled =  false;
        }else if (!isApplicationInstalled) {
            showToast("请先安装QQ");

        }
        return isApplicationInstalled;
    }

}
