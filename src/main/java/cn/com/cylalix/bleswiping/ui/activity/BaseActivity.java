/*
 * A base screen that fixes the setup order its subclasses rely on and offers shared helpers.
 * onCreate removes the title bar and inflates getResID(), retrying once after garbage collection
 * on OutOfMemoryError. It then loads the stored user and calls intLayout(), intLayout(Bundle),
 * setListener() and initModule() in that order. baseHandler sends every message to handleEventMsg,
 * which handles a few shared codes and then passes the message to childHandleEventMsg. Progress
 * dialogs and a single reused Toast are kept per activity and shown or dismissed only while the
 * activity is alive.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;

import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

public abstract class BaseActivity extends FragmentActivity {

    // 加载页面
    protected View loadingView;
    /**
     * Reloaded from preferences in onCreate, onNewIntent and onResume.
     */
    protected UserEntity userEntity;
    private Dialog baseProgress;
    private Dialog baseCancableProgress;
    private Toast mToast;

    /**
     * The Handler binds to the looper of the thread that builds the activity, which is the main
     * thread. Pending messages are cleared in onDestroy.
     */
    protected Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleEventMsg(msg);
        }
    };
    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects a window feature request after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Logger.file(getClass().getSimpleName() + "--onCreate");
        try {
            setContentView(getResID());
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
            System.gc();
            setContentView(getResID());
        }
        userEntity = SharePreferencesUtil.getObject(UserEntity.class);
        // The hooks run after the content view and userEntity are set, so subclasses can use
        // findViewById and userEntity inside them.
        intLayout();
        intLayout(savedInstanceState);
        setListener();
        initModule();
    }

    protected void intLayout(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.file(getClass().getSimpleName() + "--onNewIntent");
        userEntity = SharePreferencesUtil.getObject(UserEntity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.file(getClass().getSimpleName() + "--onResume");
        userEntity = SharePreferencesUtil.getObject(UserEntity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.file(getClass().getSimpleName() + "--onDestroy");
        // Drops pending messages, such as a delayed 4354, so none are handled after destroy.
        baseHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    protected void handleEventMsg(Message msg) {
        // For 1143 and 1159, msg.obj must be a String because it is cast for the toast. For 4098,
        // any pending 4354 is removed before a new one is scheduled 500 ms later, so several 4098s
        // within that window lead to a single exitLogin call.
        switch (msg.what) {
            case 1143:
            case 1159:
                showToast((String) msg.obj);
                dismissProgress();
                break;
            case 4098:
                showToast("通信会话异常，请重新登录");
                if (baseHandler.hasMessages(4354)) {
                    baseHandler.removeMessages(4354);
                }
                baseHandler.sendEmptyMessageDelayed(4354, 500);
                break;
            case 4354:
                LogOutUtil.exitLogin(BaseActivity.this);
                break;
            default:
                break;
        }
        // Runs for every message, including those handled above.
        childHandleEventMsg(msg);
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    /**
     * 子类处理消息
     *
     * @param msg
     */
    protected void childHandleEventMsg(Message msg) {

    }

    /**
     * 初始化模块
     */
    protected void initModule() {

    }

    /**
     * 显示加载中页面
     */
    protected void showLoadingview() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载页面
     */
    protected void hideLoadingview() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        dismissProgress();
    }

    /**
     * All three overloads share one dialog. The first call creates it through DialogUtils, and
     * later calls only update its view named "msgTV", looked up by resource name.
     */
    protected  void showProgress(String titleStr, final String progressString) {
        if (baseProgress == null) {
            baseProgress = DialogUtils.showAnimationDialog(this, progressString);
        } else {
            TextView msgTV = (TextView) baseProgress.findViewById(getResources().getIdentifier("msgTV", "id",
                    getPackageName()));
            msgTV.setText(progressString);
        }
        showDialog(baseProgress);
    }

    protected  void showProgress(final String progressString) {
        if (baseProgress == null) {
            baseProgress = DialogUtils.showAnimationDialog(this, progressString);
        } else {
            TextView msgTV = (TextView) baseProgress.findViewById(getResources().getIdentifier("msgTV", "id",
                    getPackageName()));
            msgTV.setText(progressString);
        }
        showDialog(baseProgress);
    }

    /**
     * The resource id is resolved to text before the same create-or-update path.
     */
    protected void showProgress(int progress) {
        String progressString = getString(progress);
        if (baseProgress == null) {
            baseProgress = DialogUtils.showAnimationDialog(this, progressString);
        } else {
            TextView msgTV = (TextView) baseProgress.findViewById(getResources().getIdentifier("msgTV", "id",
                    getPackageName()));
            msgTV.setText(progressString);
        }
        showDialog(baseProgress);
    }

    /**
     * 可取消的loading框
     *
     * @param progress
     */
    protected void showCancableProgress(final String progress) {
        // Created once with the first text. Later calls show it again without changing the text.
        if (baseCancableProgress == null) {
            baseCancableProgress = DialogUtils.showCancableDialog(this, progress);
        }
        showDialog(baseCancableProgress);
    }

    protected void dismissCancableProgress() {
        dismissDialog(baseCancableProgress);
    }

    protected void dismissProgress() {
        dismissDialog(baseProgress);
    }

    /**
     * On API 17 and later the check uses isDestroyed, which exists only from that level; older
     * versions fall back to isFinishing.
     */
    private void showDialog(Dialog dialog) {
        if (null != dialog && !dialog.isShowing()) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (!isDestroyed() && !dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                if (!isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (!isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }
    }

    /**
     * 显示提示
     *
     * @param text
     */
    public void showToast(String text) {
        // One Toast is reused, so new text replaces the current message instead of queueing
        // another.
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 取消toast
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Cleared so the next showToast creates a fresh Toast.
            mToast = null;
        }
    }

    public boolean checkPhoneNumber(String phone) {
        // The pattern needs exactly 11 digits starting with 1. For example, "13812345678" matches,
        // while "12812345678" fails on its second digit.
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是9位数字
        if (TextUtils.isEmpty(phone))
            return false;
        else
            return phone.matches(telRegex);
    }

    public Handler getBaseHandler() {
        return baseHandler;
    }

    /**
     * 获取Activity显示内容
     *
     * @return
     */
    protected abstract int getResID();

    /**
     * 初始化布局
     */
    protected abstract void intLayout();

    /**
     * 设置监听
     */
    protected abstract void setListener();
}
