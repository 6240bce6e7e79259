package com.obvalia.plugin.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘相关操作类
 *
 */
public class InputMethodManagerUtil {
	/**
	 * 打开指定组件的软键盘
	 * @param v 指定组件
	 * @param activity 指定activity
	 */
	public static void openInputMethodManager( View v ,Activity activity ){
		InputMethodManager  inputMethodManager= (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 关闭当前焦点组件的软键盘
	 * @param v 指定组件
	 * @param activity 指定activity
	 */
	public static void closeInputMethodManager( View v ,Activity activity ){
		InputMethodManager  inputMethodManager= (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the focused view's window, or v when the activity has no focused view.
		View focus = activity.getCurrentFocus();
		inputMethodManager.hideSoftInputFromWindow((focus != null ? focus : v).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 切换软键盘的显示与隐藏
	 * @param activity
	 */
	public static void isOpenInputMethodManager( Activity activity ){
		// Toggles the current state, so calling it twice returns the keyboard to where it started.
		InputMethodManager  inputMethodManager= (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	/**
	 * 判断软键盘当前状态，返回true软键盘显示，false不显示
	 * @param activity
	 * @return
	 */
	public static boolean isInputMethodManagerStatus( Activity activity ){
		// isActive reports whether the input method is active, which need not match the keyboard
		// being visible.
		InputMethodManager  inputMethodManager= (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		return inputMethodManager.isActive();
	}
}
