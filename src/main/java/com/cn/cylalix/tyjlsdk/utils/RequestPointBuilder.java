/*
 * Builds the request objects for the points and goods-exchange endpoints. Each builder stamps the
 * common fields via initBaseReqest, sets a fixed code string in the 6000 range, copies in user
 * name, token and any specific arguments, and stores the string from
 * CommandUtil.getSortWorkStr(getSortList(request)) as the sign. The builder that takes a list of
 * ids turns it into JSON text before signing. appId, IMEI and random() in CommandUtil are read at
 * build time, so they must hold their intended values before any builder runs.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DeleteGoodsRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryExchangeOrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryGoodsListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryGoodsRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryPointsDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryUserPointRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分相关接口Builder
 */

public class RequestPointBuilder {

    /**
     * Sets appId and deviceId from CommandUtil's static fields and a fresh msgId from
     * CommandUtil.random(). It runs first in every builder so the sign step sees these fields.
     */
    public static void initBaseReqest(BasicRequest basicRequest) {
        basicRequest.setAppId(CommandUtil.appId);
        basicRequest.setDeviceId(CommandUtil.IMEI);
        basicRequest.setMsgId(CommandUtil.random());
    }

    /**
     * 网络请求-查询用户积分信息
     */
    public static QueryUserPointRequest buildQueryUserPointRequest(String phone,String token) {
        QueryUserPointRequest request = new QueryUserPointRequest();
        initBaseReqest(request);
        // The code is the decimal text of the int, here "6001". Each builder in this class uses
        // its own number.
        request.setCode(String.valueOf(6001));
        request.setUserName(phone);
        request.setToken(token);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }


    /**
     * 网络请求-查询积分明细列表(收入支出)
     */
    public static QueryPointsDetailRequest buildQueryPointsDetailRequest(String phone,String token, int pageNo, int pageSize,String symbol) {
        QueryPointsDetailRequest request = new QueryPointsDetailRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(6002));
        request.setUserName(phone);
        request.setToken(token);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // symbol is passed through as given, as are the paging values.
        request.setSymbol(symbol);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-查询兑换商品列表
     */
    public static QueryGoodsListRequest buildQueryGoodsListRequest(String phone, String token) {
        QueryGoodsListRequest request = new QueryGoodsListRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(6011));
        request.setUserName(phone);
        request.setToken(token);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-查询兑换记录列表
     */
    public static QueryGoodsRecordRequest buildQueryGoodsRecordRequest(String phone, String token) {
        QueryGoodsRecordRequest request = new QueryGoodsRecordRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(6012));
        request.setUserName(phone);
        request.setToken(token);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-删除商品兑换记录
     */

    public static DeleteGoodsRecordRequest buildDeleteGoodsRecordRequest(String phone, String token, List<String> ids) {
        DeleteGoodsRecordRequest request = new DeleteGoodsRecordRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(6013));
        request.setUserName(phone);
        request.setToken(token);
        // Copies the caller's ids into a new list before serializing. A null ids list throws
        // NullPointerException in the for-each loop, while an empty one yields an empty list. Null
        // elements are copied as they are.
        List<String> idList=new ArrayList<>();
        for (String id:ids) {
            idList.add(id);
        }
        // Gson turns the copied list into a JSON array string: ids "a" and "b" give ["a","b"] and
        // an empty list gives []. That text is what is stored and signed.
        request.setList(new Gson().toJson(idList));
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }


    /**
     * 网络请求-查询订单详情
     */

    public static QueryExchangeOrderDetailRequest buildQueryExchangeOrderDetailRequest(String phone, String token, String id) {
        QueryExchangeOrderDetailRequest request = new QueryExchangeOrderDetailRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(6014));
        request.setUserName(phone);
        request.setToken(token);
        // The order id is stored as given, and the sign is computed after it is set.
        request.setId(id);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

}
