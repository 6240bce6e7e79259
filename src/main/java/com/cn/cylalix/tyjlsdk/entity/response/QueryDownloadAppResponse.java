/*
 * Holds the list of downloadable applications. The list is optional, so the getter can return null
 * and must be checked before iterating.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.DownloadAppEntity;

import java.util.ArrayList;

/**
 * 查询可下载应用
 */

public class QueryDownloadAppResponse extends BaseBizBean {
    private ArrayList<DownloadAppEntity> appInfos;      //应用列表，非必须

    public ArrayList<DownloadAppEntity> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(ArrayList<DownloadAppEntity> appInfos) {
        this.appInfos = appInfos;
    }
}
