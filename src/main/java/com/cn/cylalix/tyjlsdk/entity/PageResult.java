/*
 * Wraps a list of DeviceInfo; getList returns that same list reference, or null if it was never
 * set.
 */
package com.cn.cylalix.tyjlsdk.entity;

import java.util.List;

public class PageResult {

    private List<DeviceInfo> list;

    public List<DeviceInfo> getList() {
        return list;
    }

    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }
}
