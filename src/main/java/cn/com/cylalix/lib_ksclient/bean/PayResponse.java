/*
 * Extends BaseRespone with a result, an order code and a payment type, all kept as strings.
 */
package cn.com.cylalix.lib_ksclient.bean;

/**
 * 支付、取消支付、申请退款返回结果
 *
 */
public class PayResponse extends BaseRespone {
    public String payResult;
    public String orderCode;
    //  类型：1：微信支付，2：支付宝支付
    public String type;
}
