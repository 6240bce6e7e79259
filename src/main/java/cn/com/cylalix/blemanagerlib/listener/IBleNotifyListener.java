package cn.com.cylalix.blemanagerlib.listener;

/**
 * 数据通知监听接口
 * 
 */
public interface IBleNotifyListener {
	/**
	 * SE数据接收方法
	 * 
	 * @param data
	 *            -SE返回数据
	 */
	void dataSEReceived(byte[] data);

	/**
	 * 设备数据通知方法
	 * 
	 * @param data
	 *            -series返回数据
	 */
	void dataHealthReceive(byte[] data);
}
