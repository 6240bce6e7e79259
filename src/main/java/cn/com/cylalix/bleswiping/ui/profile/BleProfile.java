/*
 * Keeps one saved Bluetooth device's settings and live state (type, name, address, status,
 * heart-rate support, signal strength, device entity) as a serializable bean. Most members are
 * plain getters and setters. The exception is setAddr, which also derives ota_addr from the new
 * address by adding one to its last two hex digits, so the two addresses stay in step whenever the
 * address goes through it. setOta_addr can still overwrite the derived value later.
 */
package cn.com.cylalix.bleswiping.ui.profile;

import cn.com.cylalix.bleswiping.ui.entity.DeviceEntity;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;

import java.io.Serializable;

/**
 * 用于表示应用保存的蓝牙信息
 * 
 * 
 */
public class BleProfile implements Serializable {
    /**
     * Has no initializer, so it reads 0 until setBleType is called.
     */
    private int bleType;
    /** 管理器类型 **/
    private int type = 2;
    /** 设备名称 **/
    private String name = null;

    /** 设备地址 **/
    private String addr = null;

    /** 设备状态 **/
    private boolean status = false;

    /** 心率支持情况 **/
    private boolean supportHeartRate = false;

    /** 信号强度 **/
    private int rssi = 0;

    private String ota_addr = null;// ota绑定以后切换的设备地址，即原地址加1

    private DeviceEntity device = null;

    public DeviceEntity getDevice() {
        return device;
    }

    public void setDevice(DeviceEntity device) {
        this.device = device;
    }

    public void setOta_addr(String ota_addr) {
        this.ota_addr = ota_addr;
    }

    public int getBleType() {
        return bleType;
    }

    public void setBleType(int bleType) {
        this.bleType = bleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
        // Parses the final two characters as hex and adds one, e.g. an address ending in "A5"
        // gives 0xA5 + 1 = 166. A null address, one shorter than two characters, or a non-hex
        // ending throws before ota_addr is touched.
        int nLast = Integer.parseInt(addr.substring(addr.length() - 2,
                addr.length()), 16) + 1;
        // Keeps everything before the last two characters and appends the upper-cased hex of
        // nLast. The exact text of that tail is whatever ConvertUtil.intToBytes and bytesToHex
        // produce for the number.
        ota_addr = addr.substring(0, addr.length() - 2)
                + ConvertUtil.bytesToHex(ConvertUtil.intToBytes(nLast))
                        .toUpperCase();
    }

    public String getOta_addr() {
        return ota_addr;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isSupportHeartRate() {
        return supportHeartRate;
    }

    public void setSupportHeartRate(boolean supportHeartRate) {
        this.supportHeartRate = supportHeartRate;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
