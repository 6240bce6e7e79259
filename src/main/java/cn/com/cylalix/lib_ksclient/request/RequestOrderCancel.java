/*
 * Order-cancel request whose tag comes from the order_cancel entry of Api.TagList at construction.
 */
package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 *
 * @Type RequestOrderCancel
 * @Desc 订单取消接口
 */
public class RequestOrderCancel {
	public String    tag         =  Api.TagList.get("order_cancel");// 交易标识

	/**
	 * 系统订单号
	 */
	public String    out_trade_no;

	public String    mobilephone;
}
