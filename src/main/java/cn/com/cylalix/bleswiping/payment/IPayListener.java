/*
 * Callback contract through which the payment flow reports an outcome code and, when one is
 * available, the order.
 */
package cn.com.cylalix.bleswiping.payment;

import cn.com.cylalix.bleswiping.ui.entity.OrderEntity;

public interface IPayListener {
	
	public static final int MSG_OFFLINE = 0;
	public static final int MSG_Fail = 1;
	public static final int MSG_SUCCESS = 2;
	public static final int MSG_NOT_SUPPORT = 3;

	void PayResponse(int state,OrderEntity code);
	
}
