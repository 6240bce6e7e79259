/*
 * Sends one JSON POST per sendRequest through a single OkHttpClient shared by every instance, and
 * turns each outcome into one call on this instance's HttpCallBack. A transport failure, a non-2xx
 * status, an empty body and unparseable JSON each become onFail with their own code; parsed JSON
 * is judged by ResponseDeal, which picks onSuccess or onFail.
 */
package cn.com.cylalix.lib_ksclient.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 向昆山卡服务器 POST JSON 报文，结果在收到回复的线程回调（ChargePresenter 在回调里同步读写手环的卡，
 * 主线程会等不到手环的应答；界面一方经各自的 Handler 转回主线程）：
 * result 为 "0000" 时 onSuccess(整个回复)，否则 onFail(result, description)；
 * 网络不通为 0，HTTP 错误 9000，空回复 9001，回复无法解析 9002
 */
public class Httptools {

	private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();

	private final HttpCallBack callBack;

	public Httptools(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * @param encryptFlag 报文加密标志（调用方均为 false，明文发送）
	 */
	public void sendRequest(String url, String data, boolean encryptFlag) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, data)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(0, "网络异常");
			}

			@Override
			public void onResponse(Call call, okhttp3.Response response) throws IOException {
				// The body is read before the status is checked, so it is consumed on every path;
				// a null body counts as empty when the status is 2xx.
				String body = response.body() != null ? response.body().string() : null;
				if (!response.isSuccessful()) {
					fail(Response.ERROR_CODE_RESPONSE, "服务器异常:" + response.code());
				} else if (body == null || body.trim().length() == 0) {
					fail(Response.ERROR_CODE_RESPONSE_EMPTY, "返回报文为空");
				} else {
					deal(body);
				}
			}
		});
	}

	private void deal(String body) {
		final JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (Exception e) {
			fail(Response.ERROR_CODE_RESPONSE_EXCEPTION, "报文解析异常");
			return;
		}
		ResponseDeal.Result result = new ResponseDeal().deal(json);
		if (result.success) {
			callBack.onSuccess(json);
		} else {
			int code;
			try {
				// A non-numeric or null errorcode falls back to the HTTP error code: "0012"
				// becomes 12, while "E1" becomes ERROR_CODE_RESPONSE.
				code = Integer.parseInt(result.errorcode);
			} catch (NumberFormatException e) {
				code = Response.ERROR_CODE_RESPONSE;
			}
			fail(code, result.description);
		}
	}

	private void fail(final int code, final String msg) {
		callBack.onFail(code, msg);
	}
}
