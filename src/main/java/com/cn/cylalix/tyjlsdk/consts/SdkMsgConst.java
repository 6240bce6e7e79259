/*
 * Defines the integer message codes that the SDK's handlers pass around to signal loading,
 * progress and the start, success or failure of each request, across login, points, orders, card
 * opening, device and health data. Every member is a public static final int with a literal
 * initializer, so Java treats it as a compile-time constant and copies its value into each class
 * that reads it; changing a value means recompiling those callers. There is no state and no call
 * order here. Codes are told apart only by their numeric value, and several names share one value.
 */
package com.cn.cylalix.tyjlsdk.consts;

/**
 * Nothing in the class checks that values are unique. Before adding a code, search for its value
 * in every notation used here (decimal, 0x and 0X hex) so that it does not land on an existing
 * name.
 */
public class SdkMsgConst {
	// handler用来接收消息的
	public static final int SHOW_LOADING = 1;
	/**
	 * SHOW_LOADING (1) and DISMISS_LOADING (2) hold the same values as MSG_REFRESH_STEP and
	 * MSG_REFRESH_END. A receiver that compares only the int cannot tell a loading message from a
	 * refresh one. A Java switch also cannot list both names as separate case labels, because
	 * duplicate case constants do not compile.
	 */
	public static final int DISMISS_LOADING = 2;
	/**
	 * 256 and 257 are 0x100 and 0x101, above the single-byte payment and card codes 0xA0 to 0xA4.
	 */
	public static final int SHOW_PROGRESS = 256;
	public static final int DISMISS_PROGRESS = 257;
	public static final int MESSAGE_SHOW_EVENT = 4100;
	/**
	 * MSG_GET_FAIL (4097), TOKEN_ERROR (4098), this code (4099), MESSAGE_SHOW_EVENT (4100) and
	 * MSG_STEP_WEEK to MSG_HEARTBEAT_DATA (4101 to 4110) form one unbroken run. In hex that run is
	 * 0x1001 to 0x100E, though its members are declared in scattered places.
	 */
	public static final int MESSAGE_FLASH = 4099;

	// 保存
	public static final int MSG_SAVE_SUCCESS = 1001;
	/**
	 * MSG_SAVE_SUCCESS, MSG_SAVE_FAIL and MSG_SETDEFAULT_SUCCESS (1001 to 1003) equal
	 * QUERY_POINTS_START, QUERY_POINTS_SUCCESS and QUERY_POINTS_FAIL. For example, a handler
	 * receiving 1002 sees a save failure and a points success as the same message.
	 */
	public static final int MSG_SAVE_FAIL = 1002;

	public static final int MSG_SETDEFAULT_SUCCESS = 1003;
	public static final int MSG_SETDEFAULT_FAIL = 1004;

	public static final int MSG_DELETE_SUCCESS = 1005;
	public static final int MSG_DELETE_FAIL = 1006;

	public static final int MSG_ZAN_START = 131076;
	/**
	 * These are written in decimal but belong to the 0x0002xxxx block: 131076 = 0x00020004. The
	 * three ZAN codes 0x00020004 to 0x00020006 therefore sit between MSG_QUERY_ZAN_ME (0x00020001
	 * to 0x00020003) and MSG_GROUP_RANK_START (0x00020007).
	 */
	public static final int MSG_ZAN_SUCCESS = 131077;
	public static final int MSG_ZAN_FAIL = 131078;

	/**
	 * The hex codes in this block step by one, so the GROUP_RANK triplet is 131079 to 131081 in
	 * decimal. The ENTER_GROUP codes below jump to 0x00020016 because 0x00020010 to 0x00020015 are
	 * taken by the DEFAULT_GROUP and QUERY_GROUP_RANK triplets declared further down.
	 */
	public static final int MSG_GROUP_RANK_START = 0x00020007;
	public static final int MSG_GROUP_RANK_SUCCESS = 0x00020008;
	public static final int MSG_GROUP_RANK_FAIL = 0x00020009;

	public static final int MSG_ENTER_GROUP_START = 0x00020016;
	public static final int MSG_ENTER_GROUP_SUCCESS = 0x00020017;
	public static final int MSG_ENTER_GROUP_FAIL = 0x00020018;
	public static final int MSG_ENTER_GROUP_VERIFY_ERROR = 0x00020019;

	public static final int MSG_EXIT_GROUP_START = 0x00020020;
	public static final int MSG_EXIT_GROUP_SUCCESS = 0x00020021;
	public static final int MSG_EXIT_GROUP_FAIL = 0x00020022;

	public static final int MSG_SEARCH_GROUP_KEYWORD_START = 0x00020023;
	public static final int MSG_SEARCH_GROUP_KEYWORD_SUCCESS = 0x00020024;
	public static final int MSG_SERACH_GROUP_KEYWORD_FAIL = 0x00020025;
	public static final int MSG_WAIT_APPROVE = 0x00020026;
	public static final int MSG_ADD_SUCCESS = 0x00020027;
	public static final int MSG_APPLY_DISCONNECT = 0x00020028;
	public static final int MSG_SEARCH_GROUP_SUCCESS = 0x00020029;
	/**
	 * 0x0002002A to 0x0002002D use hex letters. Read as decimal they are 131114 to 131117,
	 * continuing directly after MSG_SEARCH_GROUP_SUCCESS (0x00020029, 131113).
	 */
	public static final int MSG_SEARCH_GROUP_FAIL = 0x0002002A;
	public static final int MSG_SEARCH_ADDED_GROUP = 0x0002002B;
	public static final int MSG_FAIL_GROUP = 0x0002002C;
	public static final int MSG_FAIL_VERIFY_ERROR = 0x0002002D;

