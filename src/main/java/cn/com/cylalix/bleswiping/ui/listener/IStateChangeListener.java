/*
 * Callback receiving four separate on/off states: BLE, GATT connection, binding and network.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IStateChangeListener {
	public void setBleState(boolean state);

	public void setGattConnectState(boolean state);

	public void setBindState(boolean state);

	public void setNetworkState(boolean state);
}
