/*
 * Integer codes 0x00 to 0x05 that name which notification or device switch a setting refers to,
 * such as calls, SMS or key vibration.
 */
package cn.com.cylalix.healthlib.entity;

public class NotifySwitchType {
    /**是否打开call*/
    public static final int TYPE_CALL = 0x00;
    /**是否打开短信提醒*/
    public static final int TYPE_SMS = 0x01;
    public static final int TYPE_NOTIFY = 0x02;
    public static final int TYPE_CONN = 0x03;
    public static final int TYPE_WRIST = 0x04;
    /**是否打开按键震动*/
    public static final int TYPE_KEY_MOTOR = 0x05;
}
