// Replacement for xUtils' HttpUtils: sends the request with okhttp and answers on the main thread, the body as a string on a 2xx status, a failure otherwise.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike xUtils, which returns an HttpHandler that can cancel the request, this returns
     * nothing, sends no body, and calls only onSuccess or onFailure, never onStart or onLoading.
     */
    public void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<String> callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).method(method.name(), null).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final int code = response.code();
                    if (!response.isSuccessful()) {
                        fail(callBack, new HttpException(code, response.message()), response.message());
                        return;
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(code, body));
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
