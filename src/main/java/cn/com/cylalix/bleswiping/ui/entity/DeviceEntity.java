/*
 * Holds one device's settings as plain mutable state: a model code, a name, a broadcast id and two
 * groups of three strings, one suffixed _health and one suffixed _se. Each getter returns its
 * field unchanged and each setter overwrites it, with no checks.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class DeviceEntity {
    /**
     * Starts at -1, so a device whose setModel was never called reads as undefined rather than 0;
     * the setter still accepts any int, not only -1, 0 or 1.
     */
    private int model = -1; //普通还是健康设备(0 普通 1 健康 -1 类型未定义)
    private String device_name = null; //设备名称
    private String broadcast_id = null; // 广播id
    /**
     * These six strings have no initializer and read null until set, the same start value that
     * device_name and broadcast_id get explicitly.
     */
    private String srv_health;
    private String wri_health;
    private String notify_health;
    private String srv_se;
    private String wri_se;
    private String notify_se;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getBroadcast_id() {
        return broadcast_id;
    }

    public void setBroadcast_id(String broadcast_id) {
        this.broadcast_id = broadcast_id;
    }

    public String getSrv_health() {
        return srv_health;
    }

    public void setSrv_health(String srv_health) {
        this.srv_health = srv_health;
    }

    public String getWri_health() {
        return wri_health;
    }

    public void setWri_health(String wri_health) {
        this.wri_health = wri_health;
    }

    public String getNotify_health() {
        return notify_health;
    }

    public void setNotify_health(String notify_health) {
        this.notify_health = notify_health;
    }

    public String getSrv_se() {
        return srv_se;
    }

    public void setSrv_se(String srv_se) {
        this.srv_se = srv_se;
    }

    public String getWri_se() {
        return wri_se;
    }

    public void setWri_se(String wri_se) {
        this.wri_se = wri_se;
    }

    public String getNotify_se() {
        return notify_se;
    }

    public void setNotify_se(String notify_se) {
        this.notify_se = notify_se;
    }
}
