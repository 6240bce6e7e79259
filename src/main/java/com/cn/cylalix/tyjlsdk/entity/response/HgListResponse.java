/*
 * Holds crown-level data for a user: a total count, a step number, the crown level name and icon,
 * and a list of crown detail entries.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.HgDetailEntity;

import java.util.List;

public class HgListResponse extends BaseBizBean {

    /**
     * count and stepNum are boxed Integers and may be null, and unboxing either to an int without
     * a check throws NullPointerException.
     */
    private Integer count;                 //总数
    private Integer stepNum;                //步数
    private String crownName;               //皇冠级别名
    private String crownIcon;      //皇冠头像
    /**
     * Typed as List rather than ArrayList, so any List implementation can be set, and the getter
     * returns that same reference.
     */
    private List<HgDetailEntity> crownList;        //皇冠立详情

        public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public String getCrownName() {
        return crownName;
    }

    public void setCrownName(String crownName) {
        this.crownName = crownName;
    }

    public String getCrownIcon() {
        return crownIcon;
    }

    public void setCrownIcon(String crownIcon) {
        this.crownIcon = crownIcon;
    }

    public List<HgDetailEntity> getCrownList() {
        return crownList;
    }

    public void setCrownList(List<HgDetailEntity> crownList) {
        this.crownList = crownList;
    }
}
