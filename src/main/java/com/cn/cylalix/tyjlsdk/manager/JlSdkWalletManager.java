/*
 * Sends the interface 1306 request and maps its outcome to Message codes. sendWallet builds an
 * AppListRequest with RequestDeviceBuilder and passes it with this manager to RestManager.request.
 * parseJson reads the response as WalletResponse, and the failure and success hooks set what 4961
 * or 4960, the latter with the bean in message.obj.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.AppListRequest;
import com.cn.cylalix.tyjlsdk.entity.response.WalletResponse;
import com.cn.cylalix.tyjlsdk.utils.RequestDeviceBuilder;
import com.google.gson.Gson;

/**
 * 钱包管理类
 */
public class JlSdkWalletManager extends BaseManager {


    public JlSdkWalletManager() {
    }

    public JlSdkWalletManager(Handler mHandler) {
        super(mHandler);
    }

    public JlSdkWalletManager(Context context, Handler mHandler) {
        super(context, mHandler);
    }


    public void sendWallet(String userName, String userToken, String cid) {

        // cid.substring(4, 22) needs a cid of at least 22 characters and otherwise throws
        // StringIndexOutOfBoundsException; a null cid throws NullPointerException. A 22-character
        // cid passes its 18 characters from index 4 to 21 alongside the full cid.
        AppListRequest request = RequestDeviceBuilder.buildAppListRequest(userName, userToken, cid, cid.substring(4, 22));
        RestManager.request(1306, request, this);
    }

    @Override
    protected BaseBizBean parseJson(String operationType, String json) {

        int opt = Integer.parseInt(operationType);

        Gson gson = new Gson();
        BaseBizBean baseBizBean = new BaseBizBean();
        switch (opt) {
            case 1306:
                baseBizBean = gson.fromJson(json, WalletResponse.class);
                break;

            default:
                break;
        }

        return baseBizBean;

    }

    /**
     * No start code is set, so message.what keeps whatever value it held when the request began.
     */
    @Override
    protected void onReqStarted(String operationType, Message message) {

    }

    @Override
    protected void onReqFailed(BaseBizBean bizBean, Message message) {
        int opt = Integer.parseInt(bizBean.getCode());
        switch (opt) {
            case 1306:
                message.what = 4961;


                break;

            default:
                break;
        }

    }

    @Override
    protected void onReqSuccess(BaseBizBean bizBean, Message message) {
        int opt = Integer.parseInt(bizBean.getCode());
        switch (opt) {
            case 1306:
                message.what = 4960;
                message.obj = bizBean;
                break;

            default:
                break;
        }
    }
}
