package com.fenleren.acpay.entity;

/**
 * 支付模块的 EventBus 消息，code = -1 / action = "exit" 通知支付界面退出
 */
public class ACPayEvent {
    /**
     * A new event has code 0 and action null, so it means exit only once both are set.
     */
    public int code;
    public String action;
}
