/*
 * Holds payment settings and WeChat pay state in public fields that callers write and read
 * directly, without locking.
 */
package com.fenleren.acpay;

/**
 * 支付模块的进程内缓存
 */
public class ACCache {
    private static ACCache instance;

    public String appId;
    public String appSecret;
    /** 支付宝商户号、收款账号和异步通知地址 */
    public String aliPartnerId;
    public String aliPartnerAccount;
    public String aliNotifyUrl;
    /** 当前微信支付的 prepayId */
    public String prepayId;
    /** 已跳转到微信支付界面、尚未从正常途径返回 */
    public boolean isWXAppOpened;

    /**
     * Created on the first call; synchronized so that concurrent first calls still share one
     * instance.
     */
    public static synchronized ACCache getInstance() {
        if (instance == null) {
            instance = new ACCache();
        }
        return instance;
    }
}
