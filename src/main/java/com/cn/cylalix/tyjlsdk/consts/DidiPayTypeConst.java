/*
 * Defines the integer codes for request kinds (the TYPE_ names) and error outcomes (the MSG_
 * names) as public static final int fields, with no methods or state. Each field is a compile-time
 * constant, so javac copies its value into every class that reads it, and changing a value here
 * reaches those classes only after they are recompiled. Several names share one value, such as
 * TYPE_GET_WEATHER and TYPE_QUERY_TOTAL_INTERGRAL, which are both 0x1771, so code comparing
 * against the number cannot tell such names apart.
 */
package com.cn.cylalix.tyjlsdk.consts;

public class DidiPayTypeConst {

	/**
	 * The MSG_ codes start at 0x9966, above the largest TYPE_ value in this class (0x756c), so
	 * within this class an error code never equals a request code.
	 */
	public static final int MSG_CONNECT_ERROR=0x9999;
	
	public static final int MSG_ERROR=0x9998;
	
	public static final int MSG_TOKEN_ERROR = 0x9966;
	
	public static final int QUERY_DOWNLOAD_APP_LIST = 0x0bd0;
	
	public static final int TYPE_DECODE_BLE_DATA = 0x0519;

	/**
	 * Same value as TYPE_ORDER_PAY, since 0x0bc1 and 0x0BC1 are equal (Java hex digits ignore
	 * case), so one switch cannot list both as case labels, and a check against one also matches
	 * the other.
	 */
	public static final int TYPE_APPLY_CARD_NUM = 0x0bc1;
	
	public static final int TYPE_ANALYSE_SLEEP_DATA = 0x057f;
	
	public static final int TYPE_ANALYSE_HEALTH_DATA = 0x057b;
	
	public static final int TYPE_RANK = 0x057c;
	
	public static final int TYPE_FIRMWARE = 0x0518;
	
	public static final int TYPE_BIND_JPUSH = 0x0456;
	
	public static final int TYPE_SELECTAPP = 0x051a;
	
	public static final int TYPE_SELECTEVENT = 0x051b;
	
	public static final int TYPE_DEVICE_BAND = 0x0515;
	
	public static final int TYPE_DEVICE_QUERY = 0x0517;
	
	public static final int TYPE_QUERY_TOTAL_STEP = 0x051c;
	
	public static final int TYPE_QUERY_CURRENT_EVENT = 0x051d;
	
	public static final int TYPE_JOIN_MATCH = 0x051e;
	
	public static final int TYPE_SYNC_THIRD_APP = 0x051f;
	
	public static final int TYPE_QUERY_BIND_STATUS = 0x0520;
	
	public static final int TYPE_QUERY_ACYD_EVENT = 0x0521;
	
	public static final int TYPE_QUERY_PROMOTION_QUALIFICATION = 0x0522;
	
	/*获取天气信息*/
	public static final int TYPE_GET_WEATHER = 0x1771;
	
	/*查询积分明细*/
	public static final int TYPE_QUERY_INTERGRAL_DETAIL=0x1772;
	
	/*查询积分信息*/
	public static final int TYPE_QUERY_TOTAL_INTERGRAL=0x1771;
	
	public static final int TYPE_FAST_LOGIN = 0x0452;
	
	public static final int TYPE_EXIT = 0x0453;
	
	public static final int TYPE_EXIT_GROUP = 0x138f;
	
	public static final int TYPE_LOGIN = 0x044e;
	
	public static final int TYPE_REGIST = 0x044d;
	
	public static final int TYPE_QUERY_USER_INFO=0x044f;
	
	public static final int TYPE_MODIFY_USER_INFO=0x0450;
	
	public static final int TYPE_SET_SECURITY_PHONE = 0x0451;
	
	public static final int TYPE_FAST_BIND = 0x0454;
	
	public static final int TYPE_FAST_UNBIND = 0x0455;
	
	public static final int TYPE_GET_INTERGRAL_SIGN = 0x0457;
	
	public static final int TYPE_MESSGAE_QUERY = 0x0458;
	
	public static final int TYPE_MESSAGE_READ = 0x0459;
	
	/**
	 * 0X045a is the same as 0x045a, because Java accepts either case for the hex prefix.
	 */
	public static final int TYPE_MESSAGE_DELETE = 0X045a;
	
	public static final int TYPE_SIGNIN_CALENDAR_QUERY = 0x045b;
	
	public static final int TYPE_MESSAGE_CATALOG = 0x045c;
	
	public static final int TYPE_GET_SECURITY_QUESTION_LIST = 0x04b1;
	
	public static final int TYPE_ENTER_GROUP = 0x138e;
	
	public static final int TYPE_GET_SECURITY_QUESTION = 0x04b3;
	
	public static final int TYPE_SET_SECURITY_ANSWER = 0x04b2;
	
	public static final int TYPE_VAITDATE_SECURITY = 0x04b4;
	
	public static final int TYPE_SET_NEW_SECURITY = 0x04b5;
	
	public static final int TYPE_MODITY_PASSWORD = 0x04b6;
	
	public static final int TYPR_RESET_PASSWORD = 0x04b7;
	
	public static final int TYPE_VALIDATE_VALIDCODE = 0x03ea;
	
	public static final int TYPE_SEND_EMAIL_VERIFY = 0x03eb;
	
	public static final int TYPE_GET_VERIFY_CODE = 0x03e9;
	
	public static final int TYPE_QUERY_AQ = 0x03ee;
	
	public static final int TYPE_UPLOAD_HEALTH_DATA = 0x0579;
	
	public static final int TYPE_UPLOAD_HEART_DATA = 0x0580;
	
	public static final int TYPE_UPLOAD_RUNNING_DATA = 0x0588;
	
