/*
 * Plain data holder for a medal list and finishCount. finishCount is a separate int that reads 0
 * until set and is never checked against the list size.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.MedalEntity;
import java.util.List;

public class XunZhangResponse extends BaseBizBean {

    private int finishCount;
    private List<MedalEntity> medalList;

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public List<MedalEntity> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<MedalEntity> medalList) {
        this.medalList = medalList;
    }
}
