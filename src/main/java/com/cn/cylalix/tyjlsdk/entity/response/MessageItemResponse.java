/*
 * Wraps one list of message entries, stored and returned as the same reference with no copying.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.MessageItemEntity;

import java.util.List;

public class MessageItemResponse extends BaseBizBean {
    private List<MessageItemEntity> indexList;

    public List<MessageItemEntity> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<MessageItemEntity> indexList) {
        this.indexList = indexList;
    }
}