	/**
	 * 0x00020010 is decimal 131088, seven above MSG_GROUP_RANK_FAIL (131081). Across the class the
	 * 0x0002xxxx names use every value from 0x00020001 through 0x0002003E except 0x0002000A to
	 * 0x0002000F.
	 */
	public static final int MSG_DEFAULT_GROUP_START = 0x00020010;
	public static final int MSG_DEFAULT_GROUP_SUCCESS = 0x00020011;
	public static final int MSG_DEFAULT_GROUP_FAIL = 0x00020012;

	public static final int MSG_QUERY_GROUP_RANK_START = 0x00020013;
	public static final int MSG_QUERY_GROUP_RANK_SUCCESS = 0x00020014;
	public static final int MSG_QUERY_GROUP_RANK_FAIL = 0x00020015;

	public static final int MSG_GET_USER_GROUP = 0x0002002E;

	public static final int MSG_SIGNIN_CALENDAR_START = 0x0002002F;
	public static final int MSG_SIGNIN_CALENDAR_SUCCESS = 0x00020030;
	public static final int MSG_SIGNIN_CALENDAR_FAIL = 0x00020031;
	/**
	 * Together with the sign-in codes 1899 to 1905 and MSG_CIRCLE and MSG_WEBDISCONNECT (1910,
	 * 1911), these fill 1899 to 1911 without overlap. Only 1901, 1906 and 1907 are unused.
	 */
	public static final int MSG_GET_ADV_FAIL = 1909;
	public static final int MSG_GET_ADV_SUCCESS = 1908;
	public static final int MSG_GET_FAIL = 4097;
	public static final int MSG_STEP_WEEK = 4101;
	public static final int MSG_STEP_MONTH = 4102;
	public static final int MSG_STEP_GET_NULL = 4103;
	public static final int MSG_SLEEP_WEEK = 4104;
	public static final int MSG_SLEEP_MONTH = 4105;
	/**
	 * 0X100A is 4106, filling the slot between MSG_SLEEP_MONTH (4105) and MSG_HIS_UPLOAD (4107).
	 */
	public static final int MSG_SLEEP_GET_NULL = 0X100A;
	public static final int MSG_HIS_UPLOAD = 4107;
	public static final int MSG_RAW_UPLOAD = 4108;
	public static final int MSG_HEALTHDATA_UPLOAD_FAIL = 4109;
	public static final int MSG_HEARTBEAT_DATA = 4110;
	/***个人中心**/
	public static final int MSG_MODIFY_USERINFO_SUCCESS = 1140;// 修改用户信息，上传头像等
	/**
	 * Here START (1142) is the highest of the three, while in other groups such as QUERY_POINTS
	 * the START code is the lowest (1001). No fixed offset between START, SUCCESS and FAIL holds
	 * across the class, so compute nothing from it.
	 */
	public static final int MSG_MODIFY_USERINFO_FAIL = 1141;// 修改用户信息，上传头像等
	public static final int MSG_MODIFY_USERINFO_START = 1142;
	/**
	 * In hex, 4112 to 4114 are 0x1010 to 0x1012 and 4128 to 4130 are 0x1020 to 0x1022, just above
	 * the 0x1001 to 0x100E run.
	 */
	public static final int MSG_GET_VERIFYCODE_SUCCESS = 4112;// 获取验证码
	public static final int MSG_GET_VERIFYCODE_FAIL = 4113;
	public static final int MSG_GET_VERIFYCODE_START = 4114;
	/**
	 * MSG_VERIFY_SUCCESS and MSG_VERIFY_FAIL have the same values as MSG_VALIDATE_CODE_SUCCESS and
	 * MSG_VALIDATE_CODE_FAIL (4128, 4129). Receivers handle the two pairs as one.
	 */
	public static final int MSG_VERIFY_SUCCESS = 4128;
	public static final int MSG_VERIFY_FAIL = 4129;
	public static final int MSG_VALIDATE_CODE_SUCCESS = 4128;
	public static final int MSG_VALIDATE_CODE_FAIL = 4129;
	/**
	 * 4130 is also MSG_TIME_MINUTES, so a message carrying 4130 matches both names.
	 */
	public static final int MSG_VALIDATE_CODE_START = 4130;

	// 修改密码
	public static final int MSG_CHANGEPSW_SUCCESS = 4704;
	public static final int MSG_CHANGEPSW_FAIL = 4705;
	public static final int MSG_CHANGEPSW_START = 4706;

	// 重置密码
	public static final int MSG_RESETPASSWORD_SUCCESS = 4720;
	public static final int MSG_RESETPASSWORD_FAIL = 4721;
	public static final int MSG_RESETPASSWORD_START = 4722;

