/*
 * Collects the action strings, and one extra key, that components pass to each other for Bluetooth
 * link, time sync, sport, sleep, phone, payment and token events. Each value is the text
 * com.cylalix, then an area segment (ble, blecall, phone, health, receiver or pay), then a name;
 * nothing here computes or checks them. Matching is on the exact text, so a string changed on one
 * side stops matching any code still using the old text.
 */
package cn.com.cylalix.bleswiping.ui.consts;

/**
 * All fields are static final String literals, so Java inlines them into the classes that use them
 * at compile time; a changed value reaches those classes only when they are recompiled.
 */
public class BroadcastAction {

	public final static String ACTION_RECEIVE_DATA = "com.cylalix.ble.ACTION_RECEIVE_DATA";
	public final static String ACTION_CONNECT_START  = "com.cylalix.ble.ACTION_CONNECT_START";
	public final static String ACTION_GATT_CONNECTED = "com.cylalix.ble.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.cylalix.ble.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_DISCOVERED = "com.cylalix.ble.ACTION_GATT_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.cylalix.ble.ACTION_DATA_AVAILABLE";
	/**
	 * Key for a payload rather than an action, though it shares the ble prefix with the actions
	 * around it.
	 */
	public final static String EXTRA_DATA = "com.cylalix.ble.EXTRA_DATA";
	
	public final static String ACTION_SYNC_TIME_START = "com.cylalix.ble.ACTION_SYNC_TIME_START";
	
	public final static String ACTION_SYNC_TIME_FINISH = "com.cylalix.ble.ACTION_SYNC_TIME_FINISH";

	public final static String ACTION_HEALTH_DATA_FINISH = "com.cylalix.ble.ACTION_HEALTH_DATA_FINISH";

    public final static String ACTION_GATT_CONNECTING = "com.cylalix.ble.ACTION_GATT_CONNECTING";
    public final static String ACTION_GATT_DISCONNECTING = "com.cylalix.ble.ACTION_GATT_DISCONNECTING";
    public final static String ACTION_BLE_SLEEP_SP = "com.cylalix.ble.ACTION_BLE_SLEEP_SP";
    public final static String ACTION_BLE_SWITCH = "com.cylalix.ble.ACTION_BLE_SWITCH";
    /**
     * The middle segment is blecall, not ble, although the field sits among ble names; the same
     * holds for the other blecall entries below.
     */
    public final static String ACTION_GET_SP_DATA = "com.cylalix.blecall.ACTION_GET_SP_DATA";
	public final static String ACTION_PHONE_STATE = "com.cylalix.phone.ACTION_PHONE_STATE";
	
	public final static String ACTION_CONNECT_STATUS_CHANGE = "com.cylalix.blecall.ACTION_CONNECT_STATUS_CHANGE";
	public final static String ACTION_GATT_ERROR = "com.cylalix.ble.ACTION_GATT_ERROR";
	public final static String ACTION_READ_CID_START = "com.cylalix.ble.ACTION_READ_CID_START";
	public final static String ACTION_READ_CID_FINISH = "com.cylalix.ble.ACTION_READ_CID_FINISH";
    public final static String ACTION_BLE_DISCONNECTED = "com.cylalix.ble.ACTION_BLE_DISCONNECTED";
    public final static String ACTION_BLE_CONNECTED = "com.cylalix.ble.ACTION_BLE_CONNECTED";
    public final static String ACTION_SEND_RAW_SP = "com.cylalix.blecall.ACTION_SEND_RAW_SP";
    /**
     * This and the next entry use the health segment instead of ble.
     */
    public final static String ACTION_CURR_SPORT = "com.cylalix.health.ACTION_CURR_SPORT";
    public final static String ACTION_SLEEP_DATA = "com.cylalix.health.ACTION_SLEEP_DATA";
    
    public final static String ACTION_READ_SP_START = "com.cylalix.ble.ACTION_READ_SP_START";
    
    public final static String ACTION_READ_SP_TIMEOUT = "com.cylalix.ble.ACTION_READ_SP_TIMEOUT";
    
    public final static String ACTION_SET_SPTARGET_FINISH = "com.cylalix.ble.ACTION_SET_SPTARGET_FINISH";
    
    public final static String ACTION_SEND_HIS_SP = "com.cylalix.blecall.ACTION_SEND_HIS_SP";
    
    /**
     * The string ends in ACTION_CONNECT_CALL_PHONE, not in the field's own name, so anything
     * matching the raw text must use that wording.
     */
    public final static String ACTION_SEND_CALL_PHONE = "com.cylalix.blecall.ACTION_CONNECT_CALL_PHONE";
    
    public final static String ACTION_SERVICE_SP_DATA = "com.cylalix.ble.ACTION_SERVICE_SP_DATA";
    
    public final static String ACTION_HEALTH_SP_DATA = "com.cylalix.ble.ACTION_HEALTH_SP_DATA";
    
    public final static String ACTION_TOKEN_ERROR = "com.cylalix.receiver.ACTION_TOKEN_ERROR";
    
    //通知信息
    public final static String ACTION_SEND_NOTIFICATION_MSG = "com.cylalix.blecall.ACTION_SEND_NOTIFICATION_MSG";
    
    //设置信息
    public final static String ACTION_SEND_SETTING_STATUS = "com.cylalix.blecall.ACTION_SEND_SETTING_STATUS";

    public final static String ACTION_SEND_CUR_SP = "com.cylalix.blecall.ACTION_SEND_CUR_SP";
    
	//闹钟信息
    public final static String ACTION_SEND_ALARM_MSG = "com.cylalix.blecall.ACTION_SEND_ALARM_MSG";
    
	//睡眠信息
    public final static String ACTION_SEND_SLEEP_SP = "com.cylalix.blecall.ACTION_SEND_SLEEP_SP";
    
    /**
     * Only entry under the pay segment.
     */
    public final static String ACTION_WX_PAY_END = "com.cylalix.pay.ACTION_WX_PAY_END";
}
