package cn.com.cylalix.lib_ksclient.request;

import cn.com.cylalix.lib_ksclient.http.Api;

/**
 * @Type Order
 * @Desc (订单列表)
 */
public class Order {
	/**
	 * Null unless Api.getApiTag ran before this object was built; the field is read once at
	 * construction.
	 */
	public String    tag                =  Api.TagList.get("order_list");// 交易标识
	public String    mobilePhone;											//	Y	手机号
	public String    cardNumber;                                            //	Y	TSM账号
	public String    page;                                                  //	Y	页数	从0开始
	public String    statusStr;                                             //	Y	状态	交易状态码（1,2,3）
}
