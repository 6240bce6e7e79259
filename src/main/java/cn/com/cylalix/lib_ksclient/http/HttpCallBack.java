/*
 * Receives an int code and text on failure, or a JSONObject on success.
 */
package cn.com.cylalix.lib_ksclient.http;

import org.json.JSONObject;

public interface HttpCallBack {
	public abstract void onFail(int i, String string);
	public abstract void onSuccess(JSONObject object);
}
