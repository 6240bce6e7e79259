/*
 * Holds integer result codes for card balance reads, pre-recharge, activation and load (圈存) flows,
 * plus order and Bluetooth outcomes. Values from -2 to 16 mark stages of reading and recharging,
 * with the two negatives for failed balance read and write; 9000 marks a successful response.
 * Codes 1000–1015 and 2001–2014 cover interface, network, card-writing and order outcomes, mostly
 * failures, with RECHARGE_SUCESS and ORDER_STATE_SUCCESS as successes. RESPONSE_FAIL_3003 to
 * RESPONSE_FAIL_3005 (2008–2010) are named for the request numbers DidiPayTypeConst gives
 * pre-recharge, activation recharge and activation confirm.
 */
package cn.com.cylalix.bleswiping.ui.consts;

public class DidiPayCodeConst {

    /**----------------------------全局错误---------------------------*/
    /**
     * 返回码成功
     **/
    public static final int RESPONSE_SUCCESS = 9000;
    /**
     * 读余额失败
     **/
    public static final int CODE_FAIL = -1;
    /**
     * 写余额失败
     **/
    public static final int CODE_RECHARGE_FAIL = -2;
    /**
     * 读余额结束
     **/
    public static final int CODE_FINISH = 0;
    /**
     * 扫描发卡结束
     **/
    public static final int CODE_ECASH_FINISH = 16;
    /**
     * 读预充值结束
     **/
    public static final int CODE_PRORECHARGE = 1;
    /**
     * 激活充值结束
     **/
    public static final int CODE_RECHARGE = 2;
    /**
     * 读余额获取参数
     **/
    public static final int CODE_BALANCE = 4;
    /**
     * 公交获取城市卡列表结束
     **/
    public static final int CODE_CARD_CITY = 5;
    /**
     * 公交获取城市卡信息结束
     **/
    public static final int CODE_CARD_INFO = 6;
    /**
     * 公交获取参数卡信息结束
     **/
    public static final int CODE_APP_INFO = 7;
    /**
     * 公交获取CSN结束
     **/
    public static final int CODE_CSN = 8;
    /**
     * 公交获取交易信息结束
     **/
    public static final int CODE_TRADE = 9;
    /**
     * 公交读记录
     **/
    public static final int READ_RECORD = 8;

    /**
     * 预充值响应
     **/
    public static final int RESPONSE_PRE = 0;
    /**
     * 激活充值响应
     **/
    public static final int RESPONSE_RECHARGE = 1;
    /**
     * 3003接口返回失败
     **/
    public static final int RESPONSE_FAIL_3003 = 2008;
    /**
     * 3004接口返回失败
     **/
    public static final int RESPONSE_FAIL_3004 = 2009;
    /**
     * 3005接口返回失败
     **/
    public static final int RESPONSE_FAIL_3005 = 2010;

    /**
     * 预充值接口错误
     **/
    public static final int PRE_RECHARGE_ERROR = 1002;
    /**
     * 激活接口无数据
     **/
    public static final int RECHARGE_NULL = 1012;
    /**
     * 预充值接口无数据
     **/
    public static final int PRE_RECHARGE_NULL = 1001;
    /**
     * 预充值接口网络错误
     **/
    public static final int PRE_RECHARGE_NET_DISCONNET = 1003;
    /**
     * 激活接口错误
     **/
    public static final int RECHARGE_ERROR = 1013;
    /**
     * 激活接口网络错误
     **/
    public static final int RECHARGE_NET_DISCONNET = 1004;
    /**
     * 激活结果确认接口网络错误
     **/
    public static final int RECHARGE_CONFIRM_NET_DISCONNET = 1005;
    /**
     * 参数错误
     **/
    public static final int PARAMS_ERROR = 1007;
    /**
     * 查询订单接口
     **/
    public static final int ORDER_STATE_SUCCESS = 2013;

    /*--------------------------------------------------*/
    /** 圈存 **/
    /*--------------------------------------------------*/
    /**
     * 扫描发卡时，从公共平台没有找到对应卡号
     **/
    public static final int COMCODE_NOT_EXIST = 1006;
    /**
     * QC错误
     **/
    public static final int POSP_QC_ERROR = 1008;
    /**
     * 订单失败
     **/
    public static final int ORDER_CARD_ERROR = 1009;
    /**
     * 充值时提示需要再次充值
     **/
    public static final int TRYAGAIN = 1010;
    /**
     * 发卡加退款
     **/
    public static final int FILEANDREFUND = 1011;
    /**
     * 圈存失败，钱包地址异常
     **/
    public static final int NWCARD_ERROR = 2006;
    /**
     * 已写卡，圈存未知状态
     **/
    public static final int NWCARD_UNKNOW = 2007;
    /**
     * BLE连接断开
     **/
    public static final int BLE_DISCONNET = 2011;
    /**
     * 写卡失败
     **/
    public static final int WRITE_CARD_FAIL = 2005;
    /**
     * 没有成功记录或失败记录导致无法圈存充值
     **/
    public static final int RECORD_NULL = 2001;
    /**
     * 圈存充值开始未写卡，订单需作废处理失败
     **/
    public static final int RECORD_ERROR = 2002;
    /**
     * 操作异常，订单重置失败
     **/
    public static final int RESETFAIL = 2014;
    /**
     * 操作异常，写卡失败
     **/
    public static final int NO_WRITE_CARD = 1015;
    /**
     * 圈存充值成功
     **/
    public static final int RECHARGE_SUCESS = 1014;
    /**
     * 圈存充值失败
     **/
    public static final int RECHARGE_FAIL = 1015;
    /**
     * 有写卡无确认订单
     **/
    public static final int WRITECARD_NOSURERECORD_ERROR = 2012;
    /**
     * 金额（激活&充值）返回无数据
     **/
    public static final int EXCEPTION_ERROR = 1000;
    /****
     * 圈存充值金额或在线激活结果和卡内详情不一致
     */
    public static final int ECASH_RECHARGE_ERROR = 2004;
    /****
     * 圈存充值金额查询没有记录
     */
    public static final int ECASH_RECHARGE_NULL = 2003;
}
