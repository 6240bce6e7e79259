/*
 * Shared result codes, and the contract for turning a server JSON reply into a
 * ResponseDeal.Result.
 */
package cn.com.cylalix.lib_ksclient.http;

import org.json.JSONObject;

public interface Response {

	public final static String RESULT_OK = "0000";
	public final static int ERROR_CODE_RESPONSE=9000;
	public final static int ERROR_CODE_RESPONSE_EMPTY=9001;
	public final static int ERROR_CODE_RESPONSE_EXCEPTION=9002;
	public ResponseDeal.Result deal(JSONObject result);
}
