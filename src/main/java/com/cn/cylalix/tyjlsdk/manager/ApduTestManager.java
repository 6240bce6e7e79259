/*
 * A BaseManager subclass whose hooks are all empty. Because parseJson returns null, every response
 * falls into the catch path of BaseManager.onResponse and is reported as a failure. The class
 * declares no constructor, so its Handler stays null and only an HttpCallback, if one is set,
 * hears about any result.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class ApduTestManager extends BaseManager {

    @Override
    protected BaseBizBean parseJson(String optType, String jsonStr) {
        return null;
    }


    @Override
    protected void onReqStarted(String optType, Message msg) {

    }

    @Override
    protected void onReqFailed(BaseBizBean bizReq, Message msg) {

    }

    @Override
    protected void onReqSuccess(BaseBizBean bizReq, Message msg) {

    }
}
