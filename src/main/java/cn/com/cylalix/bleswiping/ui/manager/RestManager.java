/*
 * Sends requests with OkHttp and reports each outcome asynchronously to a RequestListener as the
 * operation code plus the response body text, or null on any failure. request is the static entry
 * point: it posts the object as JSON to the fixed server host, so one URL serves every operation.
 * Each call builds its own client, so no settings are shared between calls.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.util.Log;

import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Rest请求框架
 */
public class RestManager{
    
	/**
	 * The code does not change the URL; it is only logged and handed back to the listener.
	 */
	public static void request(final int code, Object obj, final RequestListener listener) {
		Log.i("RestManager", "Enter request:"+code);
		final String sUrl = AppConst.SERVER_HOST;
		restPost(code, sUrl, obj, listener);
	}

    private static final String TAG = "RestManager";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Issues an asynchronous GET and returns true before any response arrives, so the return value
     * says nothing about success.
     */
    public boolean restGet(final int code, final String url, final RequestListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	listener.response(code, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            	if (response.isSuccessful()) {
            		String sEntity = response.body().string();
            		listener.response(code, sEntity);
            	} else {
            		// A non-2xx response still has a body that must be closed to release the
            		// connection. The listener then gets null, the same as on a network failure,
            		// so it cannot tell the two apart.
            		response.body().close();
                	listener.response(code, null);
            	}
            }
        });
        return true;
    }

    /**
     * Always returns true. Callbacks run on an OkHttp background thread, not the caller's thread;
     * only a request object that cannot be serialized is reported at once on the caller's thread.
     */
    public static boolean restPost(final int code, String url, Object obj,  final RequestListener listener) {
    	
    	ObjectMapper mapper = new ObjectMapper(new JsonFactory());
    	// Null fields are left out of the JSON rather than written as null, and the next setting
    	// drops null map values the same way; for example, a request with no token set sends no
    	// token key.
    	mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    	mapper.getSerializationConfig().disable(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES);
    	String sJson = null;

        try {
        	// If serialization fails, the listener gets a null entity and no request is sent.
        	sJson = mapper.writeValueAsString(obj);
		} catch (IOException e1) {
			LogUtil.e(TAG, e1.getMessage());
			listener.response(code, null);
			return true;
		}
    	
        RequestBody body = RequestBody.create(JSON, sJson);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        LogUtil.e(TAG, url);
        // Connect and write give up after 15 seconds and read after 30; a timeout ends in
        // onFailure, so the listener gets null.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            	listener.response(code, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            	if (response.isSuccessful()) {
            		// string() reads the whole body into memory and closes it, so no separate
            		// close is needed on this branch.
            		String sEntity= response.body().string();
                	listener.response(code, sEntity);
            	} else {
            		response.body().close();
                	listener.response(code, null);
            	}
            }
        });
        return true;
    }

}
