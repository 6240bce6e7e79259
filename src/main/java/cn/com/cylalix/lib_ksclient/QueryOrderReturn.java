/*
 * Listener for JlQcSdkApi.queryOrder: it receives either the parsed result or fail with errorType
 * 2.
 */
package cn.com.cylalix.lib_ksclient;

import cn.com.cylalix.lib_ksclient.bean.ResultQueryOrder;

/**
 * 订单查询结果返回
 */
public interface QueryOrderReturn {
	void queryOrder(ResultQueryOrder result);
    void fail(int statusCode, int errorType, String errorDesc);
}
