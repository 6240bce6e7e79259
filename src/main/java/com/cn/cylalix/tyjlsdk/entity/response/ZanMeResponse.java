/*
 * Response bean that adds praise data to BaseBizBean: a count and a flag, both held as strings,
 * plus a list of ZanMeEntity users.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.ZanMeEntity;

import java.util.List;

public class ZanMeResponse extends BaseBizBean {
    /**
     * Held as a String, so callers must parse it before doing arithmetic; nothing here checks its
     * format.
     */
    private String praisedNum;
    /**
     * This is a String rather than a boolean, and nothing here fixes which values mean yes or no.
     */
    private String isPraised;
    private List<ZanMeEntity> praisedUsers;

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

    public List<ZanMeEntity> getPraisedUsers() {
        return praisedUsers;
    }

    public void setPraisedUsers(List<ZanMeEntity> praisedUsers) {
        this.praisedUsers = praisedUsers;
    }
}
