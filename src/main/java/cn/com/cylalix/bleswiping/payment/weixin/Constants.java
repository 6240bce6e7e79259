/*
 * Groups the WeChat app ID, app secret, merchant ID and API key as shared static string constants
 * for this payment package.
 */
package cn.com.cylalix.bleswiping.payment.weixin;

public class Constants {

	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String MCH_ID = "YOUR_WX_MCH_ID";// 微信支付商家号
	public static final String API_KEY = "YOUR_WX_API_KEY";// 秘钥

}
