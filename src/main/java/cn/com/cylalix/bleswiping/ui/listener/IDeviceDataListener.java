/*
 * Callback reporting results of device reads and time sync, each as a success flag.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IDeviceDataListener {
	public void onReadCid(boolean isReadSuccess);

	public void onReadSp(boolean isReadSuccess);

	public void onReadSpTimeout();

	public void onTimeSync(boolean isSyncSuccess);
}
