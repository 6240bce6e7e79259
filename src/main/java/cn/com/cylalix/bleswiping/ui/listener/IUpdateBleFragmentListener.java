/*
 * Callback that asks for a Bluetooth fragment update, given an int type and an untyped object.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IUpdateBleFragmentListener {

	public void updateBleFragment(int type,Object object);
}
