/*
 * Describes a user's application list with task counters: a user id, the number of tasks done, the
 * number left, and the card entries to show. Values are only stored and read back.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;

import java.util.ArrayList;

/**
 * 应用列表
 */

public class AppListResponse extends BaseBizBean {

    private String cid;                    //基础信息	用户唯一身份id
    private int doneAidNum;                //基础信息	已完成的任务数
    /**
     * An int defaults to 0, so by the rule on this field no task can be done until a value of at
     * least 1 has been set.
     */
    private int remainNum;                 //            剩余任务数。当remainNum>=1时才可以做任务
    private ArrayList<CardInfosEntity> appList;     //基础信息	应用列表json串

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getDoneAidNum() {
        return doneAidNum;
    }

    public void setDoneAidNum(int doneAidNum) {
        this.doneAidNum = doneAidNum;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public ArrayList<CardInfosEntity> getAppList() {
        return appList;
    }

    public void setAppList(ArrayList<CardInfosEntity> appList) {
        this.appList = appList;
    }
}
