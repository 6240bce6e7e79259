/*
 * Assigns integer type numbers to server requests, grouped mostly by leading digits: 10xx
 * verification codes, 11xx account and login, 12xx security questions and passwords, 13xx device,
 * firmware, events and related queries, 14xx health data, 15xx updates, feedback and ads, 20xx
 * mostly recharge orders, 30xx card opening and recharge, 50xx groups and likes, 60xx coupons,
 * weather and points. Five-digit values 10010–10020 and 30030–30060 sit outside those four-digit
 * ranges, so they cannot collide with them. The last three fields switch to hex and hold result
 * codes rather than request types.
 */
package cn.com.cylalix.bleswiping.ui.consts;

/**
 * Fields are static final ints, so Java copies their values into the classes that use them; a
 * changed number takes effect there only after those classes are recompiled. The fields are not in
 * numeric order (1002 follows 1003, 1202 follows 1407), so choosing a new value means checking the
 * whole class rather than the neighbors. TYPE_PRE_RECHARGE, TYPE_RECHARGE and
 * TYPE_RECHARGE_CONFIRM, 3003 to 3005, match the numbers in the names of DidiPayCodeConst's
 * RESPONSE_FAIL_3003 to RESPONSE_FAIL_3005.
 */
public class DidiPayTypeConst {


    /**
     * 请求验证码
     **/
    public static final int TYPE_GET_VERIFY_CODE = 1001;
    /**
     * 发送邮件验证邮箱
     **/
    public static final int TYPE_SEND_EMAIL_VERIFY = 1003;
    /**
     * 验证验证码
     **/
    public static final int TYPE_VALIDATE_VALIDCODE = 1002;
    /**
     * 注册
     **/
    public static final int TYPE_REGIST = 1101;

    /**
     * 登录
     **/
    public static final int TYPE_LOGIN = 1102;
    /**
     * 查询用户信息
     **/
    public static final int TYPE_QUERY_USER_INFO = 1103;
    /**
     * 修改用户信息
     **/
    public static final int TYPE_MODIFY_USER_INFO = 1104;
    /**
     * 设置安全手机
     **/
    public static final int TYPE_SET_SECURITY_PHONE = 1105;
    /**
     * 快速登录
     **/
    public static final int TYPE_FAST_LOGIN = 1106;
    /**
     * 退出登录
     **/
    public static final int TYPE_EXIT = 1107;
    /**
     * 快速绑定
     **/
    public static final int TYPE_FAST_BIND = 1108;
    /**
     * 解除快速绑定
     **/
    public static final int TYPE_FAST_UNBIND = 1109;
    /**
     * 绑定推送ID
     **/
    public static final int TYPE_BIND_JPUSH = 1110;

    /**
     * 签到获取积分
     **/
    public static final int TYPE_GET_INTERGRAL_SIGN = 1111;
    /**
     *
     消息查询
     **/
    public static final int TYPE_MESSAGE_QUERY = 1112;
    /**
     *
     查询滴币(积分)
     **/
    public static final int TYPE_POINT_QUERY = 1115;

    /**
     *
     获取密保问题列表
     **/
    public static final int TYPE_GET_SECURITY_QUESTION_LIST = 1201;

    /**
     * 重置密码
     **/
    public static final int TYPR_RESET_PASSWORD = 1207;
    /**
     * 上传健康数据
     **/
    public static final int TYPE_UPLOAD_HEALTH_DATA = 1401;

    /**
     *
     查询多天健康数据
     **/
    public static final int TYPE_QUERY_HEALTH_DATA = 1402;

    /**
     * 分析健康数据
     **/
    public static final int TYPE_ANALYSE_HEALTH_DATA = 1403;

    /**
     * 查询健康排名
     **/
    public static final int TYPE_RANK = 1404;

    /**
     * 分析睡眠数据
     **/
    public static final int TYPE_ANALYSE_SLEEP_DATA = 1407;

