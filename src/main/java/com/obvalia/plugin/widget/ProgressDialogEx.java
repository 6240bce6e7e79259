/*
 * A progress dialog that, by default, consumes every key press, and notifies the Handler given at
 * construction when the dialog stops. Callers can turn key masking off with setMaskKeyBack, after
 * which keys go to the normal dialog handling.
 */
package com.obvalia.plugin.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class ProgressDialogEx extends ProgressDialog {

    private Handler mHandler = null;
    // 是否屏蔽BACK键，True = 屏蔽
    private boolean mMaskKeyBack = true;

    public ProgressDialogEx(Context context, int theme, Handler h) {
        super(context, theme);
        mHandler = h;
    }

    public ProgressDialogEx(Context context, Handler h) {
        super(context);
        mHandler = h;
    }

    public void setMaskKeyBack (boolean bMaskKeyBack) {
        mMaskKeyBack = bMaskKeyBack;
    }

    /**
     * Posts a message with what = 1 before stopping the dialog. If the Handler is null, no message
     * is sent.
     */
    protected void onStop() {
        if (null != mHandler) {
            Message msg = new Message();
            // 通知进度框已关闭
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        super.onStop();
    }

    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // While masking is on, this returns true for every keyCode, not only BACK, so no key
        // reaches the base dialog.
        if (mMaskKeyBack) {
            return true; // back键也拦截下了
        } else {
            return super.onKeyDown (keyCode, event);
        }
    }
}
