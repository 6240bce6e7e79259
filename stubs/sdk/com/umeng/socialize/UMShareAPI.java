// Stand-in for the UMeng share SDK's UMShareAPI (sign-in through WeChat/QQ): the platform apps are not installed, so sign-in fails unless a test sets the answer.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int ACTION_AUTHORIZE = 0;
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> answer;

    /** For tests: the data sign-in, profile and share complete with; null makes them fail again. */
    public static void setAnswer(Map<String, String> data) {
        answer = data;
    }

    static Map<String, String> answer() {
        return answer;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The platform app counts as installed only when a test has set an answer. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // Ignores the platform, unlike UMeng, which checks that platform's own app.
        return answer != null;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_DELETE, listener);
    }

    private void authorize(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = answer;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onError(platform, action, new IllegalStateException(platform + " is not installed"));
                }
            }
        });
    }

    /** No platform screen was started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
