/*
 * Builds each signed request object the SDK sends, one static factory per call type, for orders,
 * payments, card opening, app install and delete, card top-up and medal queries. Every factory
 * follows the same order: create the request, call initBaseReqest to stamp appId, deviceId and
 * msgId, set a fixed numeric code as a string, copy the caller's fields (some only when present),
 * and finally compute the sign from the filled request. The shared state read here is the static
 * CommandUtil.appId and CommandUtil.IMEI, so they must be set before any builder runs. No builder
 * sends anything itself; callers get back the populated request.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.fenleren.utilities.Utils;
import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import com.cn.cylalix.tyjlsdk.entity.OnLineOrderEntity;
import com.cn.cylalix.tyjlsdk.entity.request.ActiveAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ApplyCardNoRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ApplyQuancunRequest;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DeleteAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DownloadAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.HgDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.HgListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MedalDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MedalQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OnLineOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OpenCardConfirmRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OpenCardRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OpenCardServiceRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PayCancelRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PayParamRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PayRefundRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PersonalizeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PreQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PrepareQuancunRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QcRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryDownloadAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryOrderFeeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryOrderListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryPayResultRequest;
import com.cn.cylalix.tyjlsdk.entity.request.TransferConfirmRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UpdataOnLineRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 创建请求参数类
 */

public class RequestBuilder {

    /**
     * Fills the three fields every request carries: appId and deviceId come from CommandUtil's
     * static fields, and msgId comes from a fresh CommandUtil.random() call. Each builder calls it
     * right after construction, so these values are in place before the sign is computed.
     */
    public static void initBaseReqest(BasicRequest request) {
        request.setAppId(CommandUtil.appId);
        request.setDeviceId(CommandUtil.IMEI);
        request.setMsgId(CommandUtil.random());
    }




