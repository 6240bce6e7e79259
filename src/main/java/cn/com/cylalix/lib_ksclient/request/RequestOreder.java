package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 *
 * @Type RequestOreder
 * @Desc (订单状态查询)
 */
public class RequestOreder {
	/**
	 * Uses the "wx_order" entry, "08" once getApiTag has run.
	 */
	public String    tag         =  Api.TagList.get("wx_order");// 交易标识
	/**
	 *  Y	系统订单号
	 */
	public String    out_trade_no;

}