	// 注册
	public static final int MSG_REIST_SUCCESS = 19;
	/**
	 * The registration codes 19 to 21 sit next to SUSPICIOUS_ORDER (16) and PAY_ORDER (17). No
	 * name here uses 18.
	 */
	public static final int MSG_REIST_FAIL = 20;
	public static final int MSG_REIST_START = 21;

	// Share
	public static final int MSG_SHARE_SUCCESS = 1139;// 分享到社交平台成功
	/**
	 * 1140 is also MSG_MODIFY_USERINFO_SUCCESS. A receiver comparing against either name reacts to
	 * both a share failure and a profile update success.
	 */
	public static final int MSG_SHARE_FAIL = 1140;// 分享到社交平台失败
	public static final int MSG_DISCONNECT = 1143;
	public static final int MSG_EMPTY_DATA = 1144;
	public static final int MSG_CONN_TIMEOUT = 1159;

	// Exit
	public static final int MSG_EXIT_SUCCESS = 1170;//退出成功
	public static final int MSG_EXIT_FAIL = 1171;//退出失败
	public static final int MSG_EXIT_START = 1172;//开始退出

	public static final int MSG_FAST_BIND_SUCCESS = 1180;
	public static final int MSG_FAST_BIND_FAIL = 1181;
	public static final int MSG_FAST_BIND_START = 1182;
	public static final int MSG_FAST_BIND_EXIST_ERROR = 1183;

	public static final int MSG_FAST_UNBIND_SUCCESS = 1190;
	public static final int MSG_FAST_UNBIND_FAIL = 1191;
	public static final int MSG_FAST_UNBIND_START = 1192;

	public static final int MSG_QUERY_BIND_SUCCESS = 1193;
	public static final int MSG_QUERY_BIND_FAIL = 1194;
	// 注册极光推送
	public static final int MSG_REGISTER_JPUSH_SUCCESS = 1110;
	public static final int MSG_REGISTER_JPUSH_FAIL = 1111;
	public static final int MSG_REGISTER_JPUSH_START = 1112;
	public static final int MSG_REFRESH_STEP = 1;
	public static final int MSG_REFRESH_END = 2;
	public static final int MSG_REFRESH_SLEEP = 1101;
	public static final int MSG_RECHARGE_FAIL = 1376;
	public static final int MSG_RECHARGE_SUCCESS = 1377;
	public static final int MSG_NO_SUSPICIOUS_ORDER = 1378;
	public static final int SUSPICIOUS_ORDER = 16;
	public static final int PAY_ORDER = 17;
	public static final int MSG_DES_QUERY_START = 1424;
	public static final int MSG_DES_QUERY_SUCCESS = 1425;
	public static final int MSG_DES_QUERY_FAIL = 1426;
	public static final int MSG_DES_DELETE_START = 1427;
	public static final int MSG_SET_DEFAULT_START = 1428;
	public static final int QUERY_POINTS_SUCCESS = 1002;
	public static final int QUERY_POINTS_FAIL = 1003;
	public static final int QUERY_POINTS_START = 1001;
	//签到
	public static final int MSG_SIGN_IN_START=1899;
	public static final int MSG_QUERY_SIGN_IN_SUCCESS=1904;
	public static final int MSG_QUERY_SIGN_IN_FAIL=1905;
	public static final int MSG_SIGN_IN_SUCCESS=1900;
	public static final int MSG_SIGN_IN_FAIL = 19010;
	public static final int MSG_UN_SIGN_IN = 19011;
	//签到获得积分
	public static final int MSG_QUERY_POINT_SUCCESS=1902;
	public static final int MSG_QUERY_POINT_FAIL=1903;
	//圈子
	public static final int MSG_CIRCLE=1910;
	public static final int MSG_WEBDISCONNECT=1911;
	//领取优惠券
	public static final int MSG_DISCOUNT_SUCCESS = 102401;
	public static final int MSG_DISCOUNT_FAIL = 102400;
	/**
	 * 98304 is 0x18000, and the discount codes above are 0x19000 and 0x19001. This card-info
	 * success is a different value from GET_CARDINFO_SUCCESS (0x1360), so handling one does not
	 * catch the other.
	 */
	public static final int MSG_CARDINFO_SUCCESS = 98304;
	// 查询个人积分
	public static final int QUERY_POINTS_SUCCESS_ONRESUME = 10004;
	/**
	 * Values 10001 to 10007 are all taken by the points and records codes. The ONRESUME variants
	 * have their own values, so a receiver can handle them apart from QUERY_POINTS_SUCCESS and
	 * QUERY_RECORDS_SUCCESS.
	 */
	public static final int QUERY_POINTS_FALI_ONRESUME = 10005;
	// 查询积分列表
	public static final int QUERY_RECORDS_START = 10001;
	public static final int QUERY_RECORDS_SUCCESS = 10002;
	public static final int QUERY_RECORDS_FAIL = 10003;
	public static final int QUERY_RECORDS_SUCCESS_ONRESUME = 10006;
	public static final int QUERY_RECORDS_FAIL_ONRESUME = 10007;
	/**
	 * 登录
	 */
	//登录显示的界面
	public final static int GOTO_LOGIN= 4354;