    /**
     * Generic order creation under code 2001. The type is passed through as given, and amount and
     * card number are optional.
     */
    public static CreateOrderRequest buildCreateOrderRequest(String userName, String token, String type, double amount, String cardNo, String comCode, String orderName, String cid) {
        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        initBaseReqest(createOrderRequest);
        createOrderRequest.setCode(String.valueOf(2001));
        createOrderRequest.setUserName(userName);
        createOrderRequest.setToken(token);
        createOrderRequest.setType(type);// 2 充公卡 6 城通卡

        // A negative amount skips the setter, so transAmt keeps the request's default; zero is
        // still set.
        if(amount>=0) {
            createOrderRequest.setTransAmt(amount);
        }
        // The card number is only set when Utils.isNull does not report it as null, so orders
        // without a card omit it.
        if(!Utils.isNull(cardNo)) {
            createOrderRequest.setCardNo(cardNo);
        }
        createOrderRequest.setComCode(comCode);
        createOrderRequest.setOrderName(orderName);
        createOrderRequest.setCid(cid);

        // The sign is taken from the request as it stands at this call, so every field must be set
        // before this line; a field set afterwards would not be reflected in the sign.
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(createOrderRequest));
        createOrderRequest.setSign(sign);
        return createOrderRequest;
    }


    /**
     * Online-order counterpart of buildCreateOrderRequest under code 2101. It carries upOrderCode
     * and orderTime as given, and uses rchgAmt instead of transAmt.
     */
    public static OnLineOrderRequest buildCreateOnLineOrderRequest(String userName, String token, String comCode,
                                               String type, String cardNo, String upOrderCode, double rchgAmt,String orderTime) {
        OnLineOrderRequest onLineOrderRequest = new OnLineOrderRequest();
        initBaseReqest(onLineOrderRequest);
        onLineOrderRequest.setCode(String.valueOf(2101));
        onLineOrderRequest.setUserName(userName);
        onLineOrderRequest.setToken(token);
        onLineOrderRequest.setType(type);// 2 充公卡 6 城通卡

        // A negative rchgAmt leaves the field at its default, the same rule as the amount in
        // buildCreateOrderRequest.
        if(rchgAmt>=0) {
           onLineOrderRequest.setRchgAmt(rchgAmt);
        }
        if(!Utils.isNull(cardNo)) {
            onLineOrderRequest.setCardNo(cardNo);
        }
        onLineOrderRequest.setComCode(comCode);
        onLineOrderRequest.setUpOrderCode(upOrderCode);
        onLineOrderRequest.setOrderTime(orderTime);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(onLineOrderRequest));
        onLineOrderRequest.setSign(sign);
        return onLineOrderRequest;
    }

    /**
     * Sends a batch of online orders under code 2102 as one JSON string rather than as separate
     * fields.
     */
    public static UpdataOnLineRequest buildUpdateOnLineOrderRequest(String userName, String token
            ,List<OnLineOrderEntity> dataLists) {
        UpdataOnLineRequest updataOnLineRequest = new UpdataOnLineRequest();
        initBaseReqest(updataOnLineRequest);
        updataOnLineRequest.setCode(String.valueOf(2102));
        updataOnLineRequest.setUserName(userName);
        updataOnLineRequest.setToken(token);
        // Gson serializes the list as a JSON array, so an empty list becomes "[]" and a null list
        // becomes "null". That string is what enters the sign.
        String data = new Gson().toJson(dataLists);
        updataOnLineRequest.setOrders(data);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(updataOnLineRequest));
        updataOnLineRequest.setSign(sign);
        return updataOnLineRequest;
    }

    /**
     * Personalization order with type fixed to "4" and a zero amount. The other overload below is
     * the same but takes the amount from the caller.
     */
    public static CreateOrderRequest buildCreatePsnlzOrderRequest(String userName, String token, String comCode, String orderName,String isActive,String cid) {
        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        initBaseReqest(createOrderRequest);
        createOrderRequest.setCode(String.valueOf(2001));
        createOrderRequest.setUserName(userName);
        createOrderRequest.setToken(token);
        createOrderRequest.setType("4");
        // The amount is fixed at 0.00 here rather than left unset, so it is always present in the
        // signed fields.
        createOrderRequest.setTransAmt(0.00);
        createOrderRequest.setComCode(comCode);
        // A new SimpleDateFormat is made per call because the class is not thread-safe. It formats
        // in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // The order name sent is 14 timestamp digits (year, month, day, hour, minute, second)
        // followed by the caller's orderName. For example, orderName "A" becomes those 14 digits
        // then "A", so two calls within the same second with the same name produce equal names.
        String orderCode = format.format(date)+orderName;
        createOrderRequest.setOrderName(orderCode);
        createOrderRequest.setIsActive(isActive);
        createOrderRequest.setCid(cid);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(createOrderRequest));
        createOrderRequest.setSign(sign);
        return createOrderRequest;
    }

    /**
     * Order creation with type fixed to "6". Unlike buildCreateOrderRequest, the amount and card
     * number are set without checks, so a negative amount or a null card number is passed through.
     */
    public static CreateOrderRequest buildCreateActiveOrderRequest(String userName, String token, double amount, String cardNo, String comCode, String orderName, String cid ) {
        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        initBaseReqest(createOrderRequest);
        createOrderRequest.setCode(String.valueOf(2001));
        createOrderRequest.setUserName(userName);
        createOrderRequest.setToken(token);
        createOrderRequest.setType("6");// 2 充公卡 6 城通卡
        createOrderRequest.setTransAmt(amount);
        createOrderRequest.setCardNo(cardNo);
        createOrderRequest.setComCode(comCode);
        createOrderRequest.setOrderName(orderName);
        createOrderRequest.setCid(cid);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(createOrderRequest));
        createOrderRequest.setSign(sign);
        return createOrderRequest;
    }

    /**
     * Overload of the personalization order that takes the amount from the caller and sets it
     * without the non-negative check. The timestamp prefix on orderName works the same as in the
     * zero-amount overload.
     */
    public static CreateOrderRequest buildCreatePsnlzOrderRequest(String userName, String token, double amount, String comCode, String orderName,String isActive,String cid) {
        CreateOrderRequest createOrderRequest2 = new CreateOrderRequest();
        initBaseReqest(createOrderRequest2);
        createOrderRequest2.setCode(String.valueOf(2001));
        createOrderRequest2.setUserName(userName);
        createOrderRequest2.setToken(token);
        createOrderRequest2.setType("4");
        createOrderRequest2.setTransAmt(amount);
        createOrderRequest2.setComCode(comCode);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String orderCode = format.format(date)+orderName;
        createOrderRequest2.setOrderName(orderCode);
        createOrderRequest2.setIsActive(isActive);
        createOrderRequest2.setCid(cid);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(createOrderRequest2));
        createOrderRequest2.setSign(sign);
        return createOrderRequest2;
    }

    /**
     * Paged order list query under code 2003 with no comCode; pageNo and pageSize are passed
     * through unchecked.
     */
    public static QueryOrderListRequest buildQueryOrderListRequest(String userName, String token, int pageNo, int pageSize,
                                                                   String state) {
        QueryOrderListRequest request = new QueryOrderListRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(2003));
        request.setUserName(userName);
        request.setToken(token);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setState(state);//订单状态 		1 未支付 2 支付中 3 支付成功 4 支付失败5 支付取消
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    /**
     * Same query as the overload above, plus a comCode filter set last before signing.
     */
    public static QueryOrderListRequest buildQueryOrderListRequest(String userName, String token, int pageNo, int pageSize,
                                                                   String state,String comcode) {
        QueryOrderListRequest request = new QueryOrderListRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(2003));
        request.setUserName(userName);
        request.setToken(token);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setState(state);//订单状态 		1 未支付 2 支付中 3 支付成功 4 支付失败5 支付取消
        request.setComCode(comcode);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);

        return request;
    }

    /**
     * Requests payment parameters for an existing order under code 2004. payType is stored in the
     * request's type field.
     */
    public static PayParamRequest buildPayParamRequest(String userName,String token,String orderCode,String payType) {
        PayParamRequest payParamRequest = new PayParamRequest();
        initBaseReqest(payParamRequest);
        payParamRequest.setCode(String.valueOf(2004));
        payParamRequest.setUserName(userName);
        payParamRequest.setToken(token);
        payParamRequest.setOrderCode(orderCode);
        payParamRequest.setType(payType);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(payParamRequest));
        payParamRequest.setSign(sign);

        return payParamRequest;
    }


    /**
     * Refund request under code 2005. refundAmt is a boxed Double handed straight to the setter.
     */
    public static PayRefundRequest buildPayRefundRequest(String userName,String token,String orderCode,Double refundAmt) {
        PayRefundRequest payRefundRequest = new PayRefundRequest();
        initBaseReqest(payRefundRequest);
        payRefundRequest.setCode(String.valueOf(2005));
        payRefundRequest.setUserName(userName);
        payRefundRequest.setToken(token);
        payRefundRequest.setOrderCode(orderCode);
        payRefundRequest.setRefundAmt(refundAmt);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(payRefundRequest));
        payRefundRequest.setSign(sign);
        return payRefundRequest;
    }



    /**
     * Cancel request under code 2007. Note the argument order, with orderCode second and token
     * last, which differs from most builders here; two swapped strings would still compile.
     */
    public static PayCancelRequest buildPayCancelRequest(String userName, String orderCode, String token){
        PayCancelRequest payCancelRequest = new PayCancelRequest();
        initBaseReqest(payCancelRequest);
        payCancelRequest.setCode(String.valueOf(2007));
        payCancelRequest.setUserName(userName);
        payCancelRequest.setOrderCode(orderCode);
        payCancelRequest.setToken(token);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(payCancelRequest));
        payCancelRequest.setSign(sign);
        return payCancelRequest;
    }


    /**
     * 读卡前 获取金额
     *
     * @param type 3 个性化 2充一卡通 6城通卡
     */
    public static PreQueryRequest buildPreQueryRequest(String type, String transAmt, String number) {
        // Code 2008 request. It carries no userName or token, only the type, an optional amount
        // and a number.
        PreQueryRequest request = new PreQueryRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(2008));
        request.setType(type);
        // transAmt is a string here and is only set when Utils.isNull does not flag it.
        if(!Utils.isNull(transAmt)) {
            request.setTransAmt(transAmt);
        }
        request.setNumber(number);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    /**
     * 查询订单费用
     */
    public static QueryOrderFeeRequest buildQueryOrderFeeRequest(String userName, String token,String payChannel,Double amount) {
        // Fee query under code 2009. The amount is a boxed Double passed through as given,
        // alongside the pay channel.
        QueryOrderFeeRequest request = new QueryOrderFeeRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(2009));
        request.setUserName(userName);
        request.setToken(token);
        request.setPayChannel(payChannel);
        request.setAmount(amount);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    // 充一卡通指令
    public static ApplyCardNoRequest buildApplyCardNoRequest(String comCode, String userName, String token, String seid, String mobile, String ats,
                                                             String regtype, String regNbr, String custName, String cardFile) {
        // Carries the card and customer fields (seid, mobile, ats, registration type and number,
        // customer name) unconditionally; only cardFile is optional.
        ApplyCardNoRequest request = new ApplyCardNoRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3009));// 充公卡协议编号
        request.setComCode(comCode);
        request.setUserName(userName);
        request.setToken(token);
        request.setSeid(seid);
        request.setMobile(mobile);
        request.setAts(ats);
        request.setRegtype(regtype);
        request.setRegNbr(regNbr);
        request.setCustName(custName);
        // cardFile is sent only when it is neither null nor the empty string; the case-insensitive
        // compare behaves the same as equals for "".
        if(cardFile != null && !cardFile.equalsIgnoreCase("")) {
            request.setCardFile(cardFile);
        }


        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    public static OpenCardRequest buildOpenCardRequest(String comCode, String userName, String token, String seid, String aid, String ats,
                                                       String cardRand, String mobile, String step, String rApdu,String orderCode) {
        // Code 3010 request, built per step with the caller's step value and the last response in
        // rApdu.
        OpenCardRequest request = new OpenCardRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3010));// 充公卡协议编号
        request.setComCode(comCode);
        request.setUserName(userName);
        request.setToken(token);
        request.setSeid(seid);
        request.setAid(aid);
        request.setAts(ats);// 第一次为ECC信息
        // cardRand is omitted when null or empty.
        if(cardRand != null && !cardRand.equals("")) {
            request.setCardRand(cardRand);
        }
        request.setMobile(mobile);
        request.setStep(step);
        // rApdu must not be null, because equalsIgnoreCase is called on it directly. An empty
        // string is the way to omit it.
        if(!rApdu.equalsIgnoreCase("")) {
            request.setRapdu(rApdu);
        }
        request.setOrderCode(orderCode);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    public static OpenCardConfirmRequest buildOpenCardConfirmRequest(String comCode, String userName, String token, String seid, String mobile,
                                                                     String rApdu,String orderCode,String step) {
        // Confirmation request under code 3015. It has no aid, ats or cardRand, and both rApdu and
        // step are optional.
        OpenCardConfirmRequest request = new OpenCardConfirmRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3015));// 充公卡协议编号
        request.setComCode(comCode);
        request.setUserName(userName);
        request.setToken(token);
        request.setSeid(seid);
        request.setMobile(mobile);

        // rApdu must be non-null here as well; an empty string leaves it unset.
        if(!rApdu.equalsIgnoreCase("")) {
            request.setRapdu(rApdu);// 第二次为cardRand 和ECC信息 G
        }
        // step follows the same rule: it must be non-null, and an empty string omits it from the
        // request and the sign.
        if(!step.equalsIgnoreCase("")) {
            request.setStep(step);
        }
        request.setOrderCode(orderCode);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    public static OpenCardServiceRequest buildOpenCardServiceRequest(String comCode,String seid,String userName,String token){
        // Code 3016 request. It carries only comCode, seid and the user credentials, with no order
        // or step.
        OpenCardServiceRequest request = new OpenCardServiceRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3016));// 充公卡服务开通接口
        request.setComCode(comCode);
        request.setSeid(seid);
        request.setUserName(userName);
        request.setToken(token);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }
    /**
     * 切基态发布清空卡信息
     */
    public static QcRequest buildQcRequest(String orderCode,String cid,String step,String apduResult,String userName,String token){
        // Step-based request under code 3018 tied to an order and a cid. The caller's step and
        // apduResult drive each round.
        QcRequest request = new QcRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3018));// 卡初始化
        request.setUserName(userName);
        request.setToken(token);
        request.setOrderCode(orderCode);
        request.setCid(cid);
        request.setStep(step);
        // apduResult is left out when Utils.isNull flags it.
        if(!Utils.isNull(apduResult)) {
            request.setApduResult(apduResult);
        }

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    public static QueryPayResultRequest buildQueryPayResultRequest(String userName,String token,String orderCode,String orderType){
        // Code 3019 query. The caller's orderType is stored in the request's type field.
        QueryPayResultRequest request = new QueryPayResultRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3019));// 查询支付结果
        request.setUserName(userName);
        request.setToken(token);
        request.setOrderCode(orderCode);
        request.setType(orderType);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;

    }


    public static PersonalizeRequest buildPersonalizeRequest(String orderCode, String cid, String step, String apduResult, String userName, String token, String extData, String reserveData) {
        // Step-based request under code 3020. seNo is derived from cid, and the two optional data
        // strings use a plain null check.
        PersonalizeRequest request = new PersonalizeRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3020));// 充公卡协议编号
        request.setUserName(userName);
        request.setToken(token);
        request.setOrderCode(orderCode);
        // seNo is the 18 characters of cid from index 4 up to index 22. cid must therefore be
        // non-null and at least 22 characters long, or substring throws; for a 24-character cid,
        // the first 4 and last 2 characters are dropped.
        request.setSeNo(cid.substring(4, 22));
        // reserveData and extData are only checked against null, not with Utils.isNull, so an
        // empty string is still set and signed.
        if(reserveData != null) {
        request.setReserveData(reserveData);
        }
        if(extData != null) {
            request.setExtData(extData);
        }
        request.setCid(cid);
        request.setStep(step);
        // apduResult uses Utils.isNull, unlike the two data fields above.
        if(!Utils.isNull(apduResult)) {
            request.setApduResult(apduResult);
        }

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    public static DownloadAppRequest buildDownloadAppRequest(String cid, String orderCode, String comCode, String step, String apduResult, String userName, String token) {
        // Step-based request under code 3021. It sends both the full cid and the seNo cut from it.
        DownloadAppRequest request = new DownloadAppRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3021));// 充公卡安装应用
        request.setUserName(userName);
        request.setToken(token);
        request.setCid(cid);// 卡Id
        request.setComCode(comCode);
        // The same 4-to-22 substring as in buildPersonalizeRequest, with the same requirement that
        // cid has at least 22 characters.
        request.setSeNo(cid.substring(4, 22));
        request.setStep(step);
        request.setOrderCode(orderCode);
        if(!Utils.isNull(apduResult)) {
            request.setApduResult(apduResult);
        }

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }



    public static DeleteAppRequest buildDeleteAppRequest(String seid, String comCode, String step, String apduResult, String userName, String token) {
        // Code 3022 request. The seid argument is stored as the cid and is also the source of
        // seNo.
        DeleteAppRequest request = new DeleteAppRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3022));
        request.setSeNo("acmephone");
        request.setUserName(userName);
        request.setToken(token);
        request.setCid(seid);// 卡Id
        // seNo is cut from seid at index 4 to 22, so seid must be non-null and at least 22
        // characters long; this is the value the request carries when signed.
        request.setSeNo(seid.substring(4, 22));
        request.setComCode(comCode);
        request.setStep(step);
        if (!Utils.isNull(apduResult)) {
            request.setApduResult(apduResult);
        }


        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }



    public static ActiveAppRequest buildActiveAppRequest(
            String userName,
            String token,
            String cid, // 卡Id
            String orderCode,
            String step,
            String apduResult,
            String cardNo,
            String reserve1,
            String reserve2
    ) {
        // Unlike most builders here, every argument, including apduResult, cardNo and both reserve
        // fields, is set with no null or empty check. A null therefore reaches the request as it
        // is.
        ActiveAppRequest request = new ActiveAppRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3023));
        request.setUserName(userName);
        request.setToken(token);
        request.setCid(cid);
        request.setOrderCode(orderCode);
        request.setStep(step);
        // apduResult is set even when null or empty, unlike the step builders above that skip it.
        request.setApduResult(apduResult);
        request.setCardNo(cardNo);
        request.setReserve1(reserve1);
        request.setReserve2(reserve2);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    public static QueryDownloadAppRequest buildQueryDownloadAppRequest(String userName,String token,String cid,String seNo) {
        // Code 3024 query. seNo is taken from the caller directly rather than cut from cid, so the
        // caller must supply a matching value.
        QueryDownloadAppRequest request = new QueryDownloadAppRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3024));// 充公卡安装应用结果查询
        request.setUserName(userName);
        request.setToken(token);
        request.setCid(cid);
        // No substring check here; whatever seNo the caller passes is sent.
        request.setSeNo(seNo);
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }




    /**
     * 城通卡准备充值
     */
    public static PrepareQuancunRequest buildPrepareQuancun(String userName,String token,String comCode,Double transAmt,String tagsFile,String gpo,String orderCode ) {
        // transAmt is a boxed Double set unconditionally. tagsFile, gpo and orderCode are optional
        // and each is set only when Utils.isNull does not flag it.
        PrepareQuancunRequest request = new PrepareQuancunRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3003));// 城通卡准备充值
        request.setUserName(userName);
        request.setToken(token);
        request.setComCode(comCode);
        request.setTransAmt(transAmt);
        // Each optional field that is skipped is also left out of the signed fields, since the
        // sign is computed from the request afterward.
        if(!Utils.isNull(tagsFile)) {
            request.setTagsFile(tagsFile);
        }
        if(!Utils.isNull(gpo)) {
            request.setGpo(gpo);
        }
        if(!Utils.isNull(orderCode)) {
            request.setOrderCode(orderCode);
        }
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    /**
     *
     * @param orderCode 	订单Code
     * @param cardInfo 	发现卡应用响应中所包含的卡厂商信息
     * @param cardAppInfo 	发现卡应用响应中除去AID的response
     * @param csn 			发现卡应用响应的csn
     * @param apduResult 	开通城通卡服务响应apdu
     * @param tradeData 	1102指令中下行的TradeData
     * @param reserve1 		预留字段
     * @param reserve2 		预留字段
     * @param reserve3 		预留字段
     */
    public static ApplyQuancunRequest buildApplyQuancun(String userName,String token,String orderCode,String cardNo,String cardInfo,String cardAppInfo,
                                                        String csn, String apduResult,String tradeData,String reserve1,String reserve2,String reserve3) {
        // Code 3004 request. orderCode, cardNo, csn and apduResult are always set, and the
        // remaining six fields are optional.
        ApplyQuancunRequest request = new ApplyQuancunRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3004));
        request.setUserName(userName);
        request.setToken(token);
        request.setOrderCode(orderCode);
        request.setCardNo(cardNo);
        if(!Utils.isNull(cardInfo)) {
            request.setCardInfo(cardInfo);
        }
        if(!Utils.isNull(cardAppInfo)) {
            request.setCardAppInfo(cardAppInfo);
        }
        // csn and apduResult are set unconditionally, so nulls pass through to the request.
        request.setCsn(csn);
        request.setApduResult(apduResult);

        // tradeData and the three reserve fields are each set only when Utils.isNull does not flag
        // them.
        if(!Utils.isNull(tradeData)) {
            request.setTradeData(tradeData);
        }
        if(!Utils.isNull(reserve1)) {
            request.setReserve1(reserve1);
        }
        if(!Utils.isNull(reserve2)) {
            request.setReserve2(reserve2);
        }
        if(!Utils.isNull(reserve3)) {
            request.setReserve3(reserve3);
        }
        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }


    /**
     *
     * @param orderCode 	订单Code
     * @param apduResulet 		0x1998=”9000 6434”
     */
    public static TransferConfirmRequest buildTransferConfrim(String userName,String token,String orderCode,String apduResulet) {
        // Code 3005 request carrying only the order and the card's apduResult, passed in as
        // apduResulet and set without checks.
        TransferConfirmRequest request = new TransferConfirmRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(3005));// 城通卡 1998指令
        request.setUserName(userName);
        request.setToken(token);
        request.setOrderCode(orderCode);
        request.setApduResult(apduResulet);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    public static MedalQueryRequest buildQueryMedals(String userName, String token, String queryType) {
        // Code 7001 query. queryType is passed through as a string without validation.
        MedalQueryRequest request = new MedalQueryRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(7001));
        request.setUserName(userName);
        request.setToken(token);
        request.setQueryType(queryType);// 	1-勋章；2-王冠

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    public static MedalDetailRequest buildQueryMedalDetail(String userName, String token, String medalId,String conditionType) {
        // Code 7002 detail query. conditionType is stored in the request's type field.
        MedalDetailRequest request = new MedalDetailRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(7002));
        request.setUserName(userName);
        request.setToken(token);
        request.setMedalId(medalId);
        request.setType(conditionType);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    public static HgDetailRequest buildHgDetail(String userName, String token, String HgId,String conditionType) {
        // Code 7004 detail query. HgId is stored in the crownId field, and conditionType goes into
        // type.
        HgDetailRequest request = new HgDetailRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(7004));
        request.setUserName(userName);
        request.setToken(token);
        // crownId is omitted when Utils.isNull flags HgId, so the query can be sent with only the
        // type.
        if (!Utils.isNull(HgId)) {
            request.setCrownId(HgId);
        }
        request.setType(conditionType);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }

    public static HgListRequest buildHgList(String userName, String token) {
        // Code 7003 list request. It carries only the base fields and the user credentials before
        // signing.
        HgListRequest request = new HgListRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(7003));
        request.setUserName(userName);
        request.setToken(token);

        String sign = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        request.setSign(sign);
        return request;
    }
}
