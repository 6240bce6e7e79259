/*
 * Sends the points and goods-exchange requests and turns their outcomes into Android Message
 * codes. Each public method builds a request object with RequestPointBuilder and hands it to
 * RestManager.request with a numeric code (6001, 6002, 6011–6014) and this manager as receiver.
 * The overridden hooks map that code to a result: onReqStarted reads it from the url string, while
 * parseJson, onReqSuccess and onReqFailed pick the response class and the msg.what value.
 * Overloads that take an HttpCallback store it with setmCallback before sending. Overloads without
 * one leave the stored callback untouched.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.DeleteGoodsRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryExchangeOrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryGoodsListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryGoodsRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryPointsDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryUserPointRequest;
import com.cn.cylalix.tyjlsdk.entity.response.QueryExchangeOrderDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGoodsListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGoodsRecordResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryPointsDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryUserPointResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestPointBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分管理
 */

public class PointsManager extends BaseManager {

    private static final String TAG = "PointsManager";

    /**
     * The three constructors differ only in what they pass to BaseManager; this one passes neither
     * a Handler nor a Context.
     */
    public PointsManager() {}

    public PointsManager(Handler handler) {
        super(handler);
    }

    public PointsManager(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 6001-查询用户当前可用积分数
     * @param userName        系统用户名称
     * @param token           系统token
     * @param httpCallback    回调
     */
    public void queryUserPoint(String userName, String token, HttpCallback httpCallback) {
        // The callback is stored before the request is issued, so it is already in place by the
        // time RestManager.request is called.
        setmCallback(httpCallback);
        QueryUserPointRequest queryUserPointRequest = RequestPointBuilder.buildQueryUserPointRequest(userName, token);
        // The number 6001 is the only link between this call and the hooks below: each of them
        // switches on it to choose the message code or response class.
        RestManager.request(6001, queryUserPointRequest, this);
    }

    /**
     * 6002-查询用户积分明细
     * @param userName        系统用户名称
     * @param token           系统token
     * @param pageNumber      页码
     * @param pageSize        每页显示的条数
     * @param ymdHms          查询条件
     * @param httpCallback    回调
     */
    public void queryPointsDetail(String userName, String token, int pageNumber, int pageSize, String ymdHms, HttpCallback httpCallback) {
        setmCallback(httpCallback);
        // pageNumber, pageSize and ymdHms are forwarded unchanged; no range or format check
        // happens in this class.
        QueryPointsDetailRequest queryPointsDetailRequest = RequestPointBuilder.buildQueryPointsDetailRequest(userName, token, pageNumber, pageSize, ymdHms);
        RestManager.request(6002, queryPointsDetailRequest, this);
    }

    /**
     * 6011-查询商品列表
     * @param userName        系统用户名称
     * @param token           系统token
     * @param httpCallback    回调
     */
    public void queryGoodsList(String userName, String token, HttpCallback httpCallback) {
        setmCallback(httpCallback);
        QueryGoodsListRequest queryGoodsListRequest = RequestPointBuilder.buildQueryGoodsListRequest(userName, token);
        RestManager.request(6011, queryGoodsListRequest, this);
    }

    /**
     * 6012-查询兑换记录
     * @param userName        系统用户名称
     * @param token           系统token
     * @param httpCallback    回调
     */
    public void queryGoodsRecord(String userName, String token, HttpCallback httpCallback) {
        setmCallback(httpCallback);
        QueryGoodsRecordRequest queryGoodsRecordRequest = RequestPointBuilder.buildQueryGoodsRecordRequest(userName, token);
        RestManager.request(6012, queryGoodsRecordRequest, this);
    }

    /**
     * 6013-删除兑换记录
     * @param userName        系统用户名称
     * @param token           系统token
     * @param list            记录id集合
     * @param httpCallback    回调
     */
    public void deleteGoodsRecord(String userName, String token, ArrayList<String> list, HttpCallback httpCallback) {
        setmCallback(httpCallback);
        // This overload takes an ArrayList, while the callback-free version accepts any List of
        // record ids.
        DeleteGoodsRecordRequest deleteGoodsRecordRequest = RequestPointBuilder.buildDeleteGoodsRecordRequest(userName, token, list);
        RestManager.request(6013, deleteGoodsRecordRequest, this);
    }

    /**
     * 6014-查询兑换商品详情
     * @param userName        系统用户名称
     * @param token           系统token
     * @param id              订单id
     * @param httpCallback    回调
     */
    public void queryExchangeOrderDetail(String userName, String token, String id, HttpCallback httpCallback) {
        setmCallback(httpCallback);
        QueryExchangeOrderDetailRequest queryExchangeOrderDetailRequest = RequestPointBuilder.buildQueryExchangeOrderDetailRequest(userName, token, id);
        RestManager.request(6014, queryExchangeOrderDetailRequest, this);
    }

    /**
     * The callback-free overloads below send the same requests with the same codes but never call
     * setmCallback. Whatever callback was stored earlier stays in place.
     */
    public void queryUserPoint(String userName, String token) {
        QueryUserPointRequest queryUserPointRequest = RequestPointBuilder.buildQueryUserPointRequest(userName, token);
        RestManager.request(6001, queryUserPointRequest, this);
    }

    public void queryPointsDetail(String userName, String token, int pageNumber, int pageSize, String ymdHms) {
        QueryPointsDetailRequest queryPointsDetailRequest = RequestPointBuilder.buildQueryPointsDetailRequest(userName, token, pageNumber, pageSize, ymdHms);
        RestManager.request(6002, queryPointsDetailRequest, this);
    }

    public void queryGoodsList(String userName, String token) {
        QueryGoodsListRequest queryGoodsListRequest = RequestPointBuilder.buildQueryGoodsListRequest(userName, token);
        RestManager.request(6011, queryGoodsListRequest, this);
    }

    public void queryGoodsRecord(String userName, String token) {
        QueryGoodsRecordRequest queryGoodsRecordRequest = RequestPointBuilder.buildQueryGoodsRecordRequest(userName, token);
        RestManager.request(6012, queryGoodsRecordRequest, this);
    }

    public void deleteGoodsRecord(String userName, String token, List<String> list) {
        DeleteGoodsRecordRequest deleteGoodsRecordRequest = RequestPointBuilder.buildDeleteGoodsRecordRequest(userName, token, list);
        RestManager.request(6013, deleteGoodsRecordRequest, this);
    }

    public void queryExchangeOrderDetail(String userName, String token, String id) {
        QueryExchangeOrderDetailRequest queryExchangeOrderDetailRequest = RequestPointBuilder.buildQueryExchangeOrderDetailRequest(userName, token, id);
        RestManager.request(6014, queryExchangeOrderDetailRequest, this);
    }

    @Override
    protected void onReqStarted(String url, Message msg) {
        // Integer.parseInt throws NumberFormatException if url is not a decimal number. A code
        // missing from the switch falls through to default and leaves msg.what as it was.
        int type = Integer.parseInt(url);
        switch (type) {
            case 6001:          //6001-查询用户当前可用积分数
                // Each request uses three consecutive values: started, success and failed. For
                // 6001 these are 24592, 24593 and 24594, and the success and failed values are set
                // in the hooks below.
                msg.what = 24592;
                break;
            case 6002:          //6002-查询用户积分明细
                msg.what = 24608;
                break;
            case 6011:          //6011-查询商品列表
                msg.what = 24848;
                break;
            case 6012:          //6012-查询兑换记录
                msg.what = 24864;
                break;
            case 6013:          //6013-删除兑换记录
                msg.what = 24880;
                break;
            case 6014:          //6014-查询兑换商品详情
                msg.what = 24896;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReqFailed(BaseBizBean bizBean, Message msg) {
        // This switch reads the code from the parsed bean rather than from the url. It only
        // matches when getCode() returns the request number as a string, such as "6013". A null or
        // non-numeric code throws NumberFormatException.
        int type = Integer.parseInt(bizBean.getCode());
        switch (type) {
            case 6001:          //6001-查询用户当前可用积分数
                // On failure only msg.what is set; msg.obj is not touched, unlike in onReqSuccess.
                msg.what = 24594;
                break;
            case 6002:          //6002-查询用户积分明细
                msg.what = 24610;
                break;
            case 6011:          //6011-查询商品列表
                msg.what = 24850;
                break;
            case 6012:          //6012-查询兑换记录
                msg.what = 24866;
                break;
            case 6013:          //6013-删除兑换记录
                msg.what = 24882;
                break;
            case 6014:          //6014-查询兑换商品详情
                msg.what = 24898;
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseBizBean parseJson(String url, String json) {
        // A new Gson instance is created on every call, so no parser state is kept between
        // responses.
        Gson gson = new Gson();
        // An unknown code leaves this empty bean as the result, so the caller still receives a
        // non-null object in that case.
        BaseBizBean bizBean = new BaseBizBean();
        int type = Integer.parseInt(url);
        switch (type) {
            case 6001:          //6001-查询用户当前可用积分数
                bizBean = gson.fromJson(json, QueryUserPointResponse.class);
                break;
            case 6002:          //6002-查询用户积分明细
                bizBean = gson.fromJson(json, QueryPointsDetailResponse.class);
                break;
            case 6011:          //6011-查询商品列表
                bizBean = gson.fromJson(json, QueryGoodsListResponse.class);
                break;
            case 6012:          //6012-查询兑换记录
                bizBean = gson.fromJson(json, QueryGoodsRecordResponse.class);
                break;
            case 6013:          //6013-删除兑换记录
                // Deleting records has no dedicated response class, so only the common BaseBizBean
                // fields are read from the JSON.
                bizBean = gson.fromJson(json, BaseBizBean.class);
                break;
            case 6014:          //6014-查询兑换商品详情
                bizBean = gson.fromJson(json, QueryExchangeOrderDetailResponse.class);
                break;
            default:
                break;
        }
        return bizBean;
    }

    @Override
    protected void onReqSuccess(BaseBizBean bizBean, Message msg) {
        // Success is dispatched on the bean's code just as failure is, with the same
        // string-to-number rule.
        int type = Integer.parseInt(bizBean.getCode());
        switch (type) {
            case 6001:          //6001-查询用户当前可用积分数
                msg.what = 24593;
                // The parsed response goes into msg.obj so the receiver can cast it to the class
                // chosen in parseJson. For 6001 that class is QueryUserPointResponse.
                msg.obj = bizBean;
                break;
            case 6002:          //6002-查询用户积分明细
                msg.what = 24609;
                msg.obj = bizBean;
                break;
            case 6011:          //6011-查询商品列表
                msg.what = 24849;
                msg.obj = bizBean;
                break;
            case 6012:          //6012-查询兑换记录
                msg.what = 24865;
                msg.obj = bizBean;
                break;
            case 6013:          //6013-删除兑换记录
                msg.what = 24881;
                msg.obj = bizBean;
                break;
            case 6014:          //6014-查询兑换商品详情
                msg.what = 24897;
                msg.obj = bizBean;
                break;
            default:
                break;
        }
    }
}
