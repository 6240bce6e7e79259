/*
 * Shows whether the user's QQ account is bound for step syncing with the current band, and lets
 * the user bind or unbind it. On layout setup it calls syncThirdApp with mode "2" to query the
 * stored binding. Replies come back as Messages in handleEventMsg, which switch the screen between
 * the bound and unbound states and, when bound, load the QQ nickname with the returned token.
 * Binding runs a QQ login through the Tencent SDK and sends the result with mode "0"; unbinding
 * sends mode "1". The bind button's current label decides what a tap does, so bindView and
 * unbindView also serve as the screen's state.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.LogUtil;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.response.SyncThirdAppResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQHealthActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QQHealthActivity";
    private View back;
    private View bindInfoView;
    private TextView nickNameTv;
    private TextView bindTv;
    private TextView noticeTv;
    private Tencent mTencent;
    private UserInfo mUserInfo;
    private NormalDialog dialog;
    private Dialog unBindDialog;
    /**
     * Holds the expires_in value from the last QQ login so resultResponse1 can pass it to
     * setAccessToken; it stays null until a login completes.
     */
    private String expireIn;
    private Dialog expireDialog;
    private JlSdkDeviceManager jlSdkDeviceManager;
    private JlSdkUserManager jlSdkUserManager;
    private TextView unbindTv;

    // "0": authorize directly; otherwise ask the user to open QQ first
    private String isFirst = "0";

    /**
     * 获取昵称
     */
    private IUiListener getUserInfoListener = new IUiListener() {
        // Handles the get_user_info reply by its ret code: 0 shows the nickname, -73 or 100015
        // offers to authorize again, and any other value is ignored.
        @Override
        public void onComplete(Object o) {
            final JSONObject jsonObject = (JSONObject) o;
            LogUtil.e(TAG, jsonObject.toString());
            int ret = jsonObject.optInt("ret");
            if (ret == 0) {
                try {
                    final String nickName = jsonObject.getString("nickname");
                    nickNameTv.setText("已绑定账号：" + nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ret == -73 || ret == 100015) {
                // The dialog is kept in a field so its own button listeners can dismiss it;
                // confirming also starts a fresh login through doQuth.
                expireDialog = DialogUtils.getNoticeDialog(
                        QQHealthActivity.this, "您的QQ授权到期，是否重新授权", "确定", "取消", new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                expireDialog.dismiss();
                                doQuth();
                            }
                        }, new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                expireDialog.dismiss();
                            }
                        }
                );
                expireDialog.show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            showToast("昵称获取失败");
            LogUtil.e(TAG, uiError.toString());
        }

        @Override
        public void onCancel() {
            showToast("昵称获取取消");
        }
    };

    private IUiListener loginListener = new IUiListener() {
        // Progress is hidden first, so it disappears even if parsing fails. A missing openid,
        // access_token or expires_in key throws inside the try, and then neither server call is
        // made. Either call's reply reaches handleEventMsg through baseHandler.
        @Override
        public void onComplete(Object o) {
            try {
                dismissProgress();
                JSONObject jsonObject = (JSONObject) o;
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                expireIn = jsonObject.getString("expires_in");
                BleProfileEntity bleProfile = SharePreferencesUtil.getObject(BleProfileEntity.class);
                //qq health绑定
                jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), bleProfile.getAddr(), "2", null, "0", accessToken, openId);
                // The account link through relatedAppBind is made only when the user's qq field is
                // not "0"; the device binding above is always sent.
                if (!"0".equals(userEntity.getQq())) {
                    //用户交换信息绑定
                    jlSdkUserManager.relatedAppBind(userEntity.getUserName(), userEntity.getToken(), openId, "2", accessToken);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(UiError uiError) {
            dismissProgress();
            showToast("绑定失败");
            LogUtil.e(TAG, uiError.toString());
        }

        @Override
        public void onCancel() {
            dismissProgress();
            showToast("取消绑定");
        }
    };

    /**
     * Replies from both SDK managers arrive here, because intLayout built them with baseHandler.
     * Case 1193 is the query reply and 1249536 the bind reply. Cases 1194 and 1191 show the text
     * in msg.obj. Case 1181 also logs QQ out, so the next bind starts with a fresh login. Case
     * 1190 is a finished unbind. Case 1249538 only shows progress.
     */
    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case 1193:
                dismissProgress();
                SyncThirdAppResponse thirdAppResponse = (SyncThirdAppResponse) msg.obj;
                resultResponse(thirdAppResponse);
                break;
            case 1249536:
                dismissProgress();
                // The bound layout is shown before the reply is read, so the nickname row is
                // visible while get_user_info is still running.
                bindView();
                SyncThirdAppResponse thirdAppResponse1 = (SyncThirdAppResponse) msg.obj;
                resultResponse1(thirdAppResponse1);
                break;
            case 1194:
                dismissProgress();
                showToast((String) msg.obj);
                break;
            case 1181:
                dismissProgress();
                showToast((String) msg.obj);
                mTencent.logout(this);
                break;
            case 1190:
                dismissProgress();
                showToast("解绑成功");
                unbindView();
                // Blanking and saving these fields stops the stored user from keeping the old QQ
                // credentials after the unbind.
                userEntity.setOpenid("");
                userEntity.setAccess_token("");
                SharePreferencesUtil.setObject(userEntity);
                break;
            case 1191:
                dismissProgress();
                showToast((String) msg.obj);
                break;
            case 1249538:
                showProgress("", "");
                break;

        }
    }

    /**
     * The openid and token are set on mTencent before getQQToken is read, because the UserInfo
     * request is built from that token. The same values are then copied into userEntity and
     * written to preferences, with the expiry taken from the login result.
     */
    private void resultResponse1(SyncThirdAppResponse response) {
        mTencent.setOpenId(response.getQqOpenid());
        mTencent.setAccessToken(response.getQqAccessToken(), expireIn);
        mUserInfo = new UserInfo(QQHealthActivity.this, mTencent.getQQToken());
        mUserInfo.getUserInfo(getUserInfoListener);
        userEntity.setAccess_token(mTencent.getAccessToken());
        userEntity.setOpenid(mTencent.getOpenId());
        SharePreferencesUtil.setObject(userEntity);
    }

    private void unbindView() {
        bindInfoView.setVisibility(View.GONE);
        bindTv.setText("立即绑定");
        noticeTv.setText(getString(R.string.qqhealth_unbind));
    }

    private void bindView() {
        bindInfoView.setVisibility(View.VISIBLE);
        bindTv.setText("去QQ运动查看");
        noticeTv.setText(getString(R.string.qqhealth_bind));
    }

    /**
     * The state counts as bound only when the response exists and both the token and the openid
     * pass Utils.isNull; otherwise the unbound layout is shown. No login expiry is known at this
     * point, so the fixed string "7776000" is passed instead.
     */
    private void resultResponse(SyncThirdAppResponse thirdAppResponse) {
        if (thirdAppResponse != null && !Utils.isNull(thirdAppResponse.getQqAccessToken()) && !Utils.isNull(thirdAppResponse.getQqOpenid())) {
            bindView();
            mTencent.setOpenId(thirdAppResponse.getQqOpenid());
            mTencent.setAccessToken(thirdAppResponse.getQqAccessToken(), "7776000");
            mUserInfo = new UserInfo(QQHealthActivity.this, mTencent.getQQToken());
            mUserInfo.getUserInfo(getUserInfoListener);
        } else {
            unbindView();
        }
        // isFirst changes only when the response carries a value, so a missing field keeps the
        // earlier value, which starts as "0".
        if (thirdAppResponse != null && !Utils.isNull(thirdAppResponse.getIsFirst())) {
            isFirst = thirdAppResponse.getIsFirst();
        }
    }

    @Override
    protected int getResID() {
        return R.layout.act_bind_qq;
    }

    @Override
    protected void intLayout() {
        back = findViewById(R.id.back);
        bindInfoView = findViewById(R.id.bindInfoView);
        nickNameTv = (TextView) findViewById(R.id.nickName);
        bindTv = (TextView) findViewById(R.id.bindTv);
        noticeTv = (TextView) findViewById(R.id.noticeTv);
        unbindTv = (TextView) findViewById(R.id.unbindTv);
        // Both managers post their results to baseHandler, which routes them to handleEventMsg.
        jlSdkDeviceManager = new JlSdkDeviceManager(this, baseHandler);
        jlSdkUserManager = new JlSdkUserManager(this, baseHandler);
        // mTencent is created before the query below, because the reply handling calls setOpenId
        // on it.
        mTencent = Tencent.createInstance(AppConst.APP_ID, getApplicationContext());
        queryQQBindInfo();
    }

    private void queryQQBindInfo() {
        BleProfileEntity bleProfile = SharePreferencesUtil.getObject(BleProfileEntity.class);
        // Mode "2" with null token and openid only reads the current binding; the answer arrives
        // as message 1193.
        jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), bleProfile.getAddr(), "2", null, "2", null, null);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        bindTv.setOnClickListener(this);
        unbindTv.setOnClickListener(this);
    }

    /**
     * Logs out any still-valid session first, so the login always asks for authorization again.
     * The progress shown here is hidden by each loginListener callback.
     */
    private void doQuth() {
        //清除sessionId
        if (mTencent.isSessionValid()) {
            mTencent.logout(QQHealthActivity.this);
        }
        showProgress("", getString(R.string.loading_notice));
        mTencent.login(this, "all", loginListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.unbindTv:
                String title = "确定解绑QQ运动?";
                // The confirm button sends mode "1" to unbind, and the outcome arrives as message
                // 1190 or 1191. The dialog is kept in a field so its listeners can dismiss it.
                unBindDialog = DialogUtils.getBindQQDialog(QQHealthActivity.this, title, getString(R.string.unbind_notice), "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BleProfileEntity bleProfile = SharePreferencesUtil.getObject(BleProfileEntity.class);
                        //qq health解绑
                        jlSdkDeviceManager.syncThirdApp(userEntity.getUserName(), userEntity.getToken(), bleProfile.getAddr(), "2", null, "1", null, null);
                        unBindDialog.dismiss();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBindDialog.dismiss();
                    }
                });
                unBindDialog.show();
                break;
            case R.id.bindTv:
                // These strings must match the labels set in bindView and unbindView exactly. If
                // one side changes alone, taps on the button do nothing.
                if ("去QQ运动查看".equals(bindTv.getText().toString())) {
                    if (Utils.isInstallQQ(this)) {
                        Utils.jumpToQQHealth(this);
                    } else {
                        showToast("QQ未安装");
                    }
                } else if ("立即绑定".equals(bindTv.getText().toString())) {
                    // When isFirst is "0", login starts at once. Any other value first shows a
                    // prompt whose right-hand "打开" button starts the login.
                    if ("0".equals(isFirst)) {
                        doQuth();
                    } else {
                        showNormalDialog(getString(R.string.open_qq), new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                doQuth();
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * The dialog is stored in the dialog field so the passed callbacks can dismiss it. The first
     * listener goes to the left "取消" button and the second to the right "打开" button. They are
     * attached after show.
     */
    private void showNormalDialog(String content, OnBtnClickL cancel, OnBtnClickL confirm) {
        dialog = new NormalDialog(this, 0.7f);
        dialog.content(content)//
                .btnText("取消", "打开")//
                .style(1)
                .titleTextSize(23)
                .titleTextColor(getResources().getColor(R.color.black_1))
                .btnTextColor(getResources().getColor(R.color.black_1), getResources().getColor(R.color.black_1))
                .showAnim(new FlipVerticalSwingEnter())//
                .show();

        dialog.setOnBtnClickL(
                cancel, confirm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results are handed to Tencent.onActivityResultData, which ends in loginListener.
        // super.onActivityResult also runs only for this request code.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the unbind dialog reference is cleared here; the other dialog fields keep their
        // references.
        unBindDialog = null;
    }
}
