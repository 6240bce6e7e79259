/*
 * Listener for an order-list query: an error code with text, or the parsed OrderListResult.
 */
package cn.com.cylalix.lib_ksclient.interf;

import cn.com.cylalix.lib_ksclient.bean.OrderListResult;

public interface OrderListReturn {
	public abstract void fail(int errorcode, String description);
	public abstract void orderInfos(OrderListResult orderListResult);
}
