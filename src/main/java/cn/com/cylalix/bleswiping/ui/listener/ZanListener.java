/*
 * Callback reporting a zan click by list position.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface ZanListener {
	public void sendZanOnClick(int position);
}
