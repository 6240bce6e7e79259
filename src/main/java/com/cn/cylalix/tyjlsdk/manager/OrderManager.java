/*
 * Builds order, payment and refund requests, sends each through RestManager under a numeric
 * business code, and maps the reply back in parseJson, onReqStarted, onReqFailed and onReqSuccess
 * by the same code. Every create-order variant shares code 2001, so the hooks cannot tell them
 * apart and all reach the same what values. The order list adds shared state: the five-argument
 * queryOrderList records a load-more flag and stores the request state under its msgId, and
 * onReqSuccess reads both when the 2003 reply arrives. Order detail likewise reads the manager's
 * tag when its reply is parsed. Callback overloads call setmCallback before sending.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.OnLineOrderEntity;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OnLineOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PayCancelRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PayParamRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PayRefundRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PreQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryOrderFeeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryOrderListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryPayResultRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UpdataOnLineRequest;
import com.cn.cylalix.tyjlsdk.entity.response.CreateOrderResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderFeeResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OrderListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PayParamResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PayResultResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PreQueryResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.ICCardRequestBuilder;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.List;

public class OrderManager extends BaseManager {

    /**
     * Chooses between two success what values for order-list replies; only the five-argument
     * queryOrderList writes it, and every 2003 success reads it.
     */
    private boolean isLoadMore = false;
    private static final String TAG = "OrderManager";

    public OrderManager(Context mContext) {
        super(mContext);
    }

    public OrderManager() {
        super();
    }

    public OrderManager(Context mContext, Handler handler) {
        super(mContext, handler);
    }

    public OrderManager(Handler handler) {
        super(handler);
    }

    /**
     * @Title: createOrder
     * @Description: 创建订单-自己配置信息
     */
    public void createOrder(CreateOrderRequest orderRequest) {
        // The caller-built request goes out unchanged under 2001, the same code used by
        // createQcOrder, createActiveOrder and createPerOrder; all of them parse into
        // CreateOrderResponse and succeed with what 8209.
        RestManager.request(2001, orderRequest, this);
    }

    /**
     * @Title: createOrder
     * @Description: 创建订单-自己配置信息
     */
    public void createOrder(CreateOrderRequest orderRequest, HttpCallback callback) {
        setmCallback(callback);
        RestManager.request(2001, orderRequest, this);
    }

    /**
     * @Title: createQcOrder
     * @Description: 创建圈存订单
     */
    public void createQcOrder(String userName, String token, String type, double amount, String cardNo, String comCode, String orderName, String cid, HttpCallback callback) {
        setmCallback(callback);
        // All order fields come from the arguments through RequestBuilder; amount is passed as a
        // double.
        CreateOrderRequest requestVO = RequestBuilder.buildCreateOrderRequest(userName, token, type, amount, cardNo, comCode, orderName, cid);
        RestManager.request(2001, requestVO, this);
    }

    public void createQcOrder(String userName, String token, String type, double amount, String cardNo, String comCode, String orderName, String cid) {
        CreateOrderRequest requestVO = RequestBuilder.buildCreateOrderRequest(userName, token, type, amount, cardNo, comCode, orderName, cid);
        RestManager.request(2001, requestVO, this);
    }

    /**
     * 创建在线订单
     */
    public void createOnlineOrder(String userName, String token, String comCode, String type, String cardNo, String upOrderCode, double rchgAmt, String orderTime, HttpCallback callback) {
        setmCallback(callback);
        OnLineOrderRequest request = RequestBuilder.buildCreateOnLineOrderRequest(userName, token, comCode, type, cardNo, upOrderCode, rchgAmt, orderTime);
        // Sent under 2101 rather than 2001, so the reply is parsed as a plain BaseBizBean and
        // succeeds with what 26945.
        RestManager.request(2101, request, this);
    }

    /**
     * 更新在线订单状态
     */
    public void updataOnlineOrder(String userName, String token, List<OnLineOrderEntity> orders, HttpCallback callback) {
        setmCallback(callback);
        // The orders list is handed to the builder in one request under 2102; its reply is also
        // read only as a plain BaseBizBean.
        UpdataOnLineRequest request = RequestBuilder.buildUpdateOnLineOrderRequest(userName, token, orders);
        RestManager.request(2102, request, this);
    }


    /**
     * @Title: createActiveOrder
     * @Description: 创建激活订单
     */
    public void createActiveOrder(String userName, String token, double amount, String cardNo, String comCode, String orderName, String cid, HttpCallback callback) {
        setmCallback(callback);
        // Same code 2001 as the other create calls, but built by a different RequestBuilder method
        // and with no type argument.
        CreateOrderRequest requestVO = RequestBuilder.buildCreateActiveOrderRequest(userName, token, amount, cardNo, comCode, orderName, cid);
        RestManager.request(2001, requestVO, this);
    }

    public void createActiveOrder(String userName, String token, double amount, String cardNo, String comCode, String orderName, String cid) {
        CreateOrderRequest requestVO = RequestBuilder.buildCreateActiveOrderRequest(userName, token, amount, cardNo, comCode, orderName, cid);
        RestManager.request(2001, requestVO, this);
    }

    /**
     * @Title: createPerOrder
     * @Description: 创建个人化订单
     */
    public void createPerOrder(String userName, String token, double amount, String comCode, String orderName, String isActive, String cid, HttpCallback callback) {
        setmCallback(callback);
        // This overload passes amount to the builder; the overloads below call a builder overload
        // without amount.
        CreateOrderRequest requestVO = RequestBuilder.buildCreatePsnlzOrderRequest(userName, token, amount, comCode, orderName, isActive, cid);
        RestManager.request(2001, requestVO, this);
    }

    public void createPerOrder(String userName, String token, double amount, String comCode, String orderName, String isActive, String cid) {
        CreateOrderRequest requestVO = RequestBuilder.buildCreatePsnlzOrderRequest(userName, token, amount, comCode, orderName, isActive, cid);
        RestManager.request(2001, requestVO, this);
    }

    public void createPerOrder(String userName, String token, String comCode, String orderName, String isActive, String cid, HttpCallback callback) {
        setmCallback(callback);
        CreateOrderRequest requestVO = RequestBuilder.buildCreatePsnlzOrderRequest(userName, token, comCode, orderName, isActive, cid);
        RestManager.request(2001, requestVO, this);
    }

    public void createPerOrder(String userName, String token, String comCode, String orderName, String isActive, String cid) {
        CreateOrderRequest requestVO = RequestBuilder.buildCreatePsnlzOrderRequest(userName, token, comCode, orderName, isActive, cid);
        RestManager.request(2001, requestVO, this);
    }


    /**
     * @Title: queryOrderDetail
     * @Description: 查询订单详情-orderno-自己配置参数
     */
    public void queryOrderDetail(String userName, String token, String orderCode, HttpCallback callback) {
        setmCallback(callback);
        // Order detail is built by ICCardRequestBuilder, while the other requests here use
        // RequestBuilder.
        OrderDetailRequest orderDetailRequest = ICCardRequestBuilder.buildOrderDetailRequest(userName, token, orderCode);
        RestManager.request(2002, orderDetailRequest, this);
    }

    /**
     * @Title: queryOrderDetail
     * @Description: 查询订单详情-orderno-自己配置参数
     */
    public void queryOrderDetail(String userName, String token, String orderCode) {
        OrderDetailRequest orderDetailRequest = ICCardRequestBuilder.buildOrderDetailRequest(userName, token, orderCode);
        RestManager.request(2002, orderDetailRequest, this);
    }

    /**
     * @Title: queryOrderDetail
     * @Description: 查询订单详情-tag判断是哪个接口请求区分UI
     */
    public void queryOrderDetail(OrderDetailRequest orderDetailRequest, int tag) {
        // The tag is stored on the manager, not in the request; parseJson copies the stored tag
        // into the OrderDetailResponse when the 2002 reply is parsed. Calling setTag again before
        // that reply arrives changes the tag it receives.
        setTag(tag);
        RestManager.request(2002, orderDetailRequest, this);
    }

    /**
     * @Title: queryOrderDetail
     * @Description: 查询订单详情-使用固定tag
     */
    public void queryOrderDetail(OrderDetailRequest orderDetailRequest, HttpCallback callback) {
        setmCallback(callback);
        // The callback is stored first, then the call goes through the tag overload with the fixed
        // tag 2, so the detail reply is parsed with tag 2 unless the tag changes before the reply
        // arrives.
        queryOrderDetail(orderDetailRequest, 2);
    }

    public void queryOrderDetail(String userName, String token, String orderCode, int tag) {
        // Same flow as the request-based tag overload, except the request is built here from
        // userName, token and orderCode.
        setTag(tag);
        OrderDetailRequest orderDetailRequest = ICCardRequestBuilder.buildOrderDetailRequest(userName, token, orderCode);
        RestManager.request(2002, orderDetailRequest, this);
    }

    /**
     * 确认订单支付状态
     */
    public void confirmPayResult(String userName, String token, String orderCode, String orderType, HttpCallback callback) {
        setmCallback(callback);
        QueryPayResultRequest request = RequestBuilder.buildQueryPayResultRequest(userName, token, orderCode, orderType);
        // 3019 lies outside the 2001 to 2102 range used by the other calls here, but is handled in
        // the same switches: success gives what 12689 and failure 12690.
        RestManager.request(3019, request, this);
    }

    /**
     * 确认订单支付状态
     */
    public void confirmPayResult(String userName, String token, String orderCode, String orderType) {
        QueryPayResultRequest request = RequestBuilder.buildQueryPayResultRequest(userName, token, orderCode, orderType);
        RestManager.request(3019, request, this);
    }

    /**
     * @Title: queryOrderList
     * @Description: 查询订单列表-自己配置参数
     */
    public void queryOrderList(String userName, String token, int pageNo, int pageSize, String state, HttpCallback callback) {
        setmCallback(callback);
        QueryOrderListRequest orderListRequest = RequestBuilder.buildQueryOrderListRequest(userName, token, pageNo, pageSize, state);
        // This overload neither updates isLoadMore nor stores a tag, so its success what follows
        // whatever isLoadMore an earlier call left.
        RestManager.request(2003, orderListRequest, this);
    }

    /**
     * @Title: queryOrderList
     * @Description: 查询订单列表
     */
    public void queryOrderList(String userName, String token, int pageNo, int pageSize, String state) {
        // Pages 1 and below count as a first load, anything higher as load-more. For example
        // pageNo 1 or 0 sets false and success gives what 8241; pageNo 3 sets true and success
        // gives 8243.
        if (pageNo <= 1) {
            isLoadMore = false;
        } else {
            isLoadMore = true;
        }
        QueryOrderListRequest orderListRequest = RequestBuilder.buildQueryOrderListRequest(userName, token, pageNo, pageSize, state);
        // The request state is stored under the request's msgId; onReqSuccess copies it onto the
        // reply only if the reply's msgId finds an entry, so the server must echo the msgId.
        addTag(orderListRequest.getMsgId(), orderListRequest.getState());
        RestManager.request(2003, orderListRequest, this);
    }

    /**
     * @Title: queryOrderList
     * @Description: 查询订单列表-自己配置参数
     */
    public void queryOrderList(String userName, String token, int pageNo, int pageSize, String state, String comCode) {
        // Passes comCode to the builder, but like the callback overload it leaves isLoadMore and
        // the stored tags untouched.
        QueryOrderListRequest orderListRequest = RequestBuilder.buildQueryOrderListRequest(userName, token, pageNo, pageSize, state, comCode);
        RestManager.request(2003, orderListRequest, this);
    }

    /**
     * @Title: getPayParam
     * @Description: 获取支付参数
     */
    public void getPayParam(String userName, String token, String orderCode, String type, HttpCallback callback) {
        setmCallback(callback);
        PayParamRequest paramRequest = RequestBuilder.buildPayParamRequest(userName, token, orderCode, type);
        // Sent under 2004; the reply is parsed as PayParamResponse and succeeds with what 8257.
        RestManager.request(2004, paramRequest, this);
    }

    /**
     * @Title: getPayParam
     * @Description: 获取支付参数
     */
    public void getPayParam(String userName, String token, String orderCode, String type) {
        PayParamRequest paramRequest = RequestBuilder.buildPayParamRequest(userName, token, orderCode, type);
        RestManager.request(2004, paramRequest, this);
    }

    /**
     * @Title: payRefund
     * @Description: 订单退款
     */
    public void payRefund(String userName, String token, String orderCode, Double refundAmt, HttpCallback callback) {
        setmCallback(callback);
        PayRefundRequest refundRequest = RequestBuilder.buildPayRefundRequest(userName, token, orderCode, refundAmt);
        // refundAmt is a boxed Double passed to the builder as-is; the reply is read only as a
        // plain BaseBizBean.
        RestManager.request(2005, refundRequest, this);
    }

    /**
     * @Title: payRefund
     * @Description: 订单退款
     */
    public void payRefund(String userName, String token, String orderCode, Double refundAmt) {
        PayRefundRequest refundRequest = RequestBuilder.buildPayRefundRequest(userName, token, orderCode, refundAmt);
        RestManager.request(2005, refundRequest, this);
    }

    /**
     * @Title: payCancel
     * @Description: 取消订单
     */
    public void payCancel(String userName, String orderCode, String token, HttpCallback callback) {
        setmCallback(callback);
        // The argument order here is userName, orderCode, token, unlike most methods where token
        // comes second, and it is passed to the builder in that same order.
        PayCancelRequest cancelRequest = RequestBuilder.buildPayCancelRequest(userName, orderCode, token);
        RestManager.request(2007, cancelRequest, this);
    }

    /**
     * @Title: payCancel
     * @Description: 取消订单
     */
    public void payCancel(String userName, String orderCode, String token) {
        PayCancelRequest cancelRequest = RequestBuilder.buildPayCancelRequest(userName, orderCode, token);
        RestManager.request(2007, cancelRequest, this);
    }

    /**
     * @Title: preQuery
     * @Description: 预查余额
     */
    public void preQuery(String type, String transAmt, String number, HttpCallback callback) {
        setmCallback(callback);
        // The balance pre-query takes no userName or token; only type, transAmt and number reach
        // the builder.
        PreQueryRequest cancelRequest = RequestBuilder.buildPreQueryRequest(type, transAmt, number);
        RestManager.request(2008, cancelRequest, this);
    }

    /**
     * @Title: preQuery
     * @Description: 预查余额
     */
    public void preQuery(String type, String transAmt, String number) {
        PreQueryRequest cancelRequest = RequestBuilder.buildPreQueryRequest(type, transAmt, number);
        RestManager.request(2008, cancelRequest, this);
    }

    /**
     * 查询支付手续费信息
     */
    public void queryPayOrderFee(String userName, String token, String payChannel, Double amount, HttpCallback callback) {
        setmCallback(callback);
        QueryOrderFeeRequest request = RequestBuilder.buildQueryOrderFeeRequest(userName, token, payChannel, amount);
        // Sent under 2009; the reply is parsed as OrderFeeResponse and succeeds with what 8337.
        RestManager.request(2009, request, this);
    }

    /**
     * 查询支付手续费信息
     */
    public void queryPayOrderFee(String userName, String token, String payChannel, Double amount) {
        QueryOrderFeeRequest request = RequestBuilder.buildQueryOrderFeeRequest(userName, token, payChannel, amount);
        RestManager.request(2009, request, this);
    }


    /**
     * Sets only what for the start of each request; obj is not touched because no reply exists
     * yet. For example a 2003 list request starts with what 8240, and an unknown code leaves the
     * message unchanged.
     */
    @Override
    protected void onReqStarted(String code, Message mMessage) {
        int bizCode = Integer.parseInt(code);
        switch (bizCode) {
            case 2001://创建订单
                mMessage.what = 8208;
                break;
            case 2002://查询订单详情
                mMessage.what = 8224;
                break;
            case 2003://查询订单列表
                mMessage.what = 8240;
                break;
            case 2004://获取支付参数
                mMessage.what = 8256;
                break;
            case 2005://订单退款
                mMessage.what = 8272;
                break;
            case 2007://取消订单
                mMessage.what = 8304;
                break;
            case 2008://预查余额
                mMessage.what = 8320;
                break;
            case 2009:
                mMessage.what = 8336;
                break;
            case 3019://确认订单支付状态
                mMessage.what = 12688;
                break;
            case 2101:
                mMessage.what = 26944;
                break;
            case 2102:
                mMessage.what = 26960;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReqFailed(BaseBizBean failedBbean, Message mMessage) {
        // The code comes from the failed bean, so its getCode() must be numeric or parseInt throws
        // NumberFormatException. The bean is never put into obj here.
        int bizCode = Integer.parseInt(failedBbean.getCode());
        switch (bizCode) {
            case 2001://创建订单
                mMessage.what = 8210;
                // Only the create-order and order-detail failures also copy the what value into
                // the bean itself, so code that receives the bean can read 8210 or 8226 from it;
                // the other codes set only the message.
                failedBbean.what = 8210;
                break;
            case 2002://查询订单详情
                mMessage.what = 8226;
                failedBbean.what = 8226;
                break;
            case 2003://查询订单列表
                mMessage.what = 8242;
                break;
            case 2004://获取支付参数
                mMessage.what = 8258;
                break;
            case 2005://订单退款
                mMessage.what = 8274;
                break;
            case 2007://取消订单
                mMessage.what = 8306;
                break;
            case 2008://预查余额
                mMessage.what = 8322;
                break;
            case 2009:
                mMessage.what = 8338;
                break;
            case 3019://确认订单支付状态
                mMessage.what = 12690;
                break;
            case 2101:
                mMessage.what = 26946;
                break;
            case 2102:
                mMessage.what = 26962;
                break;
            default:
                break;
        }
    }

    /**
     * 2005, 2007, 2101 and 2102 have no dedicated response type and are read as BaseBizBean, so
     * only the base fields reach the caller. An unknown code returns the empty bean created before
     * the switch.
     */
    @Override
    protected BaseBizBean parseJson(String code, String responseBody) {
        Gson gson = new Gson();
        BaseBizBean baseBizBean = new BaseBizBean();
        switch (Integer.parseInt(code)) {
            case 2001:
                baseBizBean = gson.fromJson(responseBody, CreateOrderResponse.class);
                break;
            case 2002:
                baseBizBean = gson.fromJson(responseBody, OrderDetailResponse.class);
                // Uses the manager's tag at parse time, as stored by setTag in the tag-taking
                // queryOrderDetail overloads.
                baseBizBean.setTag(tag);
                break;
            case 2003:
                baseBizBean = gson.fromJson(responseBody, OrderListResponse.class);
                break;
            case 2004:
                baseBizBean = gson.fromJson(responseBody, PayParamResponse.class);
                break;
            case 2005:
                baseBizBean = gson.fromJson(responseBody, BaseBizBean.class);
                break;
            case 2007:
                baseBizBean = gson.fromJson(responseBody, BaseBizBean.class);
                break;
            case 2008:
                baseBizBean = gson.fromJson(responseBody, PreQueryResponse.class);
                break;
            case 2009:
                baseBizBean = gson.fromJson(responseBody, OrderFeeResponse.class);
                break;
            case 3019:
                baseBizBean = gson.fromJson(responseBody, PayResultResponse.class);
                break;
            case 2101:
                baseBizBean = gson.fromJson(responseBody, BaseBizBean.class);
                break;
            case 2102:
                baseBizBean = gson.fromJson(responseBody, BaseBizBean.class);
                break;
            default:
                break;
        }
        return baseBizBean;
    }

    /**
     * Each known code attaches the parsed bean as obj along with its what value; an unknown code
     * leaves the message untouched.
     */
    @Override
    protected void onReqSuccess(BaseBizBean songponseBEan, Message mMessage) {
        int bizCode = Integer.parseInt(songponseBEan.getCode());
        switch (bizCode) {
            case 2001:
                mMessage.what = 8209;
                mMessage.obj = songponseBEan;
                break;
            case 2002:
                mMessage.what = 8225;
                mMessage.obj = songponseBEan;
                break;
            case 2003:// 查询订单列表
                // The stored state is looked up by the reply's msgId and copied into the bean's
                // tag only when an entry exists, so replies to list requests sent without addTag
                // keep their parsed tag.
                if (hasTag(songponseBEan.getMsgId())) {
                    songponseBEan.setTag(getTag(songponseBEan.getMsgId()));
                }
                // The flag is the one the most recent five-argument queryOrderList set, not one
                // saved with this particular request.
                if (isLoadMore) {
                    mMessage.what = 8243;
                } else {
                    mMessage.what = 8241;
                }
                mMessage.obj = songponseBEan;
                break;
            case 2004://获取支付参数
                mMessage.what = 8257;
                mMessage.obj = songponseBEan;
                break;
            case 2005://订单退款
                mMessage.what = 8273;
                mMessage.obj = songponseBEan;
                break;
            case 2007://取消订单
                mMessage.what = 8305;
                mMessage.obj = songponseBEan;
                break;
            case 2008://预查余额
                mMessage.what = 8321;
                mMessage.obj = songponseBEan;
                break;
            case 2009:
                mMessage.what = 8337;
                mMessage.obj = songponseBEan;
                break;
            case 3018:
                mMessage.what = 12673;
                mMessage.obj = songponseBEan;
                break;
            case 3019://确认订单支付状态
                mMessage.what = 12689;
                mMessage.obj = songponseBEan;
                break;
            case 2101:
                mMessage.what = 26945;
                mMessage.obj = songponseBEan;
                break;
            case 2102:
                mMessage.what = 26961;
                mMessage.obj = songponseBEan;
                break;
            default:
                break;
        }
    }

}
