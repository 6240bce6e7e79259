/*
 * Public fields with no checks: channel defaults to null and totalFee to 0.
 */
package com.fenleren.acpay.entity;

/**
 * 本地下单参数
 */
public class ACPayReqParams {
    public enum ACChannelType {
        WX_APP, ALI_APP, UN_APP
    }

    public ACChannelType channel;
    /** 订单标题 */
    public String title;
    /** 订单号 */
    public String billNum;
    /** 金额，单位分 */
    public int totalFee;
}
