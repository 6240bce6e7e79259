package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 * @Type ChargeRequest
 * @Desc (选择充值)
 */
public class ChargeRequest {
	public String    tag                =  Api.TagList.get("charge_request");// 交易标识
	public String    cardNumber;											//	Y	消费卡号	充值密码验证接口传过来的
	public String    cardType;                                              //	Y	卡类型 	充值密码验证接口传过来的

	public String    out_trade_no;                                          //	Y	系统订单号	充值密码验证接口传过来的
	public String    isApp;                                                 //	Y	是否是APP支付	默认填 true
	public String    mobilePhone;                                           //	Y	手机号	选城市界面输入的手机号
	public String    payType;                                               //	Y	支付方式	0 微信支付；1 支付宝支付
	public String    tradeMoney;                                            //  Y	交易金额	选金额界面输入的金额

	/**
	 * @Type int checkMoney
	 * @Desc (输入校验)
	 * @Param tradeMoney  输入的充值金额
	 * @return  0 充值金额OK  -1 充值金额大于1000元  -2 充值金额不能为空  -3 充值金额不能为0
	 */

	public int checkMoney(String tradeMoney) {

		if (tradeMoney == null){
						return -2;
		}

		// A string that does not parse leaves this at 0, so "" or "abc" return -3, not -2.
		Double putmoney = (double) 0;

		try {
			putmoney = Double.parseDouble(tradeMoney);
		}catch (Exception e)
		{

		}

		if (putmoney == 0) {
			return -3;
		}
		else
		 if (  Double.compare(putmoney, 1000) > 0){
			return -1;
		}




		return 0;

	}
}
