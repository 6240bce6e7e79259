/*
 * Combines stepNumber, rankNumber, myPraisedNum, nickName and picture with paging data and two
 * lists on top of BaseBizBean: rankList of HealthDataRankEntity and usersPraisedMe of
 * ZanUserEntity. Each field has a direct getter and setter. The list getters return the stored
 * lists themselves, so changes made through them show in this object.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.HealthDataRankEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;
import java.util.List;

public class HealthDataRankResponse extends BaseBizBean {

    /**
     * The int fields default to 0, so an unset stepNumber or rankNumber reads the same as a real
     * 0. Passing a null Integer to their setters fails when Java unboxes it.
     */
    private int stepNumber;
    private int rankNumber;
    private int myPraisedNum;
    private String nickName;
    private String picture;
    private int pageNo;
    private int pageSize;
    /**
     * pageCount is the only Integer among the paging fields, so it alone can report not set as
     * null. For example, an object where only pageNo was set to 2 returns 2, 0 and null for
     * pageNo, pageSize and pageCount.
     */
    private Integer pageCount;
    private List<HealthDataRankEntity> rankList;
    private List<ZanUserEntity> usersPraisedMe;

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    public int getMyPraisedNum() {
        return myPraisedNum;
    }

    public void setMyPraisedNum(int myPraisedNum) {
        this.myPraisedNum = myPraisedNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public List<HealthDataRankEntity> getRankList() {
        return rankList;
    }

    public void setRankList(List<HealthDataRankEntity> rankList) {
        this.rankList = rankList;
    }

    public List<ZanUserEntity> getUsersPraisedMe() {
        return usersPraisedMe;
    }

    public void setUsersPraisedMe(List<ZanUserEntity> usersPraisedMe) {
        this.usersPraisedMe = usersPraisedMe;
    }
}
