/*
 * Adds an order code to the common reply fields inherited from BaseRespone.
 */
package cn.com.cylalix.lib_ksclient.bean;

/**
 * 创建订单返回结果
 *
 */
public class CreateOrderResponse extends BaseRespone {
    public String orderCode;
}
