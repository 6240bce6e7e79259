/*
 * Holds like data: the number of likes, a flag for whether it is liked, and the users who liked
 * it.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.ZanUserEntity;

import java.util.ArrayList;

public class QueryZanListResponse extends BaseBizBean {
    /**
     * The like count is a String, so numeric use needs Integer.parseInt, which throws
     * NumberFormatException on null or non-digit text.
     */
    private String praisedNum;//赞数
    private String isPraised;//0 未赞  1 已赞
    private ArrayList<ZanUserEntity> praisedUsers;

    public String getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(String praisedNum) {
        this.praisedNum = praisedNum;
    }

    public String getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(String isPraised) {
        this.isPraised = isPraised;
    }

    public ArrayList<ZanUserEntity> getPraisedUsers() {
        return praisedUsers;
    }

    public void setPraisedUsers(ArrayList<ZanUserEntity> praisedUsers) {
        this.praisedUsers = praisedUsers;
    }
}
