package cn.com.cylalix.slmlib.listeners;

/**
 * SE(卡)数据回调.
 */
public interface ICardListener {
	/**
	 * SE 电源状态变化：true 上电，false 下电.
	 */
	void onCardStatusChange(boolean on);

	/**
	 * SE 版本号(十六进制字符串).
	 */
	void onSeVersion(String version);

	/**
	 * APDU 应答：type 1 成功(9000/9100)，2 有后续数据(61xx)，0 其他.
	 */
	void onCardRespData(int type, byte[] data);

	/**
	 * 需要继续发给SE的APDU(6Cxx 重发或 61xx 取回).
	 */
	void onCardContinueData(byte[] data);
}
