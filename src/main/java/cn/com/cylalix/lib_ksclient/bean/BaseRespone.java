/*
 * Common reply fields inherited by CreateOrderResponse, OrderListResponse and PayResponse. There
 * are no Jackson annotations, so mapping relies on the public field names.
 */
package cn.com.cylalix.lib_ksclient.bean;

public class BaseRespone {

    /**
     * 消息ID
     */
    public String msgId;
    /**
     * 返回码
     */
    public String returnCode;
    /**
     * 错误描述
     */
    public String returnDes;
    /**
     * appId
     */
    public String appId;
    /**
     * 设备编号
     */
    public String deviceId;
    /**
     * 签名
     */
    public String sign;

    public String code;

    public String err_code;

    public String err_code_desc;
}
