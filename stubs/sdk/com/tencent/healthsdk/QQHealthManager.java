// Stand-in for the QQ Health SDK's QQHealthManager (upload of steps to QQ Health): QQ is not installed, so each upload reads the app's data and answers failed.
package com.tencent.healthsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class QQHealthManager {
    private static final QQHealthManager INSTANCE = new QQHealthManager();

    public static QQHealthManager getInstance() {
        return INSTANCE;
    }

    public void uploadHealthData(Activity activity, final QQHealthCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.getHealthData();
                JSONObject failed = new JSONObject();
                try {
                    failed.put("ret", -1);
                    failed.put("msg", "QQ is not installed");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onComplete(failed);
            }
        });
    }
}
