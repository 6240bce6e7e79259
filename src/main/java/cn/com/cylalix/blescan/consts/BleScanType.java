package cn.com.cylalix.blescan.consts;

/**
 * 蓝牙扫描类型常量
 */
public class BleScanType {
    /**  快速扫描 */
    public static final int SCAN_TYPE_FAST = 0x01;
    /**  近场扫描 */
    public static final int SCAN_TYPE_NEAR = 0x02;
    /**  一般扫描 */
    public static final int SCAN_TYPE_ALL = 0x03;
    /**  定向扫描 */
    public static final int SCAN_TYPE_DIRECTED = 0x04;
}