	/**
	 * The login codes are 0x1120 to 0x1124 in hex. GOTO_LOGIN (4354) is 0x1102, QUERY_USER_INFO is
	 * 0x1130 to 0x1132 and FAST_LOGIN is 0x1160 to 0x1163. All the login-related codes thus share
	 * the 0x11xx range, whether written in decimal or hex.
	 */
	public final static int MSG_LOGIN_SUCCESS= 4385;
	public final static int MSG_LOGIN_START = 4384;
	public final static int MSG_LOGIN_FAIL= 4386;
	public final static int MSG_LOGIN_QUERY = 4387;
	public final static int MSG_LOGIN_CANCEL = 4388;

	// 查询用户信息
	public static final int QUERY_USER_INFO_START = 4400;
	public static final int QUERY_USER_INFO_SUCCESS = 4401;
	public static final int QUERY_USER_INFO_FAIL = 4402;


	// 预开通
	public static final int MSG_PRE_QUERY_SUCCESS = 8321;//预开通成功
	/**
	 * 8320 to 8322 are 0x2080 to 0x2082, a slot inside the order codes' 0x20x0 pattern that no
	 * order name uses.
	 */
	public static final int MSG_PRE_QUERY_FAIL = 8322;//预开通失败
	public static final int MSG_PRE_QUERY_START = 8320;//预开通开始

	public static final int MESSAGE_CATALOG_SUCCESS = 6144;
	/**
	 * The message-centre codes use the bases 0x1600 (query), 0x1700 (read), 0x1800 (catalog, 6144)
	 * and 0x1900 (delete, 6400).
	 */
	public static final int MESSAGE_CATALOG_FAIL = 6145;
	public static final int MESSAGE_CATALOG_START = 6146;

	// 删除未读消息
	public static final int MESSAGE_DELETE_SUCCESS = 6400;
	public static final int MESSAGE_DELETE_FAIL = 6401;
	public static final int MESSAGE_DELETE_START = 6402;

	// 获取消息接口
	public static final int QUERY_MESSAGE_SUCCESS = 5633;
	/**
	 * Here FAIL takes the base value (5632 = 0x1600) and SUCCESS is one above it. DEVICE_BIND and
	 * the health codes do the reverse, with SUCCESS at the base.
	 */
	public static final int QUERY_MESSAGE_FAIL = 5632;
	public static final int QUERY_MESSAGE_START = 5634;

	// 读取未读消息
	public static final int READ_MESSAGE_START = 5890;
	public static final int READ_MESSAGE_FAIL = 5888;
	public static final int READ_MESSAGE_SUCCESS = 5889;

	// 广告
	public static final int GET_ADV_START = 5440;
	/**
	 * These values are distinct from MSG_GET_ADV_SUCCESS (1908) and MSG_GET_ADV_FAIL (1909). A
	 * case for one advert code does not match the other.
	 */
	public static final int GET_ADV_SUCCESS = 5441;
	public static final int GET_ADV_FAIL = 5442;
	public static final int GET_START_ADV_SUCCESS = 5443;
	public static final int GET_GUIDE_ADV_SUCCESS = 5444;

	// 版本查询
	public static final int GET_VERSION_START = 5392;
	public static final int GET_VERSION_FAIL = 5393;
	public static final int GET_VERSION_SUCCESS = 5394;

	// 意见反馈
	public static final int MSG_FEEDBACK_START = 5408;
	public static final int MSG_FEEDBACK_SUCCESS = 5409;
	public static final int MSG_FEEDBACK_FAIL = 5410;


	//token过期
	public static final int TOKEN_ERROR = 4098;
	//验证码有效期
	public static final int MSG_TIME_MINUTES = 4130;
	// 设备绑定(查询绑定状态)
	public static final int DEVICE_BIND_SUCCESS = 4880;
	/**
	 * The device and health codes use the bases 0x1310, 0x1350, 0x1380, 0x1410, 0x1420, 0x1430,
	 * 0x1440, 0x1460, 0x1470, 0x1480, 0x1490 and 0x14A0, with SUCCESS at the base, FAIL at +1 and
	 * START at +2. DEVICE_QUERY (4883 = 0x1313) is packed directly after DEVICE_BIND rather than
	 * at a new 0x10 step.
	 */
	public static final int DEVICE_BIND_FAIL = 4881;
	public static final int DEVICE_BIND_START = 4882;

	// 设备绑定(查询设备是否被其他人绑定)
	public static final int DEVICE_QUERY_SUCCESS = 4883;
	public static final int DEVICE_QUERY_FAIL = 4884;
	public static final int DEVICE_QUERY_START = 4885;

	// 设备数据解析
	public static final int DEVICE_DATA_DECODE_SUCCESS = 4944;
	public static final int DEVICE_DATA_DECODE_FAIL = 4945;
	public static final int DEVICE_DATA_DECODE_START = 4946;

