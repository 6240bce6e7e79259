/*
 * Packages the values for one request: a user name, a bluetooth value, a datatype, the syncdata
 * payload, a time, a deviceSource, and a start and an end time. All are String fields on top of
 * BasicRequest with unchecked accessors, and the class carries no token field.
 */
package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

public class DecodeRawRequest extends BasicRequest {

    private String userName;
    private String bluetooth;
    private String datatype;
    /**
     * syncdata is kept as one String whatever its size; no limit or encoding is applied here.
     */
    private String syncdata;
    private String time;
    private String deviceSource;
    /**
     * stime and etime are independent strings; nothing here checks that either is set or that the
     * start comes before the end.
     */
    private String stime;
    private String etime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getSyncdata() {
        return syncdata;
    }

    public void setSyncdata(String syncdata) {
        this.syncdata = syncdata;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}
