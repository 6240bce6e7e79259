/*
 * Callback that reports a Bluetooth state change as a single int code.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IBleListener {
	public void setBleState(int state);
}
