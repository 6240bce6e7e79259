/*
 * Sends four kinds of request through RestManager, each tagged with a numeric business code from
 * 7001 to 7004, and maps the same codes back in the overridden hooks. parseJson picks the Gson
 * response type for a reply, and onReqStarted, onReqFailed and onReqSuccess set Message.what for
 * the started, failed and succeeded stage. The code passed to RestManager.request is the value
 * each switch keys on, so a new request needs a matching case in all four switches. Overloads that
 * take an HttpCallback store it with setmCallback before sending; the others never call
 * setmCallback.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.HgDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.HgListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MedalDetailRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MedalQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.response.HgDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.HgListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.MedalDetailResponse;
import com.cn.cylalix.tyjlsdk.entity.response.XunZhangResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;
import com.google.gson.Gson;

public class MedalManager extends BaseManager {
    public MedalManager() {
        super();
    }

    public MedalManager(Handler handler) {
        super(handler);
    }

    public MedalManager(Context mContext, Handler handler) {
        super(mContext, handler);

    }

    public void queryMedals(String userName, String token, String queryType) {
        MedalQueryRequest requestVo = RequestBuilder.buildQueryMedals(userName, token, queryType);

        // 7001 is the case parseJson uses to read the reply as XunZhangResponse, and the case the
        // three stage hooks use to pick this query's what values.
        RestManager.request(7001, requestVo, this);
    }

    public void queryMedals(String userName, String token, String queryType, HttpCallback callback) {
        // The callback is stored before RestManager.request is called, so it is already set on the
        // manager when the request starts.
        setmCallback(callback);
        MedalQueryRequest requestVo = RequestBuilder.buildQueryMedals(userName, token, queryType);

        RestManager.request(7001, requestVo, this);
    }

    public void queryMedalDetail(String userName, String token, String medalId, String type) {
        MedalDetailRequest requestVo = RequestBuilder.buildQueryMedalDetail(userName, token, medalId, type);
        // Both queryMedalDetail overloads send the same request under 7002; only the stored
        // callback differs between them.
        RestManager.request(7002, requestVo, this);
    }

    public void queryMedalDetail(String userName, String token, String medalId, String type, HttpCallback callback) {
        setmCallback(callback);
        MedalDetailRequest requestVo = RequestBuilder.buildQueryMedalDetail(userName, token, medalId, type);
        RestManager.request(7002, requestVo, this);
    }

    /**
     * Unlike the medal queries, 7003 and 7004 have no overload that takes an HttpCallback, so
     * these calls never change the stored callback.
     */
    public void queryHgList(String userName, String token) {
        HgListRequest requestVo = RequestBuilder.buildHgList(userName, token);
        RestManager.request(7003, requestVo, this);
    }

    public void queryHgDetail(String userName, String token, String crownId, String type) {
        HgDetailRequest requestVo = RequestBuilder.buildHgDetail(userName, token, crownId, type);
        RestManager.request(7004, requestVo, this);
    }


    /**
     * Integer.parseInt throws NumberFormatException if code is not a decimal number. An
     * unrecognised code reaches default and returns the freshly built empty BaseBizBean instead of
     * null.
     */
    @Override
    protected BaseBizBean parseJson(String code, String responseBody) {
        Gson gson = new Gson();
        BaseBizBean baseBizBean = new BaseBizBean();
        switch (Integer.parseInt(code)) {
            case 7001:
                baseBizBean = gson.fromJson(responseBody, XunZhangResponse.class);
                break;
            case 7002:
                baseBizBean = gson.fromJson(responseBody, MedalDetailResponse.class);
                break;
            case 7003:
                baseBizBean = gson.fromJson(responseBody, HgListResponse.class);
                break;
            case 7004:
                baseBizBean = gson.fromJson(responseBody, HgDetailResponse.class);
                break;
            default:
                break;
        }
        return baseBizBean;
    }

    /**
     * Only what is set here; obj is left alone because no reply exists yet. For example code
     * "7003" gives what 131131, and an unknown code leaves what unchanged.
     */
    @Override
    protected void onReqStarted(String code, Message mMessage) {
        int bizCode = Integer.parseInt(code);
        switch (bizCode) {
            case 7001:
                mMessage.what = 131122;
                break;
            case 7002:
                mMessage.what = 131125;
                break;
            case 7003://皇冠列表
                mMessage.what = 131131;
                break;
            case 7004://皇冠详情
                mMessage.what = 131128;
                break;
            default:
                break;
        }
    }

    /**
     * The code is read from the failed bean, so its getCode() must hold the numeric request code;
     * a null or non-numeric code makes parseInt throw. The failed bean is not attached as obj.
     */
    @Override
    protected void onReqFailed(BaseBizBean failedBbean, Message mMessage) {
        int bizCode = Integer.parseInt(failedBbean.getCode());
        switch (bizCode) {
            case 7001:
                mMessage.what = 131124;
                break;
            case 7002:
                mMessage.what = 131127;
                break;
            case 7003://皇冠列表
                mMessage.what = 131133;
                break;
            case 7004://皇冠详情
                mMessage.what = 131130;
                break;
            default:
                break;
        }
    }

    /**
     * Each known code sets what and attaches the parsed bean as obj, for example 7002 gives what
     * 131126; an unknown code leaves the message untouched.
     */
    @Override
    protected void onReqSuccess(BaseBizBean songponseBEan, Message mMessage) {
        int bizCode = Integer.parseInt(songponseBEan.getCode());
        switch (bizCode) {
            case 7001:
                mMessage.what = 131123;
                mMessage.obj = songponseBEan;
                break;
            case 7002:
                mMessage.what = 131126;
                mMessage.obj = songponseBEan;
                break;
            case 7003://皇冠列表
                mMessage.what = 131132;
                mMessage.obj = songponseBEan;
                break;
            case 7004://皇冠详情
                mMessage.what = 131129;
                mMessage.obj = songponseBEan;
                break;
            default:
                break;
        }
    }
}
