package cn.com.cylalix.blescan.consts;

/**
 * 蓝牙扫描结果状态常量
 */
public class BleScanState {
    /**  未初始化，具体原因未知 */
    public static final int SCAN_STATE_UNKNOWN = -1;
    /**  蓝牙扫描成功 */
    public static final int SCAN_STATE_SUCCESS = 0x00;
    /**  当前设备不支持蓝牙 */
    public static final int SCAN_STATE_NOT_BLE = 0x01;
    /**  蓝牙功能不可用（可能已禁用） */
    public static final int SCAN_STATE_DISABLE = 0x02;
    /**  设备的系统版本过低 */
    public static final int SCAN_STATE_VER_ERROR = 0x03;
    /**  未扫描到任何匹配的设备*/
    public static final int SCAN_STATE_NO_DEVICE = 0x04;
}
