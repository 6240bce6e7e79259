/*
 * Sends app-level requests (version check, feedback and ad lookup) and maps their results to
 * Message codes. Each public method builds a request with RequestAppBuilder and passes it to
 * RestManager.request with code 1501, 1502 or 1504. The overridden hooks turn that code into
 * msg.what values and a response class. The advCode field is the one piece of state shared across
 * a call. The callback-free getAdv stores it, and onReqSuccess reads it later to choose the
 * message code for ad results.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.FeedbackRequest;
import com.cn.cylalix.tyjlsdk.entity.request.GetAdvRequest;
import com.cn.cylalix.tyjlsdk.entity.request.VersionUpdateRequest;
import com.cn.cylalix.tyjlsdk.entity.response.GetAdvResponse;
import com.cn.cylalix.tyjlsdk.entity.response.VersionUpdateResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestAppBuilder;
import com.google.gson.Gson;

/**
 * app管理
 */
public class SLMAppManager extends BaseManager {
    private static final String TAG = "SLMAppManager";

    /**
     * Holds the ad slot code of the most recent callback-free getAdv call and stays null until
     * that method runs. onReqSuccess compares it to "start_page" and "guide_page".
     */
    private String advCode;

    public SLMAppManager() {
    }

    public SLMAppManager(Handler handler) {
        super(handler);
    }

    public SLMAppManager(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 1501-版本更新查询接口
     * @param versionCode     版本编号
     * @param httpCallback    回调
     */
    public void versionUpdate(String versionCode, HttpCallback httpCallback) {
        // The callback is stored before the request is issued, the same order used by every
        // callback overload here.
        setmCallback(httpCallback);
        VersionUpdateRequest versionUpdateRequest = RequestAppBuilder.buildVersionUpdateRequest(versionCode);
        RestManager.request(1501, versionUpdateRequest, this);
    }

    /**
     * 1502-意见反馈接口
     * @param userName        系统用户名称
     * @param token           系统token
     * @param feedback_txt    意见反馈描述
     * @param fwVersion       固件版本号
     * @param swVersion       软件版本号
     * @param phoneModel      手机型号
     * @param upLogFlag       上传日志标识
     * @param httpCallback    回调
     */
    public void sendFeedback(String userName, String token, String feedback_txt, String fwVersion, String swVersion,
                             String phoneModel, String upLogFlag, HttpCallback httpCallback) {
        setmCallback(httpCallback);
        FeedbackRequest feedbackRequest = RequestAppBuilder.buildFeedbackRequest(userName, token, feedback_txt, fwVersion, swVersion, phoneModel, upLogFlag);
        RestManager.request(1502, feedbackRequest, this);
    }

    /**
     * 1504-广告获取接口
     * @param userName        系统用户名
     * @param advCode         广告位标识code
     * @param httpCallback    回调
     */
    public void getAdv(String userName, String advCode, HttpCallback httpCallback) {
        // This overload does not write advCode, so onReqSuccess uses whatever value an earlier
        // callback-free getAdv left behind. If there was none, the value is null and the result is
        // 5441.
        setmCallback(httpCallback);
        GetAdvRequest getAdvRequest = RequestAppBuilder.buildGetAdvRequest(userName, advCode);
        RestManager.request(1504, getAdvRequest, this);
    }

    /**
     * The callback-free overloads send the same codes without calling setmCallback.
     */
    public void versionUpdate(String versionCode) {
        VersionUpdateRequest versionUpdateRequest = RequestAppBuilder.buildVersionUpdateRequest(versionCode);
        RestManager.request(1501, versionUpdateRequest, this);
    }

    public void sendFeedback(String userName, String token, String feedback_txt, String fwVersion, String swVersion,
                             String phoneModel, String upLogFlag) {
        FeedbackRequest feedbackRequest = RequestAppBuilder.buildFeedbackRequest(userName, token, feedback_txt, fwVersion, swVersion, phoneModel, upLogFlag);
        RestManager.request(1502, feedbackRequest, this);
    }

    public void getAdv(String userName, String advCode) {
        // The code is saved before the request goes out so that onReqSuccess can read it. A second
        // getAdv issued before the first result arrives overwrites it, and both results are then
        // judged by the later code.
        this.advCode = advCode;
        GetAdvRequest getAdvRequest = RequestAppBuilder.buildGetAdvRequest(userName, advCode);
        RestManager.request(1504, getAdvRequest, this);
    }

    @Override
    protected void onReqStarted(String url, Message msg) {
        // Integer.parseInt fails on a non-numeric url, and unknown codes leave msg.what unchanged.
        int type = Integer.parseInt(url);
        switch (type) {
            case 1501:            //1501-版本更新查询接口
                // The values here do not follow one fixed order. For 1501 they are started 5392,
                // failed 5393 and success 5394. For 1502 they are started 5408, success 5409 and
                // failed 5410.
                msg.what = 5392;
                break;
            case 1502:            //1502-意见反馈接口
                msg.what = 5408;
                break;
            case 1504:            //1504-广告获取接口
                msg.what = 5440;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReqFailed(BaseBizBean bizBean, Message msg) {
        // The switch only matches when the bean's code string equals the request number, for
        // example "1504".
        int type = Integer.parseInt(bizBean.getCode());
        switch (type) {
            case 1501:            //1501-版本更新查询接口
                msg.what = 5393;
                break;
            case 1502:            //1502-意见反馈接口
                msg.what = 5410;
                break;
            case 1504:            //1504-广告获取接口
                msg.what = 5442;
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseBizBean parseJson(String url, String json) {
        Gson gson = new Gson();
        // Unknown codes return this empty bean instead of a parsed response.
        BaseBizBean bizBean = new BaseBizBean();
        int type = Integer.parseInt(url);
        switch (type) {
            case 1501:            //1501-版本更新查询接口
                bizBean = gson.fromJson(json, VersionUpdateResponse.class);
                break;
            case 1502:            //1502-意见反馈接口
                // Feedback has no dedicated response class, so only the BaseBizBean fields are
                // read.
                bizBean = gson.fromJson(json, BaseBizBean.class);
                break;
            case 1504:            //1504-广告获取接口
                bizBean = gson.fromJson(json, GetAdvResponse.class);
                break;
            default:
                break;
        }
        return bizBean;
    }

    @Override
    protected void onReqSuccess(BaseBizBean bizBean, Message msg) {
        int type = Integer.parseInt(bizBean.getCode());
        switch (type) {
            case 1501:            //1501-版本更新查询接口
                msg.what = 5394;
                msg.obj = bizBean;
                break;
            case 1502:            //1502-意见反馈接口
                msg.what = 5409;
                msg.obj = bizBean;
                break;
            case 1504:            //1504-广告获取接口
                // 5441 is the default for ad results. For example, advCode "start_page" replaces
                // it with 5443, "guide_page" with 5444, and any other value, including null, keeps
                // 5441.
                msg.what = 5441;
                // start page and guide page ads get their own message codes
                if ("start_page".equals(this.advCode)) {
                    msg.what = 5443;
                } else if ("guide_page".equals(this.advCode)) {
                    msg.what = 5444;
                }
                msg.obj = bizBean;
                break;
            default:
                break;
        }
    }
}
