package com.cn.cylalix.tyjlsdk.manager;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.listener.HttpReqListener;
import com.cn.cylalix.tyjlsdk.utils.NetConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request as JSON to the app server (SdkConst.SERVER_URL) and reports to the listener
 * with the request code as a string: onStart before sending, then onResponse with the body of a
 * 2xx reply or onFailure with the transport error (or the HTTP status message).
 */
public class RestManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void request(final int code, Object obj, final HttpReqListener listener) {
        final String optType = String.valueOf(code);
        final String url = SdkConst.SERVER_URL;
        // Fields left null are not sent.
        String json = new Gson().toJson(obj);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // Only after NetConfig holds an added certificate does the client trust that set alone.
        // Until then the platform's default trust applies.
        if (NetConfig.getSslSocketFactory() != null) {
            builder.sslSocketFactory(NetConfig.getSslSocketFactory(), NetConfig.getTrustManager());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // onStart runs on the caller's thread before the call is queued. onResponse and onFailure
        // run later on an OkHttp worker thread, so the listener must hand results to the UI thread
        // itself.
        listener.onStart(optType, url);
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(optType, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory.
                        listener.onResponse(optType, response.body().string());
                    } else {
                        listener.onFailure(optType, new IOException(response.message()));
                    }
                } finally {
                    // Closing in finally releases the connection even when the listener throws or
                    // the status is not 2xx.
                    response.close();
                }
            }
        });
    }
}
