/*
 * Request for updating a card's validity date, tagged from the change_card_valid_date entry of
 * Api.TagList.
 */
package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 *
 * @Type RequestValidDate
 * @Desc  公交卡更新有效期
 */
public class RequestValidDate {
	/**
	 * Read once at construction; null if Api.getApiTag has not run yet.
	 */
	public String    tag                =  Api.TagList.get("change_card_valid_date");// 交易标识

	public String    cardNumber;										//	Y消费卡号
	public String    randomNumber;                                      //	Y卡的随机数
	public String    mobilePhone;                                       //	Y手机号
	public String    orgCode;																//	Y城市码


	public String    out_trade_no;										//	Y系统订单号
}