    /**
     * 设置密保问题答案
     **/
    public static final int TYPE_SET_SECURITY_ANSWER = 1202;
    /**
     * 查询密保问题
     **/
    public static final int TYPE_GET_SECURITY_QUESTION = 1203;
    /**
     * 验证密保
     **/
    public static final int TYPE_VAITDATE_SECURITY = 1204;
    /**
     * 修改密保
     **/
    public static final int TYPE_SET_NEW_SECURITY = 1205;
    /**
     * 用户重置密码
     **/
    public static final int TYPE_MODITY_PASSWORD = 1206;
    /**
     * 上传蓝牙设备号
     **/
    public static final int TYPE_DEVICE_BAND = 1301;
    /**
     * 固件校验升级
     **/
    public static final int TYPE_FIRMWARE = 1304;

    /**
     * 解析蓝牙数据为正常数据
     **/
    public static final int TYPE_DECODE_BLE_DATA = 1305;

    /**
     * 查询当前事件
     **/
    public static final int TYPE_QUERY_CURRENT_EVENT = 1309;

    /**
     * 修改广告
     **/
    public static final int TYPE_AD = 1310;


    /**
     * 版本更新
     **/
    public static final int TYPE_UPDATE = 1501;

    /**
     * 用户修改反馈信息
     **/
    public static final int TYPE_FEEDBACK = 1502;

    /**
     * 修改手机安全信息
     **/
    public static final int TYPE_MODIFY_SECURITY_MOBILE = 2005;
    /**
     * 优惠券查询
     **/
    public static final int TYPE_DISCOUNT = 2008;

    /**
     * 新建充值订单
     **/
    public static final int TYPE_RECHARGE_ORDER_CREATE = 2001;
    /**
     * 充值订单详情
     **/
    public static final int TYPE_RECHARGE_ORDER_DETAIL = 2002;
    /**
     * 充值订单列表
     **/
    public static final int TYPE_RECHARGE_ORDER_LIST = 2003;
    /**
     * 充值订单支付
     **/
    public static final int TYPE_RECHARGE_ORDER_PAY = 2004;
    /**
     * 充值订单退款
     **/
    public static final int TYPE_RECHARGE_ORDER_REFUND = 2005;
    /**
     * 充值订单作废
     **/
    public static final int TYPE_RECHARGE_ORDER_CANCLE = 2007;

    /**
     * 预充值
     **/
    public static final int TYPE_PRE_RECHARGE = 3003;
    /***
     * 激活充值
     */
    public static final int TYPE_RECHARGE = 3004;
    /***
     * 激活确认
     */
    public static final int TYPE_RECHARGE_CONFIRM = 3005;
    /***
     * 查询订单列表
     */
    public static final int TYPE_QUERY_ORDER_LIST = 3008;
    /***
     * 订单支付
     */
    public static final int TYPE_ORDER_PAY = 3009;
    /***
     * 应用开通
     */
    public static final int TYPE_OPEN_CARD = 3010;
    /****
     * 卡面申请
     */
    public static final int TYPE_APPLY_CARD_NUM = 3009;
    /***
     * 开通发行接口确认
     **/
    public static final int TYPE_OPEN_CARD_CONFIRM = 3015;
    /***
     * 开通接口
     **/
    public static final int TYPE_OPEN_CARD_SERVICE = 3016;


    /***
     * 在线充值
     */
    public static final int TYPE_TC_RECHARGE = 3018;

    /****
     * 中原通开通
     */
    public static final int TYPE_ZYT_ACTIVE = 3023;
    /****
     * 中原通内容下载发送订单号
     */
    public static final int TYPE_TC_DOWNLOAD_APP = 3021;
    /****
     * 中原通发送删除消息
     */
    public static final int TYPE_TC_DELETE_APP = 3022;

    /*****
     * 中原通开卡
     */
    public static final int TYPE_TC_OPEN_CARD = 3020;

