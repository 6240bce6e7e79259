// Stand-in for the ACPay payment-channel SDK: reaches no channel, answers unpaid (FAIL) unless a test calls setPaidForTest(true); WeChat pay needs the WeChat app (the WeChat SDK stand-in's answer).
package com.fenleren.acpay;

import android.content.Context;

import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayResult;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Singleton whose payment requests reach no channel. Each request method answers its callback at
 * once, on the calling thread, through answer().
 */
public class ACPay {
    private static ACPay instance;
    /**
     * Static, so setPaidForTest affects every later request from any caller; it starts false.
     */
    private static boolean paid;

    private ACPay() {
    }

    /**
     * context is ignored. The first call creates the single instance, and later calls return it.
     */
    public static synchronized ACPay getInstance(Context context) {
        if (instance == null) {
            instance = new ACPay();
        }
        return instance;
    }

    /**
     * Writes both values into ACCache's shared fields without validating them; a later call
     * overwrites them.
     */
    public static void setAppIdAndSecret(String appId, String appSecret) {
        ACCache.getInstance().appId = appId;
        ACCache.getInstance().appSecret = appSecret;
    }

    /** 返回 null 表示可以发起微信支付，否则为错误说明 */
    public static String initWechatPay(Context context, String wxAppId) {
        // The checks run in order: null context, then empty wxAppId, then whether WeChat is
        // installed. The first failing check decides the message, so a null context returns its
        // message even when wxAppId is empty too.
        if (context == null) {
            return "Error: initWechatPay里，context参数不能为null.";
        }
        if (wxAppId == null || wxAppId.length() == 0) {
            return "调用微信接口时，wx_appid必须为合法的微信AppID.";
        }
        // Creates a WeChat API object only to ask whether the app is installed; the object is not
        // kept.
        if (!WXAPIFactory.createWXAPI(context, wxAppId).isWXAppInstalled()) {
            return "微信客户端未安装";
        }
        return null;
    }

    /** For tests only: whether later requests answer paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * payType is ignored; like every request method, this passes only billNum on to answer.
     */
    public void startInternalPay(String billNum, String payType, ACCallback callback) {
        answer(billNum, callback);
    }

    /**
     * userName, token, imei and payType are all ignored; only billNum reaches the result.
     */
    public void startInternalPay(String userName, String token, String imei, String payType, String billNum, ACCallback callback) {
        answer(billNum, callback);
    }

    public void reqWXPayment(String billNum, ACCallback callback) {
        answer(billNum, callback);
    }

    public void reqAliPayment(String billNum, ACCallback callback) {
        answer(billNum, callback);
    }

    public void reqUnionPayment(String billNum, ACCallback callback) {
        answer(billNum, callback);
    }

    public void reqBaiduPayment(String billNum, ACCallback callback) {
        answer(billNum, callback);
    }

    /**
     * Reports SUCCESS with code 0 when paid is set; otherwise it reports FAIL with -12,
     * FAIL_ERR_FROM_CHANNEL and detail "unpaid". billNum becomes the result id either way, so
     * reqAliPayment("B1", cb) with paid false gives FAIL, -12, id B1. The callback is called
     * synchronously and must not be null.
     */
    private void answer(String billNum, ACCallback callback) {
        if (paid) {
            callback.done(new ACPayResult("SUCCESS", 0, "OK", "", billNum));
        } else {
            callback.done(new ACPayResult("FAIL", -12, "FAIL_ERR_FROM_CHANNEL", "unpaid", billNum));
        }
    }
}
