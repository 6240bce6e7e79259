// Stand-in for the QQ SDK's UserInfo (QQ profile query): QQ is not reachable, so the query fails unless a test sets the answer.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private static Object answer;

    /** For tests: what getUserInfo completes with; null makes it fail again. */
    public static void setAnswer(Object response) {
        answer = response;
    }

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final Object response = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(-1, "QQ is not installed", null));
                }
            }
        });
    }
}
