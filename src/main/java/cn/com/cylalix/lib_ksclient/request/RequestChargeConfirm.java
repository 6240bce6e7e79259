package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 * @Type RequestChargeConfirm
 * @Desc     圈提+
 */
public class RequestChargeConfirm {
	public String    tag                =  Api.TagList.get("charge_confirm");// 交易标识

	/**
	 * Amounts, counter and TAC are plain strings sent under these field names. Nothing here
	 * converts or checks them, and renaming a field renames its JSON key.
	 */
	public String    cardNumber;                                            //	Y	消费卡号		2.15成功，此消费卡号	他行的卡传过来的消费卡号	2.0密码验证传过来的消费卡号
	public String    cardTradeCounter;                                      //	Y	卡交易计数器	matrix传过来的卡交易计数器
	public String    moneyOfCard;                                           //	Y	卡金额	matrix传过来的移动端卡金额
	public String    moneyOfTrade;                                          //	Y	交易金额	充值密码验证接口传过来的订单交易金额
	public String    moneyBeforeTrade;                                      //	Y	交易前金额	matrix传过来的卡金额
	public String    terMerchantNumber;                                     //	Y	圈提+终端商户号
	public String    tac;                                                   //	Y	圈提+TAC	matrix传过来的，终端TAC
	public String    writeCardStatus;                                       //	Y	圈提+写卡状态	写卡成功：0000，写卡失败：9999
	public String    out_trade_no;                                          //	Y	系统订单号	充值密码验证接口传过来的
}
