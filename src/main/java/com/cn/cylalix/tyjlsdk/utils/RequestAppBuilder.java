/*
 * Builds three app requests: version-update check (code 1501), feedback (code 1502) and
 * advertisement lookup (code 1504). Each builder creates its request, fills the shared base fields
 * through initBaseReqest, and then sets its own fields. As its last step, each one stores as the
 * sign the string CommandUtil.getSortWorkStr makes from CommandUtil.getSortList of the filled
 * request, so that step must stay after all setters.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import com.cn.cylalix.tyjlsdk.entity.request.FeedbackRequest;
import com.cn.cylalix.tyjlsdk.entity.request.GetAdvRequest;
import com.cn.cylalix.tyjlsdk.entity.request.VersionUpdateRequest;

public class RequestAppBuilder {

    /**
     * Does the same base filling as ICCardRequestBuilder: app id and device id from CommandUtil's
     * static fields, plus a new message id from CommandUtil.random() on every call.
     */
    public static void initBaseReqest(BasicRequest basic){
        basic.setAppId(CommandUtil.appId);
        basic.setDeviceId(CommandUtil.IMEI);
        basic.setMsgId(CommandUtil.random());
    }

    /**
     * 检测升级
     * @param versionCode
     * @return
     */
    public static VersionUpdateRequest buildVersionUpdateRequest(
            String versionCode
    ){
        VersionUpdateRequest request = new VersionUpdateRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1501));
        request.setVersionCode(versionCode);
        // Taken after versionCode is set, so the sort list sees the complete request.
        String sortStr = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String sign = sortStr;
        request.setSign(sign);
        return request;
    }

    /**
     * 反馈
     * @param userName
     * @param token
     * @param feedback_txt
     * @param fwv
     * @param swv
     * @param pm
     * @param upLogFlag
     * @return
     */
    public static FeedbackRequest buildFeedbackRequest(
            String userName,String token,
            String feedback_txt,
            String fwv,String swv,String pm,
            String upLogFlag){

        FeedbackRequest request = new FeedbackRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1502));
        request.setUserName(userName);
        request.setToken(token);
        // The short parameter names map to fields: feedback_txt to Content, fwv to FwVersion, swv
        // to SwVersion, pm to PhoneModel and upLogFlag to LogPutFlag.
        request.setContent(feedback_txt);
        request.setFwVersion(fwv);
        request.setSwVersion(swv);
        request.setPhoneModel(pm);
        request.setLogPutFlag(upLogFlag);
        // Computed after all seven caller values are set; a setter moved below this line would
        // leave its field unset when the sort list is built.
        String sortStr = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String sign = sortStr;
        request.setSign(sign);
        return request;
    }

    /**
     * 获取后台广告信息
     * @param userName
     * @param advCode
     * @return
     */
    public static GetAdvRequest buildGetAdvRequest(
            String userName,
            String advCode
    ){
        GetAdvRequest request = new GetAdvRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1504));
        request.setUserName(userName);
        request.setAdvCode(advCode);
        // As in the other builders, the sorted string is used directly as the sign.
        String sortStr = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String sign = sortStr;
        request.setSign(sign);
        return request;
    }
}
