package cn.com.cylalix.bleswiping.ui.listener;

import com.cn.cylalix.tyjlsdk.entity.QcOrderDetail;

/**
 * 使用listener实现事件的传递
 * 
 */
public interface AdapterListener {
	/** 支付 */
	public int PAY_AGAIN = 2;
	
	/** 充值 */
	public int RECHARGE_AGAIN = 3;
	
	/** 退款 */
	public int REFUND = 4;
	
	/** 取消订单 */
	public int CANCLE_ORDER = 5;
	
	/** 获取订单信息 */
	public int ORDER_INFO = 6;
	
	/** 订单锁定 */
	public int ORDER_LOCK = 7;
	
	/**
	 * 传递参数的方法
	 * @param qcOrderDetail
	 * @param state
	 */
	void sendToDoNext(QcOrderDetail qcOrderDetail,int state);
}