	// 查询月数据
	public static final int QUERY_MONTH_DATA_SUCCESS = 4992;
	public static final int QUERY_MONTH_DATA_FAIL = 4993;
	public static final int QUERY_MONTH_DATA_START = 4994;
	
	
	// 上传健康心跳数据
	public static final int UPLOAD_HEALTH_DATA_SUCCESS = 5136;
	public static final int UPLOAD_HEALTH_DATA_FAIL = 5137;
	public static final int UPLOAD_HEALTH_DATA_START = 5138;

	// 查询所有健康数据（步数、睡眠、心跳）
	public static final int QUERY_HEALTH_DATA_SUCCESS = 5152;
	public static final int QUERY_HEALTH_DATA_FAIL = 5153;
	public static final int QUERY_HEALTH_DATA_START = 5154;

	public static final int ANALYSE_HEALTH_DATA_SUCCESS = 5168;
	public static final int ANALYSE_HEALTH_DATA_FAIL = 5169;
	public static final int ANALYSE_HEALTH_DATA_START = 5170;
	
		// 排行榜
	public static final int RANK_HEALTH_DATA_SUCCESS = 5184;
	/**
	 * RANK_HEALTH_DATA_SUCCESS and RANK_HEALTH_DATA_FAIL (5184, 5185) equal MSG_RANK_SUCCESS and
	 * MSG_RANK_FAIL. RANK_HEALTH_DATA_START (5186) equals MSG_DATE_CHAGE. Only MSG_RANK_LOADMORE
	 * (5187) has a value of its own.
	 */
	public static final int RANK_HEALTH_DATA_FAIL = 5185;
	public static final int RANK_HEALTH_DATA_START = 5186;

		// 查询运动数据
		public static final int QUERY_RUNNING_RECORD_SUCCESS = 5232;
		/**
		 * 5232 to 5234 are also the ANALYSE_SLEEP_DATA codes. A receiver cannot tell a
		 * running-record query from a sleep analysis by value.
		 */
		public static final int QUERY_RUNNING_RECORD_FAIL = 5233;
		public static final int QUERY_RUNNING_RECORD_START = 5234;

		/**
		 * START is the highest value here (5266) although it is declared first. All three values
		 * are shared with QUERY_HISTORY_HEART_DATA.
		 */
		public static final int DELETE_RUNNING_RECORD_START = 5266;
		public static final int DELETE_RUNNING_RECORD_SUCCESS = 5264;
		public static final int DELETE_RUNNING_RECORD_FAIL = 5265;

		public static final int QUERY_DAY_HEART_DATA_SUCCESS = 5280;
		public static final int QUERY_DAY_HEART_DATA_FAIL = 5281;
		public static final int QUERY_DAY_HEART_DATA_START = 5282;


		public static final int QUERY_HISTORY_HEART_DATA_SUCCESS = 5264;
		public static final int QUERY_HISTORY_HEART_DATA_FAIL = 5265;
		public static final int QUERY_HISTORY_HEART_DATA_START = 5266;
		
		/**
		 * 5248 to 5250 are also UPLOAD_HEART_DATA_SUCCESS, UPLOAD_HEART_DATA_FAIL and
		 * UPLOAD_HEART_DATA_START.
		 */
		public static final int QUERY_RUNNING_DETAIL_SUCCESS = 5248;
		public static final int QUERY_RUNNING_DETAIL_FAIL = 5249;
		public static final int QUERY_RUNNING_DETAIL_START = 5250;
				// 上传心跳数据
		public static final int UPLOAD_HEART_DATA_SUCCESS = 5248;
		public static final int UPLOAD_HEART_DATA_FAIL = 5249;
		public static final int UPLOAD_HEART_DATA_START = 5250;

		//上传步数
		public static final int UPLOAD_RUNNING_DATA_SUCCESS = 5216;
		public static final int UPLOAD_RUNNING_DATA_FAIL = 5217;
		public static final int UPLOAD_RUNNING_DATA_START = 5218;
		
		// 分析睡眠数据
		public static final int ANALYSE_SLEEP_DATA_SUCCESS = 5232;
		public static final int ANALYSE_SLEEP_DATA_FAIL = 5233;
		public static final int ANALYSE_SLEEP_DATA_START = 5234;

		/**
		 * The points-centre codes are hex bases with START at the base: 0x6010 (user points),
		 * 0x6020 (points detail), 0x6110 (goods list), 0x6120 (goods record), 0x6130 (this group)
		 * and 0x6140 (exchange detail).
		 */
		public static final int DELETE_GOODS_RECORD_START = 24880;
		public static final int DELETE_GOODS_RECORD_SUCCESS = 24881;
		public static final int DELETE_GOODS_RECORD_FAIL = 24882;

		// 日期改变
		public static final int MSG_DATE_CHAGE = 5186;
		
//			积分中心兑换开始
//			积分历史明细
		public static final int QUERY_POINTS_DETAIL_SUCCESS = 24609;
		public static final int QUERY_POINTS_DETAIL_FAIL = 24610;
		public static final int QUERY_POINTS_DETAIL_START = 24608;
//			用户积分查询接口
		public static final int QUERY_USER_POINT_SUCCESS = 24593;
		public static final int QUERY_USER_POINT_FAIL = 24594;
		public static final int QUERY_USER_POINT_START = 24592;
//			商品兑换查询接口
		public static final int QUERY_GOODS_LIST_SUCCESS = 24849;
		public static final int QUERY_GOODS_LIST_FAIL = 24850;
		public static final int QUERY_GOODS_LIST_START = 24848;

