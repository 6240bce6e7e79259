/*
 * Callback that reports the selected tab or page as an int index.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface TabAndPageChangeListener {
	public void onChangeListener(int index);
}
