/*
 * Refund request; out_trade_no defaults to an empty string, not null, when serialized.
 */
package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 *
 * @Type RequestRefund
 * @Desc (退款)
 */
public class RequestRefund {
	public String    tag      =  Api.TagList.get("charge_refund");// 交易标识
	public String    out_trade_no = "";
}
