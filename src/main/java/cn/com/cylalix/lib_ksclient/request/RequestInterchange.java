package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 *
 * @Type RequestInterchange
 * @Desc  公交卡更换接口
 */
public class RequestInterchange {
	public String    tag                =  Api.TagList.get("change_card_interchange");// 交易标识


	public String    cardNumber;                                            //	Y	消费卡号
	public String    randomNumber;                                          //	Y	卡的随机数
	/**
	 * Has no default, so Jackson writes null when it is left unset.
	 */
	public String    out_trade_no;
}
