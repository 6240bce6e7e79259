package cn.com.cylalix.slmlib.listeners;

/**
 * 健康数据回调.
 */
public interface IHealthListener {
	/**
	 * 手环请求查找手机.
	 */
	void onFindMobile();

	/**
	 * 设备类应答：type 为应答码，data 为解析出的内容(可为 null).
	 */
	void onDeviceRespData(int type, Object data);

	/**
	 * 健康类应答：type 为应答码，data 为解析出的内容(可为 null).
	 */
	void onHealthRespData(int type, Object data);

	/**
	 * 需要继续发给手环的指令(如下一页数据请求).
	 */
	void onHealthContinueData(byte[] data);
}
