/*
 * Keeps a view's layout height equal to the window's visible display frame height, but only for a
 * limited number of layout passes. The constructor registers a global-layout listener on the view;
 * each time it fires, it reads the visible frame and, while drawTime is above zero, writes that
 * height into the view's layout params, requests a new layout and decrements drawTime. setTime
 * sets the counter again, so a later layout change can trigger further resizes.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenleren.utilities.log.Logger;

/**
 * android全屏模式下，设置android:windowSoftInputMode="adjustResize" 不生效,键盘不会自动挂在输入框上面
 * 的 bug
 */
public class AndroidBug54971Workaround {

	private int drawTime = 0; // 设置需要重新绘制的次数
	private View mViewObserved;
	private int usableHeightPrevious;
	private ViewGroup.LayoutParams frameLayoutParams;

	/**
	 * @param viewObserving
	 *            监听的 view 通常是最外层的 ViewGroup
	 * @param time
	 *            需要重新绘制的次数
	 */
	public static void assistActivity(View viewObserving, int time) {
		// The instance is not stored here; the listener registered in the constructor keeps it
		// reachable for as long as the view tree observer holds that listener.
		new AndroidBug54971Workaround(viewObserving,time);
	}
	
	public void setTime(int time){
		drawTime = time;
	}

	public AndroidBug54971Workaround(View viewObserving, int time) {
		mViewObserved = viewObserving;
		drawTime = time;
		mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						resetLayoutByUsableHeight();
					}
				});
		// The params are read after registration, which still works because onGlobalLayout fires
		// on a later layout pass. That pass runs after the constructor has finished.
		frameLayoutParams = mViewObserved.getLayoutParams();
	}

	private void resetLayoutByUsableHeight() {
		int usableHeightNow = computeUsableHeight();
		// 只在剩余重绘次数内把布局高度设为可见区域高度
		if (drawTime > 0) {
			Logger.e("resetLayoutByUsableHeight reDraw:" + drawTime + " times.");
			frameLayoutParams.height = usableHeightNow;

			mViewObserved.requestLayout();
			drawTime--;
		}
	}
	
	private int computeUsableHeight() {
		Rect r = new Rect();
		mViewObserved.getWindowVisibleDisplayFrame(r);
		// This is the height of the visible frame, e.g. top 0 and bottom 1200 give 1200.
		return (r.bottom - r.top);
	}

}
