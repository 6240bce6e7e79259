/*
 * Integer codes shared by the BLE service: connection states kept in m_nBleState, the what values
 * of timeout messages, and the event types passed to the service callback.
 */
package cn.com.cylalix.bleservice.consts;

/**
 * 类BleConst.java的实现描述： 常量
 * 
 * 
 */
public class BleConst
{
	// 连接状态
	public class BleState
	{
		// 断开
		public static final int GATT_DISCONNECTED = 18;
		// 正在连接
		public static final int GATT_CONNECTING = 19;
		// 已经连接
		public static final int GATT_CONNECTED = 22;
	}

	// 消息类型
	public class MsgState
	{
		/**
		 * ServiceHandler matches these values and GattCallback removes them, so the two must stay
		 * distinct.
		 */
		public static final int MSG_CONNECT_OUT = 0x30001;
		public static final int MSG_DISCONNECT_OUT = 0x30002;
	}

	// 回调类型
	public class CallbackType
	{
		/**
		 * Listeners of the service callback branch on these event types to tell events apart.
		 */
		public static final int TYPE_BLE_SWITCH = 0x2000;
		public static final int TYPE_BLE_SATE = 0x2001;
		public static final int TYPE_SERVICE_DISCOVERED = 0x2002;
		public static final int TYPE_CHAR_WRITE = 0x2003;
		public static final int TYPE_DESCRIPT_WRITE = 0x2004;
		public static final int TYPE_CHAR_CHANGED = 0x2005;
		public static final int TYPE_CHAR_READ = 0x2006;
		public static final int TYPE_BOND_STATE = 0x2007;
	}

}
