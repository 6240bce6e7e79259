package cn.com.cylalix.slmlib.consts;

/**
 * slmlib 的全局状态.
 */
public class SlmConst {
	/**
	 * 手环厂商类型：1 A1501(AirIII)，2 A1601(NTL)；由 BleManager.setBleType 设置，之前为 0.
	 */
	public static int m_nBleCompanyType = 0;
	/**
	 * 最近一次发给SE的APDU，6Cxx 重发时用它换上新的长度.
	 */
	public static byte[] m_nSendData = null;
}
