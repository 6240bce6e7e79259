/*
 * Creates a non-cancelable progress dialog with the given message and passes the handler to the
 * dialog's constructor; the caller shows the dialog.
 */
package com.obvalia.plugin.common;

import android.content.Context;
import android.os.Handler;

import com.obvalia.plugin.widget.ProgressDialogEx;

public class CommonUtils {

	/**
	 * 创建进度提示框，关闭时向 handler 发送 what = 1
	 */
	public static ProgressDialogEx progressDlgCreate(Context context, String message, Handler handler) {
		ProgressDialogEx dialog = new ProgressDialogEx(context, handler);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}
}
