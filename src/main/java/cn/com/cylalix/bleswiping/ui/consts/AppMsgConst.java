/*
 * Defines integer message codes, written in hex and grouped into ranges by topic: 0x1001–0x100E
 * for fetch results, step, sleep and upload data, 0x1800–0x1801 for catalog results, 0x1102 for
 * returning to login, 0x477–0x479 for Bluetooth disconnect, bind and unbind, and 0x2001–0x2008 for
 * states after bus binding and for firmware download progress. Every value in the class is
 * distinct, so a switch over them never has two matching cases.
 */
package cn.com.cylalix.bleswiping.ui.consts;

/**
 * title 消息定义
 */
public class AppMsgConst {

    // 返回token错误
    public final static int TOKEN_ERROR = 0x1002;
    // 返回获取失败
    public final static int MSG_GET_FAIL = 0x1001;
    // 界面闪现
    public final static int MESSAGE_FLASH = 0x1003;
    public final static int MESSAGE_SHOW_EVENT = 0x1004;
    // 获取步数成功
    public final static int MSG_STEP_WEEK = 0x1005;
    public final static int MSG_STEP_MONTH = 0x1006;
    /**
     * Step and sleep codes form matching week, month and empty-result triples: 0x1005–0x1007 for
     * steps and 0x1008–0x100A for sleep.
     */
    public final static int MSG_STEP_GET_NULL = 0x1007;

    public final static int MSG_SLEEP_WEEK = 0x1008;
    public final static int MSG_SLEEP_MONTH = 0x1009;
    public final static int MSG_SLEEP_GET_NULL = 0x100A;

    public final static int MSG_HIS_UPLOADED = 0x100B;
    public final static int MSG_RAW_UPLOADED = 0x100C;
    public final static int MSG_GET_OFFLINE = 0x100D;
    /**
     * Highest code of the 0x100x run; 0x100F is not used in this class.
     */
    public final static int MSG_CUR_UPLOAD_POINT = 0x100E;

    // 返回目录数据成功
    public final static int MESSAGE_CATALOG_SUCCESS = 0x1800;
    public final static int MESSAGE_CATALOG_FAIL = 0x1801;
    // 返回登录界面
    public final static int GOTO_LOGIN = 0x1102;

    // 蓝牙绑定信息
    public final static int MSG_BLEBAND_FINISH = 0x478;
    public final static int MSG_BLEUNBAND_FINISH = 0x479;
    // 蓝牙连接断开
    public final static int MSG_DISCONNECT = 0x477;


    public static final int MSG_SIGN_STATE = 0x2001;//公交绑定后，获取到的签约状态
    public static final int MSG_USER_QUALIFICATION = 0x2002;//公交绑定后，用户资格
    public static final int MSG_USER_NO_QUALIFICATION = 0x2003;//公交绑定后，用户无资格
    public static final int MSG_BLE_QUALIFICATION = 0x2004;//公交绑定后，蓝牙资格
    public static final int MSG_BLE_NO_QUALIFICATION = 0x2005;//公交绑定后，蓝牙无资格
    public static final int MSG_NO_READ_WALLET = 0x2006;//无法读取[钱包]
    public static final int MSG_EVENT_NO_ONGOING = 0x2007;//活动未开始	
    public static final int MSG_DOWNLOAD_PROGRESS = 0x2008; //固件下载进度

}