		public static final int QUERY_GOODS_RECORD_START = 24864;
		public static final int QUERY_GOODS_RECORD_SUCCESS = 24865;
		public static final int QUERY_GOODS_RECORD_FAIL = 24866;

		public static final int QUERY_EXCHANGE_ORDER_DETAIL_START = 24896;
		public static final int QUERY_EXCHANGE_ORDER_DETAIL_SUCCESS = 24897;
		public static final int QUERY_EXCHANGE_ORDER_DETAIL_FAIL = 24898;
		
	
		
//			创建网上营业厅订单
		public static final int CREAT_ONLINE_ORDER_SUCCESS = 26945;
		/**
		 * 26944 and 26960 are 0x6940 and 0x6950. START is the base, then SUCCESS and FAIL follow.
		 */
		public static final int CREAT_ONLINE_ORDER_FAIL = 26946;
		public static final int CREAT_ONLINE_ORDER_START = 26944;
//			更新网上营业厅订单
		public static final int UPDATE_ONLINE_ORDER_SUCCESS = 26961;
		public static final int UPDATE_ONLINE_ORDER_FAIL = 26962;
		public static final int UPDATE_ONLINE_ORDER_START = 26960;

		// 固件升级
		public static final int FIRMWARE_UPDATE_SUCCESS = 78848;
		/**
		 * 78848 is 0x13400. The APDU command codes further down are 0x13410 to 0x13412 (78864 to
		 * 78866), the next 0x10 step.
		 */
		public static final int FIRMWARE_UPDATE_FAIL = 78849;
		public static final int FIRMWARE_UPDATE_START = 78850;

		// 查询当前活动
		public static final int QUERY_CURRENT_EVENT_SUCCESS = 79105;
		/**
		 * 79105, 79121 and 79137 are 0x13501, 0x13511 and 0x13521. They step by 16 rather than by
		 * one.
		 */
		public static final int QUERY_CURRENT_EVENT_FAIL = 79121;
		public static final int QUERY_CURRENT_EVENT_START = 79137;
		
		/**
		 * In hex this is 0x131100. The match codes step by 0x100: JOIN_MATCH 0x131000, this group
		 * 0x131100, QUERY_BIND_STATUS 0x131200, SEARCH_ACYD 0x131300 and QUERY_QUALIFICATION
		 * 0x131400, each with SUCCESS at the base.
		 */
		public static final int SYNC_THIRD_APP_SUCCESS = 1249536;
		public static final int SYNC_THIRD_APP_FAIL = 1249537;
		public  static final int SYNC_THIRD_APP_START = 1249538;


		//查询用户赛区信息
		public static final int QUERY_QUALIFICATION_SUCCESS=1250304;
		public static final int QUERY_QUALIFICATION_FAIL = 1250305;
		public static final int QUERY_QUALIFICATION_START = 1250306;
		//查询是否进入赛季
		public static final int QUERY_BIND_STATUS_SUCCESS = 1249792;
		public static final int QUERY_BIND_STATUS_FAIL = 1249793;
		public static final int QUERY_BIND_STATUS_START = 1249794;
		//用户报名
		public static final int JOIN_MATCH_SUCCESS = 1249280;
		public static final int JOIN_MATCH_FAIL = 1249281;
		public static final int JOIN_MATCH_START = 1249282;
		//查询赛区
		public static final int SEARCH_ACYD_SUCCESS = 1250048;
		public static final int SEARCH_ACYD_FAIL = 1250049;
		public static final int SEARCH_ACYD_START = 1250050;

		public static final int MSG_QUERY_ZAN_ME_START = 0x00020001;
		public static final int MSG_QUERY_ZAN_ME_SUCCESS = 0x00020002;
		public static final int MSG_QUERY_ZAN_ME_FAIL = 0x00020003;

		public static final int MSG_QUERY_MEDAL_START = 0x00020032;
		public static final int MSG_QUERY_MEDAL_SUCCESS = 0x00020033;
		public static final int MSG_QUERY_MEDAL_FAIL = 0x00020034;

		public static final int MSG_QUERY_MEDAL_DETAIL_START = 0x00020035;
		public static final int MSG_QUERY_MEDAL_DETAIL_SUCCESS = 0x00020036;
		public static final int MSG_QUERY_MEDAL_DETAIL_FAIL = 0x00020037;

		public static final int MSG_QUERY_HG_DETAIL_START = 0x00020038;
		public static final int MSG_QUERY_HG_DETAIL_SUCCESS = 0x00020039;
		public static final int MSG_QUERY_HG_DETAIL_FAIL = 0x0002003a;

		public static final int MSG_QUERY_HG_LIST_START = 0x0002003b;
		public static final int MSG_QUERY_HG_LIST_SUCCESS = 0x0002003c;
		public static final int MSG_QUERY_HG_LIST_FAIL = 0x0002003d;

