package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 *
 * @Type RequestChargeVerify
 * @Desc  充值密码验证
 */
public class RequestChargeVerify {
	public String    tag                =  Api.TagList.get("charge_verify");// 交易标识


	/**
	 * Jackson uses these field names as JSON keys. The counter, amounts and MAC1 are sent exactly
	 * as the caller sets them.
	 */
	public String    cardNumber;                                            //	Y	消费卡号
	public String    cardTradeCounter;                                      //	Y	卡交易计数器
	public String    moneyOfTrade;                                          //	Y	订单交易金额
	public String    moneyBeforeTrade;                                      //	Y	订单交易前金额	即卡片余额
	public String    terMerchantNumber;                                     //	Y	终端商户号
	public String    mac1;                                                  //	Y	MAC1
	public String    falseRandomNumber;                                     //	Y	虚假随机数	 passwd的前8位
	public String    out_trade_no;                                          //	Y	系统订单号
	public String    arithmeticIdentify;                                    //	Y	算法标识	01:单倍长子密钥算法;02单倍长母密钥算法;03 双倍长子密钥算法
}
