package cn.com.cylalix.blemanagerlib.listener;

/**
 * SE相关操作监听接口
 * 
 */
public interface IBleTransListener {

	/**
	 * 获取连接状态
	 * 
	 * @param nBondState
	 *            -连接状态
	 */
	public void getBondState(int nBondState);

	/**
	 * 动态开关时，信道设备的开关情况
	 * 
	 * @param nSwitch
	 *            -开关状态
	 */
	public void setBleSwitch(int nSwitch);

	/**
	 * 连接结果返回
	 * 
	 * @param nState
	 *            -连接状态
	 * @param strResult
	 *            -状态描述
	 */
	public void connResult(int nState, String strResult);

	/**
	 * 读回调
	 */
	public void onCharacteristicRead();
}