		public static final int MSG_QUERY_AQ_SUCCESS = 0x0002003E;

		/**
		 * 0x00200121 (2097441) lies in 0x0020xxxx, not in the 0x0002xxxx group block, so it cannot
		 * collide with those codes.
		 */
		public static final int MSG_NO_DEFAULT_GROUP_EXIST = 0x00200121;
		/**
		 * Besides START, SUCCESS and FAIL, the transfer-apply flow has two more outcomes, 0x3343
		 * and 0x3344. A receiver covering only the first three misses them.
		 */
		public static final int TRANSFER_APPLY_START = 0x00003340;
		public static final int TRANSFER_APPLY_SUCCESS = 0x00003341;
		public static final int TRANSFER_APPLY_FAIL = 0x00003342;
		//订单状态成功，后续只有退款流程
		public static final int TRANSFER_APPLY_ORDERSTATESUCCESS = 0x00003343;
		//没有该手机对应的卡号
		public static final int TRANSFER_APPLY_NOGIVEMAC = 0x00003344;

		public static final int FAST_LOGIN_START=0x00001160;
		public static final int FAST_LOGIN_SUCCESS=0x00001161;
		public static final int FAST_LOGIN_FAIL=0x00001162;
		public static final int FAST_LOGIN_HAVENODATA=0x00001163;

		/**
		 * 支付
		 */
		public  static final int PAY_SUCCESS = 0xA0;    //支付成功
		/**
		 * 0xA0, 0xA1, 0xA2 and GET_CARDINFO 0xA4 are 160, 161, 162 and 164; no name here uses 163.
		 */
		public static final int PAY_FAILED = 0xA1;    //支付失败
		//充值
		public static final int RECHARGE_SUCCESS=0xA2;
		/**
		 * 0x3012 is 12306, far from RECHARGE_SUCCESS (162), so the two do not form an adjacent
		 * pair.
		 */
		public static final int RECHARGE_FAILED=0x3012;
		// 获取(办卡流程的存在条码)
		public static final int GET_CARDINFO_START = 0x1362;

		public static final int GET_CARDINFO = 0xA4;
		/**
		 * 0x1360 is 4960, SUCCESS is at the base and START (0x1362) is the highest. It does not
		 * clash with the decode codes at 0x1350 to 0x1352.
		 */
		public static final int GET_CARDINFO_SUCCESS = 0x1360;
		public static final int GET_CARDINFO_FAIL = 0x1361;

		/**
		 * 0x2033 extends the order-list codes 0x2030 to 0x2032 by one.
		 */
		public static final int MSG_LOAD_MORE_ORDER_LIST_SUCCESS = 0x00002033;
		/**
		 * 0x4A44 is 19012, so it directly follows MSG_SIGN_IN_FAIL (19010) and MSG_UN_SIGN_IN
		 * (19011).
		 */
		public static final int MSG_ALREADY_SIGN_IN = 0x00004A44;

		public static final int MSG_RANK_SUCCESS =5184;
		public static final int MSG_RANK_FAIL =5185;
		public static final int MSG_RANK_LOADMORE=5187;

		// 获取(办卡流程的口令)
		public static final int GET_SERVER_APDUCMD_START = 0x00013412;
		public static final int GET_SERVER_APDUCMD_SUCCESS = 0x00013410;
		public static final int GET_SERVER_APDUCMD_FAIL = 0x00013411;

		// 提交(办卡流程的自身条码)
		public static final int MSG_OPENCARD_START = 0x00003100;
		/**
		 * The card flow codes take bases 0x3090, 0x3100, 0x3150, 0x3160, 0x3180, 0x3190, 0x3200,
		 * 0x3210, 0x3220, 0x3230 and 0x3240, then 0x3320 to 0x3340 for transfer. START is at the
		 * base, SUCCESS at +1 and FAIL at +2.
		 */
		public static final int MSG_OPENCARD_SUCCESS = 0x00003101;
		public static final int MSG_OPENCARD_FAIL = 0x00003102;

		// 提交(办卡流程的确认自身的信息)
		public static final int MSG_OPENCARDCOMFIRM_START = 0x00003150;
		public static final int MSG_OPENCARDCOMFIRM_SUCCESS = 0x00003151;
		public static final int MSG_OPENCARDCOMFIRM_FAIL = 0x00003152;

		// 申请卡号
		public static final int MSG_APPLYCARDNO_START = 0x00003090;
		public static final int MSG_APPLYCARDNO_SUCCESS = 0x00003091;
		public static final int MSG_APPLYCARDNO_FAIL = 0x00003092;

		// 办卡成功跳转界面
		public static final int MSG_OPENCARDSERVICE_START = 0x00003160;
		public static final int MSG_OPENCARDSERVICE_SUCCESS = 0x00003161;
		public static final int MSG_OPENCARDSERVICE_FAIL = 0x00003162;