	public static final int TYPE_QUERY_HEALTH_DATA = 0x057a;
	
	public static final int TYPE_QUERY_HISTORY_HEART_DATA = 0x0581;
	
	public static final int TYPE_QUERY_DAY_HEART_DATA=0x0582;
	
	public static final int TYPE_QUERY_RUNNING_RECORD = 0x0589;
	
	public static final int TYPE_QUERY_RUNNING_DETAIL = 0x058a;
	
	public static final int TYPE_DELETE_RUNNING_RECORD = 0x058b;
	
	public static final int TYPE_UPDATE = 0x05dd;
	
	public static final int TYPE_FEEDBACK = 0x05de;
	
	public static final int TYPE_ADV = 0x05e0;
	
	/**
	 * Equal to TYPE_RECHARGE_PRE_QUERY (both 0x07d8), so code that receives the number sees the
	 * two names as one request kind.
	 */
	public static final int TYPE_DISCOUNT = 0x07d8;
	
	/**
	 * 0x07d1 through 0x07d5 are consecutive recharge-order codes, each one greater than the last;
	 * 0x07d1 is 2001 in decimal, the form a plain int print shows.
	 */
	public static final int TYPE_RECHARGE_ORDER_CREATE = 0x07d1;
	
	public static final int TYPE_RECHARGE_ORDER_DETAIL = 0x07d2;
	
	public static final int TYPE_RECHARGE_ORDER_LIST = 0x07d3;
	
	public static final int TYPE_RECHARGE_ORDER_PAY = 0x07d4;
	
	/**
	 * Shares 0x07d5 with TYPE_MODIFY_SECURITY_MOBILE, so the number alone does not show which of
	 * the two was meant.
	 */
	public static final int TYPE_RECHARGE_ORDER_REFUND = 0x07d5;
	
	public static final int TYPE_RECHARGE_PRE_QUERY = 0x07d8;
	
	public static final int TYPE_RECHARGE_ORDER_CANCLE = 0x07d7;
	
	public static final int TYPE_QUERY_ORDER_FEE = 0x07d9;
	
	public static final int TYPE_ONLINE_ORDER_CREATE = 0x0835;
	
	public static final int TYPE_ONLINE_ORDER_MODIFY = 0x0836;
	
	public static final int TYPE_PRE_RECHARGE = 0x0bbb;
	
	public static final int TYPE_QUERY_ORDER_LIST = 0x0bc0;
	
	public static final int TYPE_RECHARGE = 0x0bbc;
	
	public static final int TYPE_RECHARGE_CONFIRM = 0x0bbd;
	
	public static final int TYPE_TC_RECHARGE = 0x0bca;
	
	public static final int TYPE_TC_PAY_RESULT = 0x0bcb;
	
	public static final int TYPE_TC_PSERSONALIZE = 0x0bcc;
	
	public static final int TYPE_TC_DOWNLOAD = 0x0bcd;
	
	public static final int TYPE_TC_DELETE= 0x0bce;
	
	/**
	 * Has the same value, 0x0bcf, as TYPE_ZYT_ACTIVE below, although the trailing comments on the
	 * two lines differ; only the value reaches compiled code.
	 */
	public static final int TYPE_TC_ACTIVE = 0x0bcf;//掌游通取消激活
	
	public static final int TYPE_ZYT_ACTIVE = 0x0bcf;//掌游通 激活
	
	public static final int TYPE_OPEN_CARD = 0x0bc2;
	
	public static final int TYPE_OPEN_CARD_CONFIRM = 0x0bc7;
	
	public static final int TYPE_OPEN_CARD_SERVICE = 0x0bc8;
	
	/**
	 * Same 0x07d5 as TYPE_RECHARGE_ORDER_REFUND above, so the two cannot both be case labels in
	 * one switch.
	 */
	public static final int TYPE_MODIFY_SECURITY_MOBILE = 0x07d5;
	
	public static final int TYPE_QUERY_USEFUL_GOODS_LIST = 0x176b;
	
	public static final int TYPE_QUERY_GOODS_RECORD = 0x176c;
	
	public static final int TYPE_DELETE_GOODS_RECORD = 0x176d;
	
	/**
	 * Equal to TYPE_APPLY_CARD_NUM (0x0bc1), so a comparison cannot tell them apart.
	 */
	public static final int TYPE_ORDER_PAY = 0x0BC1;
	
	public static final int TYPE_GET_GOODS_DETAIL = 0x176e;
	
	public static final int TYPE_QUERY_MEDAL = 0x1B59;
	
	public static final int TYPE_QUERY_MEDAL_DETAIL = 0x1B5a;
	
	public static final int TYPE_QUERY_HG_DETAIL = 0x1B5c;
	
	public static final int TYPE_QUERY_HG_LIST = 0x1B5b;
	
	public static final int TYPE_UPDATE_USER = 0x7562;
	
	public static final int TYPE_ZAN = 0x1393;
	
	public static final int TYPE_ZAN_ME = 0x1394;
	 
	public static final int TYPE_CREATE_ORDER = 0x754e;
	
	public static final int TYPE_QUERY_ORDER = 0x7558;//订单查询
	
	public static final int TYPE_MAIN_KEY = 0x271a;
	
	public static final int TYPE_WORK_KEY = 0x2724;
	
	public static final int TYPE_FORGET_PWD = 0x756c;
	
	public static final int TYPE_SEARCH_GROUP_BY_KEYWORD = 0x138c;
	
	public static final int TYPE_SEARCH_GROUP_RANK = 0x1390;
	
	public static final int TYPE_SEARCH_USER_GROUP = 0x1391;
	
	public static final int TYPE_SEARCH_DEFAULT_GROUP = 0x1392;
	
	
}
