/*
 * Builds the order-detail request with code 2002. The shared base fields are filled first, then
 * the caller's user name, token and order code, and the sign is set last from CommandUtil's sorted
 * string of the filled request.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;

public class ICCardRequestBuilder {

    /**
     * Takes app id and device id from CommandUtil's static fields and a new message id from
     * CommandUtil.random() on each call; the builder below calls it before its own setters.
     */
    public static void initBaseReqest(BasicRequest basic){
        basic.setAppId(CommandUtil.appId);
        basic.setDeviceId(CommandUtil.IMEI);
        basic.setMsgId(CommandUtil.random());
    }

    /**
     * 获取订单详情请求
     * @param userName
     * @param token
     * @param orderCode
     * @return
     */
    public static OrderDetailRequest buildOrderDetailRequest(
            String userName,String token,
            String orderCode){
        OrderDetailRequest request = new OrderDetailRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(2002));
        request.setUserName(userName);
        request.setToken(token);
        request.setOrderCode(orderCode);
        // Runs after every other setter, so the sort list is built from the fully filled request;
        // the sorted string itself is stored as the sign.
        String sortStr = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String sign = sortStr;
        request.setSign(sign);
        return request;
    }
}
