// Stand-in for the QQ SDK's Tencent (QQ sign-in and share): QQ is not installed, so sign-in and share fail unless a test sets the answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    static final String NOT_INSTALLED = "QQ is not installed";

    private static Object answer;

    /** For tests: what sign-in and share complete with; null makes them fail again. */
    public static void setAnswer(Object response) {
        answer = response;
    }

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Answers the listener on the main thread: the test's answer, or a failure. */
    static void answer(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(-1, NOT_INSTALLED, null));
                }
            }
        });
    }

    /**
     * The scope is ignored and no QQ screen opens; the QQ SDK starts its sign-in with that scope.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener, answer);
        return 0;
    }

    public int login(android.support.v4.app.Fragment fragment, String scope, IUiListener listener) {
        answer(listener, answer);
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, answer);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, answer);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, answer);
    }

    /** No QQ screen was started, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken);
    }
}
