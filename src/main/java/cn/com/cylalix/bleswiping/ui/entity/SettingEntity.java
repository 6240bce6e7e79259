/*
 * Gathers a device's state and user settings in one mutable object: identity and version text,
 * connection and signal text, battery and several int switches, alarm strings, language and a step
 * length. Every accessor is a plain pass-through with no validation, so the meaning and range of
 * each int is set by whoever fills it. Unset ints read 0 and unset strings null, and nothing tells
 * a never-set 0 from a stored 0.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class SettingEntity {
    private String device_name;//设备名
    private String device_id;//设备id
    /**
     * hex_verison and languge keep this spelling in both the field and the accessor names
     * (getHex_verison, getLanguge), so callers, and any mapping that binds fields by name, must
     * use these exact spellings.
     */
    private String hex_verison;//hex 文件版本
    private String conn_state;//连接状态
    /**
     * Signal strength is kept as text while battery is an int, so numeric comparison on signal
     * needs parsing first.
     */
    private String signal_strength; //信号强度
    private int equip_battery; //设备电量
    /**
     * These int switches default to 0; no constant here says which values mean on or off.
     */
    private int up_view; //是否支持体感唤醒
    private int msg_setting; //信息推送设置
    private int call_setting; //来电提醒设置
    private int down_vibrate_setting; //防丢器来电震动设置
    /**
     * clock_setting and alarms_settings are separate strings that both carry an alarm comment;
     * setting one does not change the other.
     */
    private String clock_setting; //闹钟设置
    private String firmware_upgrade; //固件升级
    private String step_len; //步长
    private int phone_setting; //手机距离
    private String languge; //语言
    /**
     * Per its comment this picks alarm one or alarm two; the two week strings below are kept apart
     * from it and stored exactly as passed.
     */
    private String alarms_settings;//闹钟设置：选择1闹钟/选择2闹钟
    private String one_alarm_week;
    private String two_alarm_week;
    /**
     * amount_open has no comment; like the other ints it reads 0 until setAmount_open is called.
     */
    private int amount_open;

    public int getAmount_open() {
        return amount_open;
    }

    public void setAmount_open(int amount_open) {
        this.amount_open = amount_open;
    }

    public String getConn_state() {
        return conn_state;
    }

    public void setConn_state(String conn_state) {
        this.conn_state = conn_state;
    }

    public String getSignal_strength() {
        return signal_strength;
    }

    public void setSignal_strength(String signal_strength) {
        this.signal_strength = signal_strength;
    }

    public int getEquip_battery() {
        return equip_battery;
    }

    public void setEquip_battery(int equip_battery) {
        this.equip_battery = equip_battery;
    }

    public int getUp_view() {
        return up_view;
    }

    public void setUp_view(int up_view) {
        this.up_view = up_view;
    }

    public int getPhone_setting() {
        return phone_setting;
    }

    public void setPhone_setting(int phone_setting) {
        this.phone_setting = phone_setting;
    }

    public int getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public int getCall_setting() {
        return call_setting;
    }

    public void setCall_setting(int call_setting) {
        this.call_setting = call_setting;
    }

    public int getDown_vibrate_setting() {
        return down_vibrate_setting;
    }

    public void setDown_vibrate_setting(int down_vibrate_setting) {
        this.down_vibrate_setting = down_vibrate_setting;
    }

    public String getClock_setting() {
        return clock_setting;
    }

    public void setClock_setting(String clock_setting) {
        this.clock_setting = clock_setting;
    }

    public String getFirmware_upgrade() {
        return firmware_upgrade;
    }

    public void setFirmware_upgrade(String firmware_upgrade) {
        this.firmware_upgrade = firmware_upgrade;
    }

    public String getStep_len() {
        return step_len;
    }

    public void setStep_len(String step_len) {
        this.step_len = step_len;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getLanguge() {
        return languge;
    }

    public void setLanguge(String languge) {
        this.languge = languge;
    }

    public String getAlarms_settings() {
        return alarms_settings;
    }

    public void setAlarms_settings(String alarms_settings) {
        this.alarms_settings = alarms_settings;
    }

    public String getOne_alarm_week() {
        return one_alarm_week;
    }

    public void setOne_alarm_week(String one_alarm_week) {
        this.one_alarm_week = one_alarm_week;
    }

    public String getTwo_alarm_week() {
        return two_alarm_week;
    }

    public void setTwo_alarm_week(String two_alarm_week) {
        this.two_alarm_week = two_alarm_week;
    }

    public String getHex_verison() {
        return hex_verison;
    }

    public void setHex_verison(String hex_verison) {
        this.hex_verison = hex_verison;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
