/*
 * Handles the area query: queryAQ sends it under code 1006 with this manager as the listener, and
 * parseJson turns the 1006 reply into a QueryAQResponse. onReqSuccess then tags that reply for the
 * Handler, and a reply for any other code parses to an empty BaseBizBean.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.QueryAQRequest;
import com.cn.cylalix.tyjlsdk.entity.response.QueryAQResponse;
import com.cn.cylalix.tyjlsdk.utils.RequestUserBuilder;
import com.google.gson.Gson;

public class CommManager extends BaseManager {
    public CommManager(Context context, Handler handler) {
        super(context, handler);
    }

    public void queryAQ(String userName, String token, String areaCode)
    {
        QueryAQRequest queryAQRequest = RequestUserBuilder.buildAQRequest(userName, token, areaCode);
        // Passing this sends the reply back through BaseManager.onResponse and the hooks below.
        RestManager.request(1006, queryAQRequest, this);
    }

    protected BaseBizBean parseJson(String code, String result) {
        Gson gson = new Gson();
        BaseBizBean bizReq = new BaseBizBean();
        int optType = Integer.parseInt(code);
        switch(optType) {
            case 1006:
                bizReq = gson.fromJson(result, QueryAQResponse.class);
                break;
            default:
                break;
        }

        return bizReq;
    }

    protected void onReqStarted(String code, Message msg) {
        // The parsed value is discarded; the only effect is that a non-numeric code throws.
        Integer.parseInt(code);
    }

    protected void onReqFailed(BaseBizBean bizReq, Message msg) {
        Integer.parseInt(bizReq.getCode());
    }

    protected void onReqSuccess(BaseBizBean bizReq, Message msg) {
        // This switches on the bean's own code, which comes from the reply or is "-1", not on the
        // request's optType; a 1006 bean gives what 131134 with the bean as obj.
        int optType = Integer.parseInt(bizReq.getCode());
        switch(optType) {
            case 1006:
                msg.what = 131134;
                msg.obj = bizReq;
                break;
            default:
               break;
        }

    }
}