    /****
     * 创建订单
     */
    public static final int TYPE_CREATE_ORDER = 30030;
    /***
     * 查询订单号
     */
    public static final int TYPE_QUERY_ORDER = 30040;
    /***
     * 更新用户信息
     */
    public static final int TYPE_UPDATE_USER = 30050;
    /*****
     * 忘记密码
     */
    public static final int TYPE_FORGET_PWD = 30060;

    /*--------------------------------------------------*/
    /** 圈存 **/
    /*--------------------------------------------------*/
    /*****
     * 主密钥
     */
    public static final int TYPE_MAIN_KEY = 10010;
    /*****
     * 工作密钥
     */
    public static final int TYPE_WORK_KEY = 10020;

    /*****
     * 广告
     */
    public static final int TYPE_ADV = 1504;

    /*****
     * *查询优惠券记录
     */
    public static final int TYPE_QUERY_GOODS_RECORD = 6012;
    /*****
     * 查询优惠券详情
     */
    public static final int TYPE_GET_GOODS_DETAIL = 6014;
    /*****
     * 删除单笔优惠券
     */
    public static final int TYPE_DELETE_GOODS_RECORD = 6013;
    /*****
     * 查询可用优惠券列表
     */
    public static final int TYPE_QUERY_USEFUL_GOODS_LIST = 6011;
    /*****
     * 查询天气
     */
    public static final int TYPE_GET_WEATHER = 6001;
    /*****
     * 查询积分明细
     */
    public static final int TYPE_QUERY_INTERGRAL_DETAIL = 6002;
    /*****
     * 查询总积分接口
     */
    public static final int TYPE_QUERY_TOTAL_INTERGRAL = 6001;
    /*****
     * 查询步数
     */
    public static final int TYPE_QUERY_TOTAL_STEP = 1308;
    /*****
     * 选择应用上传
     */
    public static final int TYPE_SELECTAPP = 1306;
    /*****
     * 查询活动上传
     */
    public static final int TYPE_SELECTEVENT = 1307;
    /*****
     * 同步第三方APP标识
     */
    public static final int TYPE_SYNC_THIRD_APP = 1311;
    /*****
     * 查询注册编号
     */
    public static final int TYPE_QUERY_DEVICE = 1312;

    /*****
     * 查询是否在推广期
     */
    public static final int TYPE_QUERY_ACYD_EVENT = 1313;
    /*****
     * 查询推广资格
     */
    public static final int TYPE_QUERY_PROMOTION_QUALIFICATION = 1314;

    /**
     * 搜索分组
     **/
    public static final int TYPE_SEARCH_GROUP_BY_KEYWORD = 5004;

    /**
     * 加入分组
     **/
    public static final int TYPE_ENTER_GROUP = 5006;
    /**
     * 退出分组
     **/
    public static final int TYPE_EXIT_GROUP = 5007;
    /**
     * 搜索分组排名
     **/
    public static final int TYPE_SEARCH_GROUP_RANK = 5008;
    /**
     * 查询用户加入的分组
     **/
    public static final int TYPE_SEARCH_USER_GROUP = 5009;
    /**
     * 查询默认分组
     **/
    public static final int TYPE_SEARCH_DEFAULT_GROUP = 5010;
    /**
     * 给同组的人点赞
     **/
    public static final int TYPE_ZAN_ME = 5012;
    /**
     * 给所有人点赞
     **/
    public static final int TYPE_ZAN = 5011;

    /********
     * 返回码
     *******/
    public static final int MSG_TOKEN_ERROR = 0x9966;
    /**
     * 0x9999 is 39321 in decimal and MSG_ERROR below is 39320; with MSG_TOKEN_ERROR at 39270, all
     * three lie above the largest request type here, 30060, so none of them can equal a request
     * type.
     */
    public static final int MSG_CONNECT_ERROR = 0x9999;
    /**
     * None of the three equals any code in AppMsgConst, whose token error is 0x1002 rather than
     * 0x9966, so a handler fed by both classes can tell them apart by value alone.
     */
    public static final int MSG_ERROR = 0x9998;
}