	//订单模块
	//创建订单
	public static final int MSG_ORDER_CREATE_START=0x00002010;//开始
	/**
	 * The order codes use bases 0x2010 (create), 0x2020 (detail), 0x2030 (list), 0x2040 (pay),
	 * 0x2050 (refund), 0x2070 (cancel) and 0x2090 (fee). In each, START is the base, SUCCESS is +1
	 * and FAIL is +2.
	 */
	public static final int MSG_ORDER_CREATE_SUCCESS=0x00002011;//成功
	public static final int MSG_ORDER_CREATE_FAIL=0x00002012;//失败

	//订单详情
	public static final int MSG_ORDER_DETAIL_START=0x00002020;//开始
	public static final int MSG_ORDER_DETAIL_SUCCESS=0x00002021;//成功
	public static final int MSG_ORDER_DETAIL_FAIL=0x00002022;//失败

	//订单支付结果查询
	public static final int MSG_ORDER_PAY_START=0x00002040;//开始
	public static final int MSG_ORDER_PAY_SUCCESS=0x00002041;//成功
	public static final int MSG_ORDER_PAY_FAIL=0x00002042;//失败

	public static final int MSG_TC_PAY_RESULT_START =0x00003190;
	public static final int MSG_TC_PAY_RESULT_SUCCESS =0x00003191;
	public static final int MSG_TC_PAY_RESULT_FAIL = 0x00003192;

	//充值流程
	//充值结果查询


	public static final int MSG_TC_RECHARGE_START = 0X00003180;
	public static final int MSG_TC_RECHARGE_SUCCESS = 0X00003181;
	public static final int MSG_TC_RECHARGE_FAIL = 0X00003182;

	//租车流程
 	//二维码申请
	public static final int MSG_TC_DOWNLOAD_START = 0X3210;
	/**
	 * These are written 0X3210 without the leading zeros of their neighbours. Leading zeros change
	 * nothing, so the group sits between personalise (0x3200) and delete (0x3220).
	 */
	public static final int MSG_TC_DOWNLOAD_SUCCESS = 0X3211;
	public static final int MSG_TC_DOWNLOAD_FAIL = 0X3212;

	//个性化下载结果查询
	public static final int MSG_TC_PSERSONALIZE_START =0X00003200;
	public static final int MSG_TC_PSERSONALIZE_SUCCESS = 0X00003201;
	public static final int MSG_TC_PSERSONALIZE_FAIL = 0X00003202;

	//下载激活结果查询
	public static final int MSG_TC_ACTIVE_START = 0X00003230;
	public static final int MSG_TC_ACTIVE_SUCCESS = 0X00003231;
	public static final int MSG_TC_ACTIVE_FAIL = 0X00003232;

	//下载app结果查询
	public static final int QUERY_DOWNLOAD_APP_START = 0x00003240;
	public static final int QUERY_DOWNLOAD_APP_SUCCESS = 0x00003241;
	public static final int QUERY_DOWNLOAD_APP_FAIL = 0x00003242;

	//下载进行中，调用插卡或退换车接口
	public static final int MSG_TC_DELETE_START = 0X3220;
	public static final int MSG_TC_DELETE_SUCCESS = 0X3221;
	public static final int MSG_TC_DELETE_FAIL = 0X3222;

	//订单取消
	public static final int MSG_ORDER_CANCLE_START=0x00002070;//开始
	public static final int MSG_ORDER_CANCLE_SUCCESS=0x00002071;//成功
	public static final int MSG_ORDER_CANCLE_FAIL=0x00002072;//失败

	//订单刷新
	public static final int MSG_ORDER_LIST_START=0x00002030;//开始
	public static final int MSG_ORDER_LIST_SUCCESS=0x00002031;//成功
	public static final int MSG_ORDER_LIST_FAIL=0x00002032;//失败

	//订单退款
	public static final int MSG_ORDER_REFUND_START=0x00002050;//开始
	public static final int MSG_ORDER_REFUND_SUCCESS=0x00002051;//成功
	public static final int MSG_ORDER_REFUND_FAIL=0x00002052;//失败

	public static final int MSG_QUERY_ORDER_FEE_START=0x00002090;//开始
	public static final int MSG_QUERY_ORDER_FEE_SUCCESS=0x00002091;//成功
	public static final int MSG_QUERY_ORDER_FEE_FAIL=0x00002092;//失败

	//转卡流程

		public static final int TRANSFER_CONFIRM_START = 0x00003320;
		/**
		 * Transfer confirmation has five outcomes. TRYAGAIN (0x3323) and FILEANDREFUND (0x3324)
		 * follow the usual three.
		 */
		public static final int TRANSFER_CONFIRM_SUCCESS = 0x00003321;
		public static final int TRANSFER_CONFIRM_FAIL = 0x00003322;
		public static final int TRANSFER_CONFIRM_TRYAGAIN = 0x00003323;
		public static final int TRANSFER_CONFIRM_FILEANDREFUND = 0x00003324;

	//处理中订单
		public static final int TRANSFER_PREPARE_START = 0x00003330;
		/**
		 * 0x3330 to 0x3332 sit between transfer confirm (0x3320) and transfer apply (0x3340).
		 * Uppercase 0X in the FAIL code is the same literal form as 0x.
		 */
		public static final int TRANSFER_PREPARE_SUCCESS = 0x00003331;
		public static final int TRANSFER_PREPARE_FAIL = 0X00003332;
}
