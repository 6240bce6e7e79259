/*
 * Wraps a single List of MessageEntity on BaseBizBean. The getter returns the stored list itself,
 * not a copy, and the list is null until set.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.MessageEntity;
import java.util.List;

public class MessageResponse extends BaseBizBean {

    private List<MessageEntity> messageList;

    public List<MessageEntity> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageEntity> messageList) {
        this.messageList = messageList;
    }
}
