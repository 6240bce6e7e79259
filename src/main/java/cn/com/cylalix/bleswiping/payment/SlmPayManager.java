package cn.com.cylalix.bleswiping.payment;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.entity.OrderEntity;

import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;

/**
 * Pays a top-up described by a CreateOrderRequest through PayManager: the request becomes the
 * order PayManager works on, with the chosen way of paying ("1" WeChat, "3" Alipay, "4"
 * UnionPay).
 */
public class SlmPayManager {
	private Context context;
	private CreateOrderRequest request;
	private IPayListener listener;
	private PayManager payManager;

	public SlmPayManager(Context context, CreateOrderRequest request, IPayListener listener) {
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	/**
	 * command as PayManager.enterPay: 1 creates the order and pays it, 2 pays, 3 asks for the
	 * result.
	 */
	public void enterPay(int command, String payType) {
		OrderEntity orderEntity = new OrderEntity();
		orderEntity.setComCode(request.getComCode());
		// Integer.parseInt throws NumberFormatException when the request's type is not a decimal
		// number.
		orderEntity.setType(Integer.parseInt(request.getType()));
		orderEntity.setTransAmt(request.getTransAmt());
		orderEntity.setCardNo(request.getCardNo());
		orderEntity.setOrderName(request.getOrderName());
		orderEntity.setPayType(payType);
		// Each call builds a fresh PayManager from the current request and pay type. The one held
		// before is destroyed before it is replaced, so this object holds at most one.
		if (payManager != null) {
			payManager.destroy();
		}
		payManager = new PayManager(context, orderEntity, listener);
		payManager.enterPay(command);
	}
}
